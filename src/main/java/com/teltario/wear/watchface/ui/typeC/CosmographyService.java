/*
 * Serves a watch face with face ID 29 that shows Cosmography_c on round screens and Cosmography
 * otherwise. The engine made for each request first runs the base onCreate, then centres the
 * status bar horizontally over the full height and centres the hotword indicator.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Cosmography_c;
import com.teltario.wear.watchface.ui.modules.Cosmography;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class CosmographyService extends WatchFaceServiceBase {

    private class Engine extends WatchFaceServiceBase.Engine {

        protected int getWatchFaceID(){
            return 29;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            return DataCenterHelper.getInstance().getWatchIsRound()?new Cosmography_c():new Cosmography();
        }

        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Each chained setter returns the builder, so the second call acts on the same builder
            // before build().
            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.CENTER);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }


    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
