/*
 * Holds an administrative area's id, localized and English names and types, and country id, all as
 * strings. Only setLevel is public, so every other field is fixed once the constructor runs; level
 * starts at "1" and changes only through setLevel.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class AdminArea {
    private String countryID;
    private String englishName;
    private String englishType;
    private String id;
    private String level;
    private String localizedName;
    private String localizedType;

    /**
     * Arguments come in the order id, localized name, English name, localized type, English type,
     * country id. The type defaults assigned first are replaced by the passed values, even when
     * those are null.
     */
    public AdminArea(String id, String localizedName, String englishName, String localizedType,
            String EnglishType, String countryID) {
        this.level = "1";
        this.localizedType = "";
        this.englishType = "Province";
        setID(id);
        setLocalizedName(localizedName);
        setEnglishName(englishName);
        setLocalizedType(localizedType);
        setEnglishType(EnglishType);
        setCountryID(countryID);
    }

    private void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    private void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    private void setEnglishType(String englishType) {
        this.englishType = englishType;
    }

    private void setID(String id) {
        this.id = id;
    }

    private void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    private void setLocalizedType(String localizedType) {
        this.localizedType = localizedType;
    }

    public String getCountryID() {
        return this.countryID;
    }

    public String getEnglishName() {
        return this.englishName;
    }

    public String getEnglishType() {
        return this.englishType;
    }

    public String getID() {
        return this.id;
    }

    public String getLevel() {
        return this.level;
    }

    public String getLocalizedName() {
        return this.localizedName;
    }

    public String getLocalizedType() {
        return this.localizedType;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
