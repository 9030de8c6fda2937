/*
 * Serves a watch face with face ID 25 that uses Primero_c on round screens and Primero otherwise.
 * After the base setup, its engine places both the status bar and the hotword indicator at the top
 * left.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Primero_c;
import com.teltario.wear.watchface.ui.modules.Primero;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class PrimeroService extends WatchFaceServiceBase {
    private class Engine extends WatchFaceServiceBase.Engine {
        protected int getWatchFaceID(){
            return 25;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            // Returns a new module on every call, chosen by the round flag at that moment.
            return DataCenterHelper.getInstance().getWatchIsRound()?new Primero_c():new Primero();
        }
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.LEFT | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.LEFT | Gravity.TOP);
            // Publishing the built style is what makes the system use the new placements.
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }


    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
