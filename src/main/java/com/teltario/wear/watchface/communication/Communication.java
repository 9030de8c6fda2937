/*
 * Each method builds a DataMap and hands it to WatchFaceDataSendService.sendDataItem, which adds
 * the "/watchface/data/" prefix and a changing last segment. getWearWatchFace is the only method
 * that sends a message instead of a data item. setMyMediator must be called before any send goes
 * out.
 */
package com.teltario.wear.watchface.communication;

import android.content.Context;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.watchface.dataprocess.userTask.ResponseData;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigsParser;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfigParser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;

import java.io.File;
import java.nio.file.Files;

/**
 * The phone's sender of watch-face data, on the paths and keys the watch's
 * WatchFaceDataCommingListener reads. It sends with the mediator's context, so nothing goes out
 * before the mediator has one. Items without a node id go to every watch.
 */
public class Communication implements ICommunication {
    private static final String TAG = "Communication";

    /**
     * The mediator is used only to supply a Context.
     */
    private MyMediator mMyMediator;

    public void setMyMediator(MyMediator myMediator) {
        mMyMediator = myMediator;
    }

    private Context getContext() {
        // A missing mediator and a mediator with no context both lead to a log line and no send.
        Context context = mMyMediator == null ? null : mMyMediator.getContext();
        if (context == null) {
            Log.d(TAG, "no context yet, nothing sent");
        }
        return context;
    }

    private void send(String nodeId, String name, DataMap map) {
        Context context = getContext();
        if (context != null) {
            WatchFaceDataSendService.sendDataItem(context, nodeId, name, map);
        }
    }

    /**
     * The current watch answers with its face configs and its global config.
     */
    @Override
    public void getWearWatchFace() {
        Context context = getContext();
        if (context != null) {
            TransHelper.sendMessage(context, "/watchface/data/getWearWatchFace");
        }
    }

    /**
     * The watch reads the status; nodeId keeps the other watches out. The watch-face body on the
     * watch does not read needWatchBattery.
     */
    @Override
    public void requestWearData(boolean status, String nodeId, boolean needWatchBattery) {
        DataMap map = new DataMap();
        map.putBoolean("command.request_wear_data.status", status);
        // In the map, "" stands for all watches, while send treats a null nodeId as a broadcast.
        map.putString("node_id", nodeId == null ? "" : nodeId);
        send(nodeId, "request_wear_data", map);
    }

    @Override
    public void requestWearRequiredMinimumVersion() {
        send(null, "requestWearMinimumVersion", new DataMap());
    }

    @Override
    public void sendCalendarEvent(String calendarInfo) {
        DataMap map = new DataMap();
        map.putString("CalendarInfo", calendarInfo);
        send(null, "sendCalendarEvent", map);
    }

    @Override
    public void sendMissedCall(int missedCall) {
        DataMap map = new DataMap();
        map.putInt("MissedCall", missedCall);
        send(null, "sendMissedCall", map);
    }

    @Override
    public void sendPhoneBattery(int battery, boolean isCharging) {
        DataMap map = new DataMap();
        map.putInt("PhoneBattery", battery);
        map.putBoolean("PhoneBatteryStatus", isCharging);
        send(null, "sendphonebattery", map);
    }

    /**
     * "UnReadGMail" is the key the watch faces read from the data broadcast.
     */
    @Override
    public void sendUnReadGMail(int number) {
        DataMap map = new DataMap();
        map.putInt("UnReadGMail", number);
        send(null, "sendUnReadGMail", map);
    }

    @Override
    public void sendUnReadMail(int number) {
        DataMap map = new DataMap();
        // The key is "UnReadEmail", which differs from the item name "sendUnReadMail".
        map.putInt("UnReadEmail", number);
        send(null, "sendUnReadMail", map);
    }

    /**
     * A custom background goes along as the asset "asset" + face type, read from the image file
     * the config names; the default background and a missing file send none.
     */
    @Override
    public void sendWatchFaceConfig(String nodeId, AllConfigs allConfigs) {
        DataMap map = new DataMap();
        map.putString("WatchFaceConfig", AllConfigsParser.toJson(allConfigs));
        map.putString("node_id", nodeId == null ? "" : nodeId);
        // Every config in the set may add its own background asset. For example, a custom
        // background on a face of type 3 goes as "asset3".
        if (allConfigs != null && allConfigs.getConfigs() != null) {
            for (SingleConfig1 config : allConfigs.getConfigs()) {
                String url = config == null ? null : config.getBackgroundURL();
                // "typed_backgroud_default" is matched exactly as spelled. A url that does not
                // point to an existing file is skipped without an error.
                if (url == null || url.equals("typed_backgroud_default") || !new File(url).isFile()) {
                    continue;
                }
                try {
                    map.putAsset("asset" + config.getType(), Asset.createFromBytes(Files.readAllBytes(new File(url).toPath())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        send(nodeId, "watchfaceconfig", map);
    }

    @Override
    public void sendWatchFaceGlobalConfig(GlobalConfig globalConfig) {
        DataMap map = new DataMap();
        map.putString("WatchFaceGlobalConfig", GlobalConfigParser.toJson(globalConfig));
        // The global config always goes to every watch.
        send(null, "global/watchfaceconfig", map);
    }

    /**
     * Sends nothing until the data holds a weather reading.
     */
    @Override
    public void sendWhetherData(ResponseData data) {
        // A null data object and data without weather both return before anything is built.
        WeatherInfo info = data == null ? null : data.getWeatherInfo();
        if (info == null) {
            return;
        }
        DataMap map = new DataMap();
        map.putInt("weather", info.getWeather());
        map.putInt("temperature", info.getTemperature());
        map.putInt("humidity", info.getHumidity());
        map.putInt("UltravioletIndex", info.getUltraviolet());
        // The full reading also goes as JSON next to the four separate numbers.
        map.putString("otherWeatherInfos", WeatherInfo.toJason(info));
        send(null, "sendweatherdata", map);
    }
}
