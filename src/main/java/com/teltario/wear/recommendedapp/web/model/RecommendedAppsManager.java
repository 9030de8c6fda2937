/*
 * Holds one parsed copy of the recommended-apps XML. parseFromXml fills the app list, version and
 * update time using a pull parser, and toString writes the same fields back out as XML.
 * isOutOfDate compares the parsed update time with the current time, both read on the same scale,
 * to decide whether the list is stale. The base URL and download URL come from the CDN base URL in
 * AppConfig.
 */
package com.teltario.wear.recommendedapp.web.model;

import android.util.Xml;

import com.teltario.wear.app.AppConfig;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecommendedAppsManager {
    public static final String DEFAULT_RECOMMENDEDAPPS_XML = "recommendedapps.xml";
    public static final String DEFAULT_RECOMMENDEDAPPS_XML_URL = AppConfig.getCDNBaseUrl() + DEFAULT_RECOMMENDEDAPPS_XML;

    /**
     * Minute-precision format shared by parseUpdateTime and getCurrentUTCTime, so both times are
     * parsed in the device's default time zone and compare on one scale.
     */
    private static final String DATEFORMAT = "yyyy-MM-dd-HH-mm";
    private List<RecApp> mRecApps;
    private String mReadableUpdateTime = "";
    private long mUpdateTime = 0;
    private int mVersion = 1;
    private static final int UPDATE_INTERVAL_DAY = 2;
    private String mBaseUrl = AppConfig.getCDNBaseUrl();

    /**
     * Formats the current instant as UTC wall-clock text, then parses that text in the default
     * time zone. This gives the UTC reading, truncated to the minute, on the same scale as
     * parseUpdateTime. If parsing fails, the plain current epoch milliseconds are returned.
     */
    private long getCurrentUTCTime() {
        Date date = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat(DATEFORMAT);
        TimeZone utc = TimeZone.getTimeZone("UTC");
        formatter.setTimeZone(utc);
        String timeUTCString=formatter.format(date);
        long utctime = date.getTime();

        try{
            SimpleDateFormat sdf1 = new SimpleDateFormat(DATEFORMAT);
            Date nowtime = sdf1.parse(timeUTCString);

            utctime = nowtime.getTime();
        }catch (ParseException e) {
            e.printStackTrace();
        }

        return utctime;
    }

    /**
     * Returns the first app whose image name matches, or null when there is no match or nothing
     * has been parsed.
     */
    public RecApp findRecAppByIconName(String imageName){
        RecApp ret = null;
        if(mRecApps != null){
            for (RecApp app : mRecApps){
                if(app.getImageName().equals(imageName)){
                    ret = app;
                    break;
                }
            }
        }

        return ret;
    }
    public String getBaseUrl() {
        return mBaseUrl;
    }

    public List<RecApp> getRecommendedApps() {
        return mRecApps;
    }

    /**
     * Adds a slash only when the base lacks one, so "base" and "base/" both give
     * "base/recommendedapps.xml".
     */
    public String getRecommendedAppsDownloadURL() {
        String ret = "";

        ret = mBaseUrl;
        if(!ret.endsWith("/")){
            ret += "/";
        }

        ret += DEFAULT_RECOMMENDEDAPPS_XML;

        return ret;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * The interval is UPDATE_INTERVAL_DAY * 3600 * 1000 = 7,200,000 ms. While mUpdateTime is still
     * 0 because no updatetime was parsed, any current time counts as out of date.
     */
    public boolean isOutOfDate() {
        boolean ret = true;
        long currtime = getCurrentUTCTime();
        if(currtime >= mUpdateTime + UPDATE_INTERVAL_DAY * 3600 * 1000){
            ret = true;
        }else {
            ret = false;
        }
        return ret;
    }


    /**
     * An "apps" start tag replaces the list, so parsing a second document into the same manager
     * discards earlier apps. Version and update time keep their old values unless the new XML
     * supplies them.
     */
    boolean parseFromXml(String xml) {
        boolean ret = true;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));

            int current = parser.getEventType();
            String tagName = "";
            while (current != XmlPullParser.END_DOCUMENT) {
                if (current == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equals("apps")) {
                        mRecApps = new LinkedList<RecApp>();
                    }else if(tagName.equals("app")){
                        RecApp app = new RecApp();
                        // RecApp.parseRecApp advances the parser itself, so the loop reads the
                        // current event and continues without calling next(); this keeps the event
                        // it stopped on from being skipped.
                        app.parseRecApp(parser);
                        mRecApps.add(app);
                        current = parser.getEventType();
                        continue;
                    }
                }else if (current == XmlPullParser.TEXT){
                    // tagName holds the last start tag until an end tag clears it, so only text
                    // inside version or updatetime is read, not text after their end tags.
                    if(tagName.equals("version")){
                        parseVersion(parser.getText());
                    }else if(tagName.equals("updatetime")){
                        parseUpdateTime(parser.getText());
                    }
                }else if (current == XmlPullParser.END_TAG){
                    tagName = "";
                }

                current = parser.next();
            }
        } catch (IOException e) {
            ret = false;
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            ret = false;
            e.printStackTrace();
        }
        LogHelper.logDebug("Parse the recommended apps xml " + ret);
        // Sorted by RecApp's natural ordering, and only when parsing succeeded and produced at
        // least one app.
        if(ret && mRecApps != null && mRecApps.size() > 0){
            Collections.sort(mRecApps);
        }

        return ret;
    }

    protected void parseUpdateTime(String text) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        // The raw text is kept for toString even when parsing fails; in that case mUpdateTime
        // keeps its previous value.
        mReadableUpdateTime = new String(text);
        try {
            mUpdateTime = sdf.parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Surrounding whitespace is trimmed; a non-numeric value leaves the previous version, which is
     * 1 by default.
     */
    protected void parseVersion(String text) {

        try {
            mVersion = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Emits the version, the update time, the base URL in a CDATA section and each app's own
        // XML, using the element layout that parseFromXml reads.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        try {
            sb.append("<recommendedapps>\n");
            sb.append("<version>").append(mVersion).append("</version>")
                    .append("<updatetime>").append(mReadableUpdateTime).append("</updatetime>")
                    .append("<baseurl><![CDATA[").append(mBaseUrl).append("]]></baseurl>\n")
                    .append("<apps>");

            if(mRecApps != null) {
                for (RecApp recApp : mRecApps) {
                    sb.append(recApp.toString());
                }
            }

            sb.append("</apps>\n");
            sb.append("</recommendedapps>");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return sb.toString();
    }
}
