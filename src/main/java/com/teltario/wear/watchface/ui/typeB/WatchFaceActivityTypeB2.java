/*
 * Despite the Activity name, this is a watch face service. Its engine supplies a new Sheen module
 * and the ID 4 to the shared base engine. At creation it uses Duet's overlay placement: the status
 * bar fills vertically and is centred horizontally, and the hotword indicator is centred on both
 * axes.
 */
package com.teltario.wear.watchface.ui.typeB;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Sheen;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFaceActivityTypeB2 extends WatchFaceServiceBase{

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            return 4;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            return new Sheen();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // this refers to the inner Engine, so mWatchFaceBuilder is the builder it inherits
            // from the base engine, not a field of the outer service.
            this.mWatchFaceBuilder
                    .setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.CENTER);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
