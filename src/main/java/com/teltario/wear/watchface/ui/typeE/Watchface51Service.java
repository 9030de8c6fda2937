/*
 * Watch face service for face ID 51 that picks Autonomous_c on round watches and Autonomous
 * otherwise. After the base engine's onCreate, it sets top-left gravity for the status bar and
 * hotword indicator on the base class's builder and applies the style.
 */
package com.teltario.wear.watchface.ui.typeE;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Autonomous_c;
import com.teltario.wear.watchface.ui.modules.Autonomous;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface51Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            return 51;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            DataCenterHelper.getInstance();
            // Round selects Autonomous_c and any other shape selects Autonomous; a new object is
            // created per call.
            return DataCenterHelper.getWatchIsRound() ? new Autonomous_c() : new Autonomous();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            // Base setup must precede the builder changes, which only reach the screen through the
            // setWatchFaceStyle call after them.
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.LEFT | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.LEFT | Gravity.TOP);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
