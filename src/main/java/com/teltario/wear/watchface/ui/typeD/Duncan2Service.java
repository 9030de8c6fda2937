/*
 * Supplies the engine for watch face 55. It chooses TheHead_c on round watches and TheHead
 * otherwise, and pins both the status bar and the hotword indicator to the top centre when the
 * engine is created.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.TheHead_c;
import com.teltario.wear.watchface.ui.modules.TheHead;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Duncan2Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            return 55;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            // This is evaluated on every call, so each request yields a fresh module matching the
            // shape DataCenterHelper reports at that time.
            if (DataCenterHelper.getInstance().getWatchIsRound()){
                return new TheHead_c();
            }else {
                return new TheHead();
            }
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Both indicators share TOP | CENTER_HORIZONTAL; the OR'd flags set top vertically and
            // centre horizontally together.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                             .setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
