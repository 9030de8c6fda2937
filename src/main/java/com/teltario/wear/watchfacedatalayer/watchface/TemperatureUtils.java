package com.teltario.wear.watchfacedatalayer.watchface;

import android.util.Log;

import java.util.TimeZone;

public class TemperatureUtils {

    private static final String TAG = "TemperatureUtils";
    /**
     * Defaults to true. A locale containing "fr", "ru" or "de" anywhere gives false, as does en-US
     * or en-GB outside the zones matched in isCTimeZone. A null locale throws.
     */
    public static boolean isCTemperature(String local, TimeZone timeZone) {
        Log.d(TAG, " local=" + local);
        boolean isCTem = true;

        if(local.contains("fr") || local.contains("ru")|| local.contains("de")){ // fr or fr-CA or Eou-FR..., ru or ru-UA....
            isCTem = false;
        }else if((local.equalsIgnoreCase("en-US") || local.equalsIgnoreCase("en-GB")) && !isCTimeZone(timeZone)){
            isCTem = false; // for US GB
        }
        return  isCTem;
    }

    private static boolean isCTimeZone(TimeZone timeZone){
        // The display name is in the default locale, so the match depends on the device language.
        String tz = timeZone.getDisplayName();
        Log.d(TAG, "tz="+timeZone+" name=" +tz);
        boolean isCTZ = (tz.contains("Taipei") || tz.contains("Singapore") || tz.contains("Malaysia") || tz.contains("Indian"));//check if it is Taipei, Singapore, Malaysia or Indian time
        return isCTZ;
    }
}
