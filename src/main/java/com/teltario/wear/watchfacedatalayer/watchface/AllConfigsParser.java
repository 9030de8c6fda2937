/*
 * Converts an AllConfigs to and from JSON text, holding the selected type under
 * "CurrentSelectedType" and the entries under "AllConfigs", with each entry handed to
 * SingleConfig1Parser. Null entries survive as JSON nulls, so positions stay aligned across a
 * round trip.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AllConfigsParser {
    private static final String CURRENT_SELECTED_TYPE = "CurrentSelectedType";
    private static final String ALL_CONFIGS = "AllConfigs";

    /**
     * Returns null for null or empty text and for any JSONException, which includes a missing
     * "CurrentSelectedType"; a missing "AllConfigs" array yields an empty list.
     */
    public static AllConfigs parserConfig(String key) {
        ArrayList<SingleConfig1> configs = new ArrayList<>();

        if (key == null || key.equals("")) {
            return null;
        }

        try {
            JSONObject parser = new JSONObject(key);
            int currentSelectedType = parser.getInt(CURRENT_SELECTED_TYPE);

            if (parser.has(ALL_CONFIGS)) {
                JSONArray allConfigs = parser.getJSONArray(ALL_CONFIGS);
                if (allConfigs != null && allConfigs.length() > 0) {
                    for (int i = 0; i < allConfigs.length(); i++) {
                        // A JSON null reads back as a value whose text is "null"; it is kept as a
                        // null list entry so later entries keep their index, e.g. [A, null, C]
                        // gives three entries with a null middle.
                        if (!allConfigs.get(i).toString().equals("null")) {
                            configs.add(i, SingleConfig1Parser.parser(allConfigs.getString(i)));
                        } else {
                            configs.add(i, null);
                        }
                    }
                }
            }

            return new AllConfigs(currentSelectedType, configs);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null argument gives ""; an empty or null config list writes only the selection, which
     * parserConfig reads back as an empty list.
     */
    public static String toJson(AllConfigs allConfigs) {
        JSONStringer stringer = null;

        if (allConfigs != null) {
            try {
                stringer = new JSONStringer();
                stringer.object();

                stringer.key(CURRENT_SELECTED_TYPE);
                stringer.value(allConfigs.getCurrentSelection());

                if (allConfigs.getConfigs() != null && allConfigs.getConfigs().size() > 0) {
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < allConfigs.getConfigs().size(); i++) {
                        if (allConfigs.getConfigs().get(i) != null) {
                            SingleConfig1 config = allConfigs.getConfigs().get(i);
                            // Putting at index i pads any skipped null entries with nulls, which
                            // the array writes out as JSON null.
                            jsonArray.put(i, SingleConfig1Parser.toJson(config));
                        }
                    }

                    stringer.key(ALL_CONFIGS);
                    stringer.value(jsonArray);
                }

                stringer.endObject();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return stringer != null ? stringer.toString() : "";
    }
}
