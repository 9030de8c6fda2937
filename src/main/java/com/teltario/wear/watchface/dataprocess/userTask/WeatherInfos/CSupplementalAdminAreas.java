/*
 * Holds an administrative area's level, localized name and English name as strings. All setters
 * are private, so the three values are fixed once the constructor has run.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class CSupplementalAdminAreas {
	/**
     * level
     */
    private String mLevel = "";
    
    /**
     * name
     */
    private String mLocalizedName = "";
    
    /**
     * EnglishName
     */
    private String mEnglishName = "";
    
    /**
     * constructor
     */
    public CSupplementalAdminAreas(String level, String localizedName, String englishName){
    	setLevel(level);
    	setLocalizedName(localizedName);
    	setEnglishName(englishName);
    }

	public String getEnglishName() {
		return mEnglishName;
	}

	public String getLevel() {
		return mLevel;
	}

	public String getLocalizedName() {
		return mLocalizedName;
	}

	private void setEnglishName(String englishName) {
		this.mEnglishName = englishName;
	}

	private void setLevel(String level) {
		this.mLevel = level;
	}

	private void setLocalizedName(String localizedName) {
		this.mLocalizedName = localizedName;
	}

    
 


}
