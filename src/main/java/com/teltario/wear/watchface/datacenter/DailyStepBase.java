package com.teltario.wear.watchface.datacenter;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * DailyStepBase
 *
 * Base ContentObserver for daily step change.
 */
public class DailyStepBase extends ContentObserver {

  public DailyStepBase(Handler handler) {
    super(handler);
  }

  /**
   * Get dailysteps data.
   */
  public int getDailySteps() {
    // Default count is 0. DailyStepContentObserver overrides this with the provider value.
    return 0;
  }

  public void getTotalSteps() {
  }

  public void refreshDataOnDateChange() {
  }

  /**
   * Get current calorie data.
   */
  public int getCalorie() {
    // Default is 0, while DailyStepContentObserver returns -1 when it cannot read a row.
    return 0;
  }

  /**
   * register daily step change receiver.
   */
  public void registerDailyStepChangeReceiver() {
  }

  /**
   * unregister daily step change receiver.
   */
  public void unRegisterDailyStepChangeReceiver() {
  }
}
