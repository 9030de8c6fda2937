/*
 * Queues analytics hits (screen views, events and timings) and sends them one at a time in the
 * background, but only while the enable flag read from InspireAsusConfig is on. Each public send
 * method checks that flag, wraps its data in a GATask subclass and hands it to GATask.addTask. The
 * static task list starts only its head task, and each task's onPostExecute removes itself and
 * starts the next, so hits go out in the order they were queued. All tasks share one lazily built
 * Tracker, whose opt-out is set from the enable flag when it is first created. Helper methods turn
 * watch-face and global settings into event labels, and static fields hold battery state between
 * startPowerMeasure and stopPowerMeasure.
 */
package com.teltario.wear.datalayer.ga;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.teltario.wear.datalayer.InspireAsus.InspireAsusConfig;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.WatchFaceColorTheme;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsusTracker {
    private static final String TAG = "AsusTracker.java";

    public static final String PRF_GA_NAME = "ga_config";
    public static final String PRF_KEY_ENABLE = "ga_enable";

    public static final String SCREEN_MAIN_MYZENWATCH = "main_myzenwatch";
    public static final String SCREEN_MAIN_TOOLS = "main_tools";
    public static final String SCREEN_SOS = "SOS";
    public static final String SCREEN_WATCHUNLOCK = "WatchUnlock";
    public static final String SCREEN_WATCHEDIT = "WatchFacesEditAvtivity";
    public static final String SCREEN_COVERTOMUTE = "CoverToMute";

    public static final String ACTION_APPS_EMPTY = "apps_empty";
    public static final String ACTION_APPS_NOT_EMPTY = "apps_not_empty";
    public static final String ACTION_APPS_EMPTY_CHANGED = "apps_empty_changed";

    public static final String ACTION_FROM_MAIN_TOOLS = "from_main_tools";
    public static final String ACTION_FROM_PERSONALIZE = "from_personalize";

    public static final String EVENT_APPS_CLICK_MYAPPS = "event_apps_click_myapps";
    public static final String EVENT_APPS_CLICK_RECOMMENDED = "event_apps_click_recommended";
    public static final String EVENT_APPS_INSTALLED_FOR_PHONE = "event_apps_installed_for_phone";
    public static final String EVENT_APPS_INSTALLED_FOR_WATCH = "event_apps_installed_for_watch";
    public static final String EVENT_APPS_STATISTICS_EMPTY = "event_apps_statistics_empty";
    public static final String EVENT_CHANGE_BACKGROUND = "event_change_background";
    public static final String EVENT_SOS_ALARM = "event_sos_alarm";
    public static final String EVENT_SOS_CONTACT = "event_sos_contact";
    public static final String EVENT_SOS_CONTACTS_COUNT = "event_sos_contacts_count";
    public static final String EVENT_SOS_LOCATION = "event_sos_location";
    public static final String EVENT_SOS_SHOW_CONTACT = "event_sos_show_contact";
    public static final String EVENT_SOS_SHOW_FALL = "event_sos_show_fall";
    public static final String EVENT_SOS_SHOW_ZENBO = "event_sos_show_zenbo";
    public static final String EVENT_ACCESSORY_STORE_VISITED = "event_accessory_store_visited";

    public static final String EVENT_WHO_CALL_GLOBAL_CONFIG = "event-whoCallGlobalConfig";
    public static final String EVENT_AUTO_HOLIDAY_THEME = "event_auto_holiday_theme";
    public static final String EVENT_INTO_WATCHFACE_SETTINGS = "event_into_watchface_settings";
    public static final String EVENT_MULTI_WATCH = "event_multi_watch";
    public static final String EVENT_PHONHELPER_OPTION = "event_phonehelper_option";

    public static final String EVENT_CLICK = "event-click";
    public static final String EVENT_SET_FORGOT_PHONE = "event-set-forgot-phone";
    public static final String EVENT_SET_WATCH_UNLOCK = "event-set-watch-unlock";
    public static final String EVENT_SET_LOCALMODE = "event-set-local-mode";
    public static final String EVENT_SET_REMOTE_CALL = "event-set-remote-call";
    public static final String EVENT_UNINSTALL = "event-uninstall";
    public static final String EVENT_INSTALL = "event-install";
    public static final String EVENT_FORGOT_TIME = "event-forgot-time";
    public static final String EVENT_CHARGING_TIME = "event-charging-time";
    public static final String EVENT_CHANGING_TIME = "event-charging-time";
    public static final String EVENT_ON = "event-on";
    public static final String EVENT_OFF = "event-off";
    public static final String EVENT_USED = "event-used";
    public static final String EVENT_MATCH_DEVICETYPE = "event_watch_type";
    public static final String EVENT_WATCHS = "event_match_watch";
    public static final String EVENT_USED_WATCH = "event-used-watch";
    
    public static final String EVENT_WF_CON_INFO = "event-wf-con-info";
    public static final String EVENT_WF_CON_WATCH = "event-wf-con-watch";
    public static final String EVENT_COLOR_THEME = "event-colortheme";
    public static final String EVENT_DIMAFTER = "event-dimafter";
    public static final String EVENT_WEATHER_SYNC = "event-weathersync";
    public static final String EVENT_TEMPERATURE_DEGREE = "event-temperatureDegree";
    public static final String EVENT_MOTION_TYPE = "event-motionType";

    public static final String EVENT_CLICK_ICON_APPS = "icon-apps";
    public static final String EVENT_CLICK_ICON_WF = "icon-watch-faces";
    public static final String EVENT_CLICK_ICON_CUSTOMIZE = "icon-customize";

    public static final String EVENT_CLICK_INDEX_FAV_WF = "index-favorite-watch-faces";
    public static final String EVENT_CLICK_INDEX_POP_WF = "index-popular-watch-faces";
    public static final String EVENT_CLICK_INDEX_RCD_WF = "index-recommended-watch-faces";

    public static final String EVENT_CLICK_MORE_RCD_APPS = "more-recommended-apps";
    public static final String EVENT_CLICK_RCD_APPS_PKG = "recommended-apps-package";

    public static final String EVENT_CLICK_MY_FAVORITE = "my-favorite";
    public static final String EVENT_CLICK_MOST_POP = "most-popular";
    public static final String EVENT_CLICK_MORE_WF = "more-watch-faces";
    public static final String EVENT_CLICK_WF_PREVIEW = "wf-preview";

    public static final String TIME_START_DOWNLOAD = "time-start-download";
    public static final String TIME_WATCHFACE_INTERACTION = "time-watchface-interaction";
    public static final String TIME_BATTERY = "time-avgbattery";
    public static final String TIME_FLASHLIGHT = "time-using-flashlight";
    public static final String TIME_WATCHFACE = "time-using-watchface";
    
    /**
     * Property id passed to newTracker when the shared Tracker is first built.
     */
    private static final String TRACKER_ID = "UA-00000000-0";


    /**
     * The single Tracker used by every task; getInstanceTracker builds it on first use and nothing
     * here resets it.
     */
    private static Tracker sGaTracker = null;


    /**
     * Queues a screen view with a null name through sendScreenName, so nothing is queued while
     * tracking is disabled.
     */
    public static void clearScreenName(Context context) {
        sendScreenName(context, null);
    }

    /**
     * Event hit whose label "noneed" is a marker for "no label" rather than a real label value.
     */
    public static class EventTask extends GATask {
        String mCategory;
        String mAction;
        String mLabel = "noneed";

        public EventTask(Context context, String category, String action) {
            super(context);
            mCategory = category;
            mAction = action;
            mLabel = "noneed";
        }
        
        public EventTask(Context context, String category, String action, String label){
            super(context);
            mCategory = category;
            mAction = action;
            mLabel = label;
        }
        

        @Override
        protected void sendToGA(Context context) {
            Log.d(TAG, "send event: " + mCategory + ":" + mAction);
            Tracker tr = getInstanceTracker(context);
            
            // The "noneed" marker picks the two-argument builder, so no label is set; any other
            // label, e.g. "at_9", goes through setLabel. A null label throws here, doInBackground
            // catches it and nothing is sent.
            if(mLabel.equals("noneed")) {
                tr.send(new HitBuilders.EventBuilder(mCategory, mAction).build());
            }
            else {
                
                HitBuilders.EventBuilder evt = new HitBuilders.EventBuilder();
                evt.setCategory(mCategory);
                evt.setAction(mAction);
                evt.setLabel(mLabel);
                
                tr.send(evt.build());
            }
        }
    }

    /**
     * Timing hit built from category, variable name (default "time_sec") and value; the value is
     * passed through unchanged.
     */
    public static class TimingEventTask extends GATask {
        String mVariable = "time_sec";
        String mCategory;
        long mValue;

        public TimingEventTask(Context context, String category, long value) {
            super(context);

            mCategory = category;
            mValue = value;
        }
        
        public TimingEventTask(Context context, String category, String variable, long value) {
            super(context);

            mCategory = category;
            mValue = value;
            mVariable = variable;
        }

        @Override
        protected void sendToGA(Context context) {
            Log.d(TAG, "send  timing event: " + mCategory + ":" + mValue);
            Tracker tr = getInstanceTracker(context);
            tr.send(new HitBuilders.TimingBuilder(mCategory, mVariable, mValue).build());
        }
    }

    public static class ScreenViewTask extends GATask {
        String mScreenName;

        public ScreenViewTask(Context context, String screenName) {
            super(context);
            mScreenName = screenName;
        }

        @Override
        protected void sendToGA(Context context) {

            Tracker tr = getInstanceTracker(context);
            // The screen name is set on the shared tracker itself, so it also stays on later hits
            // from it until another screen view or clearScreenName replaces it.
            tr.setScreenName(mScreenName);
            tr.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Synchronized so that two threads calling this at once still build only one tracker.
     */
    public static synchronized Tracker getInstanceTracker(Context context) {
        if (sGaTracker == null) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            // Opt-out is the inverse of the enable flag and is read only here, when the tracker is
            // first created.
            boolean ogOptOut = !isEnable(context);
            ga.setAppOptOut(ogOptOut);

            sGaTracker = ga.newTracker(TRACKER_ID);

            sGaTracker.enableAdvertisingIdCollection(true);
        }
        return sGaTracker;
    }


    /**
     * Every send method checks this flag before queueing, so when it is off nothing reaches the
     * task list.
     */
    public static boolean isEnable(Context context) {
        return InspireAsusConfig.readIsInspiring(context);
    }


    /**
     * Only writes the flag; an existing tracker keeps its opt-out, but later send calls see the
     * new value and stop or resume queueing.
     */
    public static void setGaEnable(Context context, boolean enable) {
        InspireAsusConfig.writeIsInspiring(context, enable);

    }


    public static void sendScreenName(Context context, String screenName) {
        // The application context is stored in the task, so a queued task holds no reference to a
        // short-lived context such as an Activity.
        Context appContext = context.getApplicationContext();

        if (!isEnable(appContext)) {
            return;
        }

        GATask.addTask(new ScreenViewTask(appContext, screenName));
    }


    /**
     * This overload checks isEnable before queueing, like the other send methods.
     */
    public static void sendEvent(Context context, String category, String action) {
        Context appContext = context.getApplicationContext();

        if (!isEnable(appContext)) {
            return;
        }

        GATask.addTask(new EventTask(appContext, category, action));
    }
    
    
    public static void sendEvent(Context context, String category, String action, 
            String label) {
        // Checks the flag with the caller's context and only then switches to the application
        // context for the task.
        if(!isEnable(context))
            return;
        
        Context appContext = context.getApplicationContext();

        GATask.addTask(new EventTask(appContext, category, action, label));
    }


    /**
     * Unlike the event overloads, the caller's context goes to the task as is, not its application
     * context.
     */
    public static void sendTiming(Context context, String category, long value) {
        if(!isEnable(context))
            return;
        
        GATask.addTask(new TimingEventTask(context, category, value));
    }
    
    public static void sendTiming(Context context, String category, String variable, long value) {
        if(!isEnable(context))
            return;
        
        GATask.addTask(new TimingEventTask(context, category, variable, value));
    }

    /**
     * Stores the current wall-clock time in startTime and returns it; stopTiming does the same for
     * stopTime, and neither sends anything.
     */
    public static long startTiming() {
        startTime = System.currentTimeMillis();
        return startTime;
    }

    public static long stopTiming() {
        stopTime = System.currentTimeMillis();
        return stopTime;
    }


    public static void sendOnEvent(Context context, String category) {
        sendEvent(context, category, EVENT_ON);
    }

    public static void sendOffEvent(Context context, String category) {
        sendEvent(context, category, EVENT_OFF);
    }

    /**
     * The count string becomes the action under the fixed category EVENT_USED.
     */
    public static void sendUsedEvent(Context context, String appCount) {
        sendEvent(context, EVENT_USED, appCount);
    }

    public static void sendClickEvent(Context context, String action) {
        sendEvent(context, EVENT_CLICK, action);
    }

    /**
     * The category argument becomes the action and the action argument becomes the label under the
     * fixed category EVENT_CLICK, e.g. ("index", "wf-preview") sends event-click / index /
     * wf-preview.
     */
    public static void sendClickEvent(Context context, String category, String action) {
        sendEvent(context, EVENT_CLICK, category, action);
    }

    /**
     * Maps the watch-face index to its name in ConstValue.WATCH_FACE_GA_NAME; an index out of
     * range or an empty or null name sends nothing.
     */
    public static void sendChangeBackgroundToGA(Context context, int watchfaceType){
        String watchfaceName = "";
        if(watchfaceType < 0 || watchfaceType >= ConstValue.WATCH_FACE_GA_NAME.length) {
            return ;
        }
        watchfaceName = ConstValue.WATCH_FACE_GA_NAME[watchfaceType];
        if(watchfaceName== null || watchfaceName.length()<=0){
            return;
        }
            
        sendEvent(context, AsusTracker.EVENT_CHANGE_BACKGROUND ,watchfaceName);
    }
    
    /**
     * Sends the watch-face name as action and its current colour as label, only when the type is a
     * valid index and both strings are non-empty; a null config sends nothing.
     */
    public static void sendColorToGA(boolean mIsWorldClock, Context mContext,SingleConfig1 mWfeong){
        if(null != mWfeong){
            int colorType = mWfeong.getType();
            String watchfacename = "";
            
            String curcolor = WatchFaceColorTheme.getCurrentColor(mIsWorldClock , mWfeong);
            if(colorType >= 0 && colorType < ConstValue.WATCH_FACE_GA_NAME.length) {
                watchfacename = ConstValue.WATCH_FACE_GA_NAME[colorType];
                if(!curcolor.equals("") && watchfacename != null && !watchfacename.equals("")){
                    sendEvent(mContext, AsusTracker.EVENT_COLOR_THEME ,watchfacename, curcolor);
                    Log.d("WatchFaceConfig", "in sendColorToGA,,watchfaceName="+watchfacename+" color="+curcolor);
                }
            }
        }
    }

    // Sends each distinct selected item name once, stopping at the first empty one
    public static void sendSelectItemToGA(Context context ,SingleConfig1 config) {
        if (null != config) {
            int[] items = config.getSelectItems();

            // For names ["A","B","A","","C"] this sends A and B, skips the second A as already
            // seen, and stops at "" so C is never sent.
            for (int i = 0; i < items.length; i++) {
                String name = config.getSelectedString(items[i]);
                boolean bfound = false;

                // Compares against every earlier item, so each name is looked up again for each
                // later position.
                for (int j = i - 1; j >= 0; j--) {
                    String name1 = config.getSelectedString(items[j]);
                    if (name.equals(name1)) {
                        bfound = true;// has the same item
                        break;
                    }
                }

                if (!bfound) {
                    if (name.equals("")) {
                        break;// for empty item
                    }
                    Log.d("WatchFaceConfig",
                            "in sendSelectItemToGA,,item name=" + name);
                    sendEvent(context, EVENT_WF_CON_INFO, name);

                }
            }
        }    
    }
    /**
     * Appends "-colour" to the mapped name when colorType is non-empty, e.g. name "classic" with
     * colorType "blue" sends "classic-blue"; a null colorType throws at the check below.
     */
    public static void sendWatchfaceTypeToGA(Context context, int watchfaceType,String colorType){
        String watchfaceName = "";
        if(watchfaceType < 0 || watchfaceType >= ConstValue.WATCH_FACE_GA_NAME.length) {
            return ;
        }
        watchfaceName = ConstValue.WATCH_FACE_GA_NAME[watchfaceType];
            
        if(watchfaceName== null || watchfaceName.equals("")){
            return ;
        }
        if(!colorType.equalsIgnoreCase("")){
            watchfaceName = watchfaceName+"-"+colorType;
        }

        sendEvent(context, EVENT_WF_CON_WATCH,watchfaceName);
        Log.d("WatchFaceConfig", "in sendWatchfaceTypeToGA,,watchfaceName="+watchfaceName);
    }

    public static void sendDimAfterToGA(Context context,GlobalConfig config){
        if (null != config) {
            // Dim time is in milliseconds and integer-divided to seconds, e.g. 15000 gives "15
            // seconds".
            sendEvent(context, EVENT_DIMAFTER, String.valueOf(config.getDimAfterTime()/1000)+" seconds");
        }
    }
    
    public static void sendWeatherRefreshRateToGA(Context context,GlobalConfig config){
        if (null != config) {
            int time = config.getWeatherRefreshTime();
            // 3600000 ms is exactly one hour and uses the singular; other values use "hours", e.g.
            // 7200000 gives "2 hours".
            if(time == 3600000) //1hour
                sendEvent(context, EVENT_WEATHER_SYNC, String.valueOf(time/1000/60/60)+" hour");
            else
                sendEvent(context, EVENT_WEATHER_SYNC, String.valueOf(time/1000/60/60)+" hours");
        }    
    }
    
    public static void sendTemperatueDegreeToGA1(Context context,GlobalConfig config){
        if (null != config) {
            int tempType = config.getCTemperatureValue();
            // A value of 0 sends "C" and any other value sends "F".
            if(tempType== 0)
                sendEvent(context, EVENT_TEMPERATURE_DEGREE, "C");
            else
                sendEvent(context, EVENT_TEMPERATURE_DEGREE, "F");
        }    
    }

    //for motion type (smooth or tick-tick)
    public static void sendMotionTypeToGA(Context context,GlobalConfig config){
        if (null != config) {
            int mType = config.getMotionType();
            if(mType== 0) // smooth
                sendEvent(context, EVENT_MOTION_TYPE, "smooth");
            else  //tick-tick
                sendEvent(context, EVENT_MOTION_TYPE, "tick-tick");
        }   
    }

    /**
     * Reads the public fields isCharging and currLevel. When not charging it records the current
     * level and time as the start point; when charging it zeroes all power state, which makes the
     * level check in stopPowerMeasure fail so nothing is sent.
     */
    public static void startPowerMeasure(Context context) {
        Log.d(TAG, "in startPowerMeasure.");

        if(!isCharging){//charged 2 discharged
            lastLevel = currLevel;
            startPowerTime = System.currentTimeMillis();
            Log.d(TAG, "in startPowerMeasure,not charging,currLevel="+currLevel+",startPowerTime="+startPowerTime);
        }
        else{// charging
            Log.d(TAG, "in startPowerMeasure,in charging.");
            startPowerTime = 0;
            stopPowerTime = 0;
            currLevel = 0;
            lastLevel = 0;
        }
            
    }

    public static void stopPowerMeasure(Context context) {
        stopPowerTime = System.currentTimeMillis();
        // Sends only when both the elapsed time and the battery level changed since
        // startPowerMeasure.
        if(stopPowerTime - startPowerTime != 0 && currLevel - lastLevel != 0){
            Log.d(TAG, "in stopPowerMeasure.cl="+currLevel+",ll="+lastLevel+",starttime="+startPowerTime+",stoptime="+stopPowerTime);
            // Worked example: 30 minutes elapsed with lastLevel 80 and currLevel 75 gives onHours
            // 0.5 and powerspeed (80-75)/0.5 = 10 levels per hour; the int cast truncates any
            // fraction.
            double onHours = (double)(stopPowerTime - startPowerTime) / (1000.0d * 60.0d * 60.0d);
            powerspeed = (int)((lastLevel-currLevel)/onHours);
            // Sent as a timing hit under TIME_BATTERY with the default variable "time_sec".
            sendTiming(context,TIME_BATTERY,powerspeed);
            //reset
            startPowerTime = 0;
            stopPowerTime = 0;
            currLevel = 0;
            lastLevel = 0;
        }
    }

    private static Intent batteryIntent = null;
    /**
     * Battery level read by the power-measure pair; within this class it is only ever reset to
     * zero, never set to a reading.
     */
    public static int currLevel = 0;
    private static int lastLevel = 0;

    /**
     * Chooses the branch in startPowerMeasure; this class only reads it.
     */
    public static boolean isCharging = false;
    private static long powerspeed = 0;
    private static long startTime = 0, stopTime = 0;
    private static long startPowerTime = 0, stopPowerTime = 0;

    /**
     * Returns the current hour from 0 to 23 in the device's default time zone.
     */
    public static int getHourOfDay(){
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        int hour =calendar.get(Calendar.HOUR_OF_DAY); //get hour in 24h format  
        return hour;
    }

    /**
     * The label is "at_" plus the hour, e.g. a call at 21:30 sends "at_21".
     */
    public static void sendChargingTime(Context context){
        Log.d(TAG, "in sendChargingTime.");
        int hour = getHourOfDay();
        Log.d(TAG, "in sendChargingTime,charging at hour="+hour);
        sendEvent(context, EVENT_CHANGING_TIME, "at_"+hour);
    }
    
    /**
     * Base for every queued hit: an AsyncTask run on the shared executor whose subclasses override
     * sendToGA with the actual send.
     */
    public static class GATask extends AsyncTask<String,Integer,String>{
        Context mContext;

        /**
         * FIFO of pending tasks; the head is the task running or about to run, and all access goes
         * through this list's monitor.
         */
        private static List<GATask> taskList=new ArrayList<GATask>();
        /**
         * Has a single thread, so even tasks started back to back could not send at the same time.
         */
        private static ExecutorService gaTaskExecutor = Executors.newSingleThreadExecutor();

        public GATask(Context context){
            mContext = context;
        }

        /**
         * A null task is not added but still triggers excuteTask, which may start the current
         * head.
         */
        public static void addTask(GATask gaTask){
            synchronized (taskList) {
                if(gaTask!=null)
                    taskList.add(gaTask);
            }
            
            excuteTask();
        }

        /**
         * Because onPostExecute removes a task before AsyncTask marks it finished, the head is
         * only ever pending or running; the RUNNING check keeps executeOnExecutor from being
         * called twice on one task, which AsyncTask rejects with IllegalStateException.
         */
        public static void excuteTask(){

           GATask task = null;
           synchronized (taskList) {
               if(taskList.size()!=0 && taskList.get(0).getStatus() != Status.RUNNING)
                   task=taskList.get(0);
               if(task!=null)
                   task.executeOnExecutor(gaTaskExecutor, new String[0]);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Catching every exception lets a failed send still reach onPostExecute, so the queue
            // keeps advancing.
            try {
                sendToGA(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, removes this finished task and then
            // starts the next head, chaining the queue.
            synchronized (taskList) {
                taskList.remove(GATask.this);
            }
            
            excuteTask();
        }

        /**
         * No-op by default; each subclass sends its own hit type here.
         */
        protected void sendToGA(Context context) {
        }
    }
}
