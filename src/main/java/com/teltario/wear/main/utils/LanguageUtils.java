/*
 * Builds a human-readable locale name from language and country codes, and returns an empty string
 * if either code is null.
 */
package com.teltario.wear.main.utils;

import java.util.Locale;

public class LanguageUtils {

    public static String getDisplayName(String language,String country){
        if(language ==null|| country==null){
            return "";
        }else{
            return new Locale(language,country).getDisplayName();
        }
    }
}
