/*
 * Supplies the engine for one watch face. The engine reports the fixed ID 19 and picks Samuel_c or
 * Samuel depending on whether DataCenterHelper reports a round watch. In onCreate it sets the
 * status bar and hotword positions before building the style.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Samuel_c;
import com.teltario.wear.watchface.ui.modules.Samuel;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class D5Service extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 19;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
            // The shape is checked each time a module is requested, so whatever getWatchIsRound
            // returns at that moment decides which class comes back.
            if (DataCenterHelper.getInstance().getWatchIsRound()){
                return new Samuel_c();
            }else{
                return new Samuel();
            }
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
