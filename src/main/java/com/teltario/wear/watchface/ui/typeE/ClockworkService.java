/*
 * Watch face service whose engine reports face ID 15 and returns either the round or the
 * rectangular Clockwork module, depending on the shape DataCenterHelper reports. Its onCreate lets
 * the base engine set up first, then sets gravities on mWatchFaceBuilder, which comes from the
 * base class, and applies the built style.
 */
package com.teltario.wear.watchface.ui.typeE;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Clockwork_c;
import com.teltario.wear.watchface.ui.modules.Clockwork;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class ClockworkService extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        // Each call builds a new Engine instance.
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 15;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            DataCenterHelper.getInstance();
            // A true result from getWatchIsRound selects Clockwork_c and false selects Clockwork,
            // with a new module made on every call.
            return DataCenterHelper.getWatchIsRound() ? new Clockwork_c() : new Clockwork();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            // The base onCreate must run before the builder is adjusted; later builder changes
            // would not reach the style already passed to setWatchFaceStyle.
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.CENTER | Gravity.BOTTOM | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);

            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
