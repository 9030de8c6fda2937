/*
 * Supplies today's step count and calories to DataCenterHelper from the wellness content provider,
 * reacting both to provider change notifications through onChange and to step broadcasts caught by
 * an internal receiver. getDailySteps first reads one aggregate row from TOTAL_STEPS; if that
 * query returns a null cursor or throws, it falls back to summing STEP_URI rows inside today's
 * local-midnight window plus the last broadcast increment. broadcastSteps is the state shared by
 * these paths: the receiver sets it and onChange clears it. The receiver is attached and detached
 * in matched register and unregister calls, both skipped when WearApplication.isWear20() is true.
 */
package com.teltario.wear.watchface.datacenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.teltario.wear.app.WearApplication;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * DailyStepContentObserver
 */
public class DailyStepContentObserver extends DailyStepBase {

  /**
   * Selects rows whose start is at or after the first argument and whose end is before the second;
   * getOldStepData fills these with the local-midnight bounds from setStartTime.
   */
  private final String select = DataCenterConstant.COL_START + ">=?" + " and " + DataCenterConstant
          .COL_END + "<?";
  private final String order = DataCenterConstant.COL_START + " COLLATE LOCALIZED ASC";
  /**
   * Step count from the latest broadcast that lacks the total key; computeSteps adds it to the
   * summed provider rows, and onChange resets it to 0, so after a provider change the fallback
   * counts stored rows only.
   */
  private int broadcastSteps = 0;
  private static final String KEY_CALORIES_BURNED = "key_calories_burned";
  private static final String KEY_TOTAL_STEP_COUNT = "key_total_step_counts";
  /**
   * Stays -1 until a broadcast carrying the total step key arrives, then stays 1; it is static, so
   * it is read and written only through the synchronized static accessors below.
   */
  private static int wellnessVersion = -1;
  private String startTime;
  private String endTime;
  /**
   * 86,400,000 ms; the int product fits below Integer.MAX_VALUE before it is widened to long.
   */
  private static final long ONE_DAY = 1000 * 60 * 60 * 24;
  private boolean hasRegister = false;
  /**
   * Handles only activity type 0, and a missing type defaults to 1 and is ignored. A broadcast
   * with the total key is pushed to the helper unchanged, while one without it only records an
   * increment and triggers a full getDailySteps recomputation.
   */
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int type = intent.getIntExtra("key_activity_type", 1);
      if (type != 0) { // Not step type
        return;
      }
      if (intent.hasExtra(KEY_TOTAL_STEP_COUNT)) {
        if (getWellnessVersion() != 1) {
          setWellnessVersion(1);
        }
        int totalSteps = intent.getIntExtra(KEY_TOTAL_STEP_COUNT, 0);
        int calorie = intent.getIntExtra(KEY_CALORIES_BURNED, 0);
        Log.d("WatchFaceConfig", "receiver broadcastSteps=" + totalSteps
                + " calorie=" + calorie);
        DataCenterHelper.getInstance().updateStepsAndCalorie(totalSteps,
                calorie);
      } else {
        broadcastSteps = intent.getIntExtra("key_step_counts", 0);
        Log.d("WatchFaceConfig", "receiver broadcastSteps=" + broadcastSteps);
        DataCenterHelper.getInstance().updateDailySteps(
                getDailySteps());
      }
    }
  };

  public DailyStepContentObserver(Handler handler) {
    super(handler);
  }

  /**
   * Sums the step_count column over every row and closes the cursor; for example rows of 120 and
   * 300 with broadcastSteps 15 give 435. A null cursor yields just broadcastSteps.
   */
  private int computeSteps(Cursor cursor) {
    int dailySteps = 0;
    if (cursor != null) {
      while (cursor.moveToNext()) {
        int currentSteps = cursor.getInt(cursor
                .getColumnIndex("step_count"));
        dailySteps = dailySteps + currentSteps;
      }
      cursor.close();
    }
    dailySteps = dailySteps + broadcastSteps;
    return dailySteps;
  }

  private int getOldStepData(Context context) {
    int dailySteps = 0;
    String[] arguments;
    Uri uri = Uri.parse(DataCenterConstant.STEP_URI);
    // Must run before the arguments are built, since it refreshes startTime and endTime for the
    // current day.
    setStartTime();
    Log.d("WatchFaceConfig", "getDailySteps :: startTime=" + startTime
            + " endTime=" + endTime);
    arguments = new String[]{startTime, endTime};
    try {
      Cursor cursor = context.getContentResolver().query(uri, null, select,
              arguments, order);
      dailySteps = computeSteps(cursor);
      if (cursor != null) {
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dailySteps;
  }

  public synchronized static int getWellnessVersion() {
    return wellnessVersion;
  }

  private synchronized static void setWellnessVersion(int wellnessVersion) {
    DailyStepContentObserver.wellnessVersion = wellnessVersion;
  }

  /**
   * Truncates the current time in the default zone to local midnight; if midnight is T ms, the
   * window becomes T inclusive to T + 86,400,000 exclusive. Both bounds are stored as strings
   * because they are passed as selection arguments.
   */
  private void setStartTime() {
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TimeZone
            .getDefault().getID()));
    calendar.set(Calendar.DAY_OF_YEAR,
            calendar.get(Calendar.DAY_OF_YEAR));
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    startTime = String.valueOf(calendar.getTimeInMillis());
    endTime = String.valueOf(calendar.getTimeInMillis() + ONE_DAY);
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    broadcastSteps = 0;
    int dailySteps = getDailySteps();
    Log.d("WatchFaceConfig", "daily step change, steps=" + dailySteps);
    DataCenterHelper.getInstance().updateDailySteps(dailySteps);
  }

  @Override
  public int getDailySteps() {
    int dailySteps = 0;
    Context context = DataCenterHelper.getInstance().getContext();
    try {
      Uri uri = Uri.parse(DataCenterConstant.TOTAL_STEPS);
      Cursor cursor = context.getContentResolver().query(uri,
              null, null, null, null);
      // A null cursor or any exception switches to the per-interval STEP_URI data; a non-null
      // cursor with no rows returns 0 without falling back.
      if (cursor != null) {
        if (cursor.moveToNext()) {
          dailySteps = cursor.getInt(cursor
                  .getColumnIndex(DataCenterConstant.COLUMN_TOTAL_STEP));
          Log.d("WatchFaceConfig", "getDailySteps :: totalSteps=" + dailySteps);
        }
        cursor.close();
      } else {
        dailySteps = getOldStepData(context);
      }
    } catch (Exception e) {
      dailySteps = getOldStepData(context);
    }
    return dailySteps;
  }

  @Override
  public int getCalorie() {
    // -1 means no calorie value was read: null cursor, no rows, or an exception.
    int totalCalorie = -1;
    Context context = DataCenterHelper.getInstance().getContext();
    try {
      Uri uri = Uri.parse(DataCenterConstant.TOTAL_STEPS);
      Cursor cursor = context.getContentResolver().query(uri,
              null, null, null, null);
      if (cursor != null && cursor.moveToNext()) {
        totalCalorie = cursor.getInt(cursor
                .getColumnIndex(DataCenterConstant.COLUMN_CALORIES_BURNED));
        Log.d("WatchFaceConfig", "getCalorie :: totalCalorie=" + totalCalorie);
      }
      if (cursor != null) {
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return totalCalorie;
  }

  @Override
  public void registerDailyStepChangeReceiver() {
    // hasRegister keeps the same receiver from being registered twice; nothing is registered when
    // isWear20() is true, and unregister applies the same check so the two calls stay paired.
    if (!hasRegister && !WearApplication.isWear20()) {
      hasRegister = true;
      IntentFilter intentFilter = new IntentFilter(
              "com.teltario.wellness.haveactivity");
      DataCenterHelper.getInstance().getContext().registerReceiver(receiver, intentFilter);
    }
  }

  @Override
  public void unRegisterDailyStepChangeReceiver() {
    if (hasRegister && !WearApplication.isWear20()) {
      hasRegister = false;
      DataCenterHelper.getInstance().getContext().unregisterReceiver(receiver);
    }
  }
}
