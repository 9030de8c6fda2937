/*
 * Supplies the engine for watch face 7, which uses a new Vigor module and sets the status bar and
 * hotword gravities when created.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.ui.modules.Vigor;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class WatchFaceActivityTypeD1 extends WatchFaceServiceBase {
	/**
	 * This is an empty public no-argument constructor, the form Android uses to instantiate a
	 * service.
	 */
	public WatchFaceActivityTypeD1() {
	}

	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 7;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			return new Vigor();
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			// The hotword indicator goes to bottom centre, while the status bar fills vertically
			// and is centred across.
			mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
