/*
 * Keeps watch-face weather data current: a message-driven state machine on a Handler finds the
 * device location, then fetches weather for those coordinates on a worker thread. run() starts the
 * chain START → GET_LOCATION → OK or TIMEOUT; OK and TIMEOUT both launch a fetch and, when
 * mRefreshTime is positive, queue the next START. getWeatherInfo packs the current conditions and
 * up to four forecast entries into a WeatherInfo and passes it to send(). It then posts a refresh
 * for one minute after the next sunrise or sunset. stop() clears every pending message and sets
 * mStop so that late messages are ignored.
 */
package com.teltario.wear.watchface.dataprocess.userTask;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.utils.PackageUtils;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherHelper.BaseFeedParser;
import com.teltario.wear.watchface.dataprocess.userTask.WeatherHelper.WeatherMessage;
import com.teltario.wear.watchface.hub.IMyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.ForecastWeatherInfo;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each instance owns one Handler, one location listener and the refresh schedule, and all state
 * transitions run on the Handler's thread.
 */
public class getWeather extends UserTask {
    private static final String TAG = "getWeather";
    public static int mTaskNum = 0;
    /**
     * Handler message codes: START begins a location cycle, GET_LOCATION requests fixes and arms a
     * timeout, OK and TIMEOUT end the search and fetch weather, and REFRESH_SUNRISE_SET fetches
     * weather with no new location search.
     */
    private static final int START_STATE = 103;
    private static final int GET_LOCATION_STATE = 102;
    private static final int GET_LOCATION_OK_STATE = 101;
    private static final int GET_LOCATION_TIME_OUT_STATE = 100;
    private static final int REFRESH_SUNRISE_SET_MESSAGE = 104;
    private static final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Time in milliseconds to wait for a network fix before falling back to whatever location
     * getGPS can find.
     */
    private static final int SEARCH_TIME = 15 * 1000;
    /**
     * Caps the delay to the next cycle only after a timeout: with mRefreshTime at 4 h, a timed-out
     * cycle retries after 2 h, while a successful one waits the full 4 h.
     */
    private static final int REFRESH_TIME = 2*60*60*1000;  // 2 hours
    /**
     * Set by stop(); after that the handler logs any message it receives and does nothing else.
     */
    private boolean mStop = false;
    private final Object mLock = new Object();
    /**
     * Latest fix delivered by the listener; getGPS prefers it over last-known locations, and
     * stop() clears it.
     */
    private Location mGpsLocation = null;
    /**
     * Overwritten by the public constructor. A value of 0 turns off periodic cycles, makes the
     * parser request "zh", and suppresses the permission prompt in run().
     */
    private int mRefreshTime = 4*60*60*1000; // 4 hours
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this task, so every
     * state transition and listener-driven event is handled there.
     */
    private final Handler mIncomingHandler = new Handler(new IncomingHandlerCallback());
    private class IncomingHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Any exception inside a state is logged, and the message still counts as handled
            // because true is returned below.
            try {
                Log.d(TAG, "msg.what="+msg.what);
                if (mStop) {
                    Log.e(TAG, "the state machine don't finish after stop");
                } else {
                    switch (msg.what) {
                        // The timeout path stops updates and schedules the next cycle with a
                        // capped delay, then fetches weather using a last-known or fallback
                        // location.
                        case GET_LOCATION_TIME_OUT_STATE:
                            if (mLocationManager != null) {
                                mLocationManager.removeUpdates(locationListener);
                                // A zero or negative refresh time means no further cycle is
                                // queued; this fetch is the last one until run() is called again.
                                if (mRefreshTime > 0) {
                                    if (mRefreshTime < REFRESH_TIME) {
                                        addStateEvent(START_STATE, mRefreshTime);
                                    } else {
                                        addStateEvent(START_STATE, REFRESH_TIME);
                                    }
                                }
                                double[] mGps =  getGPS();
                                new MyWorkThread(mGps).start();
                            }
                            break;
                        // Reached when the listener posts a fix. The timeout message was already
                        // removed by addStateEvent, so only this path runs for the cycle.
                        case GET_LOCATION_OK_STATE:
                            if (mLocationManager != null) {
                                mLocationManager.removeUpdates(locationListener);
                                if (mRefreshTime > 0) {
                                    addStateEvent(START_STATE, mRefreshTime);
                                }
                                double[] mGps =  getGPS();
                                new MyWorkThread(mGps).start();
                            }
                            break;
                        case START_STATE:
                            // Posted with no delay, and addStateEvent first clears any other
                            // pending state, so only one location search is ever in progress.
                            addStateEvent(GET_LOCATION_STATE, 0);
                            break;
                        case GET_LOCATION_STATE:
                            if (mLocationManager != null) {
                                // Network provider with a 1000 ms minimum interval and no minimum
                                // distance. The timeout is armed at the same time, and whichever
                                // of a fix or the timeout arrives first wins.
                                mLocationManager.requestLocationUpdates(
                                        LocationManager.NETWORK_PROVIDER, 1000 , 0, locationListener);
                                addStateEvent(GET_LOCATION_TIME_OUT_STATE, SEARCH_TIME);
                            }
                            break;
                        // This path neither touches location updates nor reschedules the periodic
                        // cycle; it only fetches again with the current best coordinates.
                        case REFRESH_SUNRISE_SET_MESSAGE:
                            double[] mGps =  getGPS();
                            new MyWorkThread(mGps).start();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error Type:" + e.getMessage());
            }
            return true;
        }
    }

    private LocationManager mLocationManager = null;
    /**
     * Every non-null fix is stored and replaces any pending timeout with an OK state. The OK
     * handler then removes updates, so normally just one fix per cycle is used.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mGpsLocation = location;
                addStateEvent(GET_LOCATION_OK_STATE, 0);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onProviderEnabled");
        }

    };

    /**
     * Carries a private copy of the coordinates so that the blocking fetch in getWeatherInfo runs
     * off the Handler thread.
     */
    class MyWorkThread extends Thread {
        double[] mGps = null;
        public MyWorkThread(double[] gps) {
            super();
            // Any array that is not exactly two elements leaves mGps null, and run() then does
            // nothing. getGPS always returns two elements, so fetches started in this file always
            // proceed.
            if (gps != null && gps.length == 2) {
                mGps = new double[2];
                mGps[0] = gps[0];
                mGps[1] = gps[1];
            }
        }

        @Override
        public void run() {
            if (mGps != null) {
                getWeatherInfo(mGps);
                mGps = null;
            }
        }
    }

    /**
     * Only reached through the public constructor, which also sets the refresh time and location
     * manager.
     */
    private getWeather(IMyMediator myMediator) {
        super(myMediator);
    }
    public getWeather(IMyMediator myMediator, int refreshTime) {
        this(myMediator);
        mRefreshTime = refreshTime;
        Log.d(TAG, "getWeather start,mRefreshTime="+mRefreshTime);
        // The location service comes from the application context. Handler states check it for
        // null, and stop() nulls it to disable them.
        mLocationManager = (LocationManager) myMediator
                .getContext().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int getResponseType() {
        return 101;
    }

    /**
     * Keeps at most one pending state message. REFRESH_SUNRISE_SET is not removed here, so the
     * sunrise/sunset refresh survives state changes.
     */
    private void addStateEvent(int stateEvent, int uDelayedTime) {
        removeAllState();
        mIncomingHandler.sendEmptyMessageDelayed(stateEvent, uDelayedTime);
    }

    private void removeAllState() {
        mIncomingHandler.removeMessages(START_STATE);
        mIncomingHandler.removeMessages(GET_LOCATION_STATE);
        mIncomingHandler.removeMessages(GET_LOCATION_TIME_OUT_STATE);
        mIncomingHandler.removeMessages(GET_LOCATION_OK_STATE);
    }

    /**
     * Source priority: the listener's fix first, then the first non-null last-known location
     * scanning enabled providers from the end of the list, and finally the last-known location of
     * the best coarse provider. A null manager yields {0, 0} with no offset applied.
     */
    private double[] getGPS() {
        double[] coordinate = null;
        Location mCurrentLocation = null;
        if (mLocationManager == null) {
            coordinate = new double[]{0, 0};
        } else {
            String currentProvider = null;
            if (mGpsLocation == null) {
                List<String> providers = mLocationManager.getProviders(true);
                for (int i = (providers.size() - 1); i >= 0; --i) {
                    Log.v(TAG, " i=" + i + " providers=" + providers.get(i));
                    Location location = mLocationManager
                            .getLastKnownLocation(providers.get(i));
                    if (location != null) {
                        currentProvider = providers.get(i);
                        mCurrentLocation = location;
                        break;
                    }
                }
                // Fallback when no enabled provider has a cached location; if getBestProvider also
                // finds nothing, the coordinates stay at zero.
                if (mCurrentLocation == null) {
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                    criteria.setAltitudeRequired(false);
                    criteria.setBearingRequired(false);
                    criteria.setCostAllowed(true);
                    criteria.setPowerRequirement(Criteria.POWER_HIGH);
                    criteria.setSpeedRequired(false);
                    currentProvider = mLocationManager.getBestProvider(
                            criteria, true);
                    if (currentProvider != null) {
                        mCurrentLocation = mLocationManager
                                .getLastKnownLocation(currentProvider);
                    } else {
                        Log.e(TAG, "currentProvider==null");
                    }
                }
            } else {
                mCurrentLocation = mGpsLocation;
            }
            coordinate = new double[2];
            // With no location, latitude and longitude remain 0 and only the offset is added
            // below. For example, 25.033, 121.5654 becomes about 25.038, 121.5704, rounded to
            // float precision.
            if (mCurrentLocation != null) {
                coordinate[0] = mCurrentLocation.getLatitude();
                coordinate[1] = mCurrentLocation.getLongitude();
            }
            // shift by a fixed offset, reduced to float precision
            coordinate[0] = (float) (coordinate[0] + (0.001 * 5));
            coordinate[1] = (float) (coordinate[1] + (0.001 * 5));
        }
        return coordinate;
    }

    /**
     * Runs on a MyWorkThread. Integer.MIN_VALUE marks a field as missing, and a result is sent
     * only when weather, temperature, humidity and UV all parsed.
     */
    private void getWeatherInfo(double[] coordinate) {
        double latitude = coordinate[0];
        double longitude = coordinate[1];
        List<WeatherMessage> mList;
        String time = "";
        int weather = Integer.MIN_VALUE;
        int temperature = Integer.MIN_VALUE;
        float temperatureF = Integer.MIN_VALUE;
        int humidity = Integer.MIN_VALUE;
        int uv = Integer.MIN_VALUE;
        int mAQILevel = Integer.MIN_VALUE;
        boolean hasAQI = false;
        String sunrise_time = "";
        String sunset_time = "";

        String mAQIValue = "";
        String mPM10Value = "";
        String mPM25Value = "";
        String mNO2Value = "";
        String mSO2Value = "";
        int mCityWeatherId = Integer.MIN_VALUE;
        String mO3 = "";
        String mCO = "";
        String city = "";
        String RainProbability = "";
        String weatherText = "";
        String mFcDayHighTemp = "";
        String mFcNightHighTemp = "";
        String mFcDayLowTemp = "";
        String mFcNightLowTemp = "";

        ArrayList<ForecastWeatherInfo> foreCast = new ArrayList<>();
        // Fallback timestamp in epoch milliseconds; on success it is replaced by the first entry's
        // date, which notifyNextSunRiseSet compares as yyyy-MM-dd.
        time = String.valueOf(System.currentTimeMillis());
        BaseFeedParser mBaseFeedParser;
        // A refresh time of 0 asks the parser for "zh"; any other value passes null.
        if(mRefreshTime == 0) {
            mBaseFeedParser = new BaseFeedParser(latitude, longitude, "zh");
        }
        else {
            mBaseFeedParser = new BaseFeedParser(latitude, longitude, null);
        }
        mBaseFeedParser.setContext(mMyMediator.getContext());
        mList = mBaseFeedParser.parse();

        // Entry 0 holds the current conditions and the later entries are forecast days.
        if (mList != null && mList.size() > 0 && mList.get(0) != null) {
            try {
                if (mList.get(0).getWeatherIcon() != null) {
                    weather = CommonUtils.halfGradeFloatToInt(Float
                            .parseFloat(mList.get(0).getWeatherIcon()));
                } else {
                    weather = Integer.MIN_VALUE;
                }
                // parseFloat throws on null or non-numeric text, and the catch below leaves every
                // later field at its default. A failure after uv is set still lets the record be
                // sent, with the remaining string fields left empty.
                temperatureF = Float.parseFloat(mList.get(0).getTemperature());
                temperature = CommonUtils.halfGradeFloatToInt(Float
                        .parseFloat(mList.get(0).getTemperature()));
                humidity = CommonUtils.halfGradeFloatToInt(Float
                        .parseFloat(mList.get(0).getHumidity()));
                uv = CommonUtils.halfGradeFloatToInt(Float.parseFloat(mList
                        .get(0).getUVIndex()));
                sunrise_time = mList.get(0).getSunrise();
                sunset_time = mList.get(0).getSunset();
                time = mList.get(0).getDate();

                if (mList.get(0).getAQIInfo() != null) {
                    hasAQI = true;
                    mAQIValue = mList.get(0).getAQIInfo().getAQIValue();
                    mAQILevel = mList.get(0).getAQIInfo().getAQILevel();
                    mPM10Value = mList.get(0).getAQIInfo().getPM10Value();
                    mPM25Value = mList.get(0).getAQIInfo().getPM25Value();
                    mNO2Value = mList.get(0).getAQIInfo().getNO2Value();
                    mSO2Value = mList.get(0).getAQIInfo().getSO2Value();
                    mCityWeatherId = mList.get(0).getAQIInfo().getCityWeatherId();
                    mO3 = mList.get(0).getAQIInfo().getO3Value();
                    mCO = mList.get(0).getAQIInfo().getCOValue();
                }

                city = mList.get(0).getCity();
                mFcDayHighTemp = mList.get(0).getFC_Day_HighTemp();
                mFcDayLowTemp = mList.get(0).getFC_Day_LowTemp();
                mFcNightHighTemp = mList.get(0).getFC_Night_HighTemp();
                mFcNightLowTemp = mList.get(0).getFC_Night_LowTemp();
                RainProbability = mList.get(0).getRainProbability();
                weatherText = mList.get(0).getWeatherText();

                Log.v(TAG,"forecast size=" + mList.size());
                // Forecast entries keep their list position as the index, so a skipped null leaves
                // a gap in the indices. Collection stops once four entries are gathered.
                if (mList.size() > 1) {
                    for (int i = 1; i < mList.size(); i++) {
                        if (mList.get(i) == null) {
                            Log.d(TAG, i+"is null, don't handle this message");
                        } else {
                            String mFC_Day_HighTemp = mList.get(i).getFC_Day_HighTemp();
                            String mFC_Day_LowTemp = mList.get(i).getFC_Day_LowTemp();
                            String mFC_Night_HighTemp = mList.get(i).getFC_Night_HighTemp();
                            String mFC_Night_LowTemp = mList.get(i).getFC_Night_LowTemp();
                            String mRainProbability = mList.get(i).getRainProbability();
                            String mWeatherIcon = mList.get(i).getWeatherIcon();
                            String mWeatherText = mList.get(i).getWeatherText();
                            String mSunRise = mList.get(i).getSunrise();
                            String mSunSet = mList.get(i).getSunset();
                            String mDate = mList.get(i).getDate();
                            foreCast.add(new ForecastWeatherInfo(mDate, i, mFC_Day_HighTemp, mFC_Day_LowTemp,
                                    mFC_Night_HighTemp, mFC_Night_LowTemp, mRainProbability, mWeatherIcon,
                                    mWeatherText, mSunRise, mSunSet));
                            if(foreCast.size() == 4) {
                                break;
                            }
                        }
                    }
                }
                Log.d(TAG, "weather=" + weather + " temp=" + temperature
                        + " hum=" + humidity + " uv=" + uv+" temperatureF="+temperatureF);
                Log.d(TAG, "city=" + city + " sunrise_time=" + sunrise_time +
                        " sunset_time=" + sunset_time + " time=" + time);

                Log.d(TAG, "mAQIValue:" + mAQIValue + ",mAQILevel:" + mAQILevel + "mPM10Value:" + mPM10Value
                        + ",mPM25Value:" + mPM25Value + ",mNO2Value:" + mNO2Value
                        + ",mSO2Value:" + mSO2Value
                        + ", mCityWeatherId=" + mCityWeatherId
                        + " ,mO3=" + mO3 + " ,mCO=" + mCO);

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG,
                        "ex occur,weather=" + mList.get(0).getWeatherIcon()
                                + " temp="
                                + mList.get(0).getTemperature() + " hum="
                                + mList.get(0).getHumidity() + " uv="
                                + mList.get(0).getUVIndex());
            }
        } else {
            // With no data, AQI is reported as unavailable.
            hasAQI = false;
            Log.d(TAG, "get weather info failure");
        }

        // Stored on every fetch, whether it succeeded or failed, before the result is built.
        PhoneSettingDataStore.getInstance(mMyMediator.getContext()).setAQIStatus(mMyMediator.getContext() , hasAQI);
        // Several worker threads can overlap (for example a cycle fetch and a sunrise refresh),
        // and the lock serialises building and sending their results.
        synchronized (mLock) {
            if (weather != Integer.MIN_VALUE && temperature != Integer.MIN_VALUE
                    && humidity != Integer.MIN_VALUE && uv != Integer.MIN_VALUE) {
                ResponseData mResponseData = ResponseData.getInstance();
                WeatherInfo mWeatherInfo = new WeatherInfo();
                mWeatherInfo.setWeather(weather);
                mWeatherInfo.setTemperatureF(temperatureF);
                mWeatherInfo.setTemperature(temperature);
                mWeatherInfo.setHumidity(humidity);
                mWeatherInfo.setUltraviolet(uv);
                mWeatherInfo.setSunrise_time(sunrise_time);
                mWeatherInfo.setSunset_time(sunset_time);
                mWeatherInfo.setAQILevel(mAQILevel);
                mWeatherInfo.setAQIValue(mAQIValue);
                mWeatherInfo.setPM10Value(mPM10Value);
                mWeatherInfo.setPM25Value(mPM25Value);
                mWeatherInfo.setNO2Value(mNO2Value);
                mWeatherInfo.setSO2Value(mSO2Value);
                mWeatherInfo.setCityWeatherId(mCityWeatherId);
                mWeatherInfo.setO3(mO3);
                mWeatherInfo.setCO(mCO);
                mWeatherInfo.setLocalCity(city);
                mWeatherInfo.setDayHighTemp(mFcDayHighTemp);
                mWeatherInfo.setDayLowTemp(mFcDayLowTemp);
                mWeatherInfo.setNightHighTemp(mFcNightHighTemp);
                mWeatherInfo.setNightLowTemp(mFcNightLowTemp);
                mWeatherInfo.setRainProbability(RainProbability);
                mWeatherInfo.setWeatherText(weatherText);
                mWeatherInfo.setForecast(foreCast);
                mWeatherInfo.setTime(time);
                mResponseData.setWeatherInfo(mWeatherInfo);
                send(mResponseData);
                // The record is round-tripped through JSON before scheduling. This runs on the
                // worker thread, and it only posts to the Handler, which accepts messages from any
                // thread.
                notifyNextSunRiseSet(WeatherInfo.toJason(mWeatherInfo));
            } else {
                Log.d(TAG, "weather not capture");
            }
        }
    }

    private boolean hasAsusWeather() {
        return PackageUtils.isAppIstalled(mMyMediator.getContext(),"com.teltario.weathertime");
    }

    /**
     * schedule a weather refresh shortly after the next sunrise or sunset
     * @param json weatherinfo by json
     */
    private void notifyNextSunRiseSet(String json) {

        // Wall-clock hour and minute that decide whether the next event is today's sunrise,
        // today's sunset or the following sunrise.
        int currentHour = TimeUtils.getCurrentHour();
        int currentMinute = TimeUtils.getCurrentMinute();
        WeatherInfo mWeatherInfo = WeatherInfo.parser(json);
        String refreshDate = "";
        // "-/-" means no time is known; scheduling happens only when the chosen time contains ':'.
        String current = "-/-";
        String sunset_time = "-/-";
        List<ForecastWeatherInfo> foreCast =  mWeatherInfo.getForecast();
        int curID = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = sdf.format(System.currentTimeMillis());
        boolean getRefreshDate = false;
        // Finds the record for today: index 0 if the main record's date equals today's yyyy-MM-dd,
        // otherwise the forecast entry with today's date. If neither matches, nothing is
        // scheduled.
        if(!currentDate.equalsIgnoreCase(mWeatherInfo.getTime())) {
            for(int i=0; i<foreCast.size(); i++) {
                if(currentDate.equalsIgnoreCase(foreCast.get(i).getDate())) {
                    curID = foreCast.get(i).getIndex();
                    getRefreshDate = true;
                    break;
                }
            }
        }
        else {
            getRefreshDate = true;
        }

        if(getRefreshDate) {
            // Index 0 takes sunrise and sunset from the main record; otherwise they come from the
            // matching forecast entry.
            if(curID == 0) {
                refreshDate = mWeatherInfo.getTime();
                current = mWeatherInfo.getSunrise_time();
                sunset_time = mWeatherInfo.getSunset_time();
            }
            else {
                for (int i = 0; i < foreCast.size(); i++) {
                    if (foreCast.get(i).getIndex() == curID) {
                        refreshDate = foreCast.get(i).getDate();
                        current = foreCast.get(i).getSunRise();
                        sunset_time = foreCast.get(i).getSunSet();
                        break;
                    }
                }
            }

            // pick the next sunrise or sunset after now
            if (current.contains(":") && sunset_time.contains(":")) {
                // Times are split at the first ':' and both halves must be plain integers, so
                // "06:12" gives hour 6 and minute 12.
                int hour1 = Integer.parseInt(current.substring(0, current.indexOf(":")));
                int minute1 = Integer.parseInt(current.substring(current.indexOf(":") + 1));
                int hour2 = Integer.parseInt(sunset_time.substring(0, sunset_time.indexOf(":")));
                int minute2 = Integer.parseInt(sunset_time.substring(sunset_time.indexOf(":") + 1));
                String nextDate = "";
                String nextSunRise = "-/-";
                // The following day's sunrise comes from the forecast entry with the next index.
                // If there is no such entry, nextDate stays empty and nothing is scheduled once
                // the sunset has passed.
                for (int i = 0; i < foreCast.size(); i++) {
                    if (foreCast.get(i).getIndex() == curID + 1) {
                        nextDate = foreCast.get(i).getDate();
                        nextSunRise = foreCast.get(i).getSunRise();
                        break;
                    }
                }

                // True when now is at or past sunrise. With sunrise 06:12 and sunset 18:40: at
                // 05:50 the target stays 06:12, at 12:00 it becomes 18:40, and at 19:00 it becomes
                // the next day's sunrise.
                if (currentHour >= hour1 &&
                        (currentHour != hour1 || currentMinute >= minute1)) {

                    if (currentHour >= hour2 &&
                            (currentHour != hour2 || currentMinute >= minute2)) {
                        current = nextSunRise;
                        refreshDate = nextDate;
                    } else {
                        current = sunset_time;
                    }

                }
                Log.e(TAG, "next to refresh current=" + current + " refreshDate=" + refreshDate+" current="+current);
                // Needs both a date and an H:mm target; otherwise any earlier pending refresh is
                // left in place.
                if (refreshDate != null && !refreshDate.equalsIgnoreCase("") && !current.equalsIgnoreCase("-/-") && current.contains(":")) {
                    // schedule the refresh

                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                    // refreshDate is parsed as year-month-day around its first and last '-'. The
                    // month is reduced by one because Calendar months start at 0.
                    int year = Integer.parseInt(refreshDate.substring(0, refreshDate.indexOf("-")));
                    int month = Integer.parseInt(refreshDate.substring(refreshDate.indexOf("-") + 1, refreshDate.lastIndexOf("-")));
                    int dayOfMonth = Integer.parseInt(refreshDate.substring(refreshDate.lastIndexOf("-") + 1));
                    int hourOfDay = Integer.parseInt(current.substring(0, current.indexOf(":")));
                    int minute = Integer.parseInt(current.substring(current.indexOf(":") + 1));
                    calendar.set(year, month-1, dayOfMonth, hourOfDay, minute, 0);

                    long triggerTime = calendar.getTimeInMillis();
                    // Replaces any earlier pending refresh, so only one sunrise/sunset refresh is
                    // ever queued.
                    mIncomingHandler.removeMessages(REFRESH_SUNRISE_SET_MESSAGE);
                    // Fires one minute after the event. For a target of 18:40 with the time now
                    // 12:00, the delay is 24,000,000 + 60,000 = 24,060,000 ms. A target already in
                    // the past gives a negative delay, which Handler treats as zero.
                    long delay = triggerTime - System.currentTimeMillis()+ (1*60*1000);
                    Log.e(TAG, "delay-" + delay + " year=" + year + " month=" + month+" day="+dayOfMonth
                            + " hour1=" + hourOfDay + " minute1=" + minute);
                    mIncomingHandler.sendEmptyMessageDelayed(REFRESH_SUNRISE_SET_MESSAGE, delay);
                }
            }
        }
    }

    @Override
    public void run() {
        // A refresh time of 0 never launches the permission screen.
        boolean shouldLauncherRequestPermissionActivity = mRefreshTime == 0? false:true;
        // The permission screen is shown at most once, as recorded by the stored tag. A run that
        // launches it does not start the location cycle; a later run() is needed to start it.
        if (!PhoneSettingDataStore.getInstance(mMyMediator.getContext()).getHasCheckPermissionByTag("has_show_weather_permission")
                && shouldLauncherRequestPermissionActivity
                && PermissionUtils.shouldLauncherRequestPermissionActivity(mMyMediator.getContext(),permissions)) {
            PermissionUtils.launcherRequestPermissionActivity(mMyMediator.getContext(), permissions,
                    mMyMediator.getContext().getResources().getString(R.string.permissions_title_location_1),
                    mMyMediator.getContext().getResources().getString(R.string.permissions_des_location_1),
                    getWeather.class.getName());
            PhoneSettingDataStore.getInstance(mMyMediator.getContext()).setHasCheckPermissionByTag("has_show_weather_permission",true);
        }else {
            addStateEvent(START_STATE, 0);
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop() ");
        removeAllState();
        mIncomingHandler.removeMessages(REFRESH_SUNRISE_SET_MESSAGE);
        if (mLocationManager != null) {
            try {
                mLocationManager.removeUpdates(locationListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        mLocationManager = null;
        mGpsLocation = null;
        mStop = true;
    }
}
