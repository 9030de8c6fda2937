/*
 * Runs as a started service that turns GPS on, listens to GPS and network location updates, and
 * polls the latest fix on a background thread every 5 seconds. When a location is available it
 * texts the stored emergency message plus coordinates to every main and sub contact, then stops
 * itself. If no fix comes within 10 polls it sends the message once with an appended "later" text,
 * and after more than 900 polls it stops. onStartCommand resets the poll counter, the
 * first-message flag and the falling flag, which getMessage reads to add a fall-down title. The
 * static sendMessage helpers are also called directly by EmergencyDataCommingListener without
 * starting the service.
 */
package com.teltario.wear.sos;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.sos.ContactManager;
import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GpsService extends Service {

    private static final String TAG = "GpsService";

    public final static String KEY_LAT = "lat";
    public final static String KEY_LON = "lon";
    /**
     * Action of the broadcast used as the sent-status PendingIntent for every SMS, both here and
     * in EmergencyDataCommingListener.
     */
    public static String ACTION_SMS_RESULT = "action_sms_result";
    /**
     * Poll interval in seconds; gpsTime converts it to milliseconds for Thread.sleep.
     */
    public final static int time = 5;


    /**
     * Created once in onCreate and reused for every send from this service.
     */
    PendingIntent sentPI;
    // get gps instance
    private Gps gps = null;
    /**
     * Set by onDestroy and exitGpsService and read by the polling loop. The loop tests it only
     * before each sleep, so a flag set during a sleep still lets one more checkGpsAndSendMessage
     * run.
     */
    private boolean threadDisable =false;

    // gps detect interval
    private int gpsTime = time*1000; // *second
    boolean isSendFirst = false;
    /**
     * Counts polls since the last onStartCommand; it is incremented on the polling thread and
     * reset on the main thread.
     */
    int gpsCount =0;
    int fistMsgTime = 10; // after 10 polls (about 50 seconds) without response, send first message
    int gpsTimeOut= 900; // after 900 polls (about 75 minutes) without response, gps times out

    private boolean isFalling;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        turnGPSOn();
        Log.d(TAG, "start gps service");
        Intent sent_intent = new Intent(ACTION_SMS_RESULT);
        sentPI  = PendingIntent.getBroadcast(getApplicationContext(), 0,sent_intent, 0);
        // init gps service

        if(!checkGpsPermission(this)){
            Log.d(TAG, "can't get gps permission");
        }else {
            gps = new Gps();
            //start a thread to polling gps status and send message to user contact;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "start runable");
                    while (!threadDisable) {
                        try {
                            // The sleep comes before the check, so the first poll happens about 5
                            // s after creation. An interrupt only cuts that wait short.
                            Thread.sleep(gpsTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        checkGpsAndSendMessage();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onDestroy() {
        // The loop flag is set before location updates are removed, so the thread ends after its
        // current sleep and check.
        threadDisable=true;
        if(gps!=null)
            gps.closeLocation();
        turnGPSOff();
        super.onDestroy();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // reset value when onStartCommand to make thread works as expect after last sos message sent
        gpsCount = 0;
        isSendFirst = false;
        // On a sticky restart the intent can be null, and that reads as not falling. Each start,
        // including a repeat start while running, restarts the 10-poll countdown, so the first
        // message may be sent again.
        isFalling = intent != null && intent.getBooleanExtra("falling", false);
        Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent,flags,startId);
    }


    /**
     * true when the permission utility reports no request is needed for fine location.
     */
    private boolean checkGpsPermission(Context context){
        String[] ps = {Manifest.permission.ACCESS_FINE_LOCATION};
        return !PermissionUtils.shouldLauncherRequestPermissionActivity(context, ps);
    }

    public static boolean checkSMSPermission(Context context){
        String[] ps = {Manifest.permission.SEND_SMS};
        return !PermissionUtils.shouldLauncherRequestPermissionActivity(context, ps);
    }

    /**
     * gpsCount rises on every poll. With no usable fix, the poll where it reaches 10 (about 50 s)
     * sends the first message once, because isSendFirst blocks repeats. A non-null location sends
     * the coordinates and exits. When gpsCount becomes 901 it is greater than 900 and the service
     * ends.
     */
    private void checkGpsAndSendMessage(){
        if(gps!=null) {
            String latitude;
            String longitude;
            Location loc = gps.getLocation();
            gpsCount++;
            if (loc != null) {
                latitude = "" + loc.getLatitude();
                longitude = "" + loc.getLongitude();
                Log.w(TAG, "check GPS information");
                if (latitude.length() != 0 && longitude.length() != 0) {
                    Log.w(TAG, "send second  message");
                    sendSplitMessage(this, latitude, longitude, sentPI);
                    // exitGpsService runs on the polling thread, and the timeout check below still
                    // runs once after it.
                    exitGpsService();
                } else if(gpsCount >= fistMsgTime && !isSendFirst){
                    isSendFirst = true;
                    Log.w(TAG, "send first message");
                    sendMessage(this, getFirstMessage(this), sentPI);
                }
            }else{
                if(gpsCount >= fistMsgTime && !isSendFirst){
                    isSendFirst = true;
                    Log.d(TAG, "send first message");
                    sendMessage(this, getFirstMessage(this), sentPI);
                }

            }

            if(gpsCount>gpsTimeOut){
                exitGpsService();
            }
        }
    }

    /**
     * The flag ends the loop after the current call. stopSelf then leads to onDestroy, which
     * removes location updates and turns GPS off.
     */
    private void exitGpsService(){
        threadDisable=true;
        stopSelf();
    }

    /**
     * Keeps the latest location from either provider. mLocation is written by listener callbacks
     * and read by the polling thread through getLocation.
     */
    public class Gps{
        private LocationManager locationManager;


        private Location mLocation =null;

        private LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if(location!=null){
                    // null updates are ignored, so an earlier fix is kept.
                    mLocation= location;
                }

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {
                // getLastKnownLocation needs location permission, so it is checked again here
                // before the call.
                if(checkGpsPermission(GpsService.this)) {
                    Location l = locationManager.getLastKnownLocation(provider);
                    if(l!=null)
                        mLocation = l;
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

        };

        /**
         * Seeds mLocation with the last known fix from the best enabled provider, so a cached
         * location can be sent on the first poll. It then registers one listener on GPS (2 s, 10
         * m) and network (1 s, 10 m). It is built in onCreate on the main thread, so callbacks
         * arrive on that thread's looper.
         */
        public Gps(){
            locationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);
            if(checkGpsPermission(GpsService.this)) {
                //request last known location info
               String bestProvider = getProvider();
               if (bestProvider != null) {
                   mLocation = locationManager.getLastKnownLocation(bestProvider);
               }
                //request location
               locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, locationListener);
               locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);

            }

        }
        //get criteria to use which provider
        private String getProvider(){
            // Asks for fine accuracy at low power, with cost allowed and no bearing.
            // getBestProvider with enabledOnly true can return null when no provider is enabled,
            // and the constructor checks for that.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);

            return  locationManager.getBestProvider(criteria, true);
        }
        //close gps;
        public void closeLocation(){
            if(locationManager!=null && locationListener!=null && checkGpsPermission(GpsService.this)){
                locationManager.removeUpdates(locationListener);
            }
            // With locationManager set to null, a second closeLocation call skips removeUpdates.
            locationManager=null;
        }
        public Location getLocation(){
            return mLocation;
        }
    }

    public void turnGPSOn(){
        // Reads the comma-separated list of allowed providers and broadcasts to the settings
        // widget provider only when "gps" is not in it.
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Log.d(TAG, provider);
        if(!provider.contains("gps")){ //if gps is disabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    public void turnGPSOff(){
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // Mirror of turnGPSOn: the broadcast is sent only when "gps" is in the allowed list.
        if(provider.contains("gps")){ //if gps is enabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    public static void sendMessage(Context context, String msg, PendingIntent sentPI){
        if(!checkSMSPermission(context)){
            Log.d(TAG, "not get sms permission");
        }else {
            // Main contacts come first, then sub contacts. Duplicates are not removed, so a number
            // in both lists gets every message twice.
            List<String> numbers = getContactManager(context).getPhoneNumberNumbers();
            numbers.addAll(getSubContactManager(context).getPhoneNumberNumbers());
            sendMessage(numbers, msg, sentPI);
        }

    }

    /**
     * Text longer than 70 characters, the size of one UCS-2 SMS, is divided with divideMessage and
     * each part is sent as its own text. Every part and every number share the same sentPI.
     */
    public static void sendMessage(List<String> numbers, String msg, PendingIntent sentPI){
        for(String number: numbers){
            SmsManager smsManager = SmsManager.getDefault();
            if(msg.length()>70){
                ArrayList<String> msgs = smsManager.divideMessage(msg);
                for(String m :msgs){
                    smsManager.sendTextMessage(number,null,m, sentPI,null);
                }
            }else {
                smsManager.sendTextMessage(number, null, msg, sentPI, null);
            }

        }

    }

    /**
     * Contacts are stored as JSON under "sos_key_contacts", with "" when none are stored; the sub
     * contacts below are read the same way and parsed as TYPE.SUB.
     */
    private static ContactManager getContactManager(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        DataManager dataManager = DataManager.getInstance(context);
        String beanArray = dataManager.getSetting(curNodeId, "m_sos", "sos_key_contacts", "");

        ContactManager conManager = new ContactManager();
        conManager.initFromJSON(beanArray);

        return conManager;
    }

    private static ContactManager getSubContactManager(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        DataManager dataManager = DataManager.getInstance(context);
        String beanArray = dataManager.getSetting(curNodeId, "m_sos", "sos_key_sub_contacts", "");

        ContactManager conManager = new ContactManager();
        conManager.initFromJSON(beanArray, ContactManager.TYPE.SUB);

        return conManager;
    }

    public static String getUri(Context context){
        // On LE versions the template is "", so String.format yields "" and the location text
        // starts with a space. Otherwise the template has two %s slots, filled with latitude then
        // longitude.
        return AppUtils.isLEVersion(context)?"" : "http://maps.google.com/maps?daddr=%s,%s";
    }

    /**
     * Stored message (with any fall-down prefix) followed by the emergency_abc_msg_later string;
     * it is sent when no fix has come within 10 polls.
     */
    public String getFirstMessage(Context context){
        String m = getMessage(context);
        m+= context.getString(R.string.emergency_abc_msg_later);
        return m;
    }

    /**
     * Stored message followed by the location description formatted with latitude and longitude.
     */
    public String getSendMessage(Context context, String latitude, String longitude){
        String contantMsg = getMessage(context);
        String location_description = String.format(context.getString(R.string.emergency_abc_location_description), latitude, longitude);
        String gps = contantMsg + location_description;
        return gps;
    }


    /**
     * Compares SMS part counts with and without the location text. If adding it needs at least one
     * more part, the content and location are sent as two separate texts to each number, so the
     * location starts its own SMS. Otherwise the combined text goes through sendMessage(context,
     * ...), which checks permission again and rebuilds the number list. For example, if the
     * content fits 1 part and content plus location needs 2, they are sent separately.
     */
    public void sendSplitMessage(Context context, String latitude, String longitude, PendingIntent sentPI){
        String location_description = String.format(context.getString(R.string.emergency_abc_location_description), latitude, longitude);
        String uri_locaction = String.format(Locale.ENGLISH, getUri(context), latitude, longitude);
        String contentMsg = getMessage(context);

        String gps = uri_locaction + " " + location_description;

        SmsManager smsmarger = SmsManager.getDefault();

        List<String> splitContentMsg = smsmarger.divideMessage(contentMsg);
        List<String> splitGpsMsg = smsmarger.divideMessage(contentMsg + gps);

        if (!checkSMSPermission(context)) {
            Log.d(TAG, "not get sms permission");
        } else if (splitGpsMsg.size() > splitContentMsg.size()) {
            List<String> numbers = getContactManager(context).getPhoneNumberNumbers();
            numbers.addAll(getSubContactManager(context).getPhoneNumberNumbers());

            // This path relies on the SEND_SMS check made above.
            sendMessage(numbers, contentMsg, sentPI);
            sendMessage(numbers, gps, sentPI);

        } else {
            sendMessage(context, contentMsg+gps, sentPI);
        }
    }

    private String getMessage(Context context) {
        NodesManager nodesManager = NodesManager.getInstance(context);
        String curNodeId = nodesManager.getCurrentNodeId();
        DataManager dataManager = DataManager.getInstance(context);
        String msg = dataManager.getSetting(curNodeId, "m_sos", "message", "");
        // isFalling is the field set in onStartCommand, so the prefix follows the most recent
        // start of the service.
        if (isFalling) {
            msg = "["+getString(R.string.emergency_fall_down_title)+"]" + msg ;
        }
        return msg;
    }
}
