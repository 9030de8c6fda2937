/*
 * Holds the latest version info read from the version-check XML for two products: the app
 * (new_version, new_version_code, updatetime) and Android Wear (the tags prefixed android_wear_).
 * parseFromXml walks the XML once and passes each known tag's text to a helper that fills the
 * matching field, and toString writes the same tags back so a stored copy can be parsed again.
 * isOutOfDate compares both update times with the current time, and all times use one
 * minute-precision pattern read in the default time zone so they can be compared.
 */
package com.teltario.wear.main.NewVersionCheck;

import android.util.Log;
import android.util.Xml;

import com.teltario.wear.app.AppConfig;
import com.teltario.wear.recommendedapp.web.model.LogHelper;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewVersionCheckManager {
    private static final String TAG = "NewVersionCheckManager";
    private static final int UPDATE_INTERVAL_DAY = 2;

    public static final String DEFAULT_RECOMMENDEDAPPS_XML_URL = AppConfig.getCDNBaseUrl()
            + "new_version_check.xml";
    public static final String DEFAULT_RECOMMENDEDAPPS_XML = "new_version_check.xml";
    private final static String DATEFORMAT = "yyyy-MM-dd-HH-mm";

    /**
     * Raw updatetime text kept as received, so toString writes back exactly what was parsed, even
     * text that did not parse as a date.
     */
    private String mReadableUpdateTime = "";
    private String mReadableAndroidWearUpdateTime = "";
    /**
     * Milliseconds from parsing updatetime; stays 0 until a parse succeeds, which makes
     * isOutOfDate return true.
     */
    private long mUpdateTime = 0;
    private String mNewVersion = "";
    private int mNewVersionCode = 0;

    private long mAndroidWearUpdateTime = 0;
    private String mAndroidWearNewVersion = "";
    private int mAndroidWearNewVersionCode = 0;

    private String mBaseUrl = AppConfig.getCDNBaseUrl();

    /**
     * Formats now as UTC wall-clock time to the minute, then reads that text back as local time,
     * giving the same value a local parse of a UTC time string from the XML gives. For example, in
     * a UTC+8 zone at 10:30:45 local the text reads 02:30, and the result is 02:30 local time with
     * the seconds dropped. If parsing fails, the plain current time is returned.
     */
    private long getCurrentUTCTime() {
        Date nowDate = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(tz);
        String curUtcTimeStr = sdf.format(nowDate);
        long curUtcTime = nowDate.getTime();
        try {
            // Parsed in the default time zone, like the update times
            curUtcTime = new SimpleDateFormat(DATEFORMAT).parse(curUtcTimeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return curUtcTime;
    }

    /**
     * True once either product's update time is at least two hours old. Example: an updatetime
     * parsed to 1,000,000 ms is out of date when the current value reaches 8,200,000; a missing
     * android_wear_updatetime leaves 0, so the result is always true.
     */
    public boolean isOutOfDate() {
        // two hours
        long outdateTime = mUpdateTime + 7200000L;
        long curUtcTime = getCurrentUTCTime();
        if (curUtcTime >= outdateTime) {
            return true;
        }

        //check android wear version outdate
        long mAndroidWearUpdateInterval = mAndroidWearUpdateTime + 7200000L;
        if (curUtcTime >= mAndroidWearUpdateInterval) {
            return true;
        }
        return false;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public int getNewVersionCode() {
        return mNewVersionCode;
    }

    public String getAndroidWearNewVersion() {
        return mAndroidWearNewVersion;
    }

    public int getAndroidWearNewVersionCode() {
        return mAndroidWearNewVersionCode;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * Joins base URL and file name with one slash: a base "cdn" gives "cdn/new_version_check.xml",
     * and a base "cdn/" gets no second slash.
     */
    public String getRecommendedAppsDownloadURL() {
        return (mBaseUrl.endsWith("/") ? mBaseUrl : mBaseUrl + "/") + DEFAULT_RECOMMENDEDAPPS_XML;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public long getAndroidWearUpdateTime() {
        return mAndroidWearUpdateTime;
    }

    /**
     * A start tag records its name, text under that name goes to its field or helper, and an end
     * tag clears the name. Clearing matters because the whitespace between sibling tags is also
     * text and would otherwise overwrite the last field read. Only I/O and XML errors return
     * false; a bad number or date is printed inside the helper and still counts as success, and
     * absent tags leave earlier values in place.
     */
    boolean parseFromXml(final String xml) {
        boolean isSuccess = true;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(xml));
            String curTag = "";
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        curTag = xmlPullParser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        if (curTag.equals("new_version")) {
                            mNewVersion = xmlPullParser.getText();
                        } else if (curTag.equals("updatetime")) {
                            parseUpdateTime(xmlPullParser.getText());
                        } else if (curTag.equals("new_version_code")) {
                            parseNewVersionCode(xmlPullParser.getText());
                        } else if (curTag.equals("android_wear_new_version")) {
                            mAndroidWearNewVersion = xmlPullParser.getText();
                        } else if (curTag.equals("android_wear_updatetime")) {
                            parseAndroidWearUpdateTime(xmlPullParser.getText());
                        } else if (curTag.equals("android_wear_new_version_code")) {
                            parseAndroidWearNewVersionCode(xmlPullParser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        curTag = "";
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        LogHelper.logDebug("Parse the new_version_check xml " + isSuccess);
        return isSuccess;
    }

    /**
     * The raw text is kept first, so after a ParseException it is still stored while
     * mAndroidWearUpdateTime keeps its previous value.
     */
    protected void parseAndroidWearUpdateTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        mReadableAndroidWearUpdateTime = new String(time);
        try {
            Date date = sdf.parse(time);
            Log.d(TAG, "parseAndroidWearUpdateTime, time=" + time);
            mAndroidWearUpdateTime = date.getTime();
            Log.d(TAG, "parseAndroidWearUpdateTime, mAndroidWearUpdateTime=" + mAndroidWearUpdateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims before parsing, so " 12\n" gives 12; text that is not an integer leaves the previous
     * code unchanged.
     */
    protected void parseAndroidWearNewVersionCode(String version) {
        try {
            mAndroidWearNewVersionCode = Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the text in the default time zone, as getCurrentUTCTime does; a failed parse leaves
     * mUpdateTime unchanged but keeps the raw text.
     */
    protected void parseUpdateTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        mReadableUpdateTime = new String(time);
        try {
            Date date = sdf.parse(time);
            mUpdateTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    protected void parseNewVersionCode(String version) {
        try {
            Log.d(TAG, "parseNewVersionCode, version=" + version);
            mNewVersionCode = Integer.parseInt(version.trim());
            Log.d(TAG, "parseNewVersionCode, mNewVersionCode=" + mNewVersionCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the tag names parseFromXml reads and uses the raw time strings, so storing this text
     * and parsing it again restores the same values. Field text is inserted as is.
     */
    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        try {
            sBuilder.append("<new_version_check>\n");
            sBuilder.append("<new_version>").append(mNewVersion).append("</new_version>");
            sBuilder.append("<new_version_code>").append(mNewVersionCode).append("</new_version_code>");
            sBuilder.append("<updatetime>").append(mReadableUpdateTime).append("</updatetime>\n");
            sBuilder.append("<android_wear_new_version>").append(mAndroidWearNewVersion).append("</android_wear_new_version>");
            sBuilder.append("<android_wear_new_version_code>").append(mAndroidWearNewVersionCode).append("</android_wear_new_version_code>");
            sBuilder.append("<android_wear_updatetime>").append(mReadableAndroidWearUpdateTime).append("</android_wear_updatetime>\n");
            sBuilder.append("</new_version_check>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sBuilder.toString();
    }
}
