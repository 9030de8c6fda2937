/*
 * Serves a watch face with face ID 5 that draws Professional_c on round screens and Professional
 * on others. Its engine runs the base setup, then centres the status bar horizontally across the
 * full height and centres the hotword indicator before publishing the style.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Professional_c;
import com.teltario.wear.watchface.ui.modules.Professional;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFaceActivityTypeC1 extends WatchFaceServiceBase {
    private class Engine extends WatchFaceServiceBase.Engine {
        protected int getWatchFaceID() {
            return 5;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            return DataCenterHelper.getInstance().getWatchIsRound()?new Professional_c():new Professional();
        }

        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.CENTER);
            // The gravities take effect only through this build and set, so editing the builder
            // afterwards would not change the published style.
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
