/*
 * Complication provider that shows how many calendar events are held. Activation enables the
 * calendar-number setting for the current node and starts calendar capture from the phone. Each
 * update parses the event string that ComplicationWeatherInfoReceiver stores under
 * "complication_calendar". It then publishes the event count as short text, with a glyph icon and
 * a tap that opens the agenda screen.
 */
package com.teltario.wear.watchface.complicationprovider;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;
import android.util.Log;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.watchface.utils.CapturePhoneDataUtils;
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.FontIconUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;

import java.util.ArrayList;

public class CalendarNumberProviderService extends ComplicationProviderService {
    private static final String TAG = CalendarNumberProviderService.class.getSimpleName();
    @Override
    public void onComplicationActivated(int complicationId, int dataType, ComplicationManager complicationManager) {
        Log.d(TAG, "onComplicationActivated(): " + complicationId + ", dataType:" + dataType);

        // Unlike the weather providers, this one calls super before the setting is written and
        // capture starts.
        super.onComplicationActivated(complicationId, dataType, complicationManager);

        String nodeId = NodesManager.getInstance(getApplicationContext())
                .getCurrentNodeId();

        WearDataManager.getInstance(getApplicationContext()).writeSetting(
                nodeId, "module_name_calendar_number_provider_enabled",
                "model_enable",
                true);

        CapturePhoneDataUtils.StartCaptureCalendar(getApplicationContext());
    }

    @Override
    public void onComplicationDeactivated(int complicationId) {
        Log.d(TAG, "onComplicationDeactivated() : " + complicationId);
        super.onComplicationDeactivated(complicationId);
    }

    @Override
    public void onComplicationUpdate(int complicationId, int dataType, ComplicationManager complicationManager) {
        Log.d(TAG, "onComplicationUpdate() id : " + complicationId);

        Intent intent = new Intent();
        // The agenda screen is addressed by an explicit package and class name of another app;
        // NEW_TASK is set because the activity is started from outside an activity.
        intent.setClassName("com.google.android.wearable.app", "com.google.android.clockwork.home.calendar.AgendaActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent agendaIntent = PendingIntent.getActivity(this, 0, intent, 0);

        ComplicationData complicationData = null;
        String eventString = getSharedPreferences("sp_complication_data", 0).getString("complication_calendar", "");
        ArrayList<EventTime> eventList = new ArrayList<>();
        // The helper fills eventList from the stored string, which is empty if nothing was stored
        // yet. The count shown is the list size, so three parsed events show "3".
        CommonUtils.getCalendarInfoFromString(this, eventList, eventString);
        String numberOfEvent = String.valueOf(eventList.size());

        // Only short text is built; other types are logged, and complicationData stays null so
        // nothing is published.
        if (dataType == ComplicationData.TYPE_SHORT_TEXT) {
            int lunarCalendarIcon = FontIconUtils.getLunarCalendar();
            // The icon glyph comes from the string resource that FontIconUtils returns, drawn to a
            // bitmap at size 30.
            complicationData = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                    .setShortText(ComplicationText.plainText(numberOfEvent))
                    .setIcon(Icon.createWithBitmap(
                            ImageUtils.iconTextToBitmap(getApplicationContext(),
                                    getResources().getText(lunarCalendarIcon).toString(),
                                    30.0F)))
                    .setTapAction(agendaIntent)
                    .build();
        } else {
            Log.w(TAG, "Unexpected complication type " + dataType);
        }

        if (complicationData != null) {
            complicationManager.updateComplicationData(complicationId, complicationData);
        }
    }
}
