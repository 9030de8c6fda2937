/*
 * Supplies the engine for watch face 47. It returns Slices_c on a round watch and Slices on any
 * other, with the status bar filling vertically, centred across, and the hotword indicator at
 * bottom centre.
 */
package com.teltario.wear.watchface.ui.typeD;

import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.Slices_c;
import com.teltario.wear.watchface.ui.modules.Slices;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;

public class SlicesService extends WatchFaceServiceBase {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	private class Engine extends WatchFaceServiceBase.Engine {
		@Override
		protected int getWatchFaceID() {
			return 47;
		}

		@Override
		protected WatchFaceModuleBase getWatchFaceObject() {
			// The shape is read on each call rather than stored, so a round report yields a new
			// Slices_c every time this is asked.
			if (DataCenterHelper.getInstance().getWatchIsRound()){
				return new Slices_c();
			}else{
				return new Slices();
			}
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
							 .setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			setWatchFaceStyle(mWatchFaceBuilder.build());
		}
	}
}
