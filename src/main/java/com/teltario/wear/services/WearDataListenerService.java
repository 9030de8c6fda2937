/*
 * Watch-side data listener service that supplies the listener factory and keeps app components in
 * step with the connected phone. onCreate builds a GoogleApiClient for the Wearable API with this
 * service as its connection callback. onConnectedNodes stores the connection state in the static
 * mIsConnectedToPhone, then either queries handset nodes at once or connects first, in which case
 * onConnected runs the query. The query result updates NodesManager. When the phone advertises the
 * "common_is_handheld_device_2" capability check, the result also enables or disables activities
 * and complication providers and saves the install flag to SharedPreferences. On Wear 2.0,
 * onCapabilityChanged repeats that update and then sends a local broadcast.
 */
package com.teltario.wear.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.app.PreloadAppEnableHelper;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.common.CapabilitiesUtils;
import com.teltario.wear.datalayer.datacoming.IDataComingListenerListFactory;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.services.DataListenerService;
import com.teltario.wear.download.DownLoadActivity;
import com.teltario.wear.download.PlayStoreHelper;
import com.teltario.wear.phonehelper.PhoneHelperActivity;
import com.teltario.wear.sos.EmergencyMain;
import com.teltario.wear.sos.EmergencyMainPreload;
import com.teltario.wear.sos.SOSSetting;
import com.teltario.wear.sos.SOSSettingPreload;
import com.teltario.wear.watchface.complicationprovider.AQIProviderService;
import com.teltario.wear.watchface.complicationprovider.CalendarNumberProviderService;
import com.teltario.wear.watchface.complicationprovider.HumidityProviderService;
import com.teltario.wear.watchface.complicationprovider.MissedCallProviderService;
import com.teltario.wear.watchface.complicationprovider.PhoneBatteryProviderService;
import com.teltario.wear.watchface.complicationprovider.SunRiseSunSetProviderService;
import com.teltario.wear.watchface.complicationprovider.TemperatureProviderService;
import com.teltario.wear.watchface.complicationprovider.UltravioletProviderService;
import com.teltario.wear.watchface.complicationprovider.UnReadGmailProviderService;
import com.teltario.wear.watchface.utils.WatchFaceTurnAndOffUtils;
import com.teltario.wear.weather.WeatherActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WearDataListenerService extends DataListenerService implements GoogleApiClient.ConnectionCallbacks{
    private static final String TAG = WearDataListenerService.class.getSimpleName();
    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app process get it, and
     * only on Wear 2.0.
     */
    public static final String ACTION_CAPABILITY_CHANGED = "com.teltario.watchmanager.CAPABILITY_CHANGED";
    /**
     * Static and written only by onConnectedNodes: true when at least one node is connected. The
     * capability callbacks read it at callback time and skip every component change while it is
     * false.
     */
    public static boolean mIsConnectedToPhone = false;
    /**
     * Created in onCreate; onConnectedNodes and onDestroy dereference it without a null check, so
     * they depend on onCreate having run.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Application context captured in onCreate; the capability-changed callback passes it to
     * setComponentEnabled.
     */
    private Context mContext = null;
    @Override
    protected IDataComingListenerListFactory getDataComingListenerListFactory() {
        return new WearDataComingListenerListFactory();
    }

    /**
     * These nine complication provider services are the ones that follow the phone's state. A new
     * list is built on each call.
     */
    private static ArrayList<ComponentName> getPhoneRelativeComponentNamesArrayList(Context context) {
        ArrayList<ComponentName> componentNames = new ArrayList<>();
        componentNames.add(new ComponentName(context, AQIProviderService.class));
        componentNames.add(new ComponentName(context, CalendarNumberProviderService.class));
        componentNames.add(new ComponentName(context, HumidityProviderService.class));
        componentNames.add(new ComponentName(context, MissedCallProviderService.class));
        componentNames.add(new ComponentName(context, PhoneBatteryProviderService.class));
        componentNames.add(new ComponentName(context, SunRiseSunSetProviderService.class));
        componentNames.add(new ComponentName(context, TemperatureProviderService.class));
        componentNames.add(new ComponentName(context, UltravioletProviderService.class));
        componentNames.add(new ComponentName(context, UnReadGmailProviderService.class));
        return componentNames;
    }

    /**
     * Stops at the first enabled provider and returns false only when all nine report disabled.
     */
    private static boolean isAnyPhoneRelativeProviderServiceEnabled(Context context) {
        boolean result = false;
        for(ComponentName componentName:getPhoneRelativeComponentNamesArrayList(context)) {
            if(WatchFaceTurnAndOffUtils.getInstance(context).getComponentEnabledSetting(componentName, context)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True only when the capability name matches and at least one node advertises it. Every call
     * also writes the result to SharedPreferences as a side effect.
     */
    private static boolean isPhoneInstallWatchManager(CapabilityInfo capabilityInfo) {
        boolean result = false;
        if (capabilityInfo.getName().equalsIgnoreCase("common_is_handheld_device_2") && (!capabilityInfo.getNodes().isEmpty())) {
            result = true;
        }
        Log.d(TAG, "isPhoneInstallWatchManager:"+result);

        //save to SP
        saveInstalledState(result);
        return result;
    }

    private static void saveInstalledState(boolean isPhoneInstallWatchManager) {
        Context appContext = WearApplication.getAppContext();
        // commit writes synchronously on the calling thread; its boolean success result is
        // discarded.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("sp_complication_data", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("complication_is_install_watchmanager_on_phone", isPhoneInstallWatchManager).commit();
    }

    private void sendCapabilityChangedBroadcast() {
        if (WearApplication.isWear20()) {
            Log.d(TAG, "sendCapabilityChangedBroadcast");
            Intent intent = new Intent(ACTION_CAPABILITY_CHANGED);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Applies the same enabled flag to all nine phone-related providers, one setting call each.
     */
    public static void setComplicationProviderEnabled(boolean enabled, Context context) {
        Log.d(TAG, "setComplicationProviderEnabled enabled:"+enabled);
        for(ComponentName componentName:getPhoneRelativeComponentNamesArrayList(context)){
            WatchFaceTurnAndOffUtils.getInstance(context).setComponentEnabledSetting(componentName, enabled, context);
        }
    }

    /**
     * Before Wear 2.0, weather and phone helper are always enabled and the flag is ignored. On
     * Wear 2.0, every component listed below follows whether the phone has the capability.
     */
    private static void setComponentEnabled(boolean isInstalledWatchManagerOnPhone, Context context) {
        Log.d(TAG, "setComponentEnabled isInstalledWatchManagerOnPhone:"+isInstalledWatchManagerOnPhone);

        if (!WearApplication.isWear20()) {
            setWeatherEnabled(true, context);
            setPhoneHelperEnabled(true, context);
        } else {
            // The download activity is enabled only when the watch has the Play Store, the phone
            // lacks the capability and the device is not an LE device. This check runs on a new
            // thread, so it can finish after the method has returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(PlayStoreHelper.hasPlayStore(context) && !isInstalledWatchManagerOnPhone && !SystemBuildUtils.isLEDevice()){
                        PreloadAppEnableHelper.enablePackage(context, DownLoadActivity.class);
                    }else {
                        PreloadAppEnableHelper.disablePackage(context, DownLoadActivity.class);
                    }
                }
            }).start();

            // Each pair swaps between its preload variant and its full variant, so exactly one
            // class of each pair is left enabled.
            if (isInstalledWatchManagerOnPhone) {
                PreloadAppEnableHelper.disablePackage(context, EmergencyMainPreload.class);
                PreloadAppEnableHelper.enablePackage(context, EmergencyMain.class);
                PreloadAppEnableHelper.disablePackage(context, SOSSettingPreload.class);
                PreloadAppEnableHelper.enablePackage(context, SOSSetting.class);
            } else {
                PreloadAppEnableHelper.enablePackage(context, EmergencyMainPreload.class);
                PreloadAppEnableHelper.disablePackage(context, EmergencyMain.class);
                PreloadAppEnableHelper.enablePackage(context, SOSSettingPreload.class);
                PreloadAppEnableHelper.disablePackage(context, SOSSetting.class);
            }
            // Providers are disabled only if at least one is currently enabled. For example, with
            // the flag false and all nine already off, no setting calls are made.
            if (isInstalledWatchManagerOnPhone) {
                setComplicationProviderEnabled(true, context);
            } else if (isAnyPhoneRelativeProviderServiceEnabled(context)) {
                setComplicationProviderEnabled(false, context);
            }
            setWeatherEnabled(isInstalledWatchManagerOnPhone, context);
            setPhoneHelperEnabled(isInstalledWatchManagerOnPhone, context);
        }
    }

    private static void setPhoneHelperEnabled(boolean enabled, Context context) {
        WatchFaceTurnAndOffUtils.getInstance(context).setComponentEnabledSetting(new ComponentName(context, PhoneHelperActivity.class), enabled, context);
    }

    private static void setWeatherEnabled(boolean enabled, Context context) {
        WatchFaceTurnAndOffUtils.getInstance(context).setComponentEnabledSetting(new ComponentName(context, WeatherActivity.class), enabled, context);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected");
        updateHandsetNodes(mGoogleApiClient, mIsConnectedToPhone);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Does nothing for a null client. Inside the callback, NodesManager always receives the
     * capability's nodes. Components change only when the name matches and the static
     * mIsConnectedToPhone is true at callback time; the isConnectedToPhone parameter is only
     * logged.
     */
    public static void updateHandsetNodes(GoogleApiClient googleApiClient, final boolean isConnectedToPhone) {
        if (null != googleApiClient) {
            CapabilitiesUtils.findAllHandsetNodes(googleApiClient, new ResultCallback<CapabilityApi.GetCapabilityResult>() {
                @Override
                public void onResult(CapabilityApi.GetCapabilityResult getCapabilityResult) {
                    if( getCapabilityResult != null && getCapabilityResult.getCapability() != null ) {
                        Set<Node> nodeSet = getCapabilityResult.getCapability().getNodes();

                        CapabilityInfo capabilityInfo = getCapabilityResult.getCapability();
                        Log.d(TAG, "getCapability, nodeSet.size = " + nodeSet.size() + ", mIsConnectedToPhone : "
                                + isConnectedToPhone + ", capabilityinfo : " + capabilityInfo.toString());
                        List<Node> connectedNodes = new ArrayList<Node>();
                        connectedNodes.addAll(nodeSet);
                        NodesManager.getInstance(WearApplication.getInstance()).updateWearNodes(connectedNodes);
                        if (capabilityInfo == null){
                            Log.d(TAG, "capabilityInfo is null");
                        } else if(capabilityInfo.getName().equalsIgnoreCase("common_is_handheld_device_2")){
                            if(mIsConnectedToPhone){
                                // The context comes from the client, which was built with the
                                // service context.
                                setComponentEnabled(isPhoneInstallWatchManager(capabilityInfo), googleApiClient.getContext());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPeerConnected(Node node) {
        super.onPeerConnected(node);
        Log.d(TAG, "onPeerConnected Node name : " + node.getDisplayName() + ", peer : " + node.getId());
    }

    @Override
    public void onPeerDisconnected(Node node) {
        super.onPeerDisconnected(node);
        Log.d(TAG, "onPeerDisconnected Node name : " + node.getDisplayName() + ", peer : " + node.getId());
    }

    @Override
    public void onCapabilityChanged(final CapabilityInfo capabilityInfo) {
        super.onCapabilityChanged(capabilityInfo);
        if (WearApplication.isWear20()) {
            if (null == capabilityInfo) {
                Log.d(TAG, "onCapabilityChanged capabilityInfo is null");
                return;
            } else {
                Log.d(TAG, "onCapabilityChanged capabilityInfo:" + capabilityInfo.toString()
                        +", mIsConnectedToPhone:"+mIsConnectedToPhone);
            }
            if (null == mGoogleApiClient) {
                Log.d(TAG, "onCapabilityChanged mGoogleApiClient == null");
            } else if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }

            ResultCallback<CapabilityApi.GetCapabilityResult> resultCallback = new ResultCallback<CapabilityApi.GetCapabilityResult>() {
                @Override
                public void onResult(CapabilityApi.GetCapabilityResult getCapabilityResult) {
                    if (getCapabilityResult != null && getCapabilityResult.getCapability() != null && capabilityInfo != null) {
                        Set<Node> nodeSet = getCapabilityResult.getCapability().getNodes();
                        Log.d(TAG, "getCapability, onResult nodeSet.size=" + nodeSet.size() + ", mIsConnectedToPhone : " + mIsConnectedToPhone);
                        if (capabilityInfo.getName().equalsIgnoreCase("common_is_handheld_device_2") && mIsConnectedToPhone) {
                            setComponentEnabled(WearDataListenerService.isPhoneInstallWatchManager(capabilityInfo),mContext);
                            sendCapabilityChangedBroadcast();
                        }
                    } else if (getCapabilityResult != null && getCapabilityResult.getCapability() == null) {
                        Log.d(TAG, "onCapabilityChanged, getCapabilityResult.getCapability is null");
                    }
                    if (getCapabilityResult != null) {
                        Log.d(TAG, "onCapabilityChanged, getCapabilityResult=" + getCapabilityResult.getCapability());
                    } else {
                        Log.d(TAG, "onCapabilityChanged, getCapabilityResult is null");
                    }
                }
            };
            CapabilitiesUtils.findAllHandsetNodes(mGoogleApiClient, resultCallback);
        }
    }

    @Override
    public void onConnectedNodes(List<Node> connectedNodes) {
        super.onConnectedNodes(connectedNodes);
        Log.d(TAG, "onConnectedNodes");
        mIsConnectedToPhone = connectedNodes.isEmpty() ? false : true;
        if (mGoogleApiClient.isConnected()){
            updateHandsetNodes(mGoogleApiClient, mIsConnectedToPhone);
        }else if(!mGoogleApiClient.isConnecting()){
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()){
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
        mContext = getApplicationContext();
    }
}
