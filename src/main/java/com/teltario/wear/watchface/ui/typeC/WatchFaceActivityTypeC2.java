/*
 * Serves a watch face with face ID 6 that uses Explorer_c on round screens and Explorer otherwise.
 * After the base engine is set up, the status bar is centred horizontally over the full height and
 * the hotword indicator is centred.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Explorer_c;
import com.teltario.wear.watchface.ui.modules.Explorer;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFaceActivityTypeC2 extends WatchFaceServiceBase {
    private class Engine extends WatchFaceServiceBase.Engine {
        protected int getWatchFaceID() {
            return 6;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            return DataCenterHelper.getInstance().getWatchIsRound()?new Explorer_c():new Explorer();
        }

        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.CENTER);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }


    @Override
    public Engine onCreateEngine() {
        // A new Engine is made on every request, and it takes the rest of its behaviour from the
        // base engine.
        return new Engine();
    }

}
