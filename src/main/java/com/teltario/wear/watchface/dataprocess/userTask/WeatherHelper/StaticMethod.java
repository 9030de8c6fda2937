/*
 * Caches an air-quality payload on external storage and picks the air-monitoring site for a
 * location. setAirSiteXML writes the payload to WeatherTime/psicache.txt under the app's external
 * files directory and records a timestamp as psi_last_time in the "weatherApi" preferences.
 * getAirSiteXML later compares that timestamp with the clock and returns the file contents only
 * while they are younger than the given number of hours. getNearEastAirSite resolves a city to an
 * AIR_SITE row in one of two ways: through a city-to-site-code mapping kept in the same
 * preferences, or by scanning the rows for the shortest great-circle distance and then remembering
 * the winner. The number parsers turn missing or malformed text into zero instead of throwing.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos.AirSite;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StaticMethod {
    private static final String TAG = "WeatherStaticMethod";

    /**
     * Returns 0.0 for null, for empty text and for the literal text "null", which is also how the
     * AIR_SITE scan marks a missing latitude. It returns 0.0 as well for any text
     * Double.parseDouble rejects, because num is still 0.0 when the catch returns it.
     */
    private static double convertStringToDouble(String numString) {
        double num = 0.0D;

        try {
            if (TextUtils.isEmpty(numString) || "null".equals(numString)) {
                return 0.0D;
            } else {
                num = Double.parseDouble(numString);
                return num;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return num;
        }
    }

    /**
     * Parses through float and then truncates toward zero, so "3.9" gives 3 and "-2.7" gives -2.
     * Null, empty, "null" or unparseable text gives 0. Values beyond int range saturate at
     * Integer.MAX_VALUE or Integer.MIN_VALUE under the float-to-int cast rules.
     */
    public static int convertStringToInt(String numString) {
        int num = 0;

        try {
            if (TextUtils.isEmpty(numString) || "null".equals(numString)) {
                return 0;
            }

            num = (int)Float.parseFloat(numString);
        } catch (Exception e) {
            e.printStackTrace();
            return num;
        }

        return num;
    }

    /**
     * Returns the cached payload only while psi_last_time is less than hours * 3,600,000 ms old,
     * and an empty string otherwise, so callers must treat "" as a miss. Example with hours = 1:
     * stored 10:00:00, now 10:45:00, elapsed 2,700,000 < 3,600,000, so the file is read. The
     * stored time is normally the publish time given to setAirSiteXML, so age is measured from
     * publication, not from the write.
     */
    public static String getAirSiteXML(Context context, int hours) {
        boolean bReadCache = false;
        SharedPreferences sharedPref = context.getSharedPreferences("weatherApi", 4);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        long last_time = sharedPref.getLong("psi_last_time", -1L);
        long current = System.currentTimeMillis();
        Log.v("WeatherStaticMethod", "psi_last_time = " + last_time + " current=" + current);
        int one_hour = 3600000;
        // -1 is the default when no timestamp has been stored yet, and it always yields a miss.
        if (last_time != -1L && current - last_time < (long)(one_hour * hours)) {
            bReadCache = true;
        }

        Log.v("WeatherStaticMethod", "bReadCache = " + bReadCache);
        return bReadCache ? getAirSiteXMLCache(context) : "";
    }

    /**
     * Reads psicache.txt without checking its age; a missing file is created empty and yields "".
     * If a regular file occupies the WeatherTime path, it is deleted and replaced by a directory
     * so that the cache path below can resolve.
     */
    public static String getAirSiteXMLCache(Context context) {
        Log.v("WeatherStaticMethod", "get psi cache data");
        String cache_dir = context.getExternalFilesDir((String)null) + "/WeatherTime";
        File file_cache_dir = new File(cache_dir);
        if (!file_cache_dir.exists()) {
            file_cache_dir.mkdirs();
        } else if (!file_cache_dir.isDirectory()) {
            file_cache_dir.delete();
            file_cache_dir.mkdirs();
        }

        String cachePath = cache_dir + "/" + "psicache.txt";
        String result = readPSICache(cachePath);
        return result;
    }

    // Great-circle distance in kilometres, rounded to four decimals
    private static double getDistanceByLatLon(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians, and
        // 6378.137 scales the central angle to kilometres. Example: (0, 0) to (0, 1) gives a
        // central angle of about 0.0174533 rad, which scales to 111.3195 km after rounding.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2.0D * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2.0D), 2.0D) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2.0D), 2.0D)));
        s *= 6378.137D;
        // Math.round yields a long; casting it to double before dividing by 10000L keeps the
        // fraction, so 111.31949... becomes 111.3195.
        s = (double)Math.round(s * 10000.0D) / 10000L;
        return s;
    }

    /**
     * Returns the remembered or nearest air site for the city, or null when no AIR_SITE row passes
     * the Lat filter. The helper's database is opened first if it is not already open. Empty or
     * unparseable latString and lonString become 0.0, so the scan then measures distance from
     * latitude 0, longitude 0.
     */
    public static AirSite getNearEastAirSite(Context context, String city_id, String latString, String lonString) {
        AirSite airsite = null;
        double nearByDistance = Double.MAX_VALUE;
        // Preference keys use the bare id, so the "cityId:" prefix is removed before both the
        // lookup and the store.
        if (!TextUtils.isEmpty(city_id) && city_id.contains("cityId:")) {
            city_id = city_id.replace("cityId:", "");
        }

        DBSearchHelper mDBSearchHelper = DBSearchHelper.getInstance(context);
        if (mDBSearchHelper == null) {
            mDBSearchHelper = DBSearchHelper.getInstance(context);
            mDBSearchHelper.open();
        } else if (!mDBSearchHelper.isSQLiteDatabaseOpen()) {
            mDBSearchHelper.open();
        }

        SharedPreferences sharedPref = context.getSharedPreferences("weatherApi", 4);
        String aqi_cityId = "";
        // Fast path: a site code remembered by an earlier call is fetched directly and returned
        // without any distance check. If that code no longer matches a row, the code falls through
        // to the full scan.
        if (sharedPref.contains(city_id)) {
            aqi_cityId = sharedPref.getString(city_id, "");
            if (!TextUtils.isEmpty(aqi_cityId)) {
                Cursor mCursor = mDBSearchHelper.findList(false, "AIR_SITE", new String[]{"SiteCode", "SiteName", "Lat", "Lon", "SiteOrder", "CityNameLocal"}, "SiteCode='" + aqi_cityId + "'", (String[])null, (String)null, (String)null, (String)null, (String)null);
                if (mCursor != null && mCursor.moveToNext()) {
                    String siteCode = mCursor.getString(mCursor.getColumnIndexOrThrow("SiteCode"));
                    String siteName = mCursor.getString(mCursor.getColumnIndexOrThrow("SiteName"));
                    String siteLatString = mCursor.getString(mCursor.getColumnIndexOrThrow("Lat"));
                    String siteLonString = mCursor.getString(mCursor.getColumnIndexOrThrow("Lon"));
                    int siteOrder = mCursor.getInt(mCursor.getColumnIndexOrThrow("SiteOrder"));
                    String cityNameLocal = mCursor.getString(mCursor.getColumnIndexOrThrow("CityNameLocal"));
                    double latValue = convertStringToDouble(siteLatString);
                    double lonValue = convertStringToDouble(siteLonString);
                    airsite = new AirSite(siteCode, siteName, latValue, lonValue);
                    airsite.setIndex(siteOrder);
                    airsite.setCityName(cityNameLocal);
                    Log.v("WeatherStaticMethod", "get stored air site code = " + siteCode);
                    Log.d("WeatherStaticMethod", "get stored AirSite: " + siteName + latValue + lonValue);
                    mCursor.close();
                    return airsite;
                }

                if (mCursor != null) {
                    mCursor.close();
                }
            }
        }

        // Rows whose Lat is the text 'null' are excluded. The loop keeps the smallest distance,
        // and because it compares with <=, a later row at an equal distance replaces an earlier
        // one.
        Cursor mCursor2 = mDBSearchHelper.findList(false, "AIR_SITE", new String[]{"SiteCode", "SiteName", "Lat", "Lon", "SiteOrder", "CityNameLocal"}, "Lat!='null'", (String[])null, (String)null, (String)null, (String)null, (String)null);
        if (mCursor2 != null) {
            while(mCursor2.moveToNext()) {
                String siteCode = mCursor2.getString(mCursor2.getColumnIndexOrThrow("SiteCode"));
                String siteName = mCursor2.getString(mCursor2.getColumnIndexOrThrow("SiteName"));
                String siteLatString = mCursor2.getString(mCursor2.getColumnIndexOrThrow("Lat"));
                String siteLonString = mCursor2.getString(mCursor2.getColumnIndexOrThrow("Lon"));
                String cityNameLocal = mCursor2.getString(mCursor2.getColumnIndexOrThrow("CityNameLocal"));
                int siteOrder = mCursor2.getInt(mCursor2.getColumnIndexOrThrow("SiteOrder"));
                double latValue = convertStringToDouble(siteLatString);
                double lonValue = convertStringToDouble(siteLonString);
                double distance = getDistanceByLatLon(latValue, lonValue, convertStringToDouble(latString), convertStringToDouble(lonString));
                if (distance <= nearByDistance) {
                    nearByDistance = distance;
                    airsite = new AirSite(siteCode, siteName, latValue, lonValue);
                    airsite.setIndex(siteOrder);
                    airsite.setCityName(cityNameLocal);
                }
            }
        }

        if (mCursor2 != null) {
            mCursor2.close();
        }

        // The winner is remembered under the city id only when both coordinate strings are
        // non-empty, so later calls for that city take the fast path.
        if (airsite != null && !TextUtils.isEmpty(latString) && !TextUtils.isEmpty(lonString)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(city_id, airsite.getSiteCode()).apply();
            Log.v("WeatherStaticMethod", "stored AirSite:=" + airsite.getSiteCode());
        }

        return airsite;
    }

    /**
     * Degrees to radians: 180 gives pi, and 90 gives about 1.5708.
     */
    private static double rad(double d) {
        return d * 3.141592653589793D / 180.0D;
    }

    /**
     * Joins all lines with no separator, so line breaks in the stored payload are lost. A missing
     * file is created empty and "" is returned, and on a read error the lines read so far are
     * returned.
     */
    private static String readPSICache(String data_path) {
        String out_put_message = "";
        File f = new File(data_path);
        if (!f.exists()) {
            try {
                boolean creat = f.createNewFile();
                if (!creat) {
                    Log.d("WeatherStaticMethod", "createNewFile fail!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                FileReader fr = new FileReader(data_path);
                BufferedReader bf = new BufferedReader(fr);

                String line;
                for(line = bf.readLine(); line != null; line = bf.readLine()) {
                    out_put_message = String.format("%s%s", out_put_message, line);
                }

                bf.close();
                fr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return out_put_message;
    }

    /**
     * Does nothing when xmlData is null or empty, which leaves both the timestamp and the file
     * unchanged.
     */
    public static void setAirSiteXML(Context context, String xmlData, String publish_time) {
        if (!TextUtils.isEmpty(xmlData)) {
            SharedPreferences sharedPref = context.getSharedPreferences("weatherApi", 4);
            SharedPreferences.Editor editor = sharedPref.edit();
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            long current = now.getTimeInMillis();
            int one_minute = 60000;
            int one_second = 1000;

            // psi_last_time becomes publish_time parsed with the pattern yyyy-MM-dd hh:mm. If
            // parsing fails, it becomes the current time minus the Calendar MINUTE, SECOND and
            // MILLISECOND fields (12, 13, 14), which is the top of the current hour: 10:37:25.500
            // becomes 10:00:00.000.
            try {
                SimpleDateFormat sdf_psi = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                Date date = sdf_psi.parse(publish_time);
                Log.d("WeatherStaticMethod", "getTwAir , System.currentTimeMillis()=" + System.currentTimeMillis() + " publish_time=" + date.getTime());
                current = date.getTime();
            } catch (Exception e) {
                // Fall back to the start of the current minute
                current = current - (long)(one_minute * convertStringToInt(String.format("%s", now.get(12)))) - (long)(one_second * convertStringToInt(String.format("%s", now.get(13)))) - (long)convertStringToInt(String.format("%s", now.get(14)));
            }

            // This is saved before the file is written, and it is the value getAirSiteXML measures
            // freshness from.
            editor.putLong("psi_last_time", current);
            editor.apply();
            String cache_dir = context.getExternalFilesDir((String)null) + "/WeatherTime";
            File file_cache_dir = new File(cache_dir);
            if (!file_cache_dir.exists()) {
                file_cache_dir.mkdirs();
            } else if (!file_cache_dir.isDirectory()) {
                file_cache_dir.delete();
                file_cache_dir.mkdirs();
            }

            String cachePath = cache_dir + "/" + "psicache.txt";
            storePSICache(cachePath, xmlData);
            Log.v("WeatherStaticMethod", "storePSICache path" + cachePath);
            Log.v("WeatherStaticMethod", "store aqilastxml of " + current + " clock");
        }

    }

    /**
     * Creates the file if needed and returns without writing when creation fails. FileWriter
     * without append replaces any earlier contents, so the file holds only the latest payload.
     */
    private static void storePSICache(String filePath, String data) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                boolean ret = file.createNewFile();
                if (!ret) {
                    Log.d("WeatherStaticMethod", "createNewFile fail!!!");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            FileWriter fr = new FileWriter(filePath);
            BufferedWriter bf = new BufferedWriter(fr);
            bf.write(data);
            bf.close();
            fr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
