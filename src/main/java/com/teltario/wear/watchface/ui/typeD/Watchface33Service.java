/*
 * Supplies the engine for watch face 42, which always uses a new Sebastian module and places both
 * the status bar and the hotword indicator in the top left corner on creation.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Sebastian;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface33Service extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 42;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			return new Sebastian();
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			// TOP | LEFT is given to both setters, so the two indicators share the same corner.
			mWatchFaceBuilder.setStatusBarGravity(Gravity.TOP | Gravity.LEFT)
							 .setHotwordIndicatorGravity(Gravity.TOP | Gravity.LEFT);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
