/*
 * Relays an alarm broadcast to the device that is ringing. For the phone it starts
 * FindMyPhoneDataSendService with the phone dismiss action. For the watch it broadcasts the stop
 * action, which makes TwinklingActivity finish.
 */
package com.teltario.wear.findmyphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FindMyPhoneWearReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.teltario.wear.findmyphone.twinkling.alarm".equals(intent.getAction())) {

            // Any other or missing "which" value does nothing.
            if ("phone".equals(intent.getStringExtra("which"))) {
                // 发信息给手机停止响铃
                Intent service = new Intent(context, FindMyPhoneDataSendService.class);
                service.setAction("com.teltario.wear.findmyphone.phone.twinkling.dismiss");
                // The phone path puts true in the "twinkling" extra, while TwinklingActivity puts
                // false in the same key for the wear action.
                service.putExtra("twinkling", true);
                context.startService(service);
            } else if ("wear".equals(intent.getStringExtra("which"))) {
                // 发通知让手表停止响铃
                context.sendBroadcast(new Intent("com.teltario.wear.findmyphone.stop_twinklingactivity"));
            }
        }

    }

}
