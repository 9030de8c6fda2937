/*
 * Supplies the engine for watch face 46. It chooses Oceanfront_c on round watches and Oceanfront
 * otherwise; on creation the status bar spans the top width and the hotword indicator is centred.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Oceanfront_c;
import com.teltario.wear.watchface.ui.modules.Oceanfront;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface48Service extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	public class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 46;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			if (DataCenterHelper.getInstance().getWatchIsRound()){
				return new Oceanfront_c();
			} else {
				return new Oceanfront();
			}
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			// TOP | FILL_HORIZONTAL stretches the status bar across the width at the top, and
			// CENTER centres the hotword indicator on both axes.
			mWatchFaceBuilder.setStatusBarGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.CENTER);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
