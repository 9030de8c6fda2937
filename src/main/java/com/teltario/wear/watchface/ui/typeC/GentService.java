/*
 * Serves a watch face with face ID 44 that always shows a gent module, whatever the screen shape.
 * After the base setup, its engine pins the status bar to the top left and centres the hotword
 * indicator horizontally.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.gent;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class GentService extends WatchFaceServiceBase {
    private class Engine extends WatchFaceServiceBase.Engine {
        protected int getWatchFaceID(){
            return 44;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            // No screen-shape check is made, so round and square watches get the same module.
            return new gent();
        }

        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.LEFT | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }


    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
