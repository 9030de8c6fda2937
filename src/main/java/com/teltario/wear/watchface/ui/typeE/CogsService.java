/*
 * Watch face service for face ID 22 that picks Cogs_c on round watches and Cogs otherwise, then
 * applies a style with the status bar and hotword indicator placed by gravity flags.
 */
package com.teltario.wear.watchface.ui.typeE;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Cogs_c;
import com.teltario.wear.watchface.ui.modules.Cogs;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class CogsService extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 22;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            DataCenterHelper.getInstance();
            // The shape test runs on each call, so every call yields a fresh module of the
            // matching kind.
            return DataCenterHelper.getWatchIsRound() ? new Cogs_c() : new Cogs();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            // Base setup goes first; only then are the gravities set and the style built and
            // applied.
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.CENTER | Gravity.BOTTOM | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.CENTER | Gravity.BOTTOM);

            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
