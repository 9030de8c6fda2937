/*
 * Looks up a city's URL-encoded code in the local cityid_accu2sinaid table, fills it into a
 * caller-supplied URL template, downloads air-quality JSON and turns each array element into an
 * Air. All work runs in the constructor, so a caller builds the object and then reads getAirs().
 * The list stays empty when the template is empty, the context is null, no row matches, the
 * response is null or parsing fails. The lookup tries the full id, then a number cut out of the
 * id, then a name-prefix match. parserAir copies mCityId and mCityName into every Air, so both are
 * set before any request.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.wear.watchface.dataprocess.userTask.HttpHelper.HttpRequester;
import com.teltario.wear.watchface.dataprocess.userTask.HttpHelper.MyHttpResponse;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherHelper.DBSearchHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirParser {
    private static final String TAG = "WeatherAirParser";
    private List<Air> mAirs = null;
    /**
     * Holds the id after the mCityId: prefix is added, as copied into each Air.
     */
    private String mCityId = "";
    private String mCityName = "";

    /**
     * wwwcurl is a String.format template whose first specifier receives the looked-up city code;
     * without a context no lookup or request happens.
     */
    public AirParser(String wwwcurl, String cityID, String city_name, Context ctx) {
        mAirs = new ArrayList<Air>();
        Cursor cursor = null;
        String CityCode = "";
        int iStart = 0;
        int iEnd = 0;
        String tempCity = "";

        // Adds the mCityId: prefix that the accucityid column is matched against, so 12345 becomes
        // mCityId:12345; an id that already contains the prefix, or is null or empty, is left
        // unchanged.
        if (null != cityID && !cityID.isEmpty() && !cityID.contains("mCityId:")) {
            cityID = String.format("%s%s", "mCityId:", cityID);
        }

        if (wwwcurl.length() > 0) {
            mCityName = city_name;
            mCityId = cityID;
            Log.d(TAG, "mGetCityURL=" + wwwcurl + " CityName=" + city_name + " mCityId="+ mCityId);

            if(null != ctx){
                DBSearchHelper db = DBSearchHelper.getInstance(ctx);
                db.open();
                // The literal is tested LIKE cityname followed by %, so rows whose cityname is a
                // prefix of the given name match; e.g. Beijing Shi matches a row named Beijing.
                if (TextUtils.isEmpty(cityID)) {
                    Log.e(TAG, "API_AQI_NO_CITY_ID ");
                    cursor = db.findList(false,
                            "cityid_accu2sinaid",
                            new String[] {
                            "cityname",
                            "sinacityid",
                            "cityurlencode" },
                            "'"+escapeSql(city_name)+"'like cityname || '%'", null, null, null, null, null);
                } else {
                    cursor = db.findList(false,
                            "cityid_accu2sinaid",
                            new String[] {
                            "cityname",
                            "sinacityid",
                            "cityurlencode" },
                            "accucityid = '" + escapeSql(cityID) + "'",
                            null,
                            null, null, null, null);

                    // An exact id match is used directly; otherwise the empty or null cursor is
                    // closed before the variable is reused.
                    if (cursor != null && cursor.getCount() > 0) {
                        //find city list then not to check substring
                    } else {
                        if(cursor != null) {
                            cursor.close();
                        }
                        //cannot find city list then to check substring
                        iStart = cityID.indexOf("-");
                        iEnd = cityID.indexOf("_");
                        if (iStart > 0 && iEnd > iStart) {
                            tempCity = cityID.substring(iStart + 1, iEnd);
                            tempCity = String.format("%s%s", "mCityId:", tempCity);

                            cursor = db.findList(
                                    false,
                                    "cityid_accu2sinaid",
                                    new String[] {
                                    "cityname",
                                    "sinacityid",
                                    "cityurlencode" },
                                    "accucityid"
                                            + " = '" + escapeSql(tempCity) + "'", null, null, null,
                                    null, null);
                        } else {
                            //can not get id from database,so use city name
                            Log.e(TAG, "can not get city id from database,so use city name");
                            // With no usable id segment, uses the same name-prefix match as when
                            // no id is given.
                            cursor = db.findList(false,
                                    "cityid_accu2sinaid",
                                    new String[] {
                                    "cityname",
                                    "sinacityid",
                                    "cityurlencode" },
                                    "'"+escapeSql(city_name)+"'like cityname || '%'", null, null, null, null, null);

                        }
                    }
                }

                // Only the first row counts; with no rows CityCode stays empty and no request is
                // sent.
                if(cursor != null && cursor.getCount() > 0){
                    cursor.moveToFirst();
                    CityCode = cursor.getString(cursor.getColumnIndexOrThrow("cityurlencode"));
                }
                if(cursor != null) {
                    cursor.close();
                }

                if (CityCode.length() > 0) {
                    String mGetCityURL = String.format(wwwcurl,CityCode);
                    Log.d(TAG, mGetCityURL);

                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Accept-Encoding", "gzip");

                    HttpRequester httpRequester = new HttpRequester();
                    MyHttpResponse cityResponse = httpRequester.sendGet(
                            mGetCityURL, null, header);

                    if (null != cityResponse) {
                        try {
                            String content = cityResponse.getContent();
                            // format jsonArray use [] if not start with [
                            if (!content.substring(0, 1).equalsIgnoreCase("[")) {
                                if (content.substring(0, 1).equalsIgnoreCase("(")) {
                                    content = content.substring(1);
                                }
                                if (content.substring(content.length() - 1,
                                        content.length()).equalsIgnoreCase(")")) {
                                    content = content.substring(0,
                                            content.length() - 1);
                                }
                                content = String.format("[%s]", content);
                            }

                            JSONArray aqiArray = new JSONArray(content);
                            Air air = null;

                            // Each element yields one Air even when its fields are missing; a
                            // non-object element throws and ends the loop, keeping the Air objects
                            // already added.
                            for (int i = 0; i < aqiArray.length(); i++) {
                                JSONObject aqiJSON = aqiArray.getJSONObject(i);
                                air = parserAir(aqiJSON);
                                mAirs.add(air);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "Error Type:" + e.getMessage());
                        }
                    }// end if reponse != null
                } else {
                    Log.e(TAG, "API_AQI_NO_CITY_NAME_ENCODE ");
                }
            }
        }
    }

    // doubles single quotes so the value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads the fields under result.data as strings in a fixed order; the first missing key jumps
     * to the catch, so that field and all later ones stay empty. The returned Air always has an
     * empty site name and the literal CN.
     */
    private Air parserAir(JSONObject json) {
        String cityId = mCityId;
        String cityName = mCityName;
        String pm25, level, description, aqi, so2, no2, pm10, time;
        pm25 = level = description = aqi = so2 = no2 = pm10 = time = "";

        try {
            JSONObject result = json.getJSONObject("result");
            JSONObject data = result.getJSONObject("data");

            pm25 = data.getString("pm25");
            level = data.getString("level");
            description = data.getString("description");
            aqi = data.getString("aqi");
            so2 = data.getString("so2");
            no2 = data.getString("no2");
            pm10 = data.getString("pm10");
            time = data.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Error Type:" + e.getMessage());
        }

        return new Air(cityId, cityName, "", "CN", pm25, level, description, aqi, so2, no2, pm10, time);
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1, then closes
     * both streams; an exception from read propagates before any close.
     */
    public byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

    public List<Air> getAirs() {
        return mAirs;
    }

    public void setAirs(List<Air> airs) {
        this.mAirs = airs;
    }
}
