/*
 * Supplies the engine for watch face 52. It returns TheFace_c when DataCenterHelper reports a
 * round watch and TheFace otherwise, and sets the indicator gravities and applies the style in
 * onCreate.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.TheFace_c;
import com.teltario.wear.watchface.ui.modules.TheFace;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class Watchface55Service extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 52;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			// getWatchIsRound is asked through the singleton instance on each call, so the choice
			// follows its current answer.
			if (DataCenterHelper.getInstance().getWatchIsRound()){
				return new TheFace_c();
			}else{
				return new TheFace();
			}
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
