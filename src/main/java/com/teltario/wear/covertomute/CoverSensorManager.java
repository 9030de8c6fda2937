/*
 * Watches a device-private sensor and sends the cover-mute message to the current phone node
 * whenever the sensor reports exactly 1. Callers pair register and unregister, as AlarmActivity
 * does in onStart and onStop. On a device without the sensor, both calls do nothing.
 */
package com.teltario.wear.covertomute;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class CoverSensorManager implements SensorEventListener{

    private static final String TAG =  CoverSensorManager.class.getName();
    /**
     * First type number above the platform's private vendor base; devices that lack this sensor
     * give no default sensor for it.
     */
    int COVERSENSOR_TYPE = Sensor.TYPE_DEVICE_PRIVATE_BASE + 1;
    private final SensorManager mSensorManager;
    private Context mContext;
    private final Sensor coverSensor;
    
    public CoverSensorManager(Context context){
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // May be null; register and unregister check for this and then do nothing.
        coverSensor = mSensorManager.getDefaultSensor(COVERSENSOR_TYPE);
        mContext = context;
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d(TAG, "onAccuracyChanged value: " + accuracy);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float [] values = event.values;
        if(values.length > 0){
            Log.d(TAG, "onsensorchange value: " + values[0]);
            // Float.compare needs exactly 1.0, so 0 and any other reading are ignored; each event
            // reading 1 sends another message.
            if(Float.compare(values[0], 1) == 0){
                String curNodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
                CovertomuteReceiver.sendCoverMuteMessage(mContext, curNodeId);
            }
        }
    }

    public void register(){
        if(coverSensor != null){
            // Events are requested at game rate; a false return is only logged, and no retry is
            // made.
            boolean sensorRegistered = mSensorManager.registerListener(this, coverSensor,
                    SensorManager.SENSOR_DELAY_GAME);
            if(sensorRegistered){
                Log.d(TAG, "register sensor successful");
            }else{
                Log.d(TAG, "register sensor failed");
            }
        }
    }

    public void unregister(){
        if(coverSensor != null){
            // Removes this listener from every sensor it was registered on.
            mSensorManager.unregisterListener(this);
        }
    }
}
