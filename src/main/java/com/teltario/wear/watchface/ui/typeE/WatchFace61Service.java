/*
 * Watch face service for face ID 60 that always draws an Azure module and, after base setup, sets
 * top-left gravity for the status bar and hotword indicator.
 */
package com.teltario.wear.watchface.ui.typeE;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Azure;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFace61Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            return 60;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            // No round variant is chosen here; every watch shape gets this module.
            return new Azure();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            // Base setup runs first, then the style is built and applied.
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.LEFT | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.LEFT | Gravity.TOP);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
