/*
 * Supplies the engine for watch face 35, which always uses a new Voyage module. On creation it
 * makes the status bar fill vertically, centred across, and puts the hotword indicator at bottom
 * centre.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Voyage;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface35Service extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 35;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			// A new module is created on each call, and none is cached in this engine.
			return new Voyage();
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
