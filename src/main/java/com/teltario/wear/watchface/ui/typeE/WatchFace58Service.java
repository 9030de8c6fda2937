/*
 * Watch face service whose engine reports face ID 57 and picks Rotor_c on round watches or Rotor
 * otherwise. After base setup it moves both the status bar and the hotword indicator to the top
 * left and applies the style.
 */
package com.teltario.wear.watchface.ui.typeE;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Rotor_c;
import com.teltario.wear.watchface.ui.modules.Rotor;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFace58Service extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {
        @Override
        protected int getWatchFaceID() {
            return 57;
        }

        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            DataCenterHelper.getInstance();
            // The watch shape is read on every call, and each call returns a new module of the
            // matching kind.
            return DataCenterHelper.getWatchIsRound() ? new Rotor_c() : new Rotor();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Status bar and hotword indicator share the same LEFT | TOP gravity.
            mWatchFaceBuilder.setStatusBarGravity(Gravity.LEFT | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.LEFT | Gravity.TOP);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }
}
