package com.teltario.wear.watchface.datacenter;

import android.content.ComponentName;
import android.content.Context;

import com.teltario.wear.app.WearApplication;
import com.teltario.wear.watchface.complicationprovider.AQIProviderService;
import com.teltario.wear.watchface.complicationprovider.CalendarNumberProviderService;
import com.teltario.wear.watchface.complicationprovider.HumidityProviderService;
import com.teltario.wear.watchface.complicationprovider.MissedCallProviderService;
import com.teltario.wear.watchface.complicationprovider.PhoneBatteryProviderService;
import com.teltario.wear.watchface.complicationprovider.SunRiseSunSetProviderService;
import com.teltario.wear.watchface.complicationprovider.TemperatureProviderService;
import com.teltario.wear.watchface.complicationprovider.UltravioletProviderService;
import com.teltario.wear.watchface.complicationprovider.UnReadGmailProviderService;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;

import java.util.ArrayList;

/**
 * Turns a watch face's default items (those of SingleConfig1 for its id) into the complication
 * providers of this app that show the same data, for the first run on Wear 2.0.
 */
public class ComplicationSelectionHelper {
    private final int mWatchFaceId;

    public ComplicationSelectionHelper(int watchFaceId) {
        mWatchFaceId = watchFaceId;
    }

    /**
     * In the order of the default items, at most the face's slot number. Items that no provider of
     * this app serves (watch battery, steps, calories, goal, energy level, second time zone,
     * e-mail) get none, so those slots stay for the user to fill.
     */
    public ArrayList<ComponentName> getDefaultProviderList() {
        ArrayList<ComponentName> list = new ArrayList<>();
        Context context = WearApplication.getAppContext();
        SingleConfig1 config = new SingleConfig1(mWatchFaceId);
        for (int item : config.getSelectItems()) {
            Class<?> provider = getProvider(config.getSelectedString(item));
            if (provider != null && list.size() < ConstValue.getTotalSlotNumber(mWatchFaceId)) {
                list.add(new ComponentName(context, provider));
            }
        }
        return list;
    }

    private static Class<?> getProvider(String option) {
        switch (option) {
            case "Phone battery":
                return PhoneBatteryProviderService.class;
            case "Weather":
                return TemperatureProviderService.class;
            case "Ultraviolet index":
                return UltravioletProviderService.class;
            case "Humidity":
                return HumidityProviderService.class;
            case "air_pollution":
                return AQIProviderService.class;
            case "sun_rise_set":
                return SunRiseSunSetProviderService.class;
            case "Missed call":
                return MissedCallProviderService.class;
            case "calendar_event_num":
                return CalendarNumberProviderService.class;
            case "un_read_gmail":
                return UnReadGmailProviderService.class;
            default:
                return null;
        }
    }
}
