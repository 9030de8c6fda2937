/*
 * Provides a watch face engine with the fixed ID 49 that always draws Piotr, whatever the screen
 * shape. After the base onCreate, it sets where the status bar and hotword indicator go.
 */
package com.teltario.wear.watchface.ui.typeA;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Piotr;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface32Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 49;
        }

        /**
         * Unlike the services that check the shape, this one makes no round check. It builds a new
         * Piotr on each call.
         */
        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            return new Piotr();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // Placement is set after super.onCreate returns and then built into the style applied
            // on the next line.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
