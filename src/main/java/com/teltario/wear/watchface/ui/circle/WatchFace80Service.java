/*
 * Supplies a watch face engine that creates one WatchFace80 module in onCreate and stores it in
 * the service field. Every request for the module then returns that same stored instance. The
 * engine also sets where the status bar and hotword indicator go, and applies that style after the
 * base engine's own onCreate has run.
 */
package com.teltario.wear.watchface.ui.circle;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFace80Service extends WatchFaceServiceBase {

    private static final String TAG = "WatchFace80Service";
    /**
     * Shared between the service and its engine. It stays null until onCreate runs, so any earlier
     * getWatchFaceObject call gets null, and each later onCreate replaces it.
     */
    private WatchFaceModuleBase mModule = null;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }


    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 79;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            return mModule;
        }

        @Override
        public void onCreate(SurfaceHolder holder) {

            // The module must exist before the base engine asks for it
            mModule = new WatchFace80();

            super.onCreate(holder);

            // Each setter returns the builder, so both placements chain together before build
            // turns them into the style applied below.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
