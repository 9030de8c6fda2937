/*
 * Enables the base connection-change handling only when the forgot-phone-warning module setting is
 * on, and supplies its disconnect toast text. Each connection change handled here also sends a
 * tracker event tagged with the hour of day.
 */
package com.teltario.wear.forgotphonewarning;

import android.content.Context;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.forgotphonewarning.NodeConnectChangedReceiverBase;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.utils.DataManagerUtils;

public class NodeConnectChangedReceiver extends NodeConnectChangedReceiverBase {
    private static final String TAG = "MyDataConnectChangedReceiver";

    private static final String GA_EVENT_EVENT_FORGOT_TIME = "event-forgot-time";
    @Override
    protected boolean isEnable(Context context) {
        // The stored flag is read with false as its default, so the warning stays off until it has
        // been enabled.
        boolean bEnable = DataManagerUtils.readModuleEnable(context.getApplicationContext(),
                "module_name_forgot_phone_warning", false);
        return bEnable;
    }

    @Override
    protected String getToastMessage(Context context) {
        return context.getResources().getString(R.string.dw_disconnected_message);
    }

    @Override
    protected void handleConnectChanged(Context context, boolean bIsConnected) {
        // The base handling runs first. The event below is then sent for every change, connected
        // or not, because bIsConnected is not checked.
        super.handleConnectChanged(context, bIsConnected);
        Log.d(TAG, "handleConnectChanged");

        // For example, an hour value of 14 gives the action name "at_14".
        final String strActionName = "at_" + AsusTracker.getHourOfDay(); 
        AsusTracker.sendEvent(context.getApplicationContext(),
                              GA_EVENT_EVENT_FORGOT_TIME, strActionName);

    }
}
