/*
 * Converts MCallingConfig to and from a JSON object with two boolean keys. Both directions catch
 * errors and return a fallback instead of throwing.
 */
package com.teltario.wear.datalayer.remotecallcontrol;

import org.json.JSONObject;

public class MCallingConfigJsonHelper {
    private static final String KEY_MCALLINGCONFIG_IS_MUTE = "mcallingconfig_is_mute";
    private static final String KEY_MCALLINGCONFIG_IS_SPEAKERON = "mcallingconfig_is_speakeron";

    public static MCallingConfig fromJson(String doc) {
        MCallingConfig config = new MCallingConfig();
        // Null input returns a fresh config with both flags false.
        if (doc == null || doc == "") {
            return config;
        }
        try {
            JSONObject jsonObject = new JSONObject(doc);
            // A parsable document that lacks a key sets that flag to true, not to the false class
            // default; for example, "{}" yields mute and speaker both on. Unparsable text throws
            // in the constructor above, so both flags stay false.
            config.setMute(jsonObject.optBoolean(KEY_MCALLINGCONFIG_IS_MUTE, true));
            config.setSpeakerOn(jsonObject.optBoolean(KEY_MCALLINGCONFIG_IS_SPEAKERON, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    public static String toJson(MCallingConfig config) {
        String jsonStr = "";
        // A null config yields the empty string.
        if (config == null) {
            return jsonStr;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(KEY_MCALLINGCONFIG_IS_MUTE, config.isMute());
            jSONObject.put(KEY_MCALLINGCONFIG_IS_SPEAKERON, config.isSpeakerOn());
            jsonStr = jSONObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonStr;
    }
}
