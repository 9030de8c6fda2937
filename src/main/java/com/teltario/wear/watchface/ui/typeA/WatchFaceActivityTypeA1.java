/*
 * Provides a watch face engine with the fixed ID 0 that draws perfection_c on round screens and
 * Perfection on all others. After the base onCreate, it sets status bar and hotword indicator
 * placement and applies the style.
 */
package com.teltario.wear.watchface.ui.typeA;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.perfection_c;
import com.teltario.wear.watchface.ui.modules.Perfection;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFaceActivityTypeA1 extends WatchFaceServiceBase {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 0;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            // Builds a fresh module on each call, so the screen shape is checked anew every time.
            DataCenterHelper.getInstance();
            if (DataCenterHelper.getWatchIsRound()) {
                return new perfection_c();
            }
            return new Perfection();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // Placement is chosen after super.onCreate returns, and build then turns it into the
            // style applied on the next line.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.CENTER);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
