/*
 * Supplies the engine for watch face 56. A round watch gets HideAndSeek_c and any other gets
 * HideAndSeek; on creation both indicators are placed top centre before the style is built and
 * applied.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.HideAndSeek_c;
import com.teltario.wear.watchface.ui.modules.HideAndSeek;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Duncan3Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            return 56;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            if (DataCenterHelper.getInstance().getWatchIsRound()){
                return new HideAndSeek_c();
            }else{
                return new HideAndSeek();
            }
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            // The base onCreate runs first, so the gravities below are set only after the base
            // engine's own creation steps have finished.
            super.onCreate(holder);
            mWatchFaceBuilder.setStatusBarGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                             .setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Building after the setters means the applied style includes both gravity changes.
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
