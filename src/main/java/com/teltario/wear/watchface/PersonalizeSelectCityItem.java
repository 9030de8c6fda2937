/*
 * Pairs a city name with a time-zone id and formats the current moment in that zone. The time
 * comes out as a 12-hour clock value and the AM/PM marker separately.
 */
package com.teltario.wear.watchface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PersonalizeSelectCityItem {	
	public String mCityName;
	public String mTimeZone;
	public PersonalizeSelectCityItem(String cityName, String timeZone) {
		mCityName=cityName;
		mTimeZone=timeZone;
	}
	public String getTimeZone(){
		return mTimeZone;
	}
	public String getCityName(){
		return mCityName;
	}
	public String getTimeAtZone(){
		// "hh" is a 12-hour hour from 01 to 12, so 13:05 in the zone gives "01:05"; an unknown
		// zone id falls back to GMT.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm");
		sDateFormat.setTimeZone(TimeZone.getTimeZone(mTimeZone));
		Date curDate = new Date();
		String time = sDateFormat.format(curDate);
		return time;
	}
	public String getAmPmAtZone(){
		// Pattern "a" yields only the locale's AM/PM marker for the same instant.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("a");
		sDateFormat.setTimeZone(TimeZone.getTimeZone(mTimeZone));
		Date curDate = new Date();
		String time = sDateFormat.format(curDate);
		return time;
	}
}
