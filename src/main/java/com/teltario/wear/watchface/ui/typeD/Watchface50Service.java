/*
 * Supplies the engine for watch face 45, which always uses a new Glance module and places the
 * status bar and hotword indicator at the bottom right when created.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Glance;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface50Service extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 45;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			return new Glance();
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			mWatchFaceBuilder.setStatusBarGravity(Gravity.BOTTOM | Gravity.RIGHT)
							 .setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.RIGHT);
			// The style is built from the builder after both gravities are set, and only then
			// applied.
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
