/*
 * Supplies the engine for watch face 16. It picks Illusion_c when DataCenterHelper reports a round
 * watch and Illusion otherwise, then sets the indicator gravities and builds the style when the
 * engine is created.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Illusion_c;
import com.teltario.wear.watchface.ui.modules.Illusion;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class IllusionService extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 16;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			if (DataCenterHelper.getInstance().getWatchIsRound()){
				return new Illusion_c();
			}else {
				return new Illusion();
			}
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			// The hotword gravity names only CENTER_HORIZONTAL, so no vertical placement is
			// requested for it, unlike the status bar's FILL_VERTICAL.
			mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
