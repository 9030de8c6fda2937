/*
 * Serves a watch face with face ID 31 that draws Avant_c on round screens and Avant elsewhere.
 * Once the base engine is set up, its engine centres the status bar horizontally and centres the
 * hotword indicator in both axes.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Avant_c;
import com.teltario.wear.watchface.ui.modules.Avant;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class SportService extends WatchFaceServiceBase {
    private class Engine extends WatchFaceServiceBase.Engine {
        protected int getWatchFaceID(){
            return 31;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            return DataCenterHelper.getInstance().getWatchIsRound()?new Avant_c():new Avant();
        }
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // No vertical flag is given here, so only the horizontal position of the status bar is
            // set.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.CENTER);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }


    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
