package com.teltario.wear.watchface.dataprocess;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.wear.watchface.dataprocess.userTask.ConstValue;
import com.teltario.wear.watchface.dataprocess.userTask.UserTask;
import com.teltario.wear.watchface.dataprocess.userTask.getAutoTimeStatus;
import com.teltario.wear.watchface.dataprocess.userTask.getCalendarEvent;
import com.teltario.wear.watchface.dataprocess.userTask.getMissedCall;
import com.teltario.wear.watchface.dataprocess.userTask.getPhoneBattery;
import com.teltario.wear.watchface.dataprocess.userTask.getUnReadEmail;
import com.teltario.wear.watchface.dataprocess.userTask.getUnReadGMail;
import com.teltario.wear.watchface.dataprocess.userTask.getWeather;
import com.teltario.wear.watchface.hub.IMyMediator;

/**
 * Keeps, per task id (ConstValue.TaskType), how many watch-side requests are open, in preferences
 * so that the counts outlive the process, and runs the task objects DataService asks for. Tasks
 * build handlers on the calling thread, so runTasks must be called on a looper thread.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";
    private static final String SP_NAME = "watchface_data_tasks";
    private static final String KEY_TASK_NUM = "task_num_";

    /**
     * DataService capture bits and the task each one runs, in the same order.
     */
    private static final int[] CAPTURE_BITS = {DataService.CAPTURE_WEATHER, DataService.CAPTURE_MISSED_CALL,
            DataService.CAPTURE_CALENDAR, DataService.CAPTURE_PHONE_BATTERY, DataService.CAPTURE_AUTO_TIME,
            DataService.CAPTURE_UNREAD_GMAIL, DataService.CAPTURE_UNREAD_EMAIL};
    private static final int[] TASK_TYPES = {ConstValue.TaskType.GET_WEATHER, ConstValue.TaskType.GET_MISSED_CALL,
            ConstValue.TaskType.GET_CALENDAR_EVENT, ConstValue.TaskType.GET_PHONE_BATTERY,
            ConstValue.TaskType.GET_AUTO_TIME_STATUS, ConstValue.TaskType.GET_UN_READ_GMAIL,
            ConstValue.TaskType.GET_UN_READ_EMAIL};

    private static TaskManager mTaskManager = null;
    private final SparseArray<UserTask> mTasks = new SparseArray<>();
    private int mWeatherRefreshTime = Integer.MIN_VALUE;

    private TaskManager() {
    }

    static synchronized TaskManager getInstance() {
        if (mTaskManager == null) {
            mTaskManager = new TaskManager();
        }
        return mTaskManager;
    }

    public static void setTaskNumById(Context context, int id, int num) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_TASK_NUM + id, num).apply();
    }

    public static int getTaskNumById(Context context, int id) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_TASK_NUM + id, 0);
    }

    /**
     * The capture bits of the tasks with open watch-side requests.
     */
    static int getRequestedCaptureType(Context context) {
        int type = 0;
        for (int i = 0; i < TASK_TYPES.length; i++) {
            if (getTaskNumById(context, TASK_TYPES[i]) > 0) {
                type |= CAPTURE_BITS[i];
            }
        }
        return type;
    }

    /**
     * Stops the tasks whose bit is clear, creates the missing ones whose bit is set, and runs every
     * wanted task (again), so a task that was waiting for a permission reads its data now. A new
     * weather refresh time replaces the weather task.
     */
    synchronized void runTasks(IMyMediator mediator, int captureType, int weatherRefreshTime) {
        Log.d(TAG, "runTasks type=" + captureType + " weatherRefreshTime=" + weatherRefreshTime);
        if (weatherRefreshTime != mWeatherRefreshTime) {
            stopTask(ConstValue.TaskType.GET_WEATHER);
            mWeatherRefreshTime = weatherRefreshTime;
        }
        for (int i = 0; i < CAPTURE_BITS.length; i++) {
            if ((captureType & CAPTURE_BITS[i]) == 0) {
                stopTask(TASK_TYPES[i]);
            } else {
                UserTask task = mTasks.get(TASK_TYPES[i]);
                if (task == null) {
                    task = newTask(TASK_TYPES[i], mediator);
                    mTasks.put(TASK_TYPES[i], task);
                }
                task.run();
            }
        }
    }

    synchronized void stopAll() {
        for (int type : TASK_TYPES) {
            stopTask(type);
        }
    }

    private void stopTask(int type) {
        UserTask task = mTasks.get(type);
        if (task != null) {
            task.stop();
            mTasks.remove(type);
        }
    }

    private UserTask newTask(int type, IMyMediator mediator) {
        switch (type) {
            case ConstValue.TaskType.GET_WEATHER:
                return new getWeather(mediator, mWeatherRefreshTime);
            case ConstValue.TaskType.GET_MISSED_CALL:
                return new getMissedCall(mediator);
            case ConstValue.TaskType.GET_CALENDAR_EVENT:
                return new getCalendarEvent(mediator);
            case ConstValue.TaskType.GET_PHONE_BATTERY:
                return new getPhoneBattery(mediator);
            case ConstValue.TaskType.GET_AUTO_TIME_STATUS:
                return new getAutoTimeStatus(mediator);
            case ConstValue.TaskType.GET_UN_READ_GMAIL:
                return new getUnReadGMail(mediator);
            default:
                return new getUnReadEmail(mediator);
        }
    }
}
