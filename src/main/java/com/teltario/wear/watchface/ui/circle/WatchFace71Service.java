/*
 * Hosts one circle watch face. onCreateEngine returns an Engine that gives the base engine ID 70,
 * one below the number in the class name, and a new WatchFace71 module. On creation it sets the
 * status bar and hotword indicator placement.
 */
package com.teltario.wear.watchface.ui.circle;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFace71Service extends WatchFaceServiceBase {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 70;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            return new WatchFace71();
        }

        @Override
        public void onCreate(SurfaceHolder holder)
        {
            super.onCreate(holder);

            // Runs after super.onCreate and before build(), so both settings land on the inherited
            // builder and reach the style that is applied.
            mWatchFaceBuilder.setStatusBarGravity(113)
                             .setHotwordIndicatorGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
