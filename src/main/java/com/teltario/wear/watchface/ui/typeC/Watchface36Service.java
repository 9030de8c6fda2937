/*
 * Serves a watch face with face ID 36 that always shows a Solar module, with no check of the
 * screen shape. After the base setup, its engine centres the status bar horizontally across the
 * full height and centres the hotword indicator horizontally.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Solar;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface36Service extends WatchFaceServiceBase {

    private class Engine extends WatchFaceServiceBase.Engine {

        protected int getWatchFaceID(){
            return 36;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            // Round and square screens get the same module, built new on each call.
            return new Solar();
        }

        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }


    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
