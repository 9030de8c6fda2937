/*
 * Renders a live preview of a watch face inside a phone-side view. On each draw it picks one of
 * three paths: a disconnected placeholder (face id -1), a static designer image (id 1000), or a
 * WatchFaceModuleBase that paints onto the canvas. setWatchFace records the node and face id and
 * opens a ZipResourceFile; onDraw then reads the node's round or square shape, and drawWatchFace
 * rebuilds the module when the face id, the shape or the module changes. A Handler loop re-posts
 * MSG_UPDATE_TIME aligned to the module's refresh period and invalidates, so the face keeps
 * animating until stopUpdateTimer or detach. Data callbacks forward to the module and request a
 * redraw.
 */
package com.teltario.wear.watchface;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.watchmanager.R;
import com.teltario.wear.utils.DataManagerUtils;
import com.teltario.wear.watchface.utils.OptionDataCenter;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ZipResourceFile;

import java.io.File;

/**
 * The RealTimeWatchFaceView host watch face cases.<br/>
 * The host app use this View to present the watch face's content on WatchManager's UI.
 */
public class RealTimeWatchFaceView extends View {
	private static final String TAG = "RealTimeWatchFaceView";

	private static final int MSG_UPDATE_TIME = 0;
	private static final int MSG_UPDATE_XMAS_ICON = 1;
	/**
	 * Longest press, in milliseconds, that still counts as a click in onTouchEvent.
	 */
	private final static long CLICK_SPACING_TIME = 300;
	/**
	 * 60 * 1000 * 60 = 3,600,000 ms, so the Christmas icon check repeats once an hour.
	 */
	private final static long DELAY_TIME = 60 * 1000 * 60;

	protected final Context mContext;
	private PhoneSettingDataStore mStore;
	private Canvas mCanvas;
	private Bitmap mDisconnectedBitmap;
	private Bitmap mFaceDesigner;
	private OnRealTimeClickListener mOnClickListener;
	private WatchFaceModuleBase mWatchFaceModuleBase;
	private boolean mIsChangeBackground = true;

	private boolean mIsClickable = false;
	private int mWatchFaceID = 0;
	private int mLastWatchID = 0;

	/**
	 * Tick period in milliseconds; it stays 1000 until a module supplies its own value through
	 * getFreshTime.
	 */
	private int mRefreshTime = 1000;
	private ZipResourceFile mZipRes = null;
	private String mNodeId = "";
	private String mLastNodeId = "";
	private boolean isRefreshXmasIcon = false;

	protected boolean mIsRound = true;

	private final int mDisconnectionTop;
	private final int mDisconnectionTextTop;
	private final int mDisconnectionTextSize;
	protected float mLength;

	private final Handler mIncomingHandler = new Handler(
			new IncomingHandlerCallback());

	private class IncomingHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIME:
				if (mWatchFaceModuleBase != null) {
					try {
						mWatchFaceModuleBase.onActiveTimeTick();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mRefreshTime = mWatchFaceModuleBase.getFreshTime();
				}
				long now = System.currentTimeMillis();
				// Aligns the next tick to a period boundary: with mRefreshTime 1000 and now ending
				// in 345 ms, delay is 655, so the next tick lands on the next whole second.
				long delay = mRefreshTime - (now % mRefreshTime);
				// Dropping any queued tick first keeps a single tick chain alive when updateTimer
				// has also posted one.
				mIncomingHandler.removeMessages(MSG_UPDATE_TIME);
				mIncomingHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delay);
				invalidate();
				break;
			case MSG_UPDATE_XMAS_ICON:
				// While the icon should show, the check re-arms itself hourly; once it no longer
				// shows, a pending isRefreshXmasIcon flag sends one local "cdndata_sucess"
				// broadcast and is cleared.
				if (ConstValue.isShowChristmasIcon(mContext)) {
					mIncomingHandler.removeMessages(MSG_UPDATE_XMAS_ICON);
					mIncomingHandler.sendEmptyMessageDelayed(MSG_UPDATE_XMAS_ICON, DELAY_TIME);
				} else {
					if (isRefreshXmasIcon) {
						isRefreshXmasIcon = false;
						Intent intent = new Intent();
						intent.setAction("cdndata_sucess");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					}
				}
				break;
			}
			// Every message is reported as handled, including unknown ones.
			return true;
		}

	}

	public RealTimeWatchFaceView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mStore = PhoneSettingDataStore.getInstance(mContext);
		mCanvas = new Canvas();
		final Resources res = getResources();
		// Initial side length comes from the layout_width attribute in the android namespace,
		// falling back to the realtime_width dimension; onMeasure later replaces it with the
		// measured width.
		mLength = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "layout_width",
				res.getDimensionPixelSize(R.dimen.realtime_width));

		mDisconnectionTop = res.getDimensionPixelSize(R.dimen.discon_top);
		mDisconnectionTextSize = res
				.getDimensionPixelSize(R.dimen.discon_textsize);
		mDisconnectionTextTop = res.getDimensionPixelSize(R.dimen.discon_texttop);
		final DisplayMetrics displayMetrics = res.getDisplayMetrics();
		// Stores the screen density globally in CommonUtils for use by module drawing code.
		CommonUtils.setDensity(displayMetrics.densityDpi);
	}

	/**
	 * draw face designer watch face.
	 */
	private void drawFaceDesigner(Canvas canvas) {
		// Reloads when nothing is cached, when the node changed, or when the watch is round, so
		// round watches reload and re-clip the image on every draw.
		if (mFaceDesigner == null || !mLastNodeId.equalsIgnoreCase(mNodeId)
				|| mIsRound) {
			Bitmap tmp = StaticHelper
					.readBitMap(mContext, R.drawable.asus_watchmanager_facedesigner);
			if(tmp != null){
				// Scales the square artwork to the view side: mLength 300 with a 400-pixel-wide
				// image gives 0.75, so 400x400 becomes 300x300.
				final float scale = mLength / tmp.getWidth();
				Log.d(TAG, "scale="+scale+",tmp.getWidth()="+tmp.getWidth()+",density="+getResources().getDisplayMetrics().density);
				if (scale != 1.0f) {
					int width = (int) (scale * tmp.getWidth());
					int height = (int) (scale * tmp.getHeight());
					// Sizes are clamped to at least 1 because Bitmap.createScaledBitmap rejects
					// zero or negative dimensions.
					if (width <= 0) {
						width = 1;
					}

					if (height <= 0) {
						height = 1;
					}
					Log.d(TAG, "width="+width+",height="+height);
					mFaceDesigner = Bitmap.createScaledBitmap(tmp, width,
							height, true);
					if (mIsRound) {
						mFaceDesigner = getClippedRoundBitmap(mFaceDesigner);
					}
					// The source is recycled only when scaling produced a separate bitmap, since
					// createScaledBitmap can hand back the same instance.
					if (mFaceDesigner != null && !mFaceDesigner.equals(tmp)) {
						tmp.recycle();
					}
				} else
					mFaceDesigner = tmp;
			}
		}
		if (mFaceDesigner != null)
			canvas.drawBitmap(mFaceDesigner, 0, 0, null);
	}

	/**
	 * Draw a black watch shape with the disconnected icon and a two-line
	 * message when no watch is available.
	 */
	private void drawNonWatch(Canvas canvas) {
		final Paint paint = new Paint();
		paint.setColor(Color.parseColor("#000000"));
		// The black backdrop takes the watch's shape: a full-size circle for round watches, a
		// square otherwise.
		if (mIsRound)
			canvas.drawCircle(mLength / 2, mLength / 2, mLength / 2, paint);
		else
			canvas.drawRect(0, 0, mLength, mLength, paint);

		if (mDisconnectedBitmap == null) {
			mDisconnectedBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.asus_watchmanager_disconnected);
		}
		// Centres the icon horizontally, with its top at the discon_top offset.
		canvas.drawBitmap(mDisconnectedBitmap, mLength / 2
				- mDisconnectedBitmap.getWidth() / 2, mDisconnectionTop, null);
		final Paint mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#ffb400"));
		mPaint.setTextSize(mDisconnectionTextSize);
		mPaint.setAntiAlias(true);
		// The baseline of the first line sits below the icon by discon_texttop plus one text size;
		// the second line below is one more text size plus 10 px lower.
		canvas.drawText(
				getResources().getString(R.string.nowatch),
				mLength
						/ 2
						- mPaint.measureText(getResources().getString(
								R.string.nowatch)) / 2,
				mDisconnectionTop + mDisconnectedBitmap.getHeight() + mDisconnectionTextTop + mDisconnectionTextSize,
				mPaint);
		canvas.drawText(
				getResources().getString(R.string.watchfaces),
				mLength
						/ 2
						- mPaint.measureText(getResources().getString(
								R.string.watchfaces)) / 2,
				mDisconnectionTop + mDisconnectedBitmap.getHeight() + mDisconnectionTextTop + mDisconnectionTextSize * 2
						+ 10, mPaint);
	}

	/**
	 * draw watch face according to default configuration.
	 */
	private void drawWatchFace(int id) {
		// The module is rebuilt when the face id changes, when the previous and current nodes
		// differ in round/square shape, or when no module exists.
		if (mLastWatchID != id
				|| mStore.getWatchIsRound(mLastNodeId) != mStore
						.getWatchIsRound(mNodeId)
				|| mWatchFaceModuleBase == null) {
			// Tick mode is on only when the global motion type equals 1.
			TimeUtils
					.setIsTick(PhoneSettingDataStore.getInstance(mContext)
							.getGlobalConfig().getMotionType() == 1);
			// The old module's timer is stopped and the module uninitialised first, so no queued
			// tick drives a discarded module.
			if (mWatchFaceModuleBase != null) {
				stopUpdateTimer();
				try {
					mWatchFaceModuleBase.unInit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mWatchFaceModuleBase = null;
			}

			// The factory can return null; in that case nothing is drawn and no timer runs.
			mWatchFaceModuleBase = CommonUtils.getWatchFaceModuleBase(mIsRound,
					id);

			if (mWatchFaceModuleBase != null) {
				mWatchFaceModuleBase.setContext(mContext);
				mWatchFaceModuleBase.setZipRes(mZipRes);
				mWatchFaceModuleBase.setId(id);
				mWatchFaceModuleBase
						.setOptionDataBase(OptionDataCenter.getInstance(mContext));
				mWatchFaceModuleBase
						.setIsSupportWear20Feature(DataManagerUtils
								.readModuleEnable(
										mContext,
										"module_name_is_support_wear_20_feature",
										false));
				TimeUtils.setWatchFaceId(id);
				TimeUtils.setWatchIsRound(mIsRound);
				// Scale is set before init so the module starts with the right size.
				updateScale(mWatchFaceModuleBase);
				try {
					// Init or visibility errors are only logged; the module is kept and its timer
					// is still started.
					mWatchFaceModuleBase.init(true, mNodeId);
					mWatchFaceModuleBase.onVisibilityChanged(true);
				}
				catch (Exception e) {
					Log.d(TAG, "inti mWatchFaceModuleBase error, mNodeId: " + mNodeId);
				}
				updateTimer();
			}
		}
		if (mWatchFaceModuleBase != null) {
			try {
				// Draws onto mCanvas, which onDraw has just set to the current frame's canvas.
				if(mIsChangeBackground)
					mWatchFaceModuleBase.drawInteractiveView(mCanvas);
				else
					mWatchFaceModuleBase.drawInteractiveViewNoBkg(mCanvas);
			} catch (Exception e) {
				// A drawing failure tears the module down and returns early, so the next draw sees
				// a null module and builds a fresh one.
				mWatchFaceModuleBase.unInit();
				stopUpdateTimer();
				mWatchFaceModuleBase = null;
				return;
			}
		}
		mLastWatchID = mWatchFaceID;
		mLastNodeId = mNodeId;
	}

	/**
	 * get clipped round bitmap.
	 */
	private Bitmap getClippedRoundBitmap(final Bitmap src) {
		// Fills a transparent bitmap with an opaque circle, then draws the source with SRC_IN so
		// only pixels inside the circle survive and the corners stay transparent; the radius uses
		// the source width.
		final Bitmap roundBitmap = Bitmap.createBitmap(src.getWidth(),
				src.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(roundBitmap);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(src.getWidth() / 2, src.getHeight() / 2,
				src.getWidth() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return roundBitmap;
	}

	private boolean isRound(String nodeID) {
		return PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(
				nodeID);
	}

	private void loadZip(int id) {
		// The zip name is the face's WATCH_FACE_GA_NAME entry with "ö" replaced by "o" plus
		// ".zip", so id must be a valid index into that array.
		final String zipName = ConstValue.WATCH_FACE_GA_NAME[id].replace("\u00f6",
				"o") + ".zip";
		// Any existing file with that name in the lib path is deleted before the resource file is
		// opened again.
		final File myFile = new File(ConstValue.getLibPath(mContext) + zipName);
		if (myFile.exists()) {
			if(!myFile.delete())
				Log.d(TAG, "delete fail!!!");
		}
		try {
			mZipRes = new ZipResourceFile(mContext, id , isRound(mNodeId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateScale(WatchFaceModuleBase mWatchFaceModuleBase) {
		// Modules are laid out for a 400 px round or 320 px square reference; a 300 px round view
		// gives a scale of 0.75.
		final int len = mIsRound ? 400 : 320;
		final float scale = mLength / len;
		Log.d(TAG, "mLength: " + mLength + ", SCALE: " + scale + ", len: " + len + ", mNodeId: " + mNodeId);
		mWatchFaceModuleBase.setScale(scale);
	}

	/**
	 * Unlike destroyWatchFace, this uninitialises the module before stopping the timer, and it
	 * keeps the cached bitmaps.
	 */
	public void clearModuelBase() {
		if (mWatchFaceModuleBase != null) {
			mWatchFaceModuleBase.unInit();
			stopUpdateTimer();
			mWatchFaceModuleBase = null;
		}
	}

	/**
	 * Destroy watch face when view is hide.
	 */
	public void destroyWatchFace() {
		// Also recycles both cached bitmaps; they are loaded again lazily on the next draw that
		// needs them.
		stopUpdateTimer();
		if (mWatchFaceModuleBase != null) {
			mWatchFaceModuleBase.unInit();
			mWatchFaceModuleBase = null;
		}
		if (mDisconnectedBitmap != null) {
			mDisconnectedBitmap.recycle();
			mDisconnectedBitmap = null;
		}
		if (mFaceDesigner != null) {
			mFaceDesigner.recycle();
			mFaceDesigner = null;
		}
	}

	/**
	 * Like the other data callbacks, this forwards to the module if one exists and always requests
	 * a redraw through postInvalidate, which may be called off the UI thread.
	 */
	public void onCalorieChange(int positionX, int positionY) {
		if (mWatchFaceModuleBase != null) {
			mWatchFaceModuleBase.onCalorieChange(positionX, positionY);
		}
		postInvalidate();
	}

	public void onDailyStepsChange(int positionX, int positionY) {
		if (mWatchFaceModuleBase != null) {
			mWatchFaceModuleBase.onDailyStepsChange(positionX, positionY);
		}
		postInvalidate();
	}

	public void onDataChange(Bundle data) {
		if (mWatchFaceModuleBase != null) {
			mWatchFaceModuleBase.onItemData(data);
		}
		postInvalidate();
	}

	public void onDateChange() {
		if (mWatchFaceModuleBase != null) {
			mWatchFaceModuleBase.onDateChange();
		}
		postInvalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		destroyWatchFace();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mCanvas = canvas;
		// Shape is re-read from the store on every draw, so a change to the node's shape shows up
		// in the next frame.
		mIsRound = PhoneSettingDataStore.getInstance(mContext)
				.getWatchIsRound(mNodeId);
		// -1 selects the disconnected placeholder and 1000 the designer image; any other id is
		// treated as a module face.
		if (mWatchFaceID == -1) {
			drawNonWatch(canvas);
		} else if (mWatchFaceID == 1000) {
			drawFaceDesigner(canvas);
		} else {
			drawWatchFace(mWatchFaceID);
		}
	}

	public void onEnergyLevelChange(int value) {
		if (mWatchFaceModuleBase != null) {
			mWatchFaceModuleBase.onEnergyLevelChange(value);
		}
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the width is taken; the view is drawn as a square of that side.
		final int length = getMeasuredWidth();
		if (length != mLength)
			mLength = length;
	}

	private float mDownInScreenX;

	private float mDownInScreenY;

	private long mLastClickTime;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isSetCommand = false;
		// When not clickable, the method returns false and the event passes to other handlers.
		if (mIsClickable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastClickTime = System.currentTimeMillis();
				mDownInScreenX = event.getX();
				mDownInScreenY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// A click is an up event within 300 ms of the down event that moved less than 10
				// px on each axis.
				if (System.currentTimeMillis() - mLastClickTime < CLICK_SPACING_TIME) {
					float disX = event.getX();
					float disY = event.getY();
					float dX = disX - mDownInScreenX;
					float dY = disY - mDownInScreenY;
					if (Math.abs(dX) < 10 && Math.abs(dY) < 10) {
						if(mOnClickListener != null)  {
							mOnClickListener.onClick();
						}
					}
				}
				break;
			default:
				break;
			}
			// All events are consumed while clickable; consuming ACTION_DOWN is what lets this
			// view receive the matching ACTION_UP.
			isSetCommand = true;
		}
		return isSetCommand;
	}

	/**
	 * Watch Battery Change
	 *
	 * @param value
	 *            : battery level
	 */
	public void onWatchBatteryChange(int value, boolean isCharging) {
		if (mWatchFaceModuleBase != null) {
			mWatchFaceModuleBase.onWatchBatteryChange(value, isCharging);
		}
		postInvalidate();
	}

	public void refreshConfigs(final String itemName) {
		// Re-reads the motion type so a configuration change can switch tick mode without
		// rebuilding the module.
		TimeUtils
				.setIsTick(PhoneSettingDataStore.getInstance(mContext)
						.getGlobalConfig().getMotionType() == 1);
		if (mWatchFaceModuleBase != null) {
			mWatchFaceModuleBase.onItemChange(itemName);
		}
		postInvalidate();
	}

	@Override
	public void setClickable(boolean clickable) {
		// Only records the flag; the base View click state is left unchanged.
		mIsClickable = clickable;
	}

	public void setNeedBackground(boolean isNeed){
		mIsChangeBackground = isNeed;
	}

	public void setOnRealTimeClickListener(OnRealTimeClickListener listener) {
		mOnClickListener = listener;
	}

	public void setWatchFace(String nodeID, int face) {
		Log.d(TAG, "setWatchFace() " + nodeID + ", " + face);
		// A null node is ignored, and repeating the current node and face pair does nothing.
		if (nodeID == null
				|| (nodeID.equals(mNodeId) && face == mWatchFaceID)) {
			Log.d(TAG, "setWatchFace No Change");
			return;
		}
		mNodeId = nodeID;
		mWatchFaceID = face;
		// The designer image needs no zip resources, so only a redraw is requested.
		if (mWatchFaceID == 1000) {
			postInvalidate();
			return;
		}
		if (mWatchFaceID != -1) {
			try {
				// If opening the resource file throws, loadZip deletes the stored zip and opens it
				// again.
				mZipRes = new ZipResourceFile(mContext, mWatchFaceID, isRound(mNodeId));
				if (mZipRes == null) {
					loadZip(mWatchFaceID);
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadZip(mWatchFaceID);
			}
		}
		postInvalidate();
	}

	public void stopUpdateTimer() {
		mIncomingHandler.removeMessages(MSG_UPDATE_TIME);
		mIncomingHandler.removeMessages(MSG_UPDATE_XMAS_ICON);
	}

	public void updateTimer() {
		// Both messages are sent immediately; the tick handler then schedules its own follow-ups.
		stopUpdateTimer();
		mIncomingHandler.sendEmptyMessage(MSG_UPDATE_TIME);
		mIncomingHandler.sendEmptyMessage(MSG_UPDATE_XMAS_ICON);
	}

	public interface OnRealTimeClickListener {

		/**
		 * callback on click listener
		 */
		public void onClick();

	}

}
