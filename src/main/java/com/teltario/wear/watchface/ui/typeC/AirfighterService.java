/*
 * Serves a watch face that shows a paul1_c module on round screens and a paul1 module otherwise,
 * under face ID 17. Its engine's onCreate runs the base setup first, then sets the status bar and
 * hotword placement and publishes the style.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.paul1_c;
import com.teltario.wear.watchface.ui.modules.paul1;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class AirfighterService extends WatchFaceServiceBase {
    private class Engine extends WatchFaceServiceBase.Engine {
        protected int getWatchFaceID(){
            return 17;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            // The shape is read on every call, and each call returns a new module.
            return DataCenterHelper.getInstance().getWatchIsRound()?new paul1_c():new paul1();
        }
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Both gravities have to be set before build(), because the style handed over reflects
            // the builder only at that moment.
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
