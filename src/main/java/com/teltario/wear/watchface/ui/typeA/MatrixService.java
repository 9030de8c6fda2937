/*
 * Provides a watch face engine with the fixed ID 26 that draws Matrix_c on round screens and
 * Matrix on all others. After the base onCreate, it sets indicator placement and applies the
 * resulting style.
 */
package com.teltario.wear.watchface.ui.typeA;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Matrix_c;
import com.teltario.wear.watchface.ui.modules.Matrix;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class MatrixService extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 26;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            // Builds a fresh module on each call, so the screen shape is checked again every time.
            DataCenterHelper.getInstance();
            if (DataCenterHelper.getWatchIsRound()) {
                return new Matrix_c();
            }
            return new Matrix();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // The hotword indicator gets only CENTER_HORIZONTAL, with no vertical flag, unlike the
            // status bar's combined flags.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
