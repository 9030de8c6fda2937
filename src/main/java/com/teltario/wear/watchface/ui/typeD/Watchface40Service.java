/*
 * Supplies the engine for watch face 39, which always uses a new Type module. On creation it sets
 * the indicator gravities and applies the built style.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Type;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface40Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            return 39;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            return new Type();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // The status bar sits top left, while the hotword indicator gets only
            // CENTER_HORIZONTAL, which leaves its vertical placement unspecified.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.TOP | Gravity.LEFT)
                    .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
