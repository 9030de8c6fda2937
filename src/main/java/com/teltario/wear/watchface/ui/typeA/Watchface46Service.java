/*
 * Provides a watch face engine with the fixed ID 37 that always draws Tint, whatever the screen
 * shape. After the base onCreate, it places the status bar and puts the hotword indicator at the
 * bottom centre.
 */
package com.teltario.wear.watchface.ui.typeA;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Tint;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface46Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 37;
        }

        /**
         * No round-screen check is made here. A new Tint is built on every call.
         */
        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            return new Tint();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // Placement is chosen after super.onCreate returns, and build turns it into the style
            // applied on the next line.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
