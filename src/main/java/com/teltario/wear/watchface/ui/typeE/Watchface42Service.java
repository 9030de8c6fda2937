/*
 * Watch face service for face ID 40 that always uses an Imperial module and places both the status
 * bar and the hotword indicator at the bottom right before applying the style.
 */
package com.teltario.wear.watchface.ui.typeE;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Imperial;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface42Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            return 40;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            // Returned for every watch shape, since no shape check is made.
            return new Imperial();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Both indicators use RIGHT | BOTTOM gravity, combined by bitwise OR.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.RIGHT | Gravity.BOTTOM)
                    .setHotwordIndicatorGravity(Gravity.RIGHT | Gravity.BOTTOM);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
