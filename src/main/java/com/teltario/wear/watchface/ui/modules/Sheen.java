/*
 * Draws an analog watch face with hour and minute hands, a weekday bitmap with two date-digit
 * bitmaps under it, and up to three info slots along the top, in an interactive and an ambient
 * variant. Bitmaps are loaded by resource key, and each key is built from the current color index,
 * the holiday name and the date; the refresh methods rebuild them and the draw methods composite
 * them on every frame. A Handler drives a flip animation for each slot: a delayed message stamps a
 * start time, drawInfo turns the elapsed time into a Y-axis rotation, swaps icon and text halfway
 * through, and then schedules the next flip. A separate message redraws the second-time-zone slot
 * on each minute boundary, and visibility and ambient changes cancel or restart all of these
 * messages and reset the flip flags.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Sheen extends WatchFaceModuleBase {

    private static final String TAG = "Sheen";
    private static final int TEXT_SIZE = 15;
    private static final int TIMEZONE_SIZE = 20;
    private static final int ICON_SIZE = 26;
    private static final int INFO_TOP_MARGIN = 6;
    private static final int INFO_MID_MARGIN = 7;
    private static final int DATE_WEEK_MID_MARGIN = 4;
    private static final int WEEK_TOP_MARGIN = 142;
    private static final int DATE_LEFT_MARGIN_1 = 96;
    private static final int DATE_LEFT_MARGIN_2 = 105;
    /**
     * One minute; the second-time-zone slot is redrawn on this period, aligned to the wall-clock
     * minute boundary.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000;

    /**
     * A flip lasts about this long; drawInfo counts it in 100 ms steps, 0 to 10.
     */
    private static final int ANIM_DURATION = 500;
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4000;
    /**
     * 2000 ms, so the icon face stays up for less time than the 4000 ms text face before the next
     * flip.
     */
    private static final int ANIM_ICON_DISPLAY_DURATION = 4 * ANIM_DURATION;

    private static final int MSG_UPDATE_INFO_LEFT = 1;
    private static final int MSG_UPDATE_INFO_MID = 2;
    private static final int MSG_UPDATE_INFO_RIGHT = 3;
    private static final int MSG_UPDATE_SECOND_TIME = 5;
    /**
     * In dp; added on every side of the calendar touch rectangle only, not the info slot
     * rectangles.
     */
    private static final int click_margin = 2;

    private Camera mCamera1;
    private Bitmap mAmBackgroundBitmap;
    private Bitmap mAmHourPointerBitmap;
    private Bitmap mAmMinutePointerBitmap;
    private Bitmap mAmWeekBitmap;
    private Bitmap mAmLeftDateBitmap;
    private Bitmap mAmRightDateBitmap;

    private Bitmap mBackgroundBitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mWeekBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;

    private Paint mIconPaint;
    private Paint mTextPaint;
    private Paint mTimePaint;

    private Bitmap mWatchFaceScaledBitmap;
    private Bitmap mWatchFaceAmbientScaledBitmap;

    private Bitmap mLeftInfoBitmap;
    private Bitmap mBottomInfoBitmap;
    private Bitmap mRightInfoBitmap;
    private Bitmap mLeftIconBitmap;
    private Bitmap mBottomIconBitmap;
    private Bitmap mRightIconBitmap;

    /**
     * Set by a handler message and cleared by drawInfo once the flip has run past step 10.
     */
    private boolean ShouldShowAnimLeft = false;
    private boolean ShouldShowAnimMid = false;
    private boolean ShouldShowAnimRight = false;
    /**
     * Which face of each slot is showing: true is the icon bitmap, false is the info text bitmap.
     */
    private boolean mShowIconLeft;
    private boolean mShowIconMid;
    private boolean mShowIconRight;
    /**
     * Guards so each flip toggles mShowIcon* exactly once, even though the second half of the flip
     * spans several frames.
     */
    private boolean shouldChangeLeft;
    private boolean shouldChangeMid;
    private boolean shouldChangeRight;

    /**
     * Side, in dp, of every square slot bitmap and slot touch rectangle.
     */
    private final int INFO_WIDTH = 50;

    private final ArrayList<String> bgColorArray = new ArrayList<>();
    private final ArrayList<String> dateColorArray = new ArrayList<>();
    private final ArrayList<String> InfoColorArray = new ArrayList<>();
    /**
     * Wall-clock start of each slot's current flip, in ms; drawInfo subtracts it from the current
     * time.
     */
    private long mAnimStartTimeLeft;
    private long mAnimStartTimeMid;
    private long mAnimStartTimeRight;

    /**
     * Created without a Looper, so messages run on the thread that constructs this module; the
     * callback is the only place flips start.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());

    @Override
    public void init(boolean ambient, String holidayName) {
        // The three lists are indexed in parallel by mColor, so each needs an entry at every color
        // index in use or get(mColor) throws.
        bgColorArray.add("o");
        bgColorArray.add("y");
        bgColorArray.add("blue");
        bgColorArray.add("pink");
        bgColorArray.add("green");

        dateColorArray.add("orange");
        dateColorArray.add("yellow");
        dateColorArray.add("blue");
        dateColorArray.add("pink");
        dateColorArray.add("green");

        // Tint for slot icons and text in the non-holiday look, parsed with Color.parseColor
        // wherever it is applied.
        InfoColorArray.add("#43413d");
        InfoColorArray.add("#53534c");
        InfoColorArray.add("#43413d");
        InfoColorArray.add("#43413d");
        InfoColorArray.add("#43413d");


        // Both info paints are center-aligned, so the x passed to drawText in the slot builders is
        // the horizontal center of the text.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(),ICON_SIZE,
                                Color.WHITE, Paint.Align.CENTER);

        mTextPaint = newPaint(Typeface.SANS_SERIF,TEXT_SIZE,
                                Color.WHITE, Paint.Align.CENTER);
        mTimePaint = newPaint(Typeface.create("sans-serif", Typeface.BOLD),TIMEZONE_SIZE,
                                Color.WHITE, Paint.Align.CENTER);

        // Ambient bitmaps do not depend on color or holiday, so they are loaded here and only the
        // date-dependent ones are reloaded later.
        mAmBackgroundBitmap = readBitMap("asus_watchface_typeb2_am_bg");
        mAmHourPointerBitmap = readBitMap("asus_watchface_typeb2_am_pointer_hour");
        mAmMinutePointerBitmap = readBitMap("asus_watchface_typeb2_am_pointer_minute");
        mAmWeekBitmap = getAmWeekBmp();
        mAmLeftDateBitmap = getAmDateNomBmp(TimeUtils.getDay().getLeft_date());
        mAmRightDateBitmap = getAmDateNomBmp(TimeUtils.getDay().getRight_date());
        mShowIconLeft = false;
        mShowIconMid = false;
        mShowIconRight = false;
        shouldChangeLeft = false;
        shouldChangeMid = false;
        shouldChangeRight = false;
        mCamera1 = new Camera();
        // Runs last, after the paints, ambient bitmaps and camera exist, so those are in place
        // before the base initialisation proceeds.
        super.init(ambient, holidayName);
    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // In the holiday look each bitmap is tried from the holiday resources first and falls back
        // to the colored one when readBitMap gives null.
        if (mHolidayName.equals("Xmas")) {
            mWeekBitmap = getXmasWeekBmp();
            if (mWeekBitmap == null) {
                mWeekBitmap = getWeekBmp();
            }
            mLeftDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getLeft_date());
            if (mLeftDateBitmap == null) {
                mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
            }
            mRightDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getRight_date());
            if (mRightDateBitmap == null) {
                mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
            }
        } else {
            mWeekBitmap = getWeekBmp();
            mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
            mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
        }
        // The ambient weekday and digits are reloaded in both branches because the date has
        // changed either way.
        mAmWeekBitmap = getAmWeekBmp();
        mAmLeftDateBitmap = getAmDateNomBmp(TimeUtils.getDay().getLeft_date());
        mAmRightDateBitmap = getAmDateNomBmp(TimeUtils.getDay().getRight_date());
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {
        // The holiday look uses its own hands and background with white paints; otherwise the
        // background comes from bgColorArray[mColor] and the paints from InfoColorArray[mColor].
        if (mHolidayName.equalsIgnoreCase("Xmas")) {
            mInteractiveHourPointerBitmap = readBitMap("asus_watchface_typeb2_pointer_hour_chris");
            mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_typeb2_pointer_minute_chris");
            mBackgroundBitmap = readBitMap("asus_watchface_typeb2_bg_chris");

            mLeftDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getLeft_date());
            if (mLeftDateBitmap == null) {
                mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
            }
            mRightDateBitmap = getXmasDateNomBmp(TimeUtils.getDay().getRight_date());
            if (mRightDateBitmap == null) {
                mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
            }
            mWeekBitmap = getXmasWeekBmp();
            if(mWeekBitmap == null) {
                mWeekBitmap = getWeekBmp();
            }
            mIconPaint.setColor(Color.WHITE);
            mTextPaint.setColor(Color.WHITE);
            mTimePaint.setColor(Color.WHITE);
        } else {
            mInteractiveHourPointerBitmap = readBitMap("asus_watchface_typeb2_pointer_hour");
            mInteractiveMinutePointerBitmap = readBitMap("asus_watchface_typeb2_pointer_minute");
            mBackgroundBitmap = readBitMap("asus_watchface_typeb2_bg_"+bgColorArray.get(mColor));

            mLeftDateBitmap = getDateNomBmp(TimeUtils.getDay().getLeft_date());
            mRightDateBitmap = getDateNomBmp(TimeUtils.getDay().getRight_date());
            mWeekBitmap = getWeekBmp();
            mIconPaint.setColor(Color.parseColor(InfoColorArray.get(mColor)));
            mTextPaint.setColor(Color.parseColor(InfoColorArray.get(mColor)));
            mTimePaint.setColor(Color.parseColor(InfoColorArray.get(mColor)));
        }
        // Slot bitmaps are drawn with the paints' current colors, so they have to be rebuilt after
        // the colors change.
        refreshBitmaps();
    }

    @Override
    public void refreshBitmaps() {
        // Slots are filled only for 1 to 3 options; at 0, or above 3, no slot bitmaps are built.
        if(mInfoNum == 1) {
            RefreshBitmapDetail(mOpt1,1);
        }else if(mInfoNum == 2) {
            RefreshBitmapDetail(mOpt1,1);
            RefreshBitmapDetail(mOpt2,2);
        }else if(mInfoNum == 3) {
            RefreshBitmapDetail(mOpt1,1);
            RefreshBitmapDetail(mOpt2,2);
            RefreshBitmapDetail(mOpt3,3);
        }
        // Each option is dereferenced here, so mOpt1 to mOpt3 must be non-null even when fewer
        // slots are in use.
        if(mOpt1.equals("Second time zone") ||mOpt2.equals("Second time zone") ||mOpt3.equals("Second time zone")){
            // Removing the message first keeps at most one minute update pending; the immediate
            // send redraws the slot now and starts the aligned schedule.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    private void RefreshBitmapDetail(String option,int index){
        // Reset on every call because getTimeZoneInfoBitmap shrinks mIconPaint to TEXT_SIZE for
        // its AM/PM label; without this, icons built after a time-zone slot would come out small.
        mIconPaint.setTextSize(dp2px(mContext,ICON_SIZE));
        String icon = getIconFromOption(option);
        String info = getValueFromOption(option);
        // The option string picks the builders: the second time zone gets its own icon and clock
        // text, air pollution gets the text with a small leading icon, and every other option gets
        // a font glyph with text.
        if ("Second time zone".equals(option)){
            mTextPaint.setTextSize(dp2px(mContext,TEXT_SIZE));
            setOptBmp(index,getTimeZoneIconBitmap(),getTimeZoneInfoBitmap());
        }else if ("air_pollution".equals(option)) {
            mTextPaint.setTextSize(dp2px(mContext,TEXT_SIZE));
            setOptBmp(index, getIconBmp(icon), getAirInfoBmp(info));
        } else {
            mTextPaint.setTextSize(dp2px(mContext,TEXT_SIZE));
            setOptBmp(index,getIconBmp(icon),getInfoBmp(info));
        }
    }

    @Override
    public void unInit() {
        // Pending messages are dropped first so no handler callback can draw into, or replace,
        // bitmaps that are about to be recycled.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        recycleBmp(mBackgroundBitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        recycleBmp(mWeekBitmap);

        recycleBmp(mAmBackgroundBitmap);
        recycleBmp(mAmHourPointerBitmap);
        recycleBmp(mAmMinutePointerBitmap);
        recycleBmp(mAmWeekBitmap);
        recycleBmp(mAmLeftDateBitmap);
        recycleBmp(mAmRightDateBitmap);

        recycleBmp(mWatchFaceScaledBitmap);
        recycleBmp(mWatchFaceAmbientScaledBitmap);

        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        // These two icons belong to the base class but are recycled here along with this module's
        // bitmaps.
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        // The paints become null, so nothing that sets their size or color may run after unInit.
        if (mIconPaint != null) {
            mIconPaint = null;
        }
        if (mTextPaint != null) {
            mTextPaint = null;
        }
        if (mTimePaint != null) {
            mTimePaint = null;
        }
        if(bgColorArray != null)
            bgColorArray.clear();
        if(dateColorArray != null)
            dateColorArray.clear();
        if(InfoColorArray != null)
            InfoColorArray.clear();
        mCamera1 = null;
    }

    /**
     * Index 1 fills the left fields, 2 the right and 3 the bottom; any other index changes
     * nothing. With three slots, drawInfo draws the right pair in the middle and the bottom pair
     * on the right.
     */
    private void setOptBmp(int index, Bitmap IconBitmap, Bitmap InfoBitmap) {
        if (index == 1) {
            mLeftIconBitmap = IconBitmap;
            mLeftInfoBitmap = InfoBitmap;
        } else if (index == 2) {
            mRightIconBitmap = IconBitmap;
            mRightInfoBitmap = InfoBitmap;
        } else if (index == 3) {
            mBottomIconBitmap = IconBitmap;
            mBottomInfoBitmap = InfoBitmap;
        }
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int radius, int height, int yOffset) {
        // The scaled face is drawn at x = yOffset/2, so it shrinks toward the center of the peek
        // area.
        mWatchFaceAmbientScaledBitmap = getWatchFaceAmbientBmp(radius,height,yOffset);
        canvas.drawBitmap(mWatchFaceAmbientScaledBitmap, yOffset/2, 0, null);
    }

    @Override
    public void drawPeekView(Canvas canvas,int radius, int height, int yOffset) {
        mWatchFaceScaledBitmap = getWatchFaceBmp(radius, height, yOffset);
        Paint paint = new Paint();
        // getFen gives the y where the filled bands change color; for example, with scale 1 and
        // yOffset 0 it is 320 * 0.60625 = 194.
        float y = getFen(yOffset);
        // The top band uses the background's top-left pixel and the bottom band its pixel at
        // (radius-1, height-1), so the background must be at least radius by height.
        paint.setColor(mBackgroundBitmap.getPixel(0,0));
        canvas.drawRect(0,0,radius,y,paint);
        paint.setColor(mBackgroundBitmap.getPixel(radius-1,height-1));
        canvas.drawRect(0,y,radius,height,paint);
        canvas.drawBitmap(mWatchFaceScaledBitmap, yOffset/2, 0, null);
    }

    @Override
    public int getFreshTime() {
        // One redraw a second is enough only when the clock ticks and no slots exist; otherwise
        // 100 ms matches the flip's 100 ms steps.
        return TimeUtils.getIsTick() && mInfoNum == 0 ? 1000 : 100;
    }

    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> arrayList = new ArrayList<>();
        // The touch rectangles repeat drawInfo's slot positions, but they are measured from the
        // background width rather than the canvas width.
        float top = dp2px(mContext, INFO_TOP_MARGIN);

        if(mInfoNum == 3) {
            // With three slots the middle one is centered and the others sit one INFO_MID_MARGIN
            // gap away. At density 2 (slot 100 px, gap 14 px) and width W the lefts are W/2-164,
            // W/2-50 and W/2+64.
            float x1 = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) * 3 / 2 - dp2px(mContext, INFO_MID_MARGIN);
            float x2 = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            float x3 = mBackgroundBitmap.getWidth() / 2 + dp2px(mContext, INFO_WIDTH) / 2 + dp2px(mContext, INFO_MID_MARGIN);
            arrayList.add(getInterActiveDetails(x1, top, x1 + dp2px(mContext, INFO_WIDTH), top + dp2px(mContext, INFO_WIDTH), mOpt1));
            arrayList.add(getInterActiveDetails(x2, top, x2 + dp2px(mContext, INFO_WIDTH), top + dp2px(mContext, INFO_WIDTH), mOpt2));
            arrayList.add(getInterActiveDetails(x3, top, x3 + dp2px(mContext, INFO_WIDTH), top + dp2px(mContext, INFO_WIDTH), mOpt3));
        } else if(mInfoNum == 2) {
            // With two slots, the pair straddles the center with half a gap on each side of it.
            float x1 = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) - dp2px(mContext, INFO_MID_MARGIN) / 2;
            float x2 = mBackgroundBitmap.getWidth() / 2 + dp2px(mContext, INFO_MID_MARGIN) / 2;
            arrayList.add(getInterActiveDetails(x1, top, x1 + dp2px(mContext, INFO_WIDTH), top + dp2px(mContext, INFO_WIDTH), mOpt1));
            arrayList.add(getInterActiveDetails(x2, top, x2 + dp2px(mContext, INFO_WIDTH), top + dp2px(mContext, INFO_WIDTH), mOpt2));
        } else if(mInfoNum == 1) {
            float x1 = mBackgroundBitmap.getWidth() / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            arrayList.add(getInterActiveDetails(x1, top, x1+ dp2px(mContext, INFO_WIDTH), top+ dp2px(mContext,INFO_WIDTH), mOpt1));
        }
        // The calendar rectangle is always appended last, whatever the slot count.
        addCalendarRelated(arrayList);
        return arrayList;
    }

    private class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_INFO_LEFT:{
                    // Only the left flip takes its start from the message time; drawInfo picks the
                    // flag up on its next frame.
                    ShouldShowAnimLeft = true;
                    mAnimStartTimeLeft = System.currentTimeMillis();
                    break;
                }
                case MSG_UPDATE_INFO_MID:{
                    ShouldShowAnimMid = true;
                    // The middle and right flips are stamped 1 s and 2 s after the latest left
                    // start, not after their own message's arrival.
                    mAnimStartTimeMid = mAnimStartTimeLeft + 1000;
                    break;
                }
                case MSG_UPDATE_INFO_RIGHT:{
                    ShouldShowAnimRight = true;
                    mAnimStartTimeRight = mAnimStartTimeLeft + 2000;
                    break;
                }
                case MSG_UPDATE_SECOND_TIME:
                    // Only the first slot holding the second time zone is redrawn.
                    if(mOpt1.equals("Second time zone")){
                        setOptBmp(1,getTimeZoneIconBitmap(),getTimeZoneInfoBitmap());
                    }else if (mOpt2.equals("Second time zone")){
                        setOptBmp(2,getTimeZoneIconBitmap(),getTimeZoneInfoBitmap());
                    }else if (mOpt3.equals("Second time zone")){
                        setOptBmp(3,getTimeZoneIconBitmap(),getTimeZoneInfoBitmap());
                    }
                    if (mVisible) {
                        long timeMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS;
                        // Delay to the next whole minute: at 42.3 s past the minute, 60000 - 42300
                        // = 17700 ms.
                        long delayMs = timeMs - (System.currentTimeMillis() % timeMs);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                default:
                    break;
            }
            // Every message is reported as handled, including unknown ones.
            return true;
        }
    }

    private void addCalendarRelated(ArrayList<ItemRectInfo> arrayList) {
        // The rectangle is centered horizontally on the weekday bitmap and spans from its top down
        // to the bottom of the date digits.
        float x = mBackgroundBitmap.getWidth()/2 - mWeekBitmap.getWidth()/2;
        float y = dp2px(mContext, WEEK_TOP_MARGIN);
        float x1 = x + mWeekBitmap.getWidth();
        float y1 = dp2px(mContext, WEEK_TOP_MARGIN + DATE_WEEK_MID_MARGIN) + mWeekBitmap.getHeight() + mRightDateBitmap.getHeight();
        // Passing false makes the rectangle grow by click_margin dp on each side instead of being
        // shifted down.
        arrayList.add(getInterActiveDetails(x, y, x1,y1,"calendar_event_num",false));
    }

    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
                                                String option) {
        return getInterActiveDetails(left, top, right, bottom, option, true);
    }

    private ItemRectInfo getInterActiveDetails(float left, float top, float right, float bottom,
                                                String option,boolean INFO) {
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        if(INFO){
            // Slot rectangles move their top down by a further INFO_TOP_MARGIN, so the touch area
            // starts twice that margin below the face top and is shorter than the drawn slot.
            itemRectInfo.rect = new Rect((int)left, (int)top + dp2px(mContext,INFO_TOP_MARGIN), (int)right, (int)bottom );
        }else{
            itemRectInfo.rect = new Rect((int)left-dp2px(mContext,click_margin), (int)top-dp2px(mContext,click_margin),
                    (int)right + dp2px(mContext,click_margin), (int)bottom + dp2px(mContext,click_margin));
        }
        // The item type comes from the option string, so the slot's touch action follows whatever
        // option is stored in it.
        itemRectInfo.type = ItemRectInfo.option2ItemType(option);
        return itemRectInfo;
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Painted back to front: background, weekday, date, slots, then the hour hand and the
        // minute hand, so the minute hand ends on top.
        canvas.drawBitmap(mBackgroundBitmap,0, 0, null);
        drawWeek(canvas, width ,mWeekBitmap);
        drawDate(canvas,mLeftDateBitmap,mRightDateBitmap);
        drawInfo(canvas,width);

        // Both hands turn about the canvas center, using the rotations TimeUtils supplies for the
        // current time.
        float x = width / 2.0f;
        float y = height / 2.0f;
        float min = TimeUtils.getMinRot();
        float hou = TimeUtils.getHrRot();

        drawPointer(canvas, mInteractiveHourPointerBitmap, hou, x, y);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, min, x, y);
    }

    private void drawDate(Canvas canvas, Bitmap mLeftDateBitmap, Bitmap mRightDateBitmap) {
        int leftX = dp2px(mContext,DATE_LEFT_MARGIN_1);
        int rightX = dp2px(mContext,DATE_LEFT_MARGIN_2);
        // The digits sit DATE_WEEK_MID_MARGIN dp below the weekday row, and the offset uses the
        // ambient weekday bitmap's height in both modes.
        int y = dp2px(mContext, WEEK_TOP_MARGIN + DATE_WEEK_MID_MARGIN)+ mAmWeekBitmap.getHeight();
        canvas.drawBitmap(mLeftDateBitmap, leftX, y, null);
        canvas.drawBitmap(mRightDateBitmap, rightX, y, null);
    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // The ambient background is drawn first; the NoBg variant lets a caller supply its own
        // background.
        canvas.drawBitmap(mAmBackgroundBitmap,0, 0, null);
        drawAmbientViewNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        drawWeek(canvas, width , mAmWeekBitmap);
        drawDate(canvas, mAmLeftDateBitmap, mAmRightDateBitmap);

        float x = width / 2.0f;
        float y = height / 2.0f;
        float min = TimeUtils.getMinRot();
        float hou = TimeUtils.getHrRot();

        // The slots are drawn before the hands, so the hands pass over them.
        drawAmInfo(canvas,width);
        drawPointer(canvas, mAmHourPointerBitmap, hou, x, y);
        drawPointer(canvas,mAmMinutePointerBitmap,min,x,y);
    }

    private void drawAmInfo(Canvas canvas, int width) {
        float top = dp2px(mContext, INFO_TOP_MARGIN);
        float left_info;
        float mid_info;
        float right_info;
        if(mInfoNum == 3) {
            // Same slot layout as drawInfo, but only the text face is drawn, with no flip and no
            // camera transform.
            left_info = width / 2 - dp2px(mContext, INFO_WIDTH) * 3 / 2 - dp2px(mContext, INFO_MID_MARGIN);
            mid_info = width / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            right_info = width / 2 + dp2px(mContext, INFO_WIDTH) / 2 + dp2px(mContext, INFO_MID_MARGIN);

            drawAmInformation(left_info, top, canvas,1);
            drawAmInformation(mid_info, top, canvas,2);
            drawAmInformation(right_info, top, canvas,3);
        } else if(mInfoNum == 2) {
            left_info = width / 2 - dp2px(mContext, INFO_WIDTH) - dp2px(mContext, INFO_MID_MARGIN) / 2;
            right_info = width / 2 + dp2px(mContext, INFO_MID_MARGIN) / 2;

            drawAmInformation(left_info, top, canvas, 1);
            drawAmInformation(right_info, top, canvas, 2);
        } else if(mInfoNum == 1) {
            mid_info = width / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            drawAmInformation(mid_info, top, canvas, 1);
        }
    }

    /**
     * pos maps to the same left, right and bottom bitmap pairs as setOptBmp; a null bitmap here
     * would make drawBitmap throw.
     */
    private void drawAmInformation(float x, float y, Canvas canvas, int pos) {
        if (pos == 1) {
            canvas.drawBitmap(mLeftInfoBitmap, x, y, null);
        } else if (pos == 2) {
            canvas.drawBitmap(mRightInfoBitmap, x, y, null);
        } else if (pos == 3) {
            canvas.drawBitmap(mBottomInfoBitmap, x, y, null);
        }
    }

    private void drawInfo(Canvas canvas, int width) {
        float degLeft = 0;
        float degMid = 0;
        float degRight = 0;

        long currentTime = System.currentTimeMillis();

        if (ShouldShowAnimLeft) {

            // Elapsed tenths of a second. Steps 0 to 5 turn the slot from 360 to 270 degrees; the
            // first frame in steps 6 to 10 swaps faces and draws 180 - 6*18 = 72, reaching 0 at
            // step 10.
            int time = (int) ((currentTime - mAnimStartTimeLeft) / 100);
            if (time >= 0 && time <= 5) {
                degLeft = 360 - time * 18f;
            } else if (time > 5 && time <= 10) {
                if (!shouldChangeLeft) {
                    mShowIconLeft = !mShowIconLeft;
                    shouldChangeLeft = true;
                }
                degLeft = 180 - time * 18f;
            } else {
                ShouldShowAnimLeft = false;
                degLeft = 0;
                shouldChangeLeft = false;
                // The next flip is scheduled only when visible and interactive; if the icon is
                // showing the delay is 2000 - 500 = 1500 ms, if the text is showing it is 3500 ms.
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_LEFT,
                                                                mShowIconLeft ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                                                                        : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
                }
            }
        }

        if (ShouldShowAnimMid) {
            // Same stepping as the left slot, measured from the staggered start time the handler
            // set.
            int time = (int) ((currentTime - mAnimStartTimeMid) / 100);
            if (time >= 0 && time <= 5) {
                degMid = 360 - time * 18f;
            } else if (time > 5 && time <= 10) {
                if (!shouldChangeMid) {
                    mShowIconMid = !mShowIconMid;
                    shouldChangeMid = true;
                }
                degMid = 180 - time * 18f;
            } else {
                ShouldShowAnimMid = false;
                shouldChangeMid = false;
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_MID,
                                                                mShowIconMid ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                                                                        : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
                }
            }
        }

        if (ShouldShowAnimRight) {
            // Same stepping as the left slot; this angle also drives the second slot when only two
            // slots are shown.
            int time = (int) ((currentTime - mAnimStartTimeRight) / 100);
            if (time >= 0 && time <= 5) {
                degRight = 360 - time * 18f;
            } else if (time > 5 && time <= 10) {
                if (!shouldChangeRight) {
                    mShowIconRight = !mShowIconRight;
                    shouldChangeRight = true;
                }
                degRight = 180 - time * 18f;
            } else {
                ShouldShowAnimRight = false;
                shouldChangeRight = false;
                if (mVisible && !mAmbient) {
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_RIGHT,
                                                                mShowIconRight ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION
                                                                        : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION);
                }
            }
        }

        float top = dp2px(mContext,INFO_TOP_MARGIN);
        float left_info;
        float mid_info;
        float right_info;

        // The slot x positions are worked out with int division before they are stored as floats,
        // the same way as in drawAmInfo and getItemsInfo.
        if(mInfoNum == 3) {
            left_info = width / 2 - dp2px(mContext, INFO_WIDTH) * 3 / 2 - dp2px(mContext, INFO_MID_MARGIN);
            mid_info = width / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            right_info = width / 2 + dp2px(mContext, INFO_WIDTH) / 2 + dp2px(mContext, INFO_MID_MARGIN);

            drawInformation(left_info, top, canvas, degLeft, mShowIconLeft,1);
            drawInformation(mid_info, top, canvas, degMid, mShowIconMid,2);
            drawInformation(right_info, top, canvas, degRight, mShowIconRight,3);
        } else if(mInfoNum == 2) {
            left_info = width / 2 - dp2px(mContext, INFO_WIDTH) - dp2px(mContext, INFO_MID_MARGIN) / 2;
            right_info = width / 2 + dp2px(mContext, INFO_MID_MARGIN) / 2;

            drawInformation(left_info, top, canvas, degLeft, mShowIconLeft, 1);
            drawInformation(right_info, top, canvas, degRight, mShowIconRight, 2);
        } else if(mInfoNum == 1) {
            mid_info = width / 2 - dp2px(mContext, INFO_WIDTH) / 2;
            // A single slot uses the left flip state and the left bitmaps but sits centered.
            drawInformation(mid_info, top, canvas, degLeft, mShowIconLeft, 1);
        }
    }

    /**
     * degLeft is whichever slot angle the caller passes, not only the left slot's angle.
     */
    private void drawInformation(float x, float y, Canvas canvas, float degLeft, boolean mShowIcon,int pos) {
        if(pos == 1) {
            drawOverturnAnim(x, y, mLeftIconBitmap, mLeftInfoBitmap, canvas, degLeft, mShowIcon);
        } else if(pos == 2) {
            drawOverturnAnim(x, y, mRightIconBitmap, mRightInfoBitmap, canvas, degLeft, mShowIcon);
        } else if(pos == 3) {
            drawOverturnAnim(x, y, mBottomIconBitmap, mBottomInfoBitmap, canvas, degLeft, mShowIcon);
        }
    }

    private void drawOverturnAnim(float x, float y, Bitmap iconBitmap, Bitmap infoBitmap, Canvas canvas, float degLeft, boolean mShowIcon) {
        // Nothing is drawn until both faces of the slot have been built.
        if (null != iconBitmap && null != infoBitmap) {
            float centerWidth = dp2px(mContext,INFO_WIDTH) / 2;
            float centerHeight = dp2px(mContext,INFO_WIDTH) / 2;
            Matrix matrix = new Matrix();
            // save and restore leave the shared camera unchanged after each slot, so one slot's
            // transform does not carry into the next.
            mCamera1.save();
            // Camera's y axis points up, so -y places the bitmap y pixels down the canvas; at 0
            // degrees the result is a plain move to (x, y).
            mCamera1.translate(x, -y, 0f);
            mCamera1.rotateY(degLeft);
            mCamera1.getMatrix(matrix);
            mCamera1.restore();
            // The pre-translate puts the slot center at the origin before the camera transform and
            // the post-translate moves it back, so the flip pivots on the slot's vertical center
            // line.
            matrix.preTranslate(-centerWidth, -centerHeight);
            matrix.postTranslate(centerWidth, centerHeight);

            if (mShowIcon)
                canvas.drawBitmap(iconBitmap, matrix, null);
            else
                canvas.drawBitmap(infoBitmap, matrix, null);
        }
    }

    private void drawWeek(Canvas canvas, int width ,Bitmap week) {
        // Centered horizontally at WEEK_TOP_MARGIN dp from the top, with int division on both
        // widths.
        int x = width/2 - week.getWidth()/2;
        int y = dp2px(mContext, WEEK_TOP_MARGIN);
        canvas.drawBitmap(week,x,y,null);
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens anti-aliasing is switched off while in ambient and back on
        // when leaving it.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mTimePaint.setAntiAlias(antiAlias);
        }
        Log.v(TAG, "onAmbientModeChanged inAmbientMode=" + inAmbientMode +" mLowBitAmbient="+mLowBitAmbient);
        // Reads mAmbient after the super call, so it sees the state the base has just recorded.
        if (mAmbient) {
            mShowIconLeft = false;
            mShowIconMid = false;
            mShowIconRight = false;
            shouldChangeLeft = false;
            shouldChangeMid = false;
            shouldChangeRight = false;
            ShouldShowAnimLeft = false;
            ShouldShowAnimMid = false;
            ShouldShowAnimRight = false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
            mIconPaint.setColor(Color.WHITE);
            mTextPaint.setColor(Color.WHITE);
            mTimePaint.setColor(Color.WHITE);
        } else {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            // The restarted flips stagger by slot: with the text showing, left, middle and right
            // start after 3500, 4500 and 5500 ms; with the icon showing, after 1500, 2500 and 3500
            // ms.
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_LEFT,
                                                                mShowIconLeft ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION * 1
                                                                        : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION * 1);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_MID,
                                                                mShowIconMid ? ANIM_ICON_DISPLAY_DURATION + ANIM_DURATION * 1
                                                                        : ANIM_TEXT_DISPLAY_DURATION + ANIM_DURATION * 1);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_RIGHT,
                                                                mShowIconRight ? ANIM_ICON_DISPLAY_DURATION + ANIM_DURATION * 3
                                                                        : ANIM_TEXT_DISPLAY_DURATION + ANIM_DURATION * 3);
            // The same color choice as refreshColorAndBgRelatedBmp, restored on leaving ambient
            // because entering it forced white.
            if(mHolidayName.equalsIgnoreCase("Xmas")){
                mIconPaint.setColor(Color.WHITE);
                mTextPaint.setColor(Color.WHITE);
                mTimePaint.setColor(Color.WHITE);
            }else{
                mIconPaint.setColor(Color.parseColor(InfoColorArray.get(mColor)));
                mTextPaint.setColor(Color.parseColor(InfoColorArray.get(mColor)));
                mTimePaint.setColor(Color.parseColor(InfoColorArray.get(mColor)));
            }
        }
        // The slot bitmaps are rebuilt in the new colors, and the air slot's small icon is picked
        // again between the ambient and normal versions.
        refreshBitmaps();
    }

    @Override
    public void onAmbientTimeTick() {
        // In ambient only the second-time-zone slot changes per tick, and only the first slot that
        // holds it is redrawn; no handler message is scheduled.
        if(mOpt1.equals("Second time zone")){
            setOptBmp(1,getTimeZoneIconBitmap(),getTimeZoneInfoBitmap());
        }else if (mOpt2.equals("Second time zone")){
            setOptBmp(2,getTimeZoneIconBitmap(),getTimeZoneInfoBitmap());
        }else if (mOpt3.equals("Second time zone")){
            setOptBmp(3,getTimeZoneIconBitmap(),getTimeZoneInfoBitmap());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: " + visible);
        // Becoming visible restarts the staggered flips with the same delays as leaving ambient,
        // and refreshBitmaps restarts the minute updates.
        if (visible) {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_LEFT,
                                                                mShowIconLeft ? ANIM_ICON_DISPLAY_DURATION - ANIM_DURATION * 1
                                                                        : ANIM_TEXT_DISPLAY_DURATION - ANIM_DURATION * 1);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_MID,
                                                                mShowIconMid ? ANIM_ICON_DISPLAY_DURATION + ANIM_DURATION * 1
                                                                        : ANIM_TEXT_DISPLAY_DURATION + ANIM_DURATION * 1);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO_RIGHT,
                                                                mShowIconRight ? ANIM_ICON_DISPLAY_DURATION + ANIM_DURATION * 3
                                                                        : ANIM_TEXT_DISPLAY_DURATION + ANIM_DURATION * 3);
            refreshBitmaps();
        } else {
            // When hidden, every message, including the minute update, is cancelled and all slots
            // go back to the text face with no flip running.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_LEFT);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_MID);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO_RIGHT);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mShowIconLeft = false;
            mShowIconMid = false;
            mShowIconRight = false;
            shouldChangeLeft = false;
            shouldChangeMid = false;
            shouldChangeRight = false;
            ShouldShowAnimLeft = false;
            ShouldShowAnimMid = false;
            ShouldShowAnimRight = false;
        }
    }

    @Override
    public void onActiveTimeTick() {

    }

    private float getFen(int yOffset) {
        // For example, scale 1 with yOffset 40 gives (320 - 40) * 0.60625 = 169.75.
        return (320.0f *getScale() - yOffset) * 0.60625f;
    }

    private Bitmap getAmDateNomBmp(int num){
        // The key is built from the digit and an ambient suffix, so the digit must be one that has
        // a matching resource.
        Bitmap numBitmap = readBitMap("asus_watchface_typeb2_date_nom" + num + "_am");
        return numBitmap;
    }

    private Bitmap getDateNomBmp(int num){
        // The key ends in the digit and the dateColorArray entry; for example digit 3 at color
        // index 1 gives a key ending in date_nom3_yellow.
        Bitmap numBitmap = readBitMap("asus_watchface_typeb2_date_nom" + num + "_" + dateColorArray.get(mColor));
        return numBitmap;
    }

    private Bitmap getAmWeekBmp(){
        // The key uses the locale weekday name from TimeUtils, lower-cased, so it must match a
        // resource for each day.
        Bitmap amWeekBitmap = readBitMap("asus_watchface_typeb2_date_" +
                                            TimeUtils.getWeek(mContext).toLowerCase()+"_am");
        return amWeekBitmap;
    }

    private Bitmap getWeekBmp(){
        Bitmap weekBitmap = readBitMap("asus_watchface_typeb2_date_" +
                                        TimeUtils.getWeek(mContext).toLowerCase()+"_"+dateColorArray.get(mColor));
        return weekBitmap;
    }

    private Bitmap getXmasWeekBmp(){
        // Holiday resources can be missing; the callers treat a null result as a reason to fall
        // back to the colored bitmap.
        Bitmap xmasWeekBitmap = readBitMap("asus_watch_b_date_" +
                                            TimeUtils.getWeek(mContext).toLowerCase()+"_xmas");
        return xmasWeekBitmap;
    }

    private Bitmap getXmasDateNomBmp(int num){
        Bitmap xmasNumBitmap = readBitMap("asus_watch_a_date_nom" + num + "_xmas");
        return xmasNumBitmap;
    }

    private Bitmap getIconBitmap(String iconString,int[] vector,Paint mIconPaint){
        // Each slot bitmap is a transparent INFO_WIDTH-dp square; vector gives the text's center x
        // and baseline y inside it.
        Bitmap result = Bitmap.createBitmap(dp2px(mContext,INFO_WIDTH),dp2px(mContext,INFO_WIDTH), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawText(iconString,vector[0],vector[1],mIconPaint);
        return result;
    }

    private Bitmap getIconBmp(String icon){
        // The glyph baseline is 25 + 11 = 36 dp down, measured with int arithmetic before the dp
        // conversion.
        return getIconBitmap(icon,new int[]{dp2px(mContext,INFO_WIDTH/2),dp2px(mContext,INFO_WIDTH/2+11)},mIconPaint);
    }

    private Bitmap getInfoBmp(String info){
        return getIconBitmap(info,new int[]{dp2px(mContext,INFO_WIDTH/2),dp2px(mContext,INFO_WIDTH/2+7)},mTextPaint);
    }

    private Bitmap getAirInfoBmp(String info){
        int[] vector = new int[]{dp2px(mContext,INFO_WIDTH/2),dp2px(mContext,INFO_WIDTH/2+7)};
        Bitmap result = Bitmap.createBitmap(dp2px(mContext,INFO_WIDTH),dp2px(mContext,INFO_WIDTH), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // When a reading is present and the icon is enabled, the small icon and the text are laid
        // out side by side, centered as a pair. At density 1, with text 20 px and icon 10 px wide,
        // size is 30: the icon goes at (10, 20) and the text is centered at 10 + 15 + 5 = 30.
        if(!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable){
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(air_pollution,0,air_pollution.length(),bounds);
            int size = bounds.width() + mPmIcon.getWidth();
            vector = new int[]{vector[0]-size/2,vector[1]-dp2px(mContext,12)};
            canvas.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon,vector[0],vector[1],null);
            vector = new int[]{vector[0]+size/2+mPmIcon.getWidth()/2,vector[1]+dp2px(mContext,12)};
        }
        canvas.drawText(info,vector[0],vector[1],mTextPaint);
        return result;
    }

    private Bitmap getTimeZoneIconBitmap(){
        // The base utility turns the stored zone into a short label for the slot's icon face.
        String iconString = CommonUtils.getShortNameFromTimeZone(mContext,mTimeZoneStr,6);
        return getIconBitmap(iconString,new int[]{dp2px(mContext,INFO_WIDTH/2),dp2px(mContext,INFO_WIDTH/2+9)},mTimePaint);
    }

    private Bitmap getTimeZoneInfoBitmap(){
        String time = TimeUtils.getSecondTimeStr(mContext,mTimeZoneStr);
        String ampm = TimeUtils.getAmPmForSpecTimeZoneIcon(mContext,mTimeZoneStr);
        // The width is measured with mTextPaint's current size before it is set below, so it
        // relies on callers leaving that size at TEXT_SIZE dp.
        int size = dp2px(mContext,TEXT_SIZE)/2;
        int x1,x2,y1;
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(time,0,time.length(),bounds);
        size += bounds.width();
        // Time text plus half a text size of room for AM/PM is centered as one block. At density 1
        // with a 30 px time, size is 7 + 30 = 37, x1 = 25 - 18 = 7, and the time is centered at
        // 22.
        x1 = dp2px(mContext,INFO_WIDTH/2) - size/2;
        x2 = x1 + bounds.width()/2;
        y1 = dp2px(mContext,INFO_WIDTH/2+7);
        mTextPaint.setTextSize(dp2px(mContext,TEXT_SIZE));
        Bitmap result = Bitmap.createBitmap(dp2px(mContext,INFO_WIDTH),dp2px(mContext,INFO_WIDTH), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawText(time,x2,y1,mTextPaint);
        // The icon paint is shrunk for the AM/PM label, which is drawn at 25 + 18 - 3 = 40 in the
        // example; RefreshBitmapDetail restores the icon size before building the next icon.
        mIconPaint.setTextSize(dp2px(mContext,TEXT_SIZE));
        canvas.drawText(ampm,dp2px(mContext,INFO_WIDTH/2) + size/2 - dp2px(mContext,TEXT_SIZE)/4,y1,mIconPaint);
        return result;
    }
}
