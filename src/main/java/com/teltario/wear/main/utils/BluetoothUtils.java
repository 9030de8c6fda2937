/*
 * Reports whether the device's Bluetooth adapter is enabled. It returns false when the Bluetooth
 * system service or its adapter is unavailable.
 */
package com.teltario.wear.main.utils;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

public class BluetoothUtils {
    private static final String TAG = "BluetoothUtils";

    public static boolean isBluetoothOpen(Context context) {
        boolean isOpen = false;
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);

        // Both null checks are needed because a device without Bluetooth support can have no
        // manager or no adapter.
        if(bluetoothManager != null && bluetoothManager.getAdapter() != null){

            Log.d(TAG,"isBluetoothOpen:" + bluetoothManager.getAdapter().isEnabled());
            isOpen = bluetoothManager.getAdapter().isEnabled();
        }


        return isOpen;
    }
}
