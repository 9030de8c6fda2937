package com.teltario.wear.watchface.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily steps when the wellness provider is not the step source: counted from the watch's step
 * counter sensor. The sensor counts since boot, so the steps of the day are kept with the last
 * counter value and grow by the difference of each reading.
 */
public class fitnessCallback extends DailyStepBase implements SensorEventListener {

    private static final String SP_NAME = "fitnessCallback";
    private static final String KEY_DAY = "day";
    private static final String KEY_STEPS = "steps";
    private static final String KEY_LAST_COUNTER = "last_counter";
    private boolean hasRegister = false;

    public fitnessCallback(Handler handler) {
        super(handler);
    }

    private SharedPreferences getSp() {
        return DataCenterHelper.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int counter = (int) event.values[0];
        SharedPreferences sp = getSp();
        int last = sp.getInt(KEY_LAST_COUNTER, -1);
        // The first reading only sets the base. A counter below the last one means the watch
        // restarted, and all of it is new.
        int delta = last < 0 ? 0 : (counter >= last ? counter - last : counter);
        int steps = getDailySteps() + delta;
        sp.edit().putString(KEY_DAY, today()).putInt(KEY_STEPS, steps)
                .putInt(KEY_LAST_COUNTER, counter).apply();
        Log.d("WatchFaceConfig", "fitnessCallback steps=" + steps);
        DataCenterHelper.getInstance().updateDailySteps(steps);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Steps counted on another day count as 0.
     */
    @Override
    public int getDailySteps() {
        SharedPreferences sp = getSp();
        return today().equals(sp.getString(KEY_DAY, "")) ? sp.getInt(KEY_STEPS, 0) : 0;
    }

    /**
     * -1: no calorie of its own, DataCenterHelper derives it from steps and profile.
     */
    @Override
    public int getCalorie() {
        return -1;
    }

    @Override
    public void registerDailyStepChangeReceiver() {
        SensorManager sm = (SensorManager) DataCenterHelper.getInstance().getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (!hasRegister && sensor != null) {
            hasRegister = sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void unRegisterDailyStepChangeReceiver() {
        if (hasRegister) {
            hasRegister = false;
            SensorManager sm = (SensorManager) DataCenterHelper.getInstance().getContext()
                    .getSystemService(Context.SENSOR_SERVICE);
            sm.unregisterListener(this);
        }
    }
}
