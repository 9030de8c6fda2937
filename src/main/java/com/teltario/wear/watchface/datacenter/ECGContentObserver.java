/*
 * Re-reads the ECG content URI whenever the provider signals a change and passes the latest relax
 * and pressure values to DataCenterHelper.updateECG, which posts them to the data handler for the
 * energy-level callback. DataCenterHelper.getEnergyLevel also calls getECG directly. getECG needs
 * the context set by DataCenterHelper.setApplicationContext.
 */
package com.teltario.wear.watchface.datacenter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public class ECGContentObserver extends ContentObserver {

    public ECGContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        ECG e = getECG();

        // No ECG record available (query failed or table empty)
        if (e == null) {
            return;
        }

        Log.v("WatchFaceConfig", "ECG onChange.ecg=" + e.getRelax());
        DataCenterHelper.getInstance().updateECG(e);
    }

    /**
     * Every row overwrites both values, keeping them adding up to 100, so the last row decides the
     * result. Rows (0, 30) then (1, 80) give relax 80 and pressure 20. The method returns null if
     * the query throws, returns no cursor or has no rows.
     */
    public ECG getECG() {
        Context context = DataCenterHelper.getInstance().getContext();

        Uri uri = Uri.parse("content://com.teltario.wear.wellness.provider/ecg");

        Cursor cr = null;

        try {
            cr = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cr != null) {
            ECG stressData = null;

            int newValue = -1;
            int relax = 0;
            int pressure = 100;

            while (cr.moveToNext()) {
                newValue = cr.getInt(cr.getColumnIndex("measure_type"));

                switch (newValue) {
                    case 0:
                        pressure = cr.getInt(cr.getColumnIndex("measure_value"));
                        relax = 100 - pressure;
                        break;
                    case 1:
                        relax = cr.getInt(cr.getColumnIndex("measure_value"));
                        pressure = 100 - relax;
                }
            }

            cr.close();

            if (newValue != -1) {
                stressData = new ECG(relax, pressure);
            }
            return stressData;
        }

        return null;
    }
}
