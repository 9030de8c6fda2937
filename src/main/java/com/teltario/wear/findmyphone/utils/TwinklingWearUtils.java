/*
 * Lazily created singleton that starts and stops a looping vibration and clears an image view's
 * animation.
 */
package com.teltario.wear.findmyphone.utils;

import android.content.Context;
import android.os.Vibrator;
import android.widget.ImageView;

import java.util.logging.Handler;

public class TwinklingWearUtils {
	private static TwinklingWearUtils twu = null;

	private Vibrator vb = null;
	private Handler mHandler = null;
	
	private TwinklingWearUtils(){
	}
	
	public static TwinklingWearUtils getInstance(){
		if(twu == null){
			twu = new TwinklingWearUtils();
		}
		return twu;
	}
	
	public void stopTwinkling(ImageView iv){
		iv.clearAnimation();
	}
	
	public void stopVibrate(){
		if(vb != null){
			vb.cancel();
		}
	}
	
	public void vibrate(Context c){
		if(vb == null){
			vb = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		}
		long[] pattern = {1000, 500, 1000, 500};// 停止 开启 停止 开启  
		// Repeat index 0 loops the whole pattern until stopVibrate cancels it; the Vibrator is
		// fetched on the first call and reused.
		vb.vibrate(pattern, 0);  
	}

}
