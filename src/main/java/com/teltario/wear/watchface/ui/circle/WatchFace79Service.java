/*
 * Hosts one circle watch face. onCreateEngine returns an Engine that gives the base engine ID 78,
 * one below the number in the class name, and a new WatchFace79 module. On creation it sets the
 * status bar and hotword indicator placement.
 */
package com.teltario.wear.watchface.ui.circle;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFace79Service extends WatchFaceServiceBase {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 78;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            return new WatchFace79();
        }

        @Override
        public void onCreate(SurfaceHolder holder)
        {
            super.onCreate(holder);

            // Here the hotword indicator is placed at the top center rather than the bottom. It is
            // set before build() so that it reaches the style that is applied.
            mWatchFaceBuilder.setStatusBarGravity(113)
                             .setHotwordIndicatorGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
