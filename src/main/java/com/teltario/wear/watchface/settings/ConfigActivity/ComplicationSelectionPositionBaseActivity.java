/*
 * Draws a full-screen preview over a stored screenshot in which the user picks complication slots:
 * each filled slot shows an outer bitmap plus its provider's icon, the next free slot shows an add
 * bitmap, and the remaining slots show a disabled bitmap. onCreate runs init, then
 * initializeStyles (which calls the abstract setters that subclasses implement to fill the layout
 * and color lists), then initResource, and only then builds the view and starts provider lookup,
 * because drawing reads all of them. Provider info arrives asynchronously through
 * ProviderInfoReceivedCallback into two SparseArrays keyed by complication id. The size of these
 * arrays is the selected count, which picks the row of every per-layout list. A tap on a slot
 * opens the system provider chooser, and onActivityResult updates the saved id set and reloads the
 * providers. Pausing finishes the activity unless the chooser is open.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.datacenter.OptionDataCenter;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.WatchFaceColorTheme;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Executor;

/**
 * ComplicationSelectionPositionBaseActivity
 * This activity is used for show preview of complications, enable to choose
 */
public abstract class ComplicationSelectionPositionBaseActivity extends Activity {

    /**
     * Local broadcast action that mScreenShotCompleteReceiver is registered for in onCreate and
     * unregistered from in onDestroy.
     */
    public static final String ACTION_LEAVE_ACTIVITY = "com.teltario.watchmanager.LEAVE_CONFIG_ACTIVITY";

    /**
     * Returned by the view's hit test when a touch lands on no slot; onTouchEvent compares against
     * it before using a slot number.
     */
    protected static final int NOT_IN_TOUCH_SLOT = -1;

    // Initialize slice rotation
    private static final int SLICE_ROTATE_ANGLE = 36 - 11;

    // slice icon downScaling factor
    private static final float ICON_RESIZE_SCALE_LARGE = 0.6f;
    /**
     * Square slots use this factor and every other button type uses ICON_RESIZE_SCALE_LARGE,
     * applied to the add bitmap's height; an add bitmap 100 px high gives a 60 px icon on a round
     * slot and an 80 px icon on a square one.
     */
    private static final float ICON_RESIZE_SCALE_SMALL = 0.8f;

    /**
     * Boolean extra read by mScreenShotCompleteReceiver with a default of false; only true makes
     * the activity finish.
     */
    public static final String EXTRA_LEAVE_ACTIVITY = "leave_activity";

    /**
     * Application context set in init, passed to ComplicationUtils when reading and saving the
     * selected ids.
     */
    protected Context mContext;

    /**
     * Shape of the slot bitmaps: ROUND and SQUARE apply to every slot, MIXED looks up each slot's
     * shape in mButtonTypeList, and UNKNOWN, the default until setButtonType runs, matches no
     * branch in the bitmap getters.
     */
    protected enum BUTTON_TYPE {
        TYPE_ROUND,
        TYPE_SQUARE,
        TYPE_MIXED,
        TYPE_UNKNOWN
    }

    /**
     * Chooses which set of round bitmaps initResource decodes; the square bitmaps are the same for
     * both sizes.
     */
    protected enum BUTTON_SIZE {
        TYPE_LARGE,
        TYPE_SMALL
    }

    private static final String TAG = ComplicationSelectionPositionBaseActivity.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult in gotoComplicationChooser and matched in
     * onActivityResult.
     */
    protected static final int PROVIDER_CHOOSER_REQUEST_CODE = 1;

    /**
     * Set to this in init so the anonymous broadcast receiver can set the activity result.
     */
    Activity mActivity = null;

    /**
     * Indexed [color theme][slot] and built by initPaint; each paint tints a bitmap to one solid
     * color, so the same bitmap can be drawn in a different color per slot and theme.
     */
    protected ArrayList<ArrayList<Paint>> mEnabledColorPaintList = new ArrayList<ArrayList<Paint>>();
    protected ArrayList<ArrayList<Paint>> mDisabledColorPaintList = new ArrayList<ArrayList<Paint>>();

    /**
     * Press highlight shared by all slots: decoded once by createNinePatchDrawableIfNeed, then
     * only its bounds move to the pressed slot on each draw.
     */
    private NinePatchDrawable mClickDrawable = null;

    /**
     * Created in onCreate after styles and bitmaps are ready; updateView checks it for null
     * because it does not exist before that.
     */
    private ComplicationSelectPositionView mComplicationSelectPositionView = null;

    /**
     * Created and initialised in init, and released in onDestroy.
     */
    private ProviderInfoRetriever mProviderInfoRetriever = null;

    /**
     * Maps complication id to provider info for the slots that have a provider. SparseArray keeps
     * keys in ascending order, so valueAt(i) gives the provider of the i-th smallest id; this is
     * how slot number i is tied to an id.
     */
    protected SparseArray<ComplicationProviderInfo> mComplicationProviderInfoSparseArray =
            new SparseArray<ComplicationProviderInfo>();
    /**
     * Maps each complication id to itself, so valueAt(slot) yields the complication id drawn at
     * that slot; it is filled and cleared together with the provider array.
     */
    protected SparseArray<Integer> mComplicationProviderInfoIdSparseArray =
            new SparseArray<Integer>();
    /**
     * Static, so every instance shares it; set from the intent action in init and used to index
     * the watch face component names, the saved id set and the theme config.
     */
    protected static int mId = -1;

    // screen change to 400*400 ,so scale will be adjusted.
    protected float mScale = 0.875f;

    /**
     * Id last passed to the provider chooser; onActivityResult adds it to or removes it from the
     * saved set.
     */
    private int mCurrentSelectedComplicationId = -1;

    /**
     * Read from DataCenterHelper in init; it chooses the screen base size for mScale and is passed
     * to some slot-count lookups.
     */
    protected boolean mIsRound = true;
    // for choose state
    protected Bitmap mAddRoundBitmap = null;
    /**
     * Outer bitmap drawn under a provider icon on a round slot.
     */
    protected Bitmap mOuterRoundBitmap = null;
    /**
     * Drawn on round slots past the add slot, which cannot be touched.
     */
    protected Bitmap mDisabledRoundBitmap = null;

    /**
     * Square counterparts of the round bitmaps, decoded the same way for both button sizes.
     */
    protected Bitmap mAddSquareBitmap = null;
    protected Bitmap mOuterSquareBitmap = null;
    protected Bitmap mDisabledSquareBitmap = null;

    /**
     * Theme color index from getThemeColor; it is the first index into both paint lists.
     */
    protected int mColor;

    // false while the provider chooser is shown, so pausing does not finish the activity
    private boolean mPauseByPowerKey = true;

    // number of color themes of the watch face, 1 by default
    protected int mThemeCount = 1;

    // button(circle/rectangle) will be set which include add/outer/disabled bitmap
    protected BUTTON_TYPE mButtonType = BUTTON_TYPE.TYPE_UNKNOWN;

    // size of the round button bitmaps
    protected BUTTON_SIZE mButtonSize = BUTTON_SIZE.TYPE_LARGE;

    /**
     * Set by the subclass in setWidgetSequenceType; stays TYPE_DYNAMIC if the subclass leaves it
     * alone.
     */
    protected WIDGET_SEQUENCE_TYPE mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;

    protected enum WIDGET_SEQUENCE_TYPE {
        TYPE_FIXED,
        TYPE_DYNAMIC
    }

    // for support multi-color id, color id will saved in this list in order
    ArrayList<ArrayList<Integer>> mEnabledWidgetColorList = new ArrayList<ArrayList<Integer>>();
    /**
     * Same [theme][slot] shape as mEnabledWidgetColorList; initPaint reads it using the enabled
     * list's slot count, so each inner list needs at least that many entries.
     */
    ArrayList<ArrayList<Integer>> mDisabledWidgetColorList = new ArrayList<ArrayList<Integer>>();

    // in each watchface, widgets may be circle or rectangle
    protected ArrayList<ArrayList<BUTTON_TYPE>> mButtonTypeList =
            new ArrayList<ArrayList<BUTTON_TYPE>>();

    // in each watchface, each widget position will saved in this list
    protected ArrayList<ArrayList<Point>> mWidgetCenterPositionList =
            new ArrayList<ArrayList<Point>>();
    // rotate angle list (empty list means no need to rotate)
    protected ArrayList<Float> mRotateAngleList = new ArrayList<>();

    /**
     * The order matters: initializeStyles must fill the color lists before initPaint, initResource
     * needs mButtonSize from setButtonSize, and the view must exist before retrieveProviderInfo so
     * the callbacks' updateView has something to redraw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initializeStyles();
        initResource();  // bitmap will set by style

        mComplicationSelectPositionView = new ComplicationSelectPositionView(this);
        setContentView(mComplicationSelectPositionView);

        // Paired with unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mScreenShotCompleteReceiver,
                new IntentFilter(ACTION_LEAVE_ACTIVITY));

        retrieveProviderInfo();
    }

    /**
     * Reads the watch face id from the intent action, computes the pixel scale from the screen
     * width, reads the theme color, and starts a provider retriever that runs its work through
     * ThreadPerTaskExecutor.
     */
    private void init() {
        mActivity = this;
        mContext = getApplicationContext();
        mId = ConstValue.getIdFromAction(getIntent().getAction());
        DataCenterHelper.getInstance();
        mIsRound = DataCenterHelper.getWatchIsRound();

        // phone circle: 400*400, phone rectangle:320*320, wear will change scale
        int screenSize = getResources().getDisplayMetrics().widthPixels;
        // A 360 px wide round screen gives 360 / 400 = 0.9, and a 360 px wide non-round screen
        // gives 360 / 320 = 1.125.
        if (!mIsRound) {
            mScale = screenSize / 320f;
        } else {
            mScale = screenSize / 400f;
        }

        // Must follow the mId assignment, because getThemeColor looks up the config by mId.
        mColor = getThemeColor();
        mProviderInfoRetriever =
                new ProviderInfoRetriever(this, new ThreadPerTaskExecutor());
        // The retriever has to be initialised before retrieveProviderInfo issues requests in
        // onCreate.
        mProviderInfoRetriever.init();
    }

    /**
     * Starts a new thread for every task, with no pooling and no limit on how many run at once.
     */
    protected class ThreadPerTaskExecutor implements Executor {
        @Override
        public void execute(Runnable runnable) {
            new Thread(runnable).start();
        }
    }

    /**
     * mThemeCount is set first because initPaint loops over it, and the color lists are filled
     * before initPaint turns them into paints.
     */
    private void initializeStyles() {
        mThemeCount = getThemeCount();
        setButtonType();
        setButtonSize();
        setButtonTypeList();
        setEnabledColorList();
        setDisabledColorList();
        initPaint();

        setWidgetSequenceType();
        setWidgetCenterList();
        setRotateAngleList();
    }

    /**
     * Returns 6 when the watch face id is 39; otherwise it returns the length of the theme array
     * from WatchFaceColorTheme, and falls back to 1 when that array is null or empty.
     */
    private int getThemeCount() {
        int colorCount = 1;

        if (ConstValue.getIdFromAction(getIntent().getAction()) == 39) {
            colorCount = 6;
        } else {
            // if no color id, will be treated as 1 color by default
            int id = ConstValue.getIdFromAction(getIntent().getAction());
            DataCenterHelper.getInstance();
            // call static function from WatchFaceColorTheme
            String existColors[] = WatchFaceColorTheme.getWatchColorTheme(id,
                    DataCenterHelper.getWatchIsRound());
            if (existColors != null && existColors.length > 0) {
                colorCount = existColors.length;
            }
        }
        return colorCount;
    }

    /**
     * Subclass hooks, called in the order shown in initializeStyles; each one must set its field
     * or list before initPaint and the first draw read it.
     */
    protected abstract void setButtonType();

    protected abstract void setButtonSize();

    /**
     * Only read when mButtonType is TYPE_MIXED, indexed [selected count][slot].
     */
    protected abstract void setButtonTypeList();

    protected abstract void setEnabledColorList();

    protected abstract void setDisabledColorList();

    /**
     * Must fill mWidgetCenterPositionList indexed [selected count][slot] with centers in dp, which
     * the view converts through mScale; there must be a row for every selected count the view can
     * reach.
     */
    protected abstract void setWidgetCenterList();

    /**
     * An empty list leaves every bitmap unrotated; otherwise it needs an angle in degrees for each
     * slot index passed to rotateBitmap.
     */
    protected abstract void setRotateAngleList();

    protected abstract void setWidgetSequenceType();

    /**
     * Builds one paint per slot per theme. A PorterDuff SRC_IN color filter keeps each pixel's
     * alpha and replaces its color with the paint color, so one bitmap shape is drawn in each
     * slot's own color.
     */
    private void initPaint() {
        for (int colorId = 0; colorId < mThemeCount; colorId++) {
            ArrayList<Paint> enabledPaintList = new ArrayList<>();
            ArrayList<Paint> disabledPaintList = new ArrayList<>();
            for (int widgetIndex = 0; widgetIndex < mEnabledWidgetColorList.get(colorId).size();
                 widgetIndex++) {
                Paint enabled = new Paint();
                Paint disabled = new Paint();
                // init enabled paint
                enabled.setColor(mEnabledWidgetColorList.get(colorId).get(widgetIndex));
                enabled.setColorFilter(new PorterDuffColorFilter(enabled.getColor(),
                        PorterDuff.Mode.SRC_IN));
                enabledPaintList.add(enabled);

                // init disabled paint
                disabled.setColor(mDisabledWidgetColorList.get(colorId).get(widgetIndex));
                disabled.setColorFilter(new PorterDuffColorFilter(disabled.getColor(),
                        PorterDuff.Mode.SRC_IN));
                disabledPaintList.add(disabled);
            }
            mEnabledColorPaintList.add(enabledPaintList);
            mDisabledColorPaintList.add(disabledPaintList);
        }
    }

    /**
     * Decodes the slot bitmaps unscaled (see getBitmapOptions), so their pixel size is the
     * resource's own; these sizes later set hit boxes, highlight rects and provider icon sizes.
     */
    private void initResource() {
        BitmapFactory.Options options = getBitmapOptions();
        // if slice size is big, will choose asus_watch_ic_add image
        if (mButtonSize == BUTTON_SIZE.TYPE_LARGE) {
            // slice round add
            mAddRoundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.asus_watch_ic_add, options);

            mOuterRoundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.asus_watch_round, options);

            // slice round (disabled)
            mDisabledRoundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.asus_watch_ic_disable, options);
        } else if (mButtonSize == BUTTON_SIZE.TYPE_SMALL) {
            // if slice size is small, will choose asus_watch_ic_add_small image
            // slice round add
            mAddRoundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.asus_watch_ic_add_small, options);

            mOuterRoundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.asus_watch_round_small, options);

            // slice round (disabled)
            mDisabledRoundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.asus_watch_ic_disable_small, options);
        }

        // slice add
        mAddSquareBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.asus_watch_ic_add_square, options);

        mOuterSquareBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.asus_watch_ic_square, options);

        // slice disabled
        mDisabledSquareBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.asus_watch_ic_add_square_disable, options);
    }

    /**
     * inScaled false stops BitmapFactory from scaling the bitmap for screen density.
     */
    private BitmapFactory.Options getBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return options;
    }

    /**
     * Sizes the provider icon from the slot's add bitmap height, measured after rotateBitmap (so,
     * with a rotation list, it is the rotated bounding box). For example, a 100 px add bitmap on a
     * square slot gives 80 px. When mId is 47 this is further multiplied by sin(25°) ≈ 0.4226,
     * giving 33 px, and the icon is rotated by the slot's angle.
     */
    private Bitmap loadResizedIconBitmap(int totalSelectedNumber, int slotNumber,
                                         Context context) {
        BUTTON_TYPE type = getButtonType(totalSelectedNumber, slotNumber);
        float scalePercent;
        scalePercent = type == BUTTON_TYPE.TYPE_SQUARE ? ICON_RESIZE_SCALE_SMALL
                : ICON_RESIZE_SCALE_LARGE;
        int pixelSize = (int) ((float) getAddBitmapHeight(slotNumber, totalSelectedNumber) *
                scalePercent);
        // watch face 47 uses rotated slices; Math.sin takes radians
        int requestedResizedIconSize = mId == 47
                && type == BUTTON_TYPE.TYPE_SQUARE ?
                (int) ((float) pixelSize * (float) Math.sin(Math.toRadians(SLICE_ROTATE_ANGLE))) :
                pixelSize;
        Bitmap bitmap = loadProviderIconBitmap(
                slotNumber, context);
        Bitmap icon = ImageUtils.shrinkBitmap(bitmap, requestedResizedIconSize);
        return mId == 47 ?
                rotateBitmap(icon, slotNumber) : icon;
    }

    /**
     * index is a position in the SparseArray, not a complication id; position i holds the provider
     * with the i-th smallest id. It is called for each filled slot on every draw, so the icon is
     * loaded and converted each time.
     */
    private Bitmap loadProviderIconBitmap(int index, Context context) {
        ComplicationProviderInfo complicationProviderInfo =
                mComplicationProviderInfoSparseArray.valueAt(index);
        Drawable drawable = complicationProviderInfo.providerIcon.loadDrawable(context);
        return ImageUtils.drawableToBitmap(drawable);
    }

    /**
     * Until the new callbacks arrive, the selected count is 0, so a redraw in between shows only
     * the add button at slot 0.
     */
    private void resetInfoArray() {
        mComplicationProviderInfoSparseArray.clear();
        mComplicationProviderInfoIdSparseArray.clear();
    }

    /**
     * On a successful chooser result, a non-null provider adds the remembered id to the saved set
     * and a null provider removes it. The set is then saved, a per-watch-face user-set flag is
     * stored, and providers are reloaded. Other results leave the stored ids and mPauseByPowerKey
     * untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult, requestCode : " + requestCode + ", resultCode : "
                + resultCode + ", data:" + data);

        if (requestCode == PROVIDER_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            ComplicationProviderInfo complicationProviderInfo = data.getParcelableExtra(
                    "android.support.wearable.complications.EXTRA_PROVIDER_INFO");
            setResult(RESULT_OK);
            Log.d(TAG, "Selected Provider: " + complicationProviderInfo);
            SharedPreferences sp = getSharedPreferences(
                    "sp_complication_data", Context.MODE_PRIVATE);
            // default empty set if no key is saved
            Set<String> selectedComplicationIds = sp.getStringSet(
                    ComplicationUtils.composeComplicationIdSetName(mId), new HashSet<String>());

            Log.d(TAG, "onActivityResult selectedComplicationIds size++ : "
                    + selectedComplicationIds.size());
            if (complicationProviderInfo != null) {
                // Add complication if it was set from unset state via ProviderChooser
                Log.d(TAG, "onActivityResult complicationProviderInfo != null:");
                selectedComplicationIds.add(Integer.toString(mCurrentSelectedComplicationId));
            } else {
                // Remove complication if it was unset via ProviderChooser
                Log.d(TAG, "onActivityResult complicationProviderInfo == null:");
                selectedComplicationIds.remove(Integer.toString(mCurrentSelectedComplicationId));
            }
            // The updated set is saved under mId through ComplicationUtils before the providers
            // are reloaded.
            ComplicationUtils.saveWatchFaceComplicationIds(mId, selectedComplicationIds,
                    mContext);
            Log.d(TAG, "onActivityResult selectedComplicationIds size-- : "
                    + selectedComplicationIds.size());

            // The key ends with the watch face id, for example complication_is_set_by_user_id_5
            // for mId 5; commit writes synchronously.
            sp.edit().putBoolean("complication_is_set_by_user_id_" +
                    Integer.toString(mId), true).commit();

            // Rebuilds both SparseArrays from the saved ids so the view shows the changed
            // selection.
            retrieveProviderInfo();

            // The chooser has closed, so the next pause finishes the activity again.
            mPauseByPowerKey = true;
        }
    }

    /**
     * Releases the retriever created in init and removes the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProviderInfoRetriever != null) {
            mProviderInfoRetriever.release();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScreenShotCompleteReceiver);
    }

    /**
     * mPauseByPowerKey is cleared in gotoComplicationChooser and set again in onActivityResult.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // leave the preview unless it was paused to show the provider chooser
        if (mPauseByPowerKey) {
            finish();
        }

    }

    /**
     * ROUND and SQUARE return mButtonType as is; MIXED looks up [totalSelectedCount][slotNumber]
     * in mButtonTypeList; UNKNOWN is returned unchanged, and loadResizedIconBitmap treats it as
     * non-square.
     */
    private BUTTON_TYPE getButtonType(int totalSelectedCount, int slotNumber) {
        BUTTON_TYPE buttonType = mButtonType;
        if (mButtonType == BUTTON_TYPE.TYPE_ROUND) {
            buttonType = mButtonType;
        } else
        if (mButtonType == BUTTON_TYPE.TYPE_SQUARE) {
            buttonType = mButtonType;
        } else
        if (mButtonType == BUTTON_TYPE.TYPE_MIXED) {
            buttonType = mButtonTypeList.get(totalSelectedCount).get(slotNumber);
        }
        return buttonType;
    }

    /**
     * The number of slots with provider info. It is also the row index into the layout lists and
     * the slot number of the add button.
     */
    protected int getSelectedCount() {
        return mComplicationProviderInfoSparseArray.size();
    }

    /**
     * Color index from the config stored for mId; it picks the theme row of the paint lists.
     */
    protected int getThemeColor() {
        return OptionDataCenter.getInstance().getConfigFromId("", mId).getColor();
    }

    /**
     * Remembers the id for onActivityResult and clears mPauseByPowerKey before starting the
     * chooser, so the pause this causes does not finish the activity. It then launches the chooser
     * through ComplicationHelperActivity for this watch face's component and the supported types.
     */
    protected void gotoComplicationChooser(final int watchFaceComplicationId) {
        Log.d(TAG, "gotoComplicationChooser id : " + watchFaceComplicationId);
        mCurrentSelectedComplicationId = watchFaceComplicationId;
        ComplicationItem complicationItem = new ComplicationItem(new ComponentName(
                getApplicationContext(), ConstValue.WATCH_FACE_COMPONENT_NAME[mId]),
                watchFaceComplicationId, ComplicationUtils.COMPLICATION_SUPPORTED_TYPES);
        // keep the activity alive while the provider chooser is shown
        mPauseByPowerKey = false;
        Intent intent = ComplicationHelperActivity.createProviderChooserHelperIntent(
                getApplicationContext(),
                complicationItem.watchFace,
                complicationItem.complicationId,
                complicationItem.supportedTypes);

        startActivityForResult(intent, PROVIDER_CHOOSER_REQUEST_CODE);
    }

    /**
     * Groups the three arguments handed to the provider chooser intent.
     */
    protected final class ComplicationItem {
        ComponentName watchFace;
        int complicationId;
        int[] supportedTypes;

        public ComplicationItem(
                ComponentName watchFace, int complicationId, int[] supportedTypes) {
            this.watchFace = watchFace;
            this.complicationId = complicationId;
            this.supportedTypes = supportedTypes;
        }
    }

    // add button index = selectedCount, so *_add bitmap width/height is fixed
    private int getAddBitmapHeight(int slotNumber, int selectedCount) {
        // Hit boxes and highlight rects use the add bitmap's size for every slot, not the size of
        // the bitmap actually drawn there.
        return getAddBitmap(slotNumber, selectedCount).getHeight();
    }

    private int getAddBitmapWidth(int slotNumber, int selectedCount) {
        return getAddBitmap(slotNumber, selectedCount).getWidth();
    }

    /**
     * Chooses the round or square add bitmap by button type, then rotates it by the slot's angle;
     * with a rotation list, Bitmap.createBitmap may allocate a new bitmap on each call.
     */
    private Bitmap getAddBitmap(int slotNumber, int selectedCount) {
        Bitmap addBitmap = null;
        if (mButtonType == BUTTON_TYPE.TYPE_ROUND) {
            addBitmap = mAddRoundBitmap;
        } else
        if (mButtonType == BUTTON_TYPE.TYPE_SQUARE) {
            addBitmap = mAddSquareBitmap;
        } else
        if (mButtonType == BUTTON_TYPE.TYPE_MIXED) {
            addBitmap = mButtonTypeList.get(selectedCount).get(slotNumber) ==
                    BUTTON_TYPE.TYPE_ROUND ? mAddRoundBitmap : mAddSquareBitmap;
        }
        return rotateBitmap(addBitmap, slotNumber);
    }

    /**
     * Uses the same shape selection and rotation as getAddBitmap, applied to the disabled bitmaps.
     */
    private Bitmap getDisabledBitmap(int slotNumber, int selectedCount) {
        Bitmap disabledBitmap = null;
        if (mButtonType == BUTTON_TYPE.TYPE_ROUND) {
            disabledBitmap = mDisabledRoundBitmap;
        } else
        if (mButtonType == BUTTON_TYPE.TYPE_SQUARE) {
            disabledBitmap = mDisabledSquareBitmap;
        } else
        if (mButtonType == BUTTON_TYPE.TYPE_MIXED) {
            disabledBitmap = mButtonTypeList.get(selectedCount).get(slotNumber) ==
                    BUTTON_TYPE.TYPE_ROUND ? mDisabledRoundBitmap : mDisabledSquareBitmap;
        }
        return rotateBitmap(disabledBitmap, slotNumber);
    }

    /**
     * Uses the same selection as the other getters, but takes the selected count first and the
     * slot second.
     */
    private Bitmap getOuterBitmap(int selectedCount, int slotNumber) {
        Bitmap outerBitmap = null;
        if (mButtonType == BUTTON_TYPE.TYPE_ROUND) {
            outerBitmap = mOuterRoundBitmap;
        } else
        if (mButtonType == BUTTON_TYPE.TYPE_SQUARE) {
            outerBitmap = mOuterSquareBitmap;
        } else
        if (mButtonType == BUTTON_TYPE.TYPE_MIXED) {
            outerBitmap = mButtonTypeList.get(selectedCount).get(slotNumber) ==
                    BUTTON_TYPE.TYPE_ROUND ? mOuterRoundBitmap : mOuterSquareBitmap;
        }
        return rotateBitmap(outerBitmap, slotNumber);
    }

    /**
     * With an empty mRotateAngleList the input is returned as is. Otherwise createBitmap applies
     * the matrix with filtering and sizes the result to hold the rotated corners; for example, a
     * 100×100 bitmap turned 45° becomes about 141×141.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int slotNumber) {
        final Bitmap rotatedBitmap = mRotateAngleList.size() != 0 ?
                Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(),
                        getRotateMatrix(slotNumber), true) : bitmap;
        return rotatedBitmap;
    }

    /**
     * postRotate takes degrees and turns about the origin; createBitmap shifts the result into
     * view, so no pivot is needed.
     */
    private Matrix getRotateMatrix(int slotNumber) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(mRotateAngleList.get(slotNumber));
        return matrix;
    }

    /**
     * Only the first call decodes resId; later calls ignore resId and just set new bounds, so
     * every caller shares one drawable stretched to the given rect.
     */
    public void createNinePatchDrawableIfNeed(Rect bounds, int resId) {
        if (mClickDrawable == null) {
            Resources res = getResources();
            InputStream is = res.openRawResource(resId);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            mClickDrawable = (NinePatchDrawable) Drawable.createFromResourceStream(
                    res, null, is, null, options
            );
            // The stream is closed after decoding; a failure to close is only printed.
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If decoding failed, nothing is bound and drawClickEffect draws no highlight.
        if (mClickDrawable == null) {
            Log.e(TAG, "OOP,create click drawable fail!!");
        } else {
            mClickDrawable.setBounds(bounds);
        }
    }

    /**
     * Update view as complication data changes.
     */
    protected void updateView() {
        // Only requests a redraw; drawing reads the provider arrays as they are at that time.
        if (mComplicationSelectPositionView != null) {
            mComplicationSelectPositionView.invalidate();
        }
    }

    /**
     * Clears both arrays, reads the saved ids for mId, and requests each provider. The TreeSet
     * orders strings lexicographically ("10" before "2"), which only fixes the request order; slot
     * order comes from the SparseArray's numeric key order.
     */
    protected void retrieveProviderInfo() {
        resetInfoArray();
        final Set<String> selectedComplicationIds = ComplicationUtils
                .getSelectedWatchFaceIds(mId, mContext);

        // sort HashSet,avoid sequence change
        SortedSet<String> sortedSet = new TreeSet<>();
        for (String id : selectedComplicationIds) {
            sortedSet.add(id);
        }
        List<String> complicationIdsList = new ArrayList<>(sortedSet);
        for (int i = 0; i < selectedComplicationIds.size(); i++) {
            Log.d(TAG, "retrieveProviderInfo complicationId:" + complicationIdsList.get(i));
            // Each request is answered later through its own callback, which fills or removes one
            // entry and redraws.
            mProviderInfoRetriever.retrieveProviderInfo(
                    new ProviderInfoReceivedCallback(),
                    new ComponentName(getApplicationContext(),
                            ConstValue.WATCH_FACE_COMPONENT_NAME[mId]),
                    Integer.parseInt(complicationIdsList.get(i)));
        }
    }

    /**
     * Non-null info is stored only while the selected count is below getTotalSlotNumber(mId), so
     * saved ids beyond that count are left out; null info removes the id from both arrays.
     */
    protected class ProviderInfoReceivedCallback extends
            ProviderInfoRetriever.OnProviderInfoReceivedCallback {

        @Override
        public void onProviderInfoReceived(int watchFaceComplicationId,
                                           @Nullable ComplicationProviderInfo complicationProviderInfo) {

            if (complicationProviderInfo != null) {
                if (getSelectedCount() < ConstValue.getTotalSlotNumber(mId)) {
                    Log.d(TAG, "onProviderInfoReceived watchFaceComplicationId : "
                            + watchFaceComplicationId + ", ComplicationProviderInfo name :"
                            + complicationProviderInfo.providerName);
                    mComplicationProviderInfoSparseArray.put(watchFaceComplicationId,
                            complicationProviderInfo);
                    mComplicationProviderInfoIdSparseArray.put(watchFaceComplicationId,
                            watchFaceComplicationId);
                } else {
                    Log.d(TAG, "onProviderInfoReceived slot full, can not add more, "
                            + "getSelectedCount size=" + getSelectedCount()
                            + " totalSlotNum=" + ConstValue.getTotalSlotNumber(mId)
                            + " watchface ID = " + mId);
                }
            } else {
                Log.d(TAG, "onProviderInfoReceived watchFaceComplicationId : "
                        + watchFaceComplicationId + ", complicationProviderInfo is null");
                // Removing a key that is absent does nothing in a SparseArray.
                mComplicationProviderInfoSparseArray.remove(watchFaceComplicationId);
                mComplicationProviderInfoIdSparseArray.remove(watchFaceComplicationId);
            }

            Log.d(TAG, "onProviderInfoReceived mComplicationProviderInfoSparseArray size:"
                    + mComplicationProviderInfoSparseArray.size());
            Log.d(TAG, "onProviderInfoReceived mComplicationProviderInfoIdSparseArray size:"
                    + mComplicationProviderInfoIdSparseArray.size());
            updateView();
        }

        /**
         * Only logs; the arrays keep whatever earlier callbacks stored.
         */
        @Override
        public void onRetrievalFailed() {
            Log.i(TAG, "onRetrievalFailed");
        }
    }

    /**
     * Every received intent triggers a redraw; when EXTRA_LEAVE_ACTIVITY is true, it also sets
     * RESULT_OK and finishes the activity.
     */
    public BroadcastReceiver mScreenShotCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mScreenShotCompleteReceiver onReceive intent:" + intent);
            if (intent != null) {
                boolean isNeedLeave = intent.getBooleanExtra(EXTRA_LEAVE_ACTIVITY, false);
                if (isNeedLeave) {
                    mActivity.setResult(Activity.RESULT_OK);
                    finish();
                }
            }
            updateView();
        }
    };

    /**
     * Draws WearApplication.mScreenShotBitmap unscaled at the top-left; when it is null, the black
     * fill from onDraw stays visible.
     */
    private void drawScreenShotBackground(Canvas canvas) {
        WearApplication wearApplication = (WearApplication) getApplicationContext();
        if (wearApplication.mScreenShotBitmap != null) {
            canvas.drawBitmap(wearApplication.mScreenShotBitmap, 0, 0, null);
        }
    }

    /**
     * Draws the press highlight at rect. When mId is 47, it first rotates the canvas by
     * SLICE_ROTATE_ANGLE about the center, then translates by an offset chosen by screen shape, by
     * whether rect is square, and by whether rect.top is above a limit. save and restore keep
     * these transforms out of later drawing.
     */
    private void drawClickEffect(Canvas canvas, Rect rect) {
        final int SLICE_ICON_HEIGHT = 427;
        int circleLength = 400;
        int CLICK_EFFECT_TOP_Y_OFFSET_SQUARE = 20;
        int CLICK_EFFECT_TOP_Y_OFFSET = 45;
        int CLICK_EFFECT_LEFT_X_OFFSET_SQUARE = 40;
        int CLICK_EFFECT_LEFT_X_OFFSET_ROUND = -5;
        int CLICK_EFFECT_TOP_SMALL_Y_OFFSET_ROUND = -40;
        int CLICK_EFFECT_RIGHT_X_OFFSET = 80;
        int CLICK_EFFECT_RIGHT_BOTTOM_X_OFFSET = 95;
        int CLICK_EFFECT_RIGHT_SMALL_CIRCLE_X_OFFSET = 33;
        int CLICK_EFFECT_RIGHT_BIG_CIRCLE_X_OFFSET = 55;
        int CLICK_EFFECT_RIGHT_SMALL_CIRCLE_Y_OFFSET = 2;
        int CLICK_EFFECT_RIGHT_BIG_CIRCLE_Y_OFFSET = 5;
        int ROUND_TOP_SLICE_LIMIT = 250;
        int SQUARE_TOP_SLICE_LIMIT = 200;

        canvas.save();
        createNinePatchDrawableIfNeed(rect, R.drawable.watchface_click_effect);
        // watch face 47 uses rotated slices
        if (mId == 47) {
            canvas.rotate(SLICE_ROTATE_ANGLE, canvas.getWidth() / 2, canvas.getHeight() / 2);
            DataCenterHelper.getInstance();
            if (DataCenterHelper.getWatchIsRound()) { // circle
                float okX;
                float okY;
                if (rect.width() == rect.height()) {
                    // small
                    okX = CLICK_EFFECT_LEFT_X_OFFSET_ROUND;
                    okY = CLICK_EFFECT_TOP_SMALL_Y_OFFSET_ROUND;
                } else {
                    if (rect.top < ROUND_TOP_SLICE_LIMIT) {
                        // top
                        okX = CLICK_EFFECT_RIGHT_SMALL_CIRCLE_X_OFFSET;
                        okY = CLICK_EFFECT_RIGHT_SMALL_CIRCLE_Y_OFFSET;

                    } else {
                        okX = CLICK_EFFECT_RIGHT_BIG_CIRCLE_X_OFFSET;
                        okY = CLICK_EFFECT_RIGHT_BIG_CIRCLE_Y_OFFSET;
                    }
                }
                // For example, on a round 360 px canvas with mScale 0.9 and a square rect: x = -5
                // + (180 - 400 * 0.9 / 2) = -5, and y = -40 + 0 = -40.
                canvas.translate(
                        okX + (canvas.getWidth() / 2 - circleLength * mScale / 2),
                        okY + (canvas.getHeight() / 2 - circleLength * mScale / 2));
            } else { // rect
                float okX;
                float okY = CLICK_EFFECT_TOP_Y_OFFSET;
                if (rect.width() == rect.height()) {
                    // small
                    okX = CLICK_EFFECT_LEFT_X_OFFSET_SQUARE;
                    okY = CLICK_EFFECT_TOP_Y_OFFSET_SQUARE;
                } else {
                    if (rect.top < SQUARE_TOP_SLICE_LIMIT) {
                        // top
                        okX = CLICK_EFFECT_RIGHT_X_OFFSET;
                    } else {
                        okX = CLICK_EFFECT_RIGHT_BOTTOM_X_OFFSET;
                    }
                }
                // Non-square rects keep okY at 45. For example, on a 360 px canvas with mScale
                // 1.125 and a square rect: 427 * 1.125 / 2 ≈ 240.19, so x ≈ 40 - 60.19 = -20.19
                // and y ≈ 20 - 60.19 = -40.19.
                canvas.translate(
                        okX + (canvas.getWidth() / 2 - SLICE_ICON_HEIGHT * mScale / 2),
                        okY + (canvas.getHeight() / 2 - SLICE_ICON_HEIGHT * mScale / 2));
            }
        }

        if (mClickDrawable != null) {
            mClickDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Draws the slots and handles touch; mPressed and mPressedSlot carry the press state from
     * onTouchEvent to the next onDraw.
     */
    private class ComplicationSelectPositionView extends View {
        private Activity activity;
        private Context context;
        private boolean mPressed = false;
        private int mPressedSlot = NOT_IN_TOUCH_SLOT;

        public ComplicationSelectPositionView(Context context) {
            super(context);
            activity = (Activity) context;
            this.context = context;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.BLACK);
            drawScreenShotBackground(canvas);
            drawComplications(canvas);
        }

        /**
         * With n selected and T slots in total: slots 0 to n-1 show outer and icon, slot n shows
         * the add bitmap when n < T, and slots n+1 to T-1 are disabled. For example, n = 2 and T =
         * 5 gives filled slots 0 and 1, add at 2, and disabled at 3 and 4.
         */
        private void drawComplications(Canvas canvas) {
            int selectedCount = getSelectedCount();
            int totalSlotNumber = ConstValue.getTotalSlotNumber(mId, mIsRound);
            int addCount = selectedCount < totalSlotNumber ? 1 : 0;
            int enabledTouchCount = selectedCount + addCount;

            Log.d(TAG, "drawComplications selectedCount:" + selectedCount + ", mPressed:"
                    + mPressed + ", mPressedSlot:" + mPressedSlot + ", activeSlotCount:"
                    + enabledTouchCount);
            // The highlight is drawn before the slot bitmaps so they paint over it, and only for
            // touchable slots (filled or add).
            if (mPressed && mPressedSlot < enabledTouchCount) {
                Rect rect = new Rect();
                // The rect is centered on the slot's center converted from dp to px with mScale,
                // with the add bitmap's width and height.
                rect.set(
                        CommonUtils.dp2px(activity, mWidgetCenterPositionList
                                .get(selectedCount).get(mPressedSlot).x, mScale) -
                                getAddBitmapWidth(mPressedSlot, selectedCount) / 2,
                        CommonUtils.dp2px(activity, mWidgetCenterPositionList
                                .get(selectedCount).get(mPressedSlot).y, mScale) -
                                getAddBitmapHeight(mPressedSlot, selectedCount) / 2,
                        CommonUtils.dp2px(activity, mWidgetCenterPositionList
                                .get(selectedCount).get(mPressedSlot).x, mScale) +
                                getAddBitmapWidth(mPressedSlot, selectedCount) / 2,
                        CommonUtils.dp2px(activity, mWidgetCenterPositionList
                                .get(selectedCount).get(mPressedSlot).y, mScale) +
                                getAddBitmapHeight(mPressedSlot, selectedCount) / 2);
                drawClickEffect(canvas, rect);
            }

            // The add button is drawn at slot index selectedCount, using the layout row for the
            // same count.
            drawAddButton(selectedCount, totalSlotNumber, canvas);

            // if selected complication number more than 0, draw it
            if (selectedCount > 0) {
                // For each filled slot, the outer bitmap is drawn first and then the provider
                // icon, both centered on the same point.
                for (int slotNumber = 0; slotNumber < selectedCount; slotNumber++) {
                    // Draw outer bitmap
                    drawComplicationAtPosition(selectedCount, slotNumber,
                            getOuterBitmap(selectedCount, slotNumber),
                            true, canvas);
                    // Draw selected complication icon bitmap
                    drawComplicationAtPosition(selectedCount, slotNumber,
                            loadResizedIconBitmap(selectedCount, slotNumber, context),
                            true, canvas);
                }
            }

            // draw disabled slice (not add)
            for (int index = enabledTouchCount; index < totalSlotNumber; index++) {
                // Disabled slots are drawn with the disabled paint list.
                drawComplicationAtPosition(selectedCount, index,
                        getDisabledBitmap(index, selectedCount),
                        false, canvas);
            }
        }

        /**
         * Passes selectedCount both as the layout row and as the slot, because the add button
         * always follows the last filled slot.
         */
        private void drawAddButton(int selectedCount, int totalSlotNumber, Canvas canvas) {
            // if selected complication number less than max, draw "add" button
            if (selectedCount < totalSlotNumber) {
                drawComplicationAtPosition(selectedCount, selectedCount,
                        getAddBitmap(selectedCount, selectedCount), true,
                        canvas);
            }
        }

        // Draw complication/add button at slotNumber position
        private void drawComplicationAtPosition(int totalCount, int position, Bitmap icon,
                                                boolean isPassed, Canvas canvas) {
            // Draws nothing for positions at or beyond getTotalSlotNumber(mId). It centers the
            // icon on the slot's px center; if dp2px gives 200 px and the icon is 60 px wide, the
            // left edge is 170. The paint comes from the enabled list [mColor][position] or the
            // disabled list [mColor, or 0 when mThemeCount is 0][position].
            if (position < ConstValue.getTotalSlotNumber(mId)) {
                canvas.drawBitmap(icon,
                        CommonUtils.dp2px(activity, mWidgetCenterPositionList.get(
                                totalCount).get(position).x, mScale) - icon.getWidth() / 2,
                        CommonUtils.dp2px(activity, mWidgetCenterPositionList.get(
                                totalCount).get(position).y, mScale) - icon.getHeight() / 2,
                        isPassed ? mEnabledColorPaintList.get(mColor).get(position) :
                                // if mThemeCount > 0, will take out color id; if = 0, will take it as 0 by default
                                mDisabledColorPaintList.get(mThemeCount > 0 ? mColor : 0).get(position));
            }
        }

        // touch event ---------------------------------------------------------------------------
        private int getComplicationSlotNumber(float touchX, float touchY) {
            // Tests slots in order against add-bitmap-sized boxes in the current layout row, and
            // the first hit wins, so overlapping boxes resolve to the lower slot. Disabled slots
            // can also be hit; onTouchEvent filters them on release.
            Rect rect = new Rect();
            int selectedCount = getSelectedCount();
            for (int slotNumber = 0;
                 slotNumber < ConstValue.getTotalSlotNumber(mId, mIsRound); slotNumber++) {
                rect.set(CommonUtils.dp2px(activity, mWidgetCenterPositionList.
                                        get(selectedCount).get(slotNumber).x, mScale) -
                                getAddBitmapWidth(slotNumber, selectedCount) / 2,
                        CommonUtils.dp2px(activity, mWidgetCenterPositionList.
                                        get(selectedCount).get(slotNumber).y, mScale) -
                                getAddBitmapHeight(slotNumber, selectedCount) / 2,
                        CommonUtils.dp2px(activity, mWidgetCenterPositionList.
                                        get(selectedCount).get(slotNumber).x, mScale) +
                                getAddBitmapWidth(slotNumber, selectedCount) / 2,
                        CommonUtils.dp2px(activity, mWidgetCenterPositionList.
                                        get(selectedCount).get(slotNumber).y, mScale) +
                                getAddBitmapHeight(slotNumber, selectedCount) / 2);
                if (rect.contains((int) touchX, (int) touchY)) {
                    Log.d(TAG, "getComplicationSlotNumber slotNumber:" + slotNumber);
                    return slotNumber;
                }
            }

            Log.d(TAG, "getComplicationSlotNumber not in touch slot, " +
                    "x :" + touchX + ", y :" + touchY);
            return NOT_IN_TOUCH_SLOT;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Log.d(TAG, "onTouchEvent: " + event.getAction());
            float x = event.getX();
            float y = event.getY();

            Log.d(TAG, "onTouchEvent x : " + x + ", y :" + y);
            int touchSlotNumber = getComplicationSlotNumber(x, y);
            mPressedSlot = touchSlotNumber;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchSlotNumber == NOT_IN_TOUCH_SLOT) {
                        mPressed = false;
                    } else {
                        invalidate();
                        mPressed = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mPressed = false;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchSlotNumber == NOT_IN_TOUCH_SLOT) {
                        mPressed = false;
                    } else {
                        mPressed = true;
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mPressed = false;
                    invalidate();
                    break;
            }

            boolean superReturn;
            if (touchSlotNumber != NOT_IN_TOUCH_SLOT) {
                // On release over a touchable slot: with nothing selected, slot 0 opens the
                // chooser for id 0; the add slot opens it for one more than the id shown in the
                // previous slot; a filled slot reopens its own id. For example, with ids {0, 3} at
                // slots 0 and 1, tapping the add slot 2 uses 3 + 1 = 4.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int selectedCount = getSelectedCount();
                    int addCount = selectedCount <
                            ConstValue.getTotalSlotNumber(mId) ? 1 : 0;
                    int enabledTouchCount = selectedCount + addCount;
                    Log.d(TAG, "onTouchEvent selectedCount : " + selectedCount
                            + ", touchSlotNumber : " + touchSlotNumber
                            + ", enabledTouchCount : " + enabledTouchCount);

                    if ((selectedCount == 0 && touchSlotNumber == 0)) {
                        gotoComplicationChooser(0);
                    } else if (touchSlotNumber < enabledTouchCount) {
                        if (touchSlotNumber >= selectedCount
                                && selectedCount != ConstValue.getTotalSlotNumber(mId)) {
                            gotoComplicationChooser(mComplicationProviderInfoIdSparseArray
                                    .valueAt(touchSlotNumber - 1) + 1);

                        } else {
                            gotoComplicationChooser(mComplicationProviderInfoIdSparseArray
                                    .valueAt(touchSlotNumber));
                        }
                    }
                }

                // While pressed over a slot, the event is consumed by returning true, which keeps
                // the gesture's later events coming to this view; otherwise View's default
                // handling decides.
                superReturn = mPressed ? true : super.onTouchEvent(event);
            } else {
                superReturn = super.onTouchEvent(event);
            }

            return superReturn;
        }
    }
}
