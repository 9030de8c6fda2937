/*
 * Listens to a fall-detection sensor and launches the emergency activity, with falling set, when
 * an event's confidence is close enough to the top level for the user's sensitivity setting.
 * Clients bind through FallDetectionBinder to switch debug mode and to start or stop recording.
 * Recording writes one app log plus one sensor log per event index. Sensitivity and recording
 * changes take effect at once, but debug changes need a new start command, because onStartCommand
 * registers the sensors. Two timestamp fields let logging and alarm handling each act once per
 * event.
 */
package com.teltario.wear.main.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.PreloadAppEnableHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.debug.AsyncFileWriter;
import com.teltario.wear.sos.EmergencyMain;
import com.teltario.wear.sos.EmergencyMainPreload;

import java.util.HashMap;
import java.util.Map;

public class FallDetectionService extends Service implements SensorEventListener {
    private static final int ASUS_SENSOR_MODE_SWITCHER_ID = 65836;
    private static final int FALL_DETECTION_SENSOR_ID = 65643;

    private static final String APP_LOG_FILENAME = "App_log.txt";
    private static final String FALL_DETECTION_FILENAME = "FallDetection.txt";
    /**
     * Separator placed between the session start time and "lifelog" in every log file name.
     */
    private static final String testing_info = "_";
    /**
     * Sampling period in microseconds: 1,000,000 / 62,500 = 16 samples per second.
     */
    private static final int ODR_16 = 62500;

    /**
     * The rounded values[0] that marks a fall event. Only this index counts falls or can raise the
     * alarm; other indexes are only logged.
     */
    private static final int FALL_DETECTION_INDEX = 0;
    private static final int SENSOR_VALUES_INDEX = 0;
    private static final int SENSOR_VALUES_CONFIDENCE_LEVEL = 1;
    private static final String TAG = FallDetectionService.class.getSimpleName();

    private AsyncFileWriter async_file_app_log;
    /**
     * One open writer per event index. Each writer is created on the first event of its index
     * while recording, and all are closed and cleared by stopRecording.
     */
    private Map<Integer, AsyncFileWriter> async_file_writer_map_fall_detection = new HashMap<>();

    /**
     * Timestamp of the last fall event logged. It is kept apart from mTimeStamp so that the log
     * and the alarm each skip repeated events on their own.
     */
    private long fall_detection_timestamp = 0;
    /**
     * Overwritten from the setting on every fall-sensor event before it is used.
     */
    private int fall_detection_sensitivity = 4;
    /**
     * Number of fall events that passed the threshold while recording; stopRecording does not
     * reset it, so it carries across sessions.
     */
    private int fall_count = 0;

    /**
     * Doubled into the registration value in onStartCommand; changed through setDebug.
     */
    private int fall_debug_control = 0;
    private final IBinder mBinder = new FallDetectionBinder();
    private long mTimeStamp;
    private Sensor mModeSwitcherSensor;
    /**
     * Session start time shared by all file names of one recording; null outside a recording.
     */
    private String mStartTime;
    private SensorManager mSensorManager;
    private Sensor mFallDetectionSensor;
    private boolean isRecording = false;


    /**
     * Reads the sos sensitivity for the current node, or 2 when it is not set.
     */
    private int getCurrentSensitivity() {
        String nodeId = NodesManager.getInstance(this).getCurrentNodeId();
        return WearDataManager.getInstance(this)
                .getIntSetting(nodeId, "m_sos", "sensitivity", 2);
    }

    public boolean isDebug() {
        return fall_debug_control != 0;
    }

    public boolean isRecordingLog() {
        return isRecording;
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The true argument asks for the wake-up variant of the sensor, so its events can wake the
        // device.
        mFallDetectionSensor = mSensorManager.getDefaultSensor(FallDetectionService.FALL_DETECTION_SENSOR_ID, true);
        mModeSwitcherSensor = mSensorManager.getDefaultSensor(FallDetectionService.ASUS_SENSOR_MODE_SWITCHER_ID);
    }

    /**
     * Both sensors were registered with this one listener, so this single call removes both.
     */
    public void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(this);
    }

    public void onSensorChanged(SensorEvent sensorEvent) {
         if (sensorEvent.sensor.getType() == FallDetectionService.FALL_DETECTION_SENSOR_ID) {
            int index = Math.round(sensorEvent.values[FallDetectionService.FALL_DETECTION_INDEX]);
            Log.i(FallDetectionService.TAG, "[onFallDetectionSensorChanged]" + String.format("%d\t%f\n", sensorEvent.timestamp, sensorEvent.values[SENSOR_VALUES_INDEX]));
            Log.i(FallDetectionService.TAG, "[onFallDetectionSensorChanged] mStartTime: " + this.mStartTime);
            String startTime;
            // Outside a recording mStartTime is null, so the current time is formatted instead; it
            // appears in file names and messages only while recording.
            if (!TextUtils.isEmpty(this.mStartTime)) {
                startTime = this.mStartTime;
            } else {
                startTime = AsyncFileWriter.getTime(System.currentTimeMillis());
            }

             fall_detection_sensitivity = getCurrentSensitivity();

             Log.i(FallDetectionService.TAG, "[onFallDetectionSensorChanged] fall_detection_sensitivity: " + fall_detection_sensitivity);
             if (isRecording) {
                AsyncFileWriter log;
                 // The file name for index 0 is SENSOR_FOLDER/<start
                 // time>_lifelog_0_FallDetection.txt.
                 if (!this.async_file_writer_map_fall_detection.containsKey(index)) {
                    log = new AsyncFileWriter();
                    log.Open(String.format("%s/%s%s%s_%d_%s", AsyncFileWriter.SENSOR_FOLDER, startTime, FallDetectionService.testing_info, "lifelog", index, "FallDetection.txt"));
                    this.async_file_writer_map_fall_detection.put(index, log);
                }
                log = this.async_file_writer_map_fall_detection.get(index);
                if (index == FallDetectionService.FALL_DETECTION_INDEX) {
                    if (this.fall_detection_timestamp != sensorEvent.timestamp) {
                        this.fall_detection_timestamp = sensorEvent.timestamp;
                        int confidence_level_value = (int) sensorEvent.values[SENSOR_VALUES_CONFIDENCE_LEVEL];
                        // ConfidenceLevel has five values, so the top level is 4, and an event
                        // counts when sensitivity is at least |confidence - 4|. With sensitivity
                        // 2, confidences 2, 3 and 4 count, but 1 does not (distance 3).
                        if (this.fall_detection_sensitivity >= Math.abs(confidence_level_value - (FallDetectionService.ConfidenceLevel.values().length - 1))) {
                            this.fall_count++;
                        }
                        String msg = String.format("%s %s : Count = %d,  S = %d, C = %d\n", startTime, "Fall Detection", this.fall_count, this.fall_detection_sensitivity, confidence_level_value);
                        // The count line goes to the app log and is also shown as a long toast
                        // (duration 1).
                        async_file_app_log.AppendString(msg);
                        Toast.makeText(getApplicationContext(), msg, 1).show();
                    }
                }
                // Needs at least four values, since the columns are the timestamp and values 1 to
                // 3.
                log.AppendString(String.format("%d\t%f\t%f\t%f\n", sensorEvent.timestamp, sensorEvent.values[1], sensorEvent.values[2], sensorEvent.values[3]));
            }
            // Runs whether recording is on or not, so the alarm does not depend on logging.
            if (sensorEvent.timestamp != this.mTimeStamp && index == FallDetectionService.FALL_DETECTION_INDEX) {
                this.mTimeStamp = sensorEvent.timestamp;
                int confidence = (int) sensorEvent.values[SENSOR_VALUES_CONFIDENCE_LEVEL];
                Log.i(FallDetectionService.TAG, "[onFallDetectionSensorChanged] Confidence: " + confidence);
                if (this.fall_detection_sensitivity >= Math.abs(confidence - (FallDetectionService.ConfidenceLevel.values().length - 1))) {
                    Intent intent = new Intent();
                    // Launches EmergencyMain when the EmergencyMainPreload component is disabled,
                    // otherwise EmergencyMainPreload.
                    if (!PreloadAppEnableHelper.checkComponentEnabledState(getApplicationContext(), EmergencyMainPreload.class)) {
                        intent.setClass(getApplicationContext(), EmergencyMain.class);
                    } else if (PreloadAppEnableHelper.checkComponentEnabledState(getApplicationContext(), EmergencyMainPreload.class)) {
                           intent.setClass(getApplicationContext(), EmergencyMainPreload.class);
                    }
                    // A service has no activity task of its own, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("falling", true);
                    startActivity(intent);
                }
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public int onStartCommand(Intent intent, int flag, int startId) {
        Log.i(FallDetectionService.TAG, "[onStartCommand] fall_debug_control: " + fall_debug_control);
        // Passed in the max-report-latency slot of registerListener: a fixed constant plus twice
        // fall_debug_control, so debug 1 adds 2. It is read only here, so setDebug takes effect on
        // the next start command.
        int sample_flag = (fall_debug_control * 2) + 1342177280;
        // Unregistering first keeps repeated start commands from stacking listeners.
        mSensorManager.unregisterListener(this);

        mSensorManager.registerListener(this, this.mModeSwitcherSensor, ODR_16, sample_flag);
        mSensorManager.registerListener(this, this.mFallDetectionSensor, ODR_16);
        return START_STICKY;
    }

    public void setDebug(int fall_debug_control) {
        this.fall_debug_control = fall_debug_control;
    }

    /**
     * Opens the app log, named SENSOR_FOLDER/<start time>_lifelog_App_log.txt. It sets mStartTime
     * before isRecording so events see an open log and the session time. A second call while
     * recording does nothing.
     */
    public void startRecording() {
        if (!isRecording) {
            async_file_app_log = new AsyncFileWriter();

            this.mStartTime = AsyncFileWriter.getTime(System.currentTimeMillis());
            this.async_file_app_log.Open(String.format("%s/%s%s%s_%s", AsyncFileWriter.SENSOR_FOLDER, this.mStartTime, FallDetectionService.testing_info, "lifelog", "App_log.txt"));
            this.async_file_app_log.AppendString(String.format("App name : %s\n", getText(R.string.app_name)));
            this.async_file_app_log.AppendString(String.format("%s\n", "Start"));
            isRecording = true;
        }
    }

    /**
     * Clears isRecording before closing, so event handling stops writing. Clearing the map makes
     * the next session open fresh per-index files.
     */
    public void stopRecording() {
        if (isRecording) {
            isRecording = false;
            this.async_file_app_log.AppendString(String.format("%s\n", "Stop"));
            this.async_file_app_log.Close();
            for (AsyncFileWriter log : async_file_writer_map_fall_detection.values()) {
                log.Close();
            }
            async_file_writer_map_fall_detection.clear();
            this.mStartTime = null;
        }
    }

    /**
     * Returned by onBind; bound clients call getService to reach setDebug and the recording
     * methods.
     */
    public class FallDetectionBinder extends Binder {
        public FallDetectionService getService() {
            return FallDetectionService.this;
        }
    }

    /**
     * Five levels, 0 to 4, on the same scale as the confidence distance, so a sensitivity of 4
     * accepts any confidence from 0 to 4.
     */
    enum Sensitivity {
        //0, 1, 2, 3, 4
        VERY_LOW,
        LOW,
        MEDIUM,
        HIGH,
        VERY_HIGH
    }

    /**
     * Only its size is used in this class: values().length - 1 = 4 is the confidence that event
     * distances are measured from.
     */
    enum ConfidenceLevel {
        // 0, 1, 2, 3, 4
        NO_CONFIDENCE,
        LOW_CONFIDENCE,
        MEDIUM_CONFIDENCE,
        HIGH_CONFIDENCE,
        ABSOLUTE_CONFIDENCE
    }
}
