/*
 * Supplies the engine for watch face 50. It returns Sovereign_c on round watches and Sovereign
 * otherwise, and sets the indicator gravities during onCreate before the style is built.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Sovereign_c;
import com.teltario.wear.watchface.ui.modules.Sovereign;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class SovereignService extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 50;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			if (DataCenterHelper.getInstance().getWatchIsRound()){
				return new Sovereign_c();
			}else{
				return new Sovereign();
			}
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			// Calling super.onCreate first lets the base engine finish its creation before the
			// gravities below are set and the resulting style applied.
			super.onCreate(holder);
			mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
