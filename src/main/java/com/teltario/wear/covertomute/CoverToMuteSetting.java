/*
 * Settings row for the cover-to-mute feature. It always reports a switch and uses the saved alarm
 * option for the current watch as its summary. It also exposes a check for whether the clock
 * package is enabled.
 */
package com.teltario.wear.covertomute;

import android.content.Context;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.fragments.settings.model.DynamicPropertyBase;
import com.teltario.wear.utils.PackageUtils;

public class CoverToMuteSetting extends DynamicPropertyBase {

    public static String ClockPackageName = "com.teltario.deskclock";

    /**
     * Uses the application instance, so callers need no Context of their own.
     */
    public static boolean isASUSClockExisted() {
        return PackageUtils.isAppIsEnabled(HandsetApplication.getInstance(), ClockPackageName);
    }

    @Override
    public String getDes() {
        Context context = HandsetApplication.getInstance();
        boolean option = CoverToMuteActivity.whichOption(context,
                NodesManager.getInstance(context).getCurrentNodeId());
        if(option) {
            return context.getString(R.string.covertomute_ra_dismiss);
        } else {
            return context.getString(R.string.covertomute_ra_snooze);
        }
    }

    @Override
    public boolean isHasSwitch() {
        return true;
    }
}
