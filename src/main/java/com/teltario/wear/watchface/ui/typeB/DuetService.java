/*
 * Registers a watch face service whose engine supplies a new Duet module and the ID 8 to the
 * shared base engine. At creation the status bar fills vertically and is centred horizontally, the
 * hotword indicator is centred on both axes, and the rebuilt style is applied.
 */
package com.teltario.wear.watchface.ui.typeB;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Duet;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class DuetService extends WatchFaceServiceBase {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            return 8;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            // A new Duet is created on every call, so calls never share a module instance.
            return new Duet();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mWatchFaceBuilder
                    .setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.CENTER);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
