/*
 * Serves a watch face with face ID 32 that uses Estate_c for round screens and Estate for others.
 * After the base setup, its engine pins the status bar to the top left and centres the hotword
 * indicator horizontally.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Estate_c;
import com.teltario.wear.watchface.ui.modules.Estate;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class UrbanService extends WatchFaceServiceBase {
    private class Engine extends WatchFaceServiceBase.Engine {
        protected int getWatchFaceID(){
            return 32;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            // The round flag comes from the shared DataCenterHelper instance and is read fresh on
            // each call.
            return DataCenterHelper.getInstance().getWatchIsRound()?new Estate_c():new Estate();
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
