/*
 * Hosts one circle watch face. onCreateEngine returns an Engine that gives the base engine ID 72,
 * one below the number in the class name, and a new WatchFace73 module. On creation it sets the
 * status bar and hotword indicator placement.
 */
package com.teltario.wear.watchface.ui.circle;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFace73Service extends WatchFaceServiceBase {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 72;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            return new WatchFace73();
        }

        @Override
        public void onCreate(SurfaceHolder holder)
        {
            super.onCreate(holder);

            // Here the hotword indicator is centered on both axes rather than at the bottom. It is
            // set before build() so that it reaches the style that is applied.
            mWatchFaceBuilder.setStatusBarGravity(113)
                             .setHotwordIndicatorGravity(Gravity.CENTER);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
