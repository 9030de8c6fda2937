/*
 * Gives a month and day chosen by the default locale: fixed pairs for the en-GB and fr-FR locales,
 * and otherwise month 5 with a day worked out from the current year.
 */
package com.teltario.wear.watchface.chrismas;

import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

import java.util.Locale;

public class MothersInfo {

    protected final static int Keep = 1;
    /**
     * Month is declared before Day, so it is already set when getMotherDay reads it during class
     * initialisation; if the order were swapped, getMotherDay would read 0.
     */
    protected final static int Month = getMotherMonth();
    protected final static int Day = getMotherDay();

    public static int getMotherDay(){
        Locale mLocale = Locale.getDefault();
        String localeStr = String.format("%s-%s", mLocale.getLanguage(), mLocale.getCountry());
        if (localeStr.equals("en-GB")) {
            return 15;
        } else if (localeStr.equals("fr-FR")) {
            return 31;
        }

        //zeller congruence
        int y = TimeUtils.getCurrentYear() % 100;
        int c = 20;
        int m = Month;
        int d = 1;
        int w = y + y/4 + c/4 - 2*c + 13*(m+1)/5 + d - 1;
        w = w % 7;
        Log.v("test","w="+w);
        // The result always falls in 8..14: w=0 gives 8, and w=3 gives 8+(7-3)=12.
        return 8 + (7 - (7+w)%7)%7;
    }

    public static int getMotherMonth(){
        Locale mLocale = Locale.getDefault();
        String localeStr = String.format("%s-%s", mLocale.getLanguage(), mLocale.getCountry());

        if (localeStr.equals("en-GB"))
            return 3;
        else
            return 5;
    }


}
