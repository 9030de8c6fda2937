/*
 * Provides a watch face engine with the fixed ID 11 that draws Gravity_c on round screens and the
 * Gravity module on all others. After the base onCreate, it puts both the status bar and the
 * hotword indicator at the top left.
 */
package com.teltario.wear.watchface.ui.typeA;

import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Gravity_c;
import com.teltario.wear.watchface.ui.modules.Gravity;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class GravityService extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 11;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            // Builds a new module on every call, choosing by the round-screen flag each time.
            DataCenterHelper.getInstance();
            if (DataCenterHelper.getWatchIsRound()) {
                return new Gravity_c();
            }
            return new Gravity();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // The imported module class Gravity hides that simple name, so Android's gravity
            // constants must be written in full as android.view.Gravity here.
            mWatchFaceBuilder.setStatusBarGravity(android.view.Gravity.TOP | android.view.Gravity.LEFT)
                    .setHotwordIndicatorGravity(android.view.Gravity.TOP | android.view.Gravity.LEFT);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
