/*
 * Holds a city's id, English and local names plus references to its Region, Country, AdminArea,
 * TimeZone and GeoPosition objects. The no-argument constructor leaves the strings empty and the
 * references null. Only the local name and the supplemental admin areas can change after
 * construction, since every other setter is private.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class City {
	/**
     * id
     */
    private String mCityId = "";
    
    /**
     * name
     */
    private String mCityName = "";
    
    private String mCityLocalName = "";
    
    /**
     * region
     */
    private Region mRegion = null;
    
    /**
     * country
     */
    private Country mCountry = null;
    
    /**
     * adminArea
     */
    private AdminArea mAdminArea = null;
    
    /**
     * timeZone
     */
    private TimeZone mTimeZone = null;
     
    /**
     * geoPosition
     */
    private GeoPosition mGeoPosition = null;
    
    /**
     * Not set by either constructor, so it stays null until setSupplementalAdminAreas is called.
     */
    private CSupplementalAdminAreas SupplementalAdminAreas = null;
	
    /**
     * constructor
     */
    public City() {
    }
    
    /**
     * constructor
     */
    public City(String cityId, String cityName, String city_local_name,
    		Region region, Country country,
    		AdminArea adminArea, TimeZone timeZone,GeoPosition geoPosition){
    	// Stores each argument as given, with no null checks, so callers may pass null for any
    	// part.
    	setCityId(cityId);
    	setCityName(cityName);
    	setCityLocalName(city_local_name);
    	setRegion(region);
    	setCountry(country);
    	setAdminArea(adminArea);
    	setTimeZone(timeZone);
    	setGeoPosition(geoPosition);
    }

	public AdminArea getAdminArea() {
		return mAdminArea;
	}

	public String getCityId() {
		return mCityId;
	}

	public String getCityLocalName() {
		return mCityLocalName;
	}

	public String getCityName() {
		return mCityName;
	}

	public Country getCountry() {
		return mCountry;
	}

	public GeoPosition getGeoPosition() {
		return mGeoPosition;
	}

	public Region getRegion() {
		return mRegion;
	}

	public CSupplementalAdminAreas getSupplementalAdminAreas() {
		return SupplementalAdminAreas;
	}

	public TimeZone getTimeZone() {
		return mTimeZone;
	}

	private void setAdminArea(AdminArea adminArea) {
		this.mAdminArea = adminArea;
	}

	private void setCityId(String cityId) {
		this.mCityId = cityId;
	}

	public void setCityLocalName(String city_local_name) {
		this.mCityLocalName = city_local_name;
	}

	private void setCityName(String cityName) {
		this.mCityName = cityName;
	}

	private void setCountry(Country country) {
		this.mCountry = country;
	}

	private void setGeoPosition(GeoPosition geoPosition) {
		this.mGeoPosition = geoPosition;
	}

	private void setRegion(Region region) {
		this.mRegion = region;
	}

	public void setSupplementalAdminAreas(
			CSupplementalAdminAreas supplementalAdminAreas) {
		SupplementalAdminAreas = supplementalAdminAreas;
	}

	private void setTimeZone(TimeZone timeZone) {
		this.mTimeZone = timeZone;
	}
   
}
