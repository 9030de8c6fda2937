/*
 * Registers a watch face service whose engine supplies a new Dial module and the ID 27 to the
 * shared base engine. When the engine is created, both the status bar and the hotword indicator
 * are moved to the bottom-right corner, and the resulting style is applied.
 */
package com.teltario.wear.watchface.ui.typeB;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Dial;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class DialService extends WatchFaceServiceBase {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            // No other service here uses this value; the others use 3, 4, 8 and 18.
            return 27;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            return new Dial();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Unlike the centred faces, both overlays share the same RIGHT | BOTTOM gravity, so
            // they sit in the same corner.
            mWatchFaceBuilder
                    .setStatusBarGravity(Gravity.RIGHT | Gravity.BOTTOM)
                    .setHotwordIndicatorGravity(Gravity.RIGHT | Gravity.BOTTOM);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
