/*
 * Supplies the engine for watch face 12, which uses a new Lateral module and moves both the status
 * bar and the hotword indicator to the bottom right corner when created.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Lateral;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class LateralService extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 12;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			return new Lateral();
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			// BOTTOM | RIGHT combines the two flags, placing each indicator against the bottom and
			// right edges.
			mWatchFaceBuilder.setStatusBarGravity(Gravity.BOTTOM | Gravity.RIGHT)
							 .setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.RIGHT);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
