/*
 * Watch face service for face ID 24 that always draws an Industrial module, whatever the watch
 * shape, and places the status bar and hotword indicator before applying the style.
 */
package com.teltario.wear.watchface.ui.typeE;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Industrial;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class IndustrialService extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 24;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            // No shape check here, so round watches get the same module as rectangular ones.
            return  new Industrial();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            // Runs before the builder is changed, so base setup is complete when the style is
            // built.
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.CENTER | Gravity.BOTTOM | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.CENTER | Gravity.BOTTOM);

            setWatchFaceStyle(mWatchFaceBuilder.build());
        }

    }
}
