/*
 * Serves a watch face that draws Airfighter_c on round screens and Airfighter otherwise, with face
 * ID 28. After the base setup, the status bar fills vertically on the left and the hotword
 * indicator is centred.
 */
package com.teltario.wear.watchface.ui.typeC;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Airfighter_c;
import com.teltario.wear.watchface.ui.modules.Airfighter;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class C6Service extends WatchFaceServiceBase {
    private class Engine extends WatchFaceServiceBase.Engine {
        protected int getWatchFaceID(){
            return 28;
        }

        protected WatchFaceModuleBase getWatchFaceObject() {
            // A true round flag picks the variant from the circle package, and false picks the
            // plain one.
            return DataCenterHelper.getInstance().getWatchIsRound()?new Airfighter_c():new Airfighter();
        }
        public void onCreate(SurfaceHolder holder) {
          super.onCreate(holder);
          mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.LEFT)
              .setHotwordIndicatorGravity(Gravity.CENTER);
          // Only after build() does the style carry the new gravities to the system.
          setWatchFaceStyle(mWatchFaceBuilder.build());
        }
    }


    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
