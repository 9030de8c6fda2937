/*
 * A custom View that renders the selected watch face module as a live preview, drives its ticks
 * from a Handler and passes LocalMode data events on to the module. The constructor picks the
 * module by the selected type, gives it its zip resources and data source, and initializes it.
 * start() registers for events, creates the indicator bitmap and paint, and starts the tick loop;
 * onFinish() undoes this. In interactive mode, onDraw draws the module or a cached snapshot, then
 * overlays a fading local-mode indicator. start() must run before startDrawIndicator() or
 * onExitAmbient(), because both use mPaint, which start() creates.
 */
package com.teltario.wear.watchface.localMode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.datacenter.OptionDataCenter;
import com.teltario.wear.watchface.ui.DefaultWatchfaceModule;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ZipResourceFile;

import java.io.IOException;

/**
 * Receives LocalMode data callbacks through local_data_event once start() registers it.
 */
public class WatchFaceView extends View implements LocalMode.local_data_event {
    private final Context mContext;
    private final Camera  mCamera;
    private final String TAG = "LocalMode";

    private WatchFaceModuleBase mWatchFaceModuleBase = null;
    private Bitmap mLocalModeIndicator;
    private float mLocalModeLeft;
    private float mLocalModeTop;

    /**
     * While mbDrawIndicator is true the tick period stays at 100 ms; mbDismissIndicator false
     * means the 3 s hide timer is not yet armed.
     */
    private boolean mbDrawIndicator = true;
    private boolean mbDismissIndicator = true;
    /**
     * Counts frames drawn at full indicator alpha; after 10 of them the fade turns from rising to
     * falling.
     */
    private int mCounter;
    private boolean mbAddTransparent = true;

    private final int MSG_UPDATE_TIME = 0;
    private final int MSG_INDICATOR = 1;

    private boolean mAmbient = false;
    /**
     * Runs on the thread that built the view, so module ticks and invalidation happen there.
     */
    private final Handler mUpdateTimeHandler = new Handler() {
        @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_UPDATE_TIME:
          if (mWatchFaceModuleBase != null) {
            mWatchFaceModuleBase.onActiveTimeTick();
            if (shouldTimerBeRunning()) {
              long timeMs = System.currentTimeMillis();
              long delayMs = 0;
              if(shouldShowAnim) {
                  // Aligns the next tick to the next 100 ms boundary, for example timeMs 12345
                  // gives 100 - 45 = 55 ms, so the tick lands at 12400.
                  delayMs = ANIM_REFRESH_RATE - (timeMs % ANIM_REFRESH_RATE);
              } else if(mbDrawIndicator) {
                  delayMs = ANIM_REFRESH_RATE - (timeMs % ANIM_REFRESH_RATE);
              } else {
                  // Once the indicator is hidden, ticks fall back to the module's own period,
                  // aligned the same way.
                  delayMs = mWatchFaceModuleBase.getFreshTime() - (timeMs % mWatchFaceModuleBase.getFreshTime());
              }
              // start(), startDrawIndicator() and onExitAmbient() each queue an extra update, so
              // clearing pending ones here folds them into a single chain.
              mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
              mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
            }
          }
          // Redraws even when ambient, after the chain has stopped.
          invalidate();
        break;
        case MSG_INDICATOR:
            // Fires 3 s after the indicator is first drawn; from then on the tick period switches
            // to the module's.
            mbDrawIndicator = false;
            invalidate();
            break;
        default:
          break;
        }
      }
    };

    public WatchFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mWatchFaceModuleBase = CommonUtils.getWatchFaceModuleBase(DataCenterHelper.getInstance().getSelectType());

        if (mWatchFaceModuleBase != null) {
            /* Initialize the module */
            int id = DataCenterHelper.getInstance().getSelectType();
            ZipResourceFile zip = null;
            try {
                // The zip name comes from the selected id with "ö" replaced by "o"; on IOException
                // a DefaultWatchfaceModule is used and zip stays null.
                zip = new ZipResourceFile(ConstValue.getLibPath(mContext) + ConstValue.WATCH_FACE_GA_NAME[id].replace("ö", "o") + ".zip");
            } catch (IOException e) {
                e.printStackTrace();
                mWatchFaceModuleBase = new DefaultWatchfaceModule(context);
            }
            mWatchFaceModuleBase.setContext(mContext);
            mWatchFaceModuleBase.setZipRes(zip);
            mWatchFaceModuleBase.setId(id);
            mWatchFaceModuleBase.setOptionDataBase(OptionDataCenter.getInstance());
            TimeUtils.setWatchFaceId(id);
            try {
                // An init failure is only logged, so the module is still made visible and used.
                mWatchFaceModuleBase.init(false,"");
            } catch (Exception e) {
              e.printStackTrace();
              Log.d("LocalMode","exception occur when init");
            }
            mWatchFaceModuleBase.onVisibilityChanged(true);
        }
        mCamera = new Camera();
    }

    /**
     * Draws with the current alpha, then steps the alpha for the next frame: 0, 25, ... 250, then
     * clamps at 255 for 10 frames, then drops by 26 per frame to 0.
     */
    private void drawLocalModeIndicator(Canvas canvas) {
        if (mLocalModeIndicator != null) {
            canvas.drawBitmap(mLocalModeIndicator, mLocalModeLeft, mLocalModeTop, mPaint);
            int alpha = mPaint.getAlpha();
            alpha = mPaint.getAlpha();
            if (mbAddTransparent) {
                alpha += 25;
                if (alpha >= 255) {
                    alpha = 255;
                    mCounter++;
                    if (mCounter >= 10) {
                        mbAddTransparent = false;
                    }
                }
            } else {
                alpha -= 26;
                if (alpha < 0) {
                    alpha = 0;
                }
            }
            mPaint.setAlpha(alpha);
        }
    }

    /**
     * Resets alpha and the fade state so that the next onDraw arms a fresh 3 s dismissal.
     */
    public void startDrawIndicator() {
        mbDrawIndicator = true;
        mbDismissIndicator = false;
        mPaint.setAlpha(0);
        mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
        invalidate();
    }

    /**
     * The tick chain stops rescheduling itself while ambient.
     */
    private boolean shouldTimerBeRunning() {
      return !mAmbient;
    }

    public void onEnterAmbient() {
        Log.d(TAG, "onEnterAmbient");
        // Pending ticks are removed before the flag is set, so no interactive tick runs after this
        // point.
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
        mAmbient = true;
        if (mWatchFaceModuleBase != null) {
            mWatchFaceModuleBase.onAmbientModeChanged(true);
        }
        if (mWatchFaceModuleBase != null) {
            mWatchFaceModuleBase.onAmbientTimeTick();
        }
        // Any snapshot fade in progress is dropped; the next interactive draw uses the module
        // directly.
        shouldShowAnim = false;
        invalidate();
    }

    /**
     * Called once per ambient update; the module advances its ambient time and the view redraws.
     */
    public void onUpdateAmbient() {
        Log.d(TAG, "onUpdateAmbient");
        if (mWatchFaceModuleBase != null) {
            mWatchFaceModuleBase.onAmbientTimeTick(); 
        }
        invalidate();
    }

    public void onExitAmbient() {
        Log.d(TAG, "onExitAmbient");
        mAmbient = false;
        if (mWatchFaceModuleBase != null) {
            mWatchFaceModuleBase.onAmbientModeChanged(false);
        }
        // Restarts the tick chain; startDrawIndicator queues another tick, which the handler's
        // removeMessages folds into this one.
        mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
        startDrawIndicator();
    }

    public void start() {
        Log.d(TAG, "START");
        LocalMode.getLocalMode(mContext).registerEventListener(this);
        // The indicator sits 2 dp in from the top-left corner and starts fully transparent.
        mLocalModeIndicator = BitmapFactory.decodeResource(getResources(), R.drawable.asus_watchmanager_localmode_onwatchface);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAlpha(0);
        mLocalModeTop = CommonUtils.dp2px(mContext, 2);
        mLocalModeLeft = CommonUtils.dp2px(mContext, 2);
        mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
        // fading in anim
        Animation animFadein = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_in);
        startAnimation(animFadein);

        startDrawIndicator();
    }

    /**
     * After this the module is null, so queued ticks no longer reschedule, and drawing skips the
     * module.
     */
    public void onFinish() {
        LocalMode.getLocalMode(mContext).unRegisterEventListener(this);
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
        mUpdateTimeHandler.removeMessages(MSG_INDICATOR);
        if (mWatchFaceModuleBase != null) {
            mWatchFaceModuleBase.unInit();
            mWatchFaceModuleBase = null;
        }
        if (mLocalModeIndicator != null) {
            mLocalModeIndicator.recycle();
            mLocalModeIndicator = null;
        }
        shouldShowAnim = false;
        AnimStartTime = -1;
        if(mFlipBmp != null) {
            mFlipBmp.recycle();
            mFlipBmp = null;
        }
        if(mFlipPaint != null) {
            mFlipBmp = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
      // Animation start time is taken on the first animated frame, and the animation ends once
      // more than ANIM_DURATION (1000 ms) has passed.
      if(shouldShowAnim && AnimStartTime == -1) {
            AnimStartTime = System.currentTimeMillis();
          }
          if(shouldShowAnim && AnimStartTime != -1
                  && (System.currentTimeMillis() - AnimStartTime) > ANIM_DURATION) {
              shouldShowAnim = false;
          }
        if(mAmbient) {
            if(mWatchFaceModuleBase != null) {
                mWatchFaceModuleBase.drawAmbientView(canvas);
            }
        } else {
            // The snapshot is rendered once from the module's interactive view and reused on later
            // frames.
            if (mFlipBmp == null) {
                mFlipBmp = getFlipBmp(canvas);
            }
            if (mFlipPaint == null) {
              mFlipPaint = new Paint();
              mFlipPaint.setAntiAlias(true);
              mFlipPaint.setDither(true);
            }
            if (shouldShowAnim) {
                if(AnimStartTime == -1) {
                  AnimStartTime = System.currentTimeMillis();
                }
              // deltaT counts whole 100 ms steps, so 450 ms elapsed gives 4 and alpha 4 * 100 *
              // 255 / 1000 = 102; at 10 steps alpha reaches 255.
              int deltaT = (int)((System.currentTimeMillis() - AnimStartTime) / ANIM_REFRESH_RATE);
              mFlipPaint.setAlpha(deltaT * 100 * 255 / ANIM_DURATION);
              canvas.drawBitmap(mFlipBmp, 0, 0, mFlipPaint);
            } else {
              if(mWatchFaceModuleBase != null) {
                  mWatchFaceModuleBase.drawInteractiveView(canvas);
              }
            }

            /* Draw localmode indicator for 3 seconds with 100ms refresh */
            if (mbDrawIndicator) {
                drawLocalModeIndicator(canvas);
                // Only the first indicator frame after startDrawIndicator arms the hide timer and
                // resets the fade direction and counter.
                if (!mbDismissIndicator) {
                    mbDismissIndicator = true;
                    mUpdateTimeHandler.removeMessages(MSG_INDICATOR);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_INDICATOR, 3000);
                    mCounter = 0;
                    mbAddTransparent = true;
                }
            }
        }
    }

    /**
     * Builds an ARGB_8888 bitmap the size of the canvas and has the module draw its interactive
     * view into it; the draw filter is set on the view's canvas, which later draws this bitmap.
     */
    private Bitmap getFlipBmp(Canvas canvas) {
      Bitmap mScreenBitmap = Bitmap.createBitmap(
              canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(mScreenBitmap);
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
                Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
      if (mWatchFaceModuleBase != null) {
        mWatchFaceModuleBase.drawInteractiveView(c);
      }
      return mScreenBitmap;
    }

    /**
     * Rotates the bitmap about the Y axis through the Camera's matrix; with no translation the
     * turn is about the canvas origin.
     */
    private void drawOverturnAnim(float left, float top, Bitmap bmp, Canvas canvas, float angle) {

        if(bmp != null) {
            float R = canvas.getWidth();
            Matrix matrix = new Matrix();

            // save and restore keep each call's rotation from adding to the camera's state.
            mCamera.save();

            mCamera.rotateY(angle);

            mCamera.getMatrix(matrix);

            mCamera.restore();

            canvas.drawBitmap(bmp, matrix, null);
        }
    }

    private Paint mPaint;
    private static final int ANIM_DURATION = 1000;
    private static final int ANIM_REFRESH_RATE = 100;
    private boolean shouldShowAnim = false;
    /**
     * A value of -1 means the snapshot animation has not yet started.
     */
    private long AnimStartTime = -1;
    private Bitmap mFlipBmp;
    private Paint mFlipPaint;

    /**
     * Each data event is ignored while the view is not visible; otherwise the module updates
     * first, then a redraw is posted, which also works from a non-UI thread.
     */
    @Override
    public void onDateChange() {
        if (this.getVisibility() != View.VISIBLE) {
            Log.d(TAG, "the watch preview is invisible,so don't handle this event!");
        } else {
            if (mWatchFaceModuleBase != null) {
                mWatchFaceModuleBase.onDateChange();
            }
            this.postInvalidate();
        }
    }

    @Override
    public void onWatchBatteryChange(int level, boolean charging) {
        if (this.getVisibility() != View.VISIBLE) {
            Log.d(TAG, "the watch preview is invisible,so don't handle this event!");
        } else {
            if (mWatchFaceModuleBase != null) {
                mWatchFaceModuleBase.onWatchBatteryChange(level, charging);
            }
            this.postInvalidate();
        }
    }

    @Override
    public void onDailyStepsChange(int currentStep, int targetStep) {
        if (this.getVisibility() != View.VISIBLE) {
            Log.d(TAG, "the watch preview is invisible,so don't handle this event!");
        } else {
            if (mWatchFaceModuleBase != null) {
                mWatchFaceModuleBase.onDailyStepsChange(currentStep, targetStep);
            }
            this.postInvalidate();
        }
    }

    @Override
    public void onEnergyLevelChange(int energyLevel) {
        if (this.getVisibility() != View.VISIBLE) {
            Log.d(TAG, "the watch preview is invisible,so don't handle this event!");
        } else {
            if (mWatchFaceModuleBase != null) {
                mWatchFaceModuleBase.onEnergyLevelChange(energyLevel);
            }
            this.postInvalidate();
        }
    }

    @Override
    public void onCalorieChange(int calorie, int target) {
        if (this.getVisibility() != View.VISIBLE) {
            Log.d(TAG, "the watch preview is invisible,so don't handle this event!");
        } else {
            if (mWatchFaceModuleBase != null) {
                mWatchFaceModuleBase.onCalorieChange(calorie, target);
            }
            this.postInvalidate();
        }

    }
}
