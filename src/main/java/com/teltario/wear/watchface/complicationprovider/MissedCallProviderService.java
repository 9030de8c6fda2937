/*
 * Complication provider that shows the phone's missed-call count. Activation enables the
 * missed-call setting for the current node and starts missed-call capture from the phone. Each
 * update reads the count that ComplicationWeatherInfoReceiver stores under
 * "complication_missed_call" and publishes it as short text with a glyph icon. No tap action is
 * set.
 */
package com.teltario.wear.watchface.complicationprovider;

import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;
import android.util.Log;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.watchface.utils.CapturePhoneDataUtils;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.FontIconUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;

public class MissedCallProviderService extends ComplicationProviderService {
    private static final String TAG = MissedCallProviderService.class.getSimpleName();
    @Override
    public void onComplicationActivated(int complicationId, int dataType, ComplicationManager complicationManager) {
        Log.d(TAG, "onComplicationActivated(): " + complicationId + ", dataType:" + dataType);
        // Super is called before the setting is written and capture starts.
        super.onComplicationActivated(complicationId, dataType, complicationManager);

        String nodeId = NodesManager.getInstance(getApplicationContext())
                .getCurrentNodeId();

        WearDataManager.getInstance(getApplicationContext()).writeSetting(
                nodeId, "module_name_missed_call_provider_enabled",
                "model_enable",
                true);

        CapturePhoneDataUtils.StartCaptureMissedCall(getApplicationContext());
    }

    @Override
    public void onComplicationDeactivated(int complicationId) {
        Log.d(TAG, "onComplicationDeactivated() : " + complicationId);
        super.onComplicationDeactivated(complicationId);
    }

    @Override
    public void onComplicationUpdate(int complicationId, int dataType, ComplicationManager complicationManager) {
        Log.d(TAG, "onComplicationUpdate() id : " + complicationId);

        ComplicationData complicationData = null;
        SharedPreferences sharedPreferences = getSharedPreferences("sp_complication_data", 0);
        // Integer.MIN_VALUE marks a count that was never stored.
        int missedCall = sharedPreferences.getInt("complication_missed_call", Integer.MIN_VALUE);
        Log.d(TAG, "missedCall : " + missedCall);

        String unit;
        // A stored count of 0 or more is formatted by CommonUtils.getMissedCall; an unset or
        // negative value shows "-/-", so -1 gives "-/-".
        if(missedCall != Integer.MIN_VALUE && missedCall >= 0){
            unit = CommonUtils.getMissedCall(missedCall);
        }else {
            unit = "-/-";
        }

        // Only short text is built; other types are logged and complicationData stays null, so
        // nothing is published.
        if (dataType == ComplicationData.TYPE_SHORT_TEXT) {
            int lunarCalendarIcon = FontIconUtils.getMissedCallType();
            // The icon is the glyph from the string resource returned by
            // FontIconUtils.getMissedCallType, drawn to a bitmap at size 30.
            complicationData = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                    .setShortText(ComplicationText.plainText(unit))
                    .setIcon(Icon.createWithBitmap(
                            ImageUtils.iconTextToBitmap(getApplicationContext(),
                                    getResources().getText(lunarCalendarIcon).toString(),
                                    30.0F)))
                    .build();
        } else {
            Log.w(TAG, "Unexpected complication type " + dataType);
        }

        if (complicationData != null) {
            complicationManager.updateComplicationData(complicationId, complicationData);
        }
    }
}
