/*
 * Watch face service for face ID 59 that always uses a Jubilee module, placing the status bar and
 * hotword indicator at the top left before applying the style.
 */
package com.teltario.wear.watchface.ui.typeE;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Jubilee;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFace60Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            return 59;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            // The same module type is returned whatever the watch shape.
            return new Jubilee();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            // Base setup precedes the builder changes so the built style includes them.
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.LEFT | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.LEFT | Gravity.TOP);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
