/*
 * Supplies the engine for watch face 30, which always uses a new Twilight module. On creation it
 * makes the status bar fill vertically, centred across, and puts the hotword indicator at bottom
 * centre.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Twilight;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class TwilightService extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 30;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			return new Twilight();
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// The style is built only after both setters, so neither gravity is left out of it.
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
