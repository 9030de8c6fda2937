/*
 * Supplies the engine for watch face 48, which always uses a new Graffiti module. On creation it
 * makes the status bar fill vertically, centred across, and puts the hotword indicator at bottom
 * centre.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Graffiti;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class GraffitiService extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 48;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			return new Graffiti();
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			// FILL_VERTICAL | CENTER_HORIZONTAL stretches the status bar over the height while
			// centring it horizontally.
			mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
