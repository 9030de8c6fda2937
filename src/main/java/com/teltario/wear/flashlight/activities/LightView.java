/*
 * Fills its whole area with one color from the FlashLightColor list and can make it blink. The
 * current index starts at the saved color state, or at orange when the saved state is -1. Swipes
 * move the index up or down the list, wrapping at the ends. Blinking is a Handler message that
 * reschedules itself every 400 ms and alternates between the color and 0. Enable, disable and quit
 * remove pending messages first, so only one chain runs.
 */
package com.teltario.wear.flashlight.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class LightView extends View{
    private static final String TAG = "FlashLight**PartyLightView**";
    /**
     * Static and reassigned in init, so all instances share one color list.
     */
    private static FlashLightColor[] mColors = FlashLightColor.getFlashLightColorList();
    private final int TWINLING_FREQUENCY = 400;
    private final int TWINLING_MESSAGE = 0;
    private Handler mHandler;
    private int mCurrentColorIndex = FlashLightColor.ORANGE.toColorIndex();
    private int mCurrentColor = FlashLightColor.ORANGE.toColorValue();
    private boolean bTwikling = false;
    /**
     * Selects wraparound (true) or clamping (false) in setFlashColor: a default change clamps and
     * a swipe wraps.
     */
    private boolean bCircle = true;
    /**
     * Blink phase: true draws the color and false draws 0.
     */
    private boolean bTransParent = false;
    public LightView(Context context) {
        super(context);
        init(context);
    }

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mColors = FlashLightColor.getFlashLightColorList();
        // A saved value of -1 means no color was saved; any other value is used directly as an
        // array index.
        if (FlashlightWearStateManager.getColorState() != -1){
            mCurrentColorIndex = FlashlightWearStateManager.getColorState();
            mCurrentColor      = mColors[mCurrentColorIndex].toColorValue();
        }
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                setFlashColor();
                // Alternate between the light color and transparent to make it blink
                bTransParent = !bTransParent;
                mCurrentColor =  bTransParent? getFlashLight() : 0;
                LightView.this.postInvalidate();
                // Each message schedules the next one, so blinking continues until removeMessages
                // cancels the pending message.
                mHandler.sendEmptyMessageDelayed(TWINLING_MESSAGE,TWINLING_FREQUENCY);
            }
        };
    }

    private void setFlashColor() {
        if (bCircle){
            // With five colors, for example, wraparound turns index 5 into 0 and -1 into 4. The
            // clamping branch turns 5 into 4 and -1 into 0.
            mCurrentColorIndex = mCurrentColorIndex <= mColors.length - 1 ? mCurrentColorIndex : 0;
            mCurrentColorIndex = mCurrentColorIndex < 0 ? mColors.length - 1 : mCurrentColorIndex;
        }else {
            mCurrentColorIndex = mCurrentColorIndex > mColors.length - 1 ? mColors.length -1 : mCurrentColorIndex;
            mCurrentColorIndex = mCurrentColorIndex >= 0 ? mCurrentColorIndex : 0;
        }
        mCurrentColor = getFlashLight();
    }

    public void changeFlashLightColor(boolean isDefault, boolean isSwipeUp) {
        Log.d(TAG,">>> changeFlashLightColor");
        if (isDefault) {
            mCurrentColorIndex = mCurrentColorIndex -1;
            bCircle = false;
        } else {
            mCurrentColorIndex = isSwipeUp ? mCurrentColorIndex -1 : mCurrentColorIndex + 1;
            bCircle = true;
        }
        setFlashColor();
        this.postInvalidate();
    }

    public void disableFlashLight(){
        Log.d(TAG,">>> disableFlashLight");
        mHandler.removeMessages(TWINLING_MESSAGE);
        // Restores a solid color in case a blink phase left it at 0.
        mCurrentColor = getFlashLight();
        this.postInvalidate();
        bTwikling = false;
    }

    public void enableFlashLight(){
        Log.d(TAG,">>> enableFlashLight");
        // The pending message is removed first so that a second enable does not start a second
        // interleaved chain.
        mHandler.removeMessages(TWINLING_MESSAGE);
        mHandler.sendEmptyMessage(TWINLING_MESSAGE);
        bTwikling = true;
    }

    public int getFlashLight() {
        // Reads the list without a range check, so the index must already be normalized.
        return mColors[mCurrentColorIndex].toColorValue();
    }

    public int getFlashLightIndex(){
        return mCurrentColorIndex;
    }
    public boolean isTwikling(){
        return bTwikling;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG,">> onDraw    mCurrentColorIndex (" + mCurrentColorIndex + ")");
        canvas.drawColor(mCurrentColor);
    }
    public void quitFlashLight(){
        Log.d(TAG,">>> quitFlashLight");
        // After this call, getFlashLightIndex returns -1, which is why the fragment saves the
        // index before calling it.
        mCurrentColorIndex = -1;
        mHandler.removeMessages(TWINLING_MESSAGE);
        bTwikling = false;
    }
}
