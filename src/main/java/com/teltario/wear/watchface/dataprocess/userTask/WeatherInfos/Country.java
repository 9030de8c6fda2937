/*
 * Read-only holder for a country's ID and its localized and English names, set once by the
 * constructor.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class Country {
    private String mID;
    private String mLocalizedName;
    private String mEnglishName;
    
    /**
     * CityParser passes the English name as the localized one when the localized name is empty, so
     * both can be equal.
     */
    public Country(String id, String localizedName, String englishName) {
        setID(id);
        setLocalizedName(localizedName);
        setEnglishName(englishName);
    }
    
    private void setID(String id) {
        mID = id;
    }
    
    private void setLocalizedName(String localizedName) {
        mLocalizedName = localizedName;
    }
    
    private void setEnglishName(String englishName) {
        mEnglishName = englishName;
    }
    
    public String getID() {
        return mID;
    }
    
    public String getLocalizedName() {
        return mLocalizedName;
    }
    
    public String getEnglishName() {
        return mEnglishName;
    }
}
