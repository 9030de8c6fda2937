package com.teltario.wear.watchface.dataprocess.userTask.WeatherHelper;

import android.content.Context;
import android.util.Log;

import com.teltario.wear.utils.PackageUtils;
import com.teltario.wear.watchface.dataprocess.userTask.ConstValue;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.AQIInfo;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.Air;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.AirParserEpa;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.AirSite;

import java.util.List;

/**
 * Gathers the weather for one place: the vendor weather app's provider when that app is
 * installed, otherwise the lat/lon weather feed. When the result carries no air quality, the
 * nearest measuring site of the air-quality feed is read, if one lies close enough.
 * parse() does network and database work and must run off the main thread.
 */
public class BaseFeedParser {
    private static final String TAG = "BaseFeedParser";
    private static final String WEATHER_APP_PACKAGE = "com.teltario.weathertime";
    /**
     * XML of all sites (AQX/Data rows); AirParserEpa checks the feed's AQX_Etag before fetching it.
     */
    private static final String AQX_URL = "http://aqx-feed.example/AQX.xml";
    /**
     * A site farther than this from the place does not describe its air.
     */
    private static final double MAX_SITE_DISTANCE_KM = 50;

    private final double mLatitude;
    private final double mLongitude;
    private Context mContext;

    /**
     * The feeds used here take no language, so language only tells which caller asked.
     */
    public BaseFeedParser(double latitude, double longitude, String language) {
        mLatitude = latitude;
        mLongitude = longitude;
        Log.d(TAG, "lat=" + latitude + " lon=" + longitude + " language=" + language);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Entry 0 is the current weather, the following entries the forecast days. Null or empty when
     * no source answered.
     */
    public List<WeatherMessage> parse() {
        List<WeatherMessage> list = null;
        if (PackageUtils.isAppIstalled(mContext, WEATHER_APP_PACKAGE)) {
            list = AsusWeatherHelper.getWeatherInfo(mContext);
        }
        if (list == null || list.isEmpty()) {
            list = new YahooWeatherHelper(mContext).queryFromYahoo(new double[]{mLatitude, mLongitude});
        }
        if (list != null && !list.isEmpty() && list.get(0).getAQIInfo() == null) {
            AQIInfo info = getAQIInfo(list.get(0).getCity());
            if (info != null) {
                list.get(0).setAQIInfo(info);
            }
        }
        return list;
    }

    private AQIInfo getAQIInfo(String city) {
        AirSite site = StaticMethod.getNearEastAirSite(mContext, city,
                String.valueOf(mLatitude), String.valueOf(mLongitude));
        if (site == null || getDistance(site.getLat(), site.getLon()) > MAX_SITE_DISTANCE_KM) {
            Log.d(TAG, "no air site near " + city);
            return null;
        }
        List<Air> airs = new AirParserEpa(AQX_URL, site, mContext).getAirs();
        if (airs == null || airs.isEmpty()) {
            return null;
        }
        Air air = airs.get(0);
        AQIInfo info = new AQIInfo();
        info.setAQIValue(air.getAQI());
        info.setAQILevel(StaticMethod.convertStringToInt(air.getLevel()));
        info.setPM10Value(air.getPM10());
        info.setPM25Value(air.getPM25());
        info.setNO2Value(air.getNO2());
        info.setSO2Value(air.getSO2());
        info.setO3Value(air.getMO3());
        info.setCOValue(air.getMCO());
        return info;
    }

    /**
     * Great-circle distance in km from this place to the given point.
     */
    private double getDistance(double lat, double lon) {
        double lat1 = Math.toRadians(mLatitude);
        double lat2 = Math.toRadians(lat);
        double a = Math.pow(Math.sin((lat1 - lat2) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(mLongitude - lon) / 2), 2);
        return 2 * Math.asin(Math.sqrt(a)) * ConstValue.EARTH_RADIUS;
    }
}
