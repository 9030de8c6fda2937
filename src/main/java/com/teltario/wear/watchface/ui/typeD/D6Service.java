/*
 * Supplies the engine for watch face 20, which always uses a new Vincenzo module whatever the
 * watch shape, and sets the status bar and hotword gravities on creation.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Vincenzo;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class D6Service extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 20;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			return new Vincenzo();
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
			// build() runs after both setters, so the style passed on carries the two gravities
			// set just above.
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
