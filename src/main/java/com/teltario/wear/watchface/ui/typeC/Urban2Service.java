/*
 * Serves a watch face with face ID 33 that shows Diamond_c on round screens and Diamond otherwise.
 * After the base setup, its engine runs the status bar down the left edge and puts the hotword
 * indicator at the bottom centre.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Diamond_c;
import com.teltario.wear.watchface.ui.modules.Diamond;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Urban2Service extends WatchFaceServiceBase {
    private class Engine extends WatchFaceServiceBase.Engine {
        protected int getWatchFaceID(){
            return 33;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            return DataCenterHelper.getInstance().getWatchIsRound()?new Diamond_c():new Diamond();
        }
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // The builder is edited only after super.onCreate, and build() follows the setters so
            // the style carries both gravities.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.LEFT)
                    .setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }


    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
