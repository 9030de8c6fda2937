/*
 * Supplies a temperature complication on the watch. Activation marks the weather provider as
 * enabled in the current node's settings and starts weather capture from the phone. Each update
 * reads the last weather JSON cached in the "sp_complication_data" preferences and formats the
 * temperature in the watch's chosen unit. It then draws the weather's font glyph as an icon, and a
 * tap opens WeatherActivity.
 */
package com.teltario.wear.watchface.complicationprovider;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;
import android.util.Log;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.watchface.datacenter.OptionDataCenter;
import com.teltario.wear.watchface.utils.CapturePhoneDataUtils;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.teltario.wear.watchfacemodulemgr.utils.FontIconUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.weather.WeatherActivity;

public class TemperatureProviderService extends ComplicationProviderService {
    private static final String TAG = TemperatureProviderService.class.getSimpleName();

    @Override
    public void onComplicationActivated(int complicationId, int dataType, ComplicationManager complicationManager) {
        Log.d(TAG, "onComplicationActivated(): " + complicationId + ", dataType:" + dataType);

        String nodeId = NodesManager.getInstance(getApplicationContext())
                .getCurrentNodeId();

        // The setting is written before capture starts.
        WearDataManager.getInstance(getApplicationContext()).writeSetting(
                nodeId, "module_name_weather_provider_enabled",
                "model_enable",
                true);

        CapturePhoneDataUtils.StartCaptureWeather(getApplicationContext());

        super.onComplicationActivated(complicationId, dataType, complicationManager);
    }

    @Override
    public void onComplicationDeactivated(int complicationId) {
        Log.d(TAG, "onComplicationDeactivated(): " + complicationId);
        // Deactivation only logs, so the enabled setting written on activation stays as it is.
        super.onComplicationDeactivated(complicationId);
    }

    @Override
    public void onComplicationUpdate(int complicationId, int dataType, ComplicationManager complicationManager) {
        Log.d(TAG, "onComplicationUpdate() id: " + complicationId);
        Intent i = new Intent(getApplicationContext(), WeatherActivity.class);
        // The activity is wrapped with request code 0 and no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);

        ComplicationData complicationData = null;
        SharedPreferences sharedPreferences = getSharedPreferences("sp_complication_data", 0);
        // When nothing has been cached yet, the empty string is what gets parsed.
        WeatherInfo info = WeatherInfo.parser(
                sharedPreferences.getString("complication_weather_info", ""));

        // "-/-" while no temperature has come; otherwise in the unit set on the watch.
        String unit = FontIconUtils.getTemeratureString(getApplicationContext(),
                OptionDataCenter.getInstance().getTempDegree(),
                info.getTemperature(), info.getTemperatureF());

        if (dataType == ComplicationData.TYPE_SHORT_TEXT) {
            // The weather code maps to a string resource whose text is a font glyph. That glyph is
            // drawn to a bitmap at size 30 to serve as the icon.
            int weatherIcon = FontIconUtils.getEntityWeather(info.getWeather());
            complicationData = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                    .setShortText(ComplicationText.plainText(unit))
                    .setIcon(Icon.createWithBitmap(
                            ImageUtils.iconTextToBitmap(getApplicationContext(),
                                    getResources().getText(weatherIcon).toString(),
                                    30.0F)))
                    .setTapAction(pendingIntent)
                    .build();
        } else {
            // Types other than short text get no data, so the complication is not updated.
            Log.w(TAG, "Unexpected complication type " + dataType);
        }

        if (complicationData != null) {
            complicationManager.updateComplicationData(complicationId, complicationData);
        }
    }
}
