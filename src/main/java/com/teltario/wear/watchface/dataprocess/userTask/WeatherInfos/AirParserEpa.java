/*
 * Produces at most one Air for one monitoring site from an XML feed, choosing between a
 * time-limited cache, an older cached copy and a fresh download. Before downloading,
 * checkAqxUpdate compares an etag fetched from a separate endpoint with the one kept in shared
 * preferences, and only a changed or missing etag triggers the download. getAQXString performs
 * both HTTP fetches and returns an empty string on any failure. XML that came from the network is
 * written back to the cache with the reading's publish time. All work runs in the constructor and
 * results are read through getAirs().
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.wear.watchface.dataprocess.userTask.HttpHelper.HttpRequester;
import com.teltario.wear.watchface.dataprocess.userTask.HttpHelper.MyHttpResponse;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherHelper.StaticMethod;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AirParserEpa {
    private static final String TAG = "WeatherAirParserEpa";
    private String mGetCityURL = "";
    private String mCityId = "";
    private String mCityName = "";

    private List<Air> mAirs = null;
    /**
     * Serves both as the JSON key read from the etag response and as the preference key holding
     * the last seen etag.
     */
    private static final String AQX_TAG_COLUMN = "AQXEtag";
    private String mAQX_Etag = "http://aqx-feed.example/AQX_Etag";

    public AirParserEpa(String urlData, AirSite site,Context ctx) {
        mAirs = new ArrayList<Air>();
        boolean getNewData=false;

        if (!TextUtils.isEmpty(urlData)) {
            mGetCityURL = urlData;
            Log.d(TAG, mGetCityURL);
        }
        // Converts the refresh interval from milliseconds to whole hours with integer division,
        // e.g. 5,400,000 ms gives 1 hour.
        final int cacheHours = PhoneSettingDataStore.getInstance(ctx).getGlobalConfig().getWeatherRefreshTime() / (1000 * 60 * 60);
        String epaUrlInGTM="";
        Log.v(TAG, "Epa cacheHours: " + cacheHours + " epaUrlInGTM: " + epaUrlInGTM);
        if(!TextUtils.isEmpty("")){
            mGetCityURL = "";
        }
        String airSiteXML = StaticMethod.getAirSiteXML(ctx, cacheHours);
        // An empty result counts as an expired cache; getNewData then marks that the text may come
        // from the network and so must be saved after parsing.
        if(TextUtils.isEmpty(airSiteXML)){//cache is expire
            getNewData=true;
            boolean updateNewData=checkAqxUpdate(ctx);
            if(updateNewData){//get new data
                Log.v(TAG, "Get new psi data");
                airSiteXML = getAQXString(ctx,mGetCityURL);
            }
        }
        try
        {
            //check old data
            if(TextUtils.isEmpty(airSiteXML)&&getNewData){//if get data is null,use old data
                airSiteXML= StaticMethod.getAirSiteXMLCache(ctx);
                if(TextUtils.isEmpty(airSiteXML)){//old cache not exist, get new data
                    Log.v(TAG, "cache data is null,Get new psi data");
                    airSiteXML = getAQXString(ctx,mGetCityURL);
                    getNewData=true;
                }else{
                    getNewData=false;
                }
            }
            if(TextUtils.isEmpty(airSiteXML)){
                Log.v(TAG, "aqi xml is null");
                return;
            }
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
            DocumentBuilder db = dbf.newDocumentBuilder(); 
            StringReader sr = new StringReader(airSiteXML);  
            InputSource is = new InputSource( sr );
            Document doc = db.parse( is );
            
            // Only the first AQX element is read; a document without one leaves aqiRoot null and
            // the resulting exception is caught below.
            Element aqiRoot = (Element)doc.getElementsByTagName("AQX").item(0);
            NodeList aqiNode = aqiRoot.getElementsByTagName("Data");
            String mSiteName = "",mPM25 = "" , mSO2 = "", mNO2 = "",mPM10 = "",mAQI = "",mLevel="",mDescripition="",mDateTime = "";
            String mCO = "",mO3 = "";
            Air air = null;
            Element data = null;
            Log.v(TAG, "siteIndex = "+ site.getIndex());
            // Scans the Data entries for the first whose SiteName equals the requested site name,
            // ignoring case and surrounding spaces, reads its values and stops. If none matches,
            // the value fields stay empty and the check after the loop reports no data.
            for (int i = 0; i < aqiNode.getLength(); i++) {
                data = (Element)aqiNode.item(i);
                
                NodeList aqi = data.getElementsByTagName("SiteName");
                if(aqi!=null&&aqi.getLength()>=0){
                	mSiteName = ((Element)aqi.item(0)).getTextContent();
                }
	            /*
	             * skip sites whose name does not match
	             */
                if(!mSiteName.trim().equalsIgnoreCase(site.getSiteName().trim()))
                {
                	continue;
                }
                
                aqi = data.getElementsByTagName("PM2.5");
                if(aqi!=null&&aqi.getLength()>=0){
                	mPM25 = ((Element)aqi.item(0)).getTextContent();
                }
                aqi = data.getElementsByTagName("PM10");
                if(aqi!=null&&aqi.getLength()>=0){
                	mPM10 = ((Element)aqi.item(0)).getTextContent();
                }
                aqi = data.getElementsByTagName("SO2");
                if(aqi!=null&&aqi.getLength()>=0){
                	mSO2 = ((Element)aqi.item(0)).getTextContent();
                }
                aqi = data.getElementsByTagName("NO2");
                if(aqi!=null&&aqi.getLength()>=0){
                	mNO2 = ((Element)aqi.item(0)).getTextContent();
                }
                aqi = data.getElementsByTagName("CO");
                if(aqi!=null&&aqi.getLength()>=0){
                	mCO = ((Element)aqi.item(0)).getTextContent();
                }
                aqi = data.getElementsByTagName("O3");
                if(aqi!=null&&aqi.getLength()>=0){
                	mO3 = ((Element)aqi.item(0)).getTextContent();
                }
                
                aqi = data.getElementsByTagName("PSI");//AQI is PSI of Taiwan 
                if(aqi!=null&&aqi.getLength()>=0){
                	mAQI = ((Element)aqi.item(0)).getTextContent();
                }
                
                aqi = data.getElementsByTagName("Status");
                if(aqi!=null&&aqi.getLength()>=0){
                	mDescripition = ((Element)aqi.item(0)).getTextContent();
                }
                // Buckets the PSI into a level string: below 0 gives 0, 0-50 gives 1, 51-100 gives
                // 2, 101-199 gives 3, 200-299 gives 4, 300 and above gives 5; e.g. 120 becomes 3.
                int psi = StaticMethod.convertStringToInt(mAQI);
                if (psi < 0) {
                	mLevel = "0";
                } else if (psi <= 50) {
                	mLevel = "1";
                } else if (psi <= 100) {
                	mLevel = "2";
                } else if (psi <= 199) {
                	mLevel = "3";
                } else if(psi <= 299){
                	mLevel = "4";
                } else if (psi >= 300) {
                	mLevel = "5";
                }
                aqi = data.getElementsByTagName("PublishTime");
                if(aqi!=null&&aqi.getLength()>=0){
                	mDateTime = ((Element)aqi.item(0)).getTextContent();
                }
                break;
            }
            
            // An Air is built when any one of AQI, PM2.5, SO2, NO2 or PM10 is present. mCityId and
            // mCityName are never assigned in this class, so the Air carries empty city fields and
            // is identified by its site name.
            if(!TextUtils.isEmpty(mAQI)||!TextUtils.isEmpty(mPM25)||!TextUtils.isEmpty(mSO2)||!TextUtils.isEmpty(mNO2)||!TextUtils.isEmpty(mPM10)){
            	air = new Air(mCityId, mCityName, site.getSiteName(), "TW", mPM25, mLevel, mDescripition, mAQI, mSO2, mNO2, mPM10, mDateTime);
                air.setMCO(mCO);
                air.setMO3(mO3);
                mAirs.add(air);
                // Only freshly downloaded text is cached, stamped with the publish time of the
                // parsed reading.
                if(getNewData){
                	StaticMethod.setAirSiteXML(ctx, airSiteXML, air.getDateTime());//update new data time
                }
            }else{
            	Log.v(TAG, "AQI no data!");
            	return;
            }
                
            Log.d(TAG, "mSiteName=" + mSiteName+ "mPM25"+mPM25 + "mPM10" + mPM10 + "mSO2" + mSO2 + "mNO2" + mNO2 + "mAQI" + mAQI + "mDescripition" + mDescripition + "mLevel"+ mLevel);
            
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            Log.e(TAG, "Error Type:" + e.getMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Error Type:" + e.getMessage());
        }
    }
    
    public List<Air> getAirs() {
        return mAirs;
    }

    public void setAirs(List<Air> airs) {
        this.mAirs = airs;
    }
    //checks whether the AQX etag on the server has changed since the last check
    private boolean checkAqxUpdate(Context ctx) {
        String json = getAQXString(ctx,mAQX_Etag);

        String aqx_etag = "";
        if (!TextUtils.isEmpty(json)) {
            aqx_etag = parseAQXEtagColumn(json);
        }
        SharedPreferences wp = ctx.getSharedPreferences("weatherApi", Context.MODE_MULTI_PROCESS);
        String oldaqx_etag = wp.getString(AQX_TAG_COLUMN, "");
        if (!TextUtils.isEmpty(oldaqx_etag) && oldaqx_etag.equals(aqx_etag)) {
            Log.v(TAG, "cdn_AQX no update");
            return false;
        } else {
            SharedPreferences.Editor editor = wp.edit();
            editor.putString(AQX_TAG_COLUMN, aqx_etag);
            editor.commit();
        }
        return true;
    }
    /**
     * get String from weather's server by URL
     * 
     * @param url
     *            : weather's url
     * @return string from url
     */
    private String getAQXString(Context ctx,String url) {
        String content = "";
        HttpRequester httpRequester = new HttpRequester();
        HashMap<String, String> header = new HashMap<String, String>();
        MyHttpResponse cityResponse = httpRequester.sendGetOneTime(url, null, header);
        if (null != cityResponse) {
            try {
                content = cityResponse.getContent();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Error Type:" + Log.getStackTraceString(e));
            } catch (Exception e) {
                Log.e(TAG, "Error Type:" + Log.getStackTraceString(e));
            }
        }
        return content;
    }
    /**
     * Returns an empty string when the text is not a JSON object or lacks the AQXEtag key.
     */
    private String parseAQXEtagColumn(String json){
        String aqx_etag = "";
        try {
            JSONObject jsonObj = new JSONObject(json);
            aqx_etag = jsonObj.getString(AQX_TAG_COLUMN);
            Log.v(TAG,"aqx_etag = "+ aqx_etag);
        } catch (JSONException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return aqx_etag;
    }
}
