/*
 * Serves a watch face with face ID 9 that picks Freelauncher_c for round screens and Freelauncher
 * for others. Once the base engine has set up, its engine pins the status bar to the top left and
 * centres the hotword indicator.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Freelauncher_c;
import com.teltario.wear.watchface.ui.modules.Freelauncher;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class FreelancerService extends WatchFaceServiceBase {
    private class Engine extends WatchFaceServiceBase.Engine {
        protected int getWatchFaceID(){
            return 9;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            return DataCenterHelper.getInstance().getWatchIsRound()?new Freelauncher_c():new Freelauncher();
        }
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.LEFT | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.CENTER);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }


    @Override
    public Engine onCreateEngine() {
        // Each request returns a new Engine, which as an inner class keeps a reference to this
        // service.
        return new Engine();
    }
}
