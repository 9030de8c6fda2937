/*
 * Holds the watch face's global settings in memory. Two setters, for weather refresh time and dim
 * time, normalize their input against ConstValue tables. Two getters, for motion type and step
 * counts data source, clamp stray stored values to a default and write that default back, so
 * reading can change state. getIsCTemperature turns the stored temperature choice into a Celsius
 * flag, resolving -1 through TemperatureUtils with the synced locale string or, when that is
 * empty, the device locale.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import android.util.Log;

import java.util.Locale;
import java.util.TimeZone;

public class GlobalConfig {
  // 0: Celsius, 1: Fahrenheit, -1: follow the locale
  private int mIsCTemperature = 0;
  private int mWeatherRefreshTime = 14400000;
  private int mWearInterActiveTime = 5000;
  private boolean mIsPeekCardPreviewEnabled = true;
  private boolean mIsPeekCardBackgroundEnabled = false;
  private boolean mIsAutoChange = false;

  private int mHolidayIndex = -1;
  private int mIsTick = 0;
  private String sync_local="";

  private int mStepCountsDataSource = 1;

  private long mLastModifyTime;

  public GlobalConfig() {
    // The no-arg constructor starts at -1 rather than the field's initial 0, so a fresh config
    // follows the locale.
    mIsCTemperature = -1;
    mWeatherRefreshTime = 14400000;
    mWearInterActiveTime = 5000;
    mIsPeekCardPreviewEnabled = true;
    mIsPeekCardBackgroundEnabled = false;
    mIsAutoChange = false;
    mHolidayIndex = -1;
    mIsTick = 0;
    Locale locale = Locale.getDefault();
    // Captures the device locale as language-country: en and US give "en-US", and a locale with no
    // country gives "en-".
    sync_local = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    mLastModifyTime=-1;
    mStepCountsDataSource = 1;
  }

  /**
   * Refresh and dim times go through their setters and are normalized. Every other argument,
   * including an out-of-range motionType or stepCountsDataSource, is stored as given and only
   * corrected when its getter runs.
   */
  public GlobalConfig(int isCTemperature, int weatherRefreshTime, int wearInterActiveTime,
                      boolean isPeekCardEnabled, boolean isPeekCardBackgroundEnabled, boolean isAutoChange, int holidayIndex,
                      int motionType,String syncLocal,long lastModifyTime,int stepCountsDataSource) {
    mIsCTemperature = isCTemperature;
    setWeatherRefreshTime(weatherRefreshTime);
    setDimAfterTime(wearInterActiveTime);
    mIsPeekCardPreviewEnabled = isPeekCardEnabled;
    mIsPeekCardBackgroundEnabled = isPeekCardBackgroundEnabled;
    mIsAutoChange = isAutoChange;
    mHolidayIndex = holidayIndex;
    mIsTick = motionType;
    sync_local = syncLocal;
    mLastModifyTime=lastModifyTime;
    mStepCountsDataSource = stepCountsDataSource;
  }

  public int getCTemperatureValue() {
    return mIsCTemperature;
  }

  public int getDimAfterTime() {
    return mWearInterActiveTime;
  }

  public int getHolidayIndex() {
    return mHolidayIndex;
  }

  /**
   * Maps 0 to true and 1 to false. -1 asks TemperatureUtils using the synced locale, or the device
   * locale formatted as in the no-arg constructor when sync_local is empty. Any other value falls
   * through to true.
   */
  public boolean getIsCTemperature() {
    if(mIsCTemperature == 0) {
      return true;
    }else if(mIsCTemperature == 1) {
      return false;
    }else if(mIsCTemperature == -1)
    {
      if (sync_local.equals(""))
      {
        Locale locale = Locale.getDefault();
        String resloc = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        Log.v("dev","locale="+resloc);
        return TemperatureUtils.isCTemperature(
          resloc, TimeZone.getDefault());
      }
      else
      {
        return TemperatureUtils.isCTemperature(
          sync_local, TimeZone.getDefault());
      }
    }
    return true;
  }

  public boolean getIsHolidayTheme() {
    return mIsAutoChange;
  }

  public boolean getIsPeekCardBackgroundEnabled() {
    return mIsPeekCardBackgroundEnabled;
  }

  public boolean getIsPeekCardPreviewEnabled() {
    return mIsPeekCardPreviewEnabled;
  }

  public long getLastModifyTime() {
    return mLastModifyTime;
  }

  public int getMotionType() {
    // A value such as 5 is rewritten to 0 here and stays 0, so toJson, which calls this getter,
    // also persists the correction.
    if ( mIsTick!=1 && mIsTick!=0) {
      mIsTick = 0;
    }
    return mIsTick;
  }

  public int getStepCountsDataSource() {
    // Same clamp as getMotionType, but the fallback is 1.
    if (mStepCountsDataSource != 1 && mStepCountsDataSource != 0) {
      mStepCountsDataSource = 1;
    }
    return mStepCountsDataSource;
  }

  public String getSync_local()
  {
    return sync_local;
  }

  public int getWeatherRefreshTime() {
    return mWeatherRefreshTime;
  }

  /**
   * Stored unchecked; getIsCTemperature treats anything outside -1, 0 and 1 as Celsius.
   */
  public void setCTemperature(int temperature) {
    mIsCTemperature = temperature ;
  }

  /**
   * Accepts either a listed table value or an index into the table, checked in that order, so a
   * number that is both is kept as a value. If 2 is not listed and the table has at least three
   * entries, 2 becomes DIM_SCREEN_AFTER[2]. -1, or any number at or past the length, falls back to
   * 5000.
   */
  public void setDimAfterTime(int dimTime) {

    for ( int i = 0; i < ConstValue.DIM_SCREEN_AFTER.length; i++)
    {
      if ( dimTime == ConstValue.DIM_SCREEN_AFTER[i] )
      {
        mWearInterActiveTime = dimTime;
        return;
      }
    }

    // not a known value: treat it as an index into the table
    if ( dimTime >=0 && dimTime < ConstValue.DIM_SCREEN_AFTER.length)
    {
      mWearInterActiveTime = ConstValue.DIM_SCREEN_AFTER[dimTime];
    }
    else
    {
      mWearInterActiveTime = 5000;
    }
  }

  public void setIsHolidayTheme(boolean isHolidayTheme) {
    mIsAutoChange = isHolidayTheme;
  }

  public void setIsPeekCardBackgroundEnabled(boolean enabled) {
    mIsPeekCardBackgroundEnabled = enabled;
  }

  public void setIsPeekCardPreviewEnabled(boolean enabled) {
    mIsPeekCardPreviewEnabled = enabled;
  }

  public void setLastModifyTime(long finaltime) {
    mLastModifyTime = finaltime;
  }

  public void setMotionType(int motionType) {
    mIsTick = motionType;
  }

  public void setStepCountsDataSource(int source) {
    mStepCountsDataSource = source;
  }

  public void setSync_local(String sync)
  {
    sync_local = sync;
  }

  /**
   * Same value-then-index lookup as setDimAfterTime, over WEATHER_REFRESH_TIME, with 14400000 as
   * the fallback.
   */
  public void setWeatherRefreshTime(int time) {
    for ( int i = 0; i < ConstValue.WEATHER_REFRESH_TIME.length; i++)
    {
      if ( time == ConstValue.WEATHER_REFRESH_TIME[i] )
      {
        mWeatherRefreshTime = time;
        return;
      }
    }

    // not a known value: treat it as an index into the table
    if ( time >=0 && time < ConstValue.WEATHER_REFRESH_TIME.length)
    {
      mWeatherRefreshTime = ConstValue.WEATHER_REFRESH_TIME[time];
    }
    else
    {
      mWeatherRefreshTime = 14400000;
    }
  }
}
