/*
 * Holds an id with a localized and an English name, all strings set once through private setters
 * called by the constructor.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class Region {
    private String mEnglishName;
    private String mID;
    private String mLocalizedName;
    
    /**
     * Argument order is id, localizedName, englishName, which differs from the field order, so
     * swapped arguments still compile.
     */
    public Region(String id, String localizedName, String englishName) {
        setID(id);
        setLocalizedName(localizedName);
        setEnglishName(englishName);
    }
    
    private void setEnglishName(String englishName) {
        mEnglishName = englishName;
    }
    
    private void setID(String id) {
        mID = id;
    }
    
    private void setLocalizedName(String localizedName) {
        mLocalizedName = localizedName;
    }
    
    public String getEnglishName() {
        return mEnglishName;
    }

    public String getID() {
        return mID;
    }

    public String getLocalizedName() {
        return mLocalizedName;
    }
}
