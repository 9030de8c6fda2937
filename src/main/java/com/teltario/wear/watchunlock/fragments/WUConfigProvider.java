/*
 * Keeps the watch-unlock settings as booleans in one private SharedPreferences file, reached
 * through a single shared instance. Each getter reads with a default of false, so a key that was
 * never written counts as off. Each setter writes with commit(), which blocks until the value is
 * saved. Turning the feature on or off also reports an on/off tracking event when the stored value
 * actually changes, and it pushes the new value to the currently connected node.
 */
package com.teltario.wear.watchunlock.fragments;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class WUConfigProvider {

  static final String CONFIG_NAME = "WU_CONFIG_NAME";
  public static final String CONFIG_INIT = "WU_CONFIG_INIT";
  public static final String CONFIG_RESET = "WU_CONFIG_RESET";
  public static final String CONFIG_FEATURE_ENABLE = "CONFIG_FEATURE_ENABLE";
  public static final String CONFIG_VIBRATION_UNLOCK = "CONFIG_WEAR_VIBRATION_UNLOCK";

  private Context mContext;
  private static WUConfigProvider sWUConfigProvider;

  private WUConfigProvider(Context context) {
    mContext = context;
  }

  private SharedPreferences getConfig() {
    return mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Returns the shared instance and creates it on the first call. Only the first caller's context
   * is kept and later context arguments are ignored, so the fragments in this package pass the
   * application context.
   */
  public static WUConfigProvider getWUConfigProviderInstance(Context context) {
    if (sWUConfigProvider == null) {
      synchronized (WUConfigProvider.class) {
        if (sWUConfigProvider == null) {
          sWUConfigProvider = new WUConfigProvider(context);
        }
      }
    }
    return sWUConfigProvider;
  }

  public boolean isWatchUnlockFeatureEnable() {
    return getConfig().getBoolean(CONFIG_FEATURE_ENABLE, false);
  }

  public void setWatchUnlockFeature(boolean set) {
    // The tracking event fires only on a real change. Calling with the value already stored still
    // writes it again but reports nothing.
    if (set != isWatchUnlockFeatureEnable()) {
      if (set) {
        AsusTracker.sendOnEvent(mContext, "event-set-watch-unlock");
      } else {
        AsusTracker.sendOffEvent(mContext, "event-set-watch-unlock");
      }
    }
    getConfig().edit().putBoolean(CONFIG_FEATURE_ENABLE, set).commit();
    // sync the setting to the current node
    String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
    DataManager.getInstance(mContext)
        .writeSetting(nodeId, "m_unlock", "model_enable", set);
  }

  public boolean isWatchUnlockInited() {
    return getConfig().getBoolean(CONFIG_INIT, false);
  }

  public void setWatchUnlockInited(boolean set) {
    getConfig().edit().putBoolean(CONFIG_INIT, set).commit();
  }

  @Deprecated public boolean isWatchUnlockResetStatus() {
    return false;
  }

  @Deprecated public void setWatchUnlockResetStatus(boolean set) {
  }

  public boolean isVibrationWhenUnlock() {
    return getConfig().getBoolean(CONFIG_VIBRATION_UNLOCK, false);
  }

  public void setVibrationWhenUnlock(boolean set) {
    getConfig().edit().putBoolean(CONFIG_VIBRATION_UNLOCK, set).commit();
  }
}
