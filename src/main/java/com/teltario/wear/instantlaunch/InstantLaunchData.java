/*
 * Holds one launchable entry: a ComponentName built from a package and class, plus a display name.
 * The constructor always builds the ComponentName, so getPackageName and getClassName return its
 * parts. getAppName returns the stored name, which may be null.
 */
package com.teltario.wear.instantlaunch;

import android.content.ComponentName;

public class InstantLaunchData {
    private ComponentName mComponentName = null;
    private String mAppName = null;

    public InstantLaunchData(String packageName, String className, String appName) {
        mComponentName = new ComponentName(packageName, className);
        mAppName = appName;
    }

    public String getPackageName() {
        return (mComponentName != null) ? mComponentName.getPackageName() : null;
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public String getClassName() {
        return (mComponentName != null) ? mComponentName.getClassName() : null;
    }

    public String getAppName() {
        return (mAppName != null) ? mAppName : null;
    }
}
