/*
 * Prepares shared state at process start, then configures launcher components and services once
 * data-layer nodes are ready. onCreate stores the application context in a static field that
 * getAppContext and getChargingBG depend on. It also creates the watchface files directory, starts
 * the battery listener and MFButtonService, sets button-setting and debug icon visibility, and
 * loads the dim time and charging bitmaps on worker threads. initNodes, an override of the base
 * class hook, refreshes node ids or connects the Google API client. It then starts the watch
 * module service, runs PreloadAppEnableHelper, applies a one-time default colour theme and may
 * start fall detection.
 */
package com.teltario.wear.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.datalayer.Common.Utils;
import com.teltario.wear.datalayer.app.MyApplicationBase;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.instantlaunch.InstantPickerActivity;
import com.teltario.wear.main.services.BatteryListeningService;
import com.teltario.wear.main.services.FallDetectionService;
import com.teltario.wear.mfbutton.MFButtonService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.watchface.chrismas.BootReceiver;
import com.teltario.wear.watchface.communication.WatchModuleManagerService;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.datacenter.OptionDataCenter;
import com.teltario.wear.watchface.utils.WatchFaceTurnAndOffUtils;
import com.teltario.wear.watchface.utils.WatchInfoUtils;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.OptionDataBase;

import java.io.File;

public class WearApplication extends MyApplicationBase {

	private static final String TAG = "WearApplication";
    /**
     * Fixed once at class load: true on API 24 (Nougat) and later. The icon handling in onCreate
     * branches on this value.
     */
    private static boolean isWear20 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    
    public Bitmap mScreenShotBitmap;
    /**
     * Static copy of the application context, which stays null until onCreate runs. getChargingBG
     * and getAppContext need onCreate to have run first.
     */
    private static Context mContext;
    private static Bitmap chargingAMBG;
    private static Bitmap chargingBG;
    /**
     * Default value used until setDimAfterTime replaces it.
     */
    private static int mDimAfterTime = 5000;
    

    /**
     * Created while the Application is constructed on the main thread, so posted work runs on the
     * main looper. This lets showHandleToast be called from any thread.
     */
    private Handler handler = new Handler();
    public void showHandleToast(String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Utils.showToast(WearApplication.this, msg);
            }
        });
    }
    
    /**
     * Only triggers DataCenterHelper.getDimAfterTime off the main thread. This method does not
     * change mDimAfterTime itself.
     */
    private void startGetDimAfterTimeInBackground(){
    	new Thread(new Runnable() {
            public void run() {
                DataCenterHelper.getInstance().getDimAfterTime();
            }
        }).start();
    }
    
    public static int getDimAfterTime(){
    	return mDimAfterTime;
    }
    
    public static void setDimAfterTime(int mTime){
    	mDimAfterTime = mTime;
    }
    
    /**
     * Decodes each bitmap on first request and caches it in a static field. onCreate also fills
     * both caches from a worker thread, so a later call usually returns the preloaded bitmap.
     */
    public static Bitmap getChargingBG(boolean ambient) {
    	Bitmap bg;
    	if (ambient) {
    		if (chargingAMBG == null) {
    			chargingAMBG = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.charging_am_bg);
    		}
    		bg = chargingAMBG;
    	} else {
    		if (chargingBG == null) {
    			chargingBG = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.charging_bg);
    		}
    		bg = chargingBG;
    	}
    	return bg;
    }
 
    public static Context getAppContext(){
        return mContext;
    }

    @Override
    public void onCreate() {
    	super.onCreate();
    	mContext = getApplicationContext();
    	// mkdirs creates any missing parent directories. A failure is only logged, and startup
    	// continues.
    	String path = "/data/data/"+ mContext.getPackageName() +"/files/watchface/";
    	File dir = new File(path);
    	if(!dir.exists()){
    		boolean isSuc = dir.mkdirs();
    		Log.d(TAG, "create " + path + (isSuc?" success":" failed"));
    	}
    	
    	// start battery listener.
        BatteryListeningService.startBatteryListeningService(getApplicationContext());
        
        // Pre-Wear 2.0 builds decide the picker's visibility from the product and the button
        // history. Wear 2.0 builds always hide the button-setting picker.
        if(!isWear20) {
        	checkIfNeedHideInstantLaunch();
        } else {
            hideButtonSettingIcon();
        }
        
        SharedPreferences sp = getSharedPreferences("debug", Context.MODE_PRIVATE);
        // The variable holds the inverse of the stored flag: the debug activity is hidden unless
        // debug_recording_raw was saved as true.
        final Boolean recording = !sp.getBoolean("debug_recording_raw", false);
        if (recording) {
            HideDebugIcon();
        }
        
        Intent mIntent = new Intent(getApplicationContext(), MFButtonService.class);
        getApplicationContext().startService(mIntent);

        // Both background loads start after the services. Anything that reads the dim time or
        // bitmaps before they finish gets the default 5000 or a fresh decode.
        startGetDimAfterTimeInBackground();

        new Thread(new Runnable() {
            public void run() {
                chargingAMBG = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.charging_am_bg);
                chargingBG = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.charging_bg);
            }
        }).start();
    }

    public static boolean isWear20(){
    	return isWear20;
    }
    
    private void checkIfNeedHideInstantLaunch() {
        try {
            // Forces InstantLaunchActivity enabled on every start. A failure is logged, and the
            // icon checks below still run.
            getPackageManager().setComponentEnabledSetting(new ComponentName(
                            getPackageName(),"com.teltario.wear.instantlaunch.InstantLaunchActivity"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Log.d(TAG, "Force Enable InstantLaunchActivity Success");
        } catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Enable InstantLaunchActivity Exception");
        }

        String productName = SystemBuildUtils.getProduct().toLowerCase();
        Log.d(TAG, "checkIfNeedHideInstantLaunch productName:"+productName);
        // Non-DEVICES_SWIFT products hide the picker here, but the preference checks below can
        // show it again.
        if (!productName.contains(SystemBuildUtils.DEVICES_SWIFT)) {
            Log.d(TAG, "try hide InstantLaunch micro APP");
            hideButtonSettingIcon();
        }

        SharedPreferences sp = getSharedPreferences("sp_mf_button", Context.MODE_PRIVATE);
        final Boolean launched = sp.getBoolean("button_setting_has_launched", false);
        Log.d(TAG, "button_setting_has_launched="+launched);
        // On first run the picker is shown only if the quick-launch or eco-mode button has been
        // pressed. The flag is stored as true only when the icon is shown, so a hidden icon is
        // re-evaluated on every start. Once the flag is true, the icon is always shown.
        if(!launched) {
            final Boolean hasPressed = sp.getBoolean("has_pressed_quick_launch", false);
            final Boolean hasPressedEcoMode = sp.getBoolean("has_pressed_local_mode", false);
            boolean hideicon = !hasPressed && !hasPressedEcoMode;

            if(hideicon) {
            	hideButtonSettingIcon();
            } else {
            	showButtonSettingIcon();
            }

            // commit writes synchronously, so the flag is saved before startup goes on.
            sp.edit().putBoolean("button_setting_has_launched", !hideicon).commit();
        } else {
        	showButtonSettingIcon();
        }
    }




    @Override
    protected void initNodes() {
        Log.d(TAG, "initNodes");
        // When connected, handset and local node ids are refreshed now. Otherwise a connect
        // starts, unless one is already in progress. The steps after this block run in either
        // case.
        if (sGoogleApiClient.isConnected()) {
            WearDataListenerService.updateHandsetNodes(sGoogleApiClient, WearDataListenerService.mIsConnectedToPhone);
            NodesManager.getInstance(this).initLocalNodeId(sGoogleApiClient);
        } else if(!sGoogleApiClient.isConnecting()) {
            sGoogleApiClient.connect();
        }
        
        BootReceiver.startXmasService(getApplicationContext());
    	DataCenterHelper.getInstance().setApplicationContext(getApplicationContext());
    	Intent mIntent = new Intent(getApplicationContext(),WatchModuleManagerService.class);
    	startService(mIntent);
        WatchFaceTurnAndOffUtils.getInstance(getApplicationContext()).getWatchIsRoundFromFactory();
        try {
            // An exception from the watch face on/off setup is printed, so the rest of node
            // initialisation still runs.
            WatchFaceTurnAndOffUtils.getInstance(getApplicationContext()).setWatchFaceTurnAndOff();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs each time initNodes runs, so the activity variants and the eco icon are re-applied
        // every time, not only on first start.
        PreloadAppEnableHelper.checkAndEnableActivity(this);
        updateWatchFace76DefaultColorTheme();
        enableFallDetectionService();
    }
    
    /**
     * Disables DebugActivity. Any failure is logged rather than thrown.
     */
    void HideDebugIcon() {
        try {
            getPackageManager().setComponentEnabledSetting(new ComponentName(
                            getPackageName(), "com.teltario.wear.debug.DebugActivity"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, "HideDebugIcon Exception");
        }
    }

    void hideButtonSettingIcon() {
        	PreloadAppEnableHelper.disablePackage(this, InstantPickerActivity.class);
    }

    void showButtonSettingIcon() {
    	PreloadAppEnableHelper.enablePackage(this, InstantPickerActivity.class);
    }

    /**
     * The setting is read on a worker thread. The service starts only when show_fall is true for
     * the current node, and the default is false.
     */
    private void enableFallDetectionService() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (showFall()) {
                    Intent detectionServiceIntent = new Intent(getApplicationContext(), FallDetectionService.class);
                    startService(detectionServiceIntent);
                }
            }
        }).start();
    }

    private boolean showFall() {
        String nodeId = NodesManager.getInstance(this).getCurrentNodeId();
        boolean enabled = WearDataManager.getInstance(this).getBooleanSetting(
                nodeId, "m_sos", "show_fall", false);
        Log.i(TAG, "[showFall] enabled: " + enabled);
        return enabled;
    }

    private void updateWatchFace76DefaultColorTheme() {
        SharedPreferences sp = getSharedPreferences("sp_default_watchface_color_theme", Context.MODE_PRIVATE);
        // Runs once per install: the presence of the key, not its value, marks completion. The key
        // is written only after the config is saved and both broadcasts are sent.
        if (!sp.contains("is_watchface76_default_color_set")) {

            WatchInfoUtils.getInstance();
            int colorType = WatchInfoUtils.getSystemSkuType();
            Log.d(TAG, "updateWatchFace76DefaultColorTheme colorType :"+colorType);
            OptionDataBase allItemData = OptionDataCenter.getInstance();
            SingleConfig1 thisConfig = allItemData.getConfigFromId("", 75);
            // The SKU type maps to a colour index: 1 to 1, 2 to 2, and 3 or anything else to 0.
            switch (colorType) {
                case 1: {
                    thisConfig.setColor(1);
                    break;
                }
                case 2: {
                    thisConfig.setColor(2);
                    break;
                }
                case 3: {
                    thisConfig.setColor(0);
                    break;
                }
                default: {
                    thisConfig.setColor(0);
                    break;
                }
            }
            thisConfig.setHolidayIndexFromString("");
            allItemData.saveThisIdConfig(this, thisConfig);
            // Both broadcasts go out after saveThisIdConfig, so the updated config is stored
            // before listeners are notified.
            sendBroadcast2EventCenter();
            sendBroadcast2SettingActivity();
            sp.edit().putBoolean("is_watchface76_default_color_set", true).commit();
        }
    }

    private void sendBroadcast2EventCenter() {
        Intent intent = new Intent();
        intent.setAction("com.teltario.wear.watchface.sendfacetype");
        intent.putExtra("isSwicthFromPhone", false);
        sendBroadcast(intent);
    }

    private void sendBroadcast2SettingActivity() {
        Intent intent = new Intent();
        intent.setAction("com.teltario.wear.watchface.finish.settingactivity");
        sendBroadcast(intent);
    }
}
