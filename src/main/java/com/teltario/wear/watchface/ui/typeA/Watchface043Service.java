/*
 * Provides a watch face engine with the fixed ID 41 that draws Galaxy_c on round screens and
 * Galaxy on all others. After the base onCreate, it puts the status bar at the top left and the
 * hotword indicator at the horizontal centre.
 */
package com.teltario.wear.watchface.ui.typeA;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Galaxy_c;
import com.teltario.wear.watchface.ui.modules.Galaxy;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface043Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 41;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            // Returns a newly built module every call, chosen by the round-screen flag at that
            // moment.
            DataCenterHelper.getInstance();
            if (DataCenterHelper.getWatchIsRound()) {
                return new Galaxy_c();
            }
            return new Galaxy();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // Unlike most sibling services, the status bar goes to TOP | LEFT instead of filling
            // vertically and centring horizontally.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.TOP | Gravity.LEFT)
                    .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
