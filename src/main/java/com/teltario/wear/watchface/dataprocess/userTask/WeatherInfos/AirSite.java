/*
 * Holds one air monitoring site: code, name, latitude, longitude, city name and an index. The
 * constructor fixes code, name and coordinates and blanks the city name; only the city name and
 * index can change afterwards. AirParserEpa matches feed entries against getSiteName.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class AirSite {
    /**
     * site code
     */
    private String mSiteCode = "";
    
    /**
     * site name
     */
    private String mSiteName = "";
    
    /**
     * location
     */
    private double mLat = 0;
    private double mLon = 0;
    /**
     * city
     */
    private String mCityName = "";

    /**
     * Stays 0 unless setIndex is called; AirParserEpa only logs it.
     */
    private int mIndex = 0;
    
    /**
     * constructor
     */
    public AirSite(String siteCode, String siteName, double lat,double lon){
        setSiteCode(siteCode);
        setSiteName(siteName);
        setLat(lat);
        setLon(lon);
        setCityName("");
    }

	public String getCityName() {
		return mCityName;
	}

	public int getIndex() {
		return mIndex;
	}

	public double getLat() {
		return mLat;
	}

	public double getLon() {
		return mLon;
	}

	public String getSiteCode() {
		return mSiteCode;
	}

	public String getSiteName() {
		return mSiteName;
	}

	private void setLat(double lat) {
		this.mLat = lat;
	}

	private void setLon(double lon) {
		this.mLon = lon;
	}

	private void setSiteCode(String siteCode) {
		this.mSiteCode = siteCode;
	}

	private void setSiteName(String siteName) {
		this.mSiteName = siteName;
	}

	public void setCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}

    
  
}
