/*
 * Draws an analog watch face with a date, hour, minute and second hands, and up to three circular
 * info slots (left, right, bottom) that flip between an icon side and a value side with a 3D turn.
 * init loads bitmaps and paints. The refresh methods build each slot's icon, value and ring
 * bitmaps and store them through setOptBmp. The draw methods composite these every frame. Slot
 * content comes from complication data when getIsSupportWear20Feature() is true, and from the
 * option strings mOpt1..mOpt3 otherwise. A Handler drives the timing: MSG_UPDATE_INFO starts each
 * flip, MSG_UPDATE_SECOND_TIME rebuilds the second-time-zone bitmaps on minute boundaries, and
 * DELAY_INIT_RES_MSG rebuilds every slot shortly after the face becomes visible.
 */
package com.teltario.wear.watchface.ui.circle;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.NonAsusWidgetUIInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

/**
 * mInfoNum picks how many slots are laid out and drawn; only the values 1, 2 and 3 produce slots.
 */
public class Explorer_c extends WatchFaceModuleBase{
    private static final String TAG = "Explorer";
    /**
     * Slot size in dp; init converts it to mInfoWidth, and empty-complication placeholders are
     * made this size on both sides.
     */
    private static final int INFO_RADIUS = 77;
    private static final int INFO_DATA_MARGIN_TOP = 4;
    private static final int TEXT_INFO_ICON_SIZE = 21;
    /**
     * Text and icon sizes in dp; each drawing helper sets its paint to one of these just before
     * drawing, so a shared paint keeps whatever size the last helper gave it.
     */
    private static final int Icon_missed_call_size = 20;
    private static final int Icon_others_size = 24;
    private static final int Text_missed_call_size = 21;
    private static final int Text_other_size = 21;
    private static final int Text_step_label_size = 11;
    private static final int Text_step_num_size = 17;
    private static final int Text_weather_unit_size = 17;
    /**
     * Slot offsets in dp from the top-left of the face: the left slot sits 49 dp in and 109 dp
     * down, the right slot mirrors it from the right edge, and the bottom slot is centred 154 dp
     * down.
     */
    private static final int circle_left_circle_margin_left = 49;
    private static final int circle_left_circle_margin_top = 109;
    private static final int circle_bottom_circle_margin_top = 154;
    private static final int date_top_margin = 29;
    /**
     * Used as a Handler message code, not as a delay; the value 1000 keeps it apart from
     * MSG_UPDATE_INFO (1) and MSG_UPDATE_SECOND_TIME (3).
     */
    private static final int DELAY_INIT_RES_MSG = 1000;
    //minute resolution
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60 * 1000L;
    /**------***properties***-------**/
    private Paint mIconPaint;
    /**
     * Main text paint. RefreshBitmapDetail resets it to 21 dp on every call because getInfo2Bmp,
     * getMissedCallBitmap and getWeatherInfoBitmap leave it at other sizes.
     */
    private Paint mText1Paint;
    /**
     * Second-line paint, used for the lower line in getInfo2Bmp and for the temperature unit.
     */
    private Paint mText2Paint;
    /**
     * Slot width in pixels, set in init from INFO_RADIUS through dp2px; it is used to place slots
     * on the face and to centre text inside slot bitmaps.
     */
    private int mInfoWidth;//layout_param width of the image that need to be drawn in stepsInfo
    /**
     * One camera serves every slot's flip; drawOverturnAnim brackets its use with save and
     * restore, so one slot's rotation does not carry into the next slot.
     */
    private Camera mCamera1;
    private Bitmap mAmbientBackgroundBitmap;
    private Bitmap mInteractiveBackgroundBitmap;
    /**
     * Overlay drawn after the slots and before the hands.
     */
    private Bitmap mCalibrationBitmap;
    /**
     * Dark slot backing. Its size fixes the size of every generated slot bitmap, of each tap
     * rectangle, and the pivot of the flip.
     */
    private Bitmap mCircleBackgroundBitmap;
    /**
     * Overlay that every caller of getCircleProgress passes in; it is drawn on top of each
     * progress ring.
     */
    private Bitmap mCircle10Bitmap;
    /**
     * Ring bitmap used for options that have no progress value and for empty complication slots.
     */
    private Bitmap mCircle12Bitmap;
    private Bitmap mInteractiveHourPointerBitmap;
    private Bitmap mInteractiveMinutePointerBitmap;
    private Bitmap mInteractiveSecondPointerBitmap;
    /**
     * Small hands for the second-time-zone dial built by getTimeZoneInfoBitmap.
     */
    private Bitmap mLittleHourPointerBitmap;
    private Bitmap mLittleMinutePointerBitmap;
    private Bitmap mLeftDateBitmap;
    private Bitmap mRightDateBitmap;
    /**
     * Per-slot bitmaps, written only through setOptBmp. Icon is the front side, Info is the back
     * side, and Progress is the ring drawn under both.
     */
    private Bitmap mLeftIconBitmap;
    private Bitmap mLeftInfoBitmap;
    private Bitmap mLeftProgressBitmap;
    private Bitmap mRightIconBitmap;
    private Bitmap mRightInfoBitmap;
    private Bitmap mRightProgressBitmap;
    private Bitmap mBottomIconBitmap;
    private Bitmap mBottomInfoBitmap;
    private Bitmap mBottomProgressBitmap;
    /**
     * Am/pm label for the second time zone; on every other icon phase it replaces the zone name.
     */
    private Bitmap mAmPmTimeZoneBmp;
    /**
     * The next flip is scheduled 7/8 of this value (3500 ms) after the value side appears.
     */
    private static final int ANIM_TEXT_DISPLAY_DURATION = 4 * 1000;
    /**
     * The icon side is held for 3/4 of this value (1500 ms) before the next flip.
     */
    private static final int ANIM_ICON_DISPLAY_DURATION = 2 * 1000;
    /**
     * Length of one flip; drawInterActiveInfo divides it by 5 into 100 ms steps.
     */
    private static final int ANIM_DURATION = 500;
    /**
     * Wall-clock start of the current flip, set when MSG_UPDATE_INFO is handled.
     */
    private long AnimStartTime;
    /**
     * True while a flip is running; drawInterActiveInfo clears it after the last step.
     */
    private boolean shouldShowAnim=false;
    /**
     * Guards the side switch, so mShowIcon toggles only once per flip even though several frames
     * fall in the second half.
     */
    private boolean shouldChange;
    /**
     * Selects the side every slot shows: icon bitmaps when true, value bitmaps when false.
     */
    private boolean mShowIcon;
    /**
     * Used only for a second-time-zone slot: on the icon side it selects the am/pm bitmap instead
     * of the zone name.
     */
    private boolean mShowAm=false;//小球初始位置为icon
    /**
     * Set while the icon side is drawn and consumed on the first value-side frame, which is the
     * moment mShowAm toggles.
     */
    private boolean needChange=false;//判断是否可以改变am/pm icon的初始状态

    /**
     * Configures mNonAsusWidgetUIInfo, the layout used for complications that getIsASUSWidget
     * rejects. It sets one grey, centred 21 dp paint per slot, a vertical icon-over-text layout,
     * 77 as both bitmap width and height, a 4 dp gap, and icon targets of 24 dp with text or 40 dp
     * without.
     */
    private void initComplication() {
        ArrayList<ArrayList<Paint>> paintList = new ArrayList<>();
        ArrayList<Paint> iconTextPaintList = new ArrayList<>();
        //inter
        Typeface textTypeface_inter = Typeface.create("sans-serif", Typeface.NORMAL);
        Paint iconTextPaint_inter;
        // A separate paint is created for each of the ConstValue.getTotalSlotNumber(mId) slots
        // rather than one shared paint.
        for (int i = 0; i < ConstValue.getTotalSlotNumber(mId); i++) {
            iconTextPaint_inter = newPaint(textTypeface_inter, TEXT_INFO_ICON_SIZE, Color.parseColor("#c1c1c1"), Paint.Align.CENTER);
            // SRC_IN with the paint's own colour tints any icon bitmap drawn with it to that grey
            // while keeping the icon's alpha.
            iconTextPaint_inter.setColorFilter(new PorterDuffColorFilter(iconTextPaint_inter.getColor(), PorterDuff.Mode.SRC_IN));
            iconTextPaintList.add(iconTextPaint_inter);
        }
        // The outer list holds a single entry: the list of per-slot paints.
        paintList.add(iconTextPaintList);
        mNonAsusWidgetUIInfo.setPaintList(paintList);
        mNonAsusWidgetUIInfo.setAlignment(NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL);
        mNonAsusWidgetUIInfo.setBitmapWidth(INFO_RADIUS);
        mNonAsusWidgetUIInfo.setBitmapHeight(INFO_RADIUS);
        int mid=dp2px(mContext, INFO_DATA_MARGIN_TOP);
        mNonAsusWidgetUIInfo.setIconTextMiddleMargin(mid);
        mNonAsusWidgetUIInfo.setIconTextIconBitmapTargetSize(dp2px(mContext, Icon_others_size));
        mNonAsusWidgetUIInfo.setIconOnlyIconBitmapTargetSize(dp2px(mContext, Icon_others_size+16));
    }


    /**
     * Builds the tap rectangles: the date first, then one per slot at the same positions
     * drawInterActiveInfo draws them. Slot items carry the complication tap action when
     * getIsSupportWear20Feature() is true, and otherwise a type derived from the option string.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo() {
        ArrayList<ItemRectInfo> list = new ArrayList<>();

        ItemRectInfo item;
        int width, height, x, y;

        //date
        width=mLeftDateBitmap.getWidth() + mRightDateBitmap.getWidth() + dp2px(mContext, 10);
        // The date width is both digit bitmaps plus 10 dp. For example, two 40 px bitmaps where
        // dp2px(10) is 10 give 90, and a 454 px background then gives x = 227 - 45 = 182.
        x=mInteractiveBackgroundBitmap.getWidth() / 2 - width / 2;//居中
        // The target starts 4 dp above the spot where drawDate draws, and the height adds 8 dp, so
        // it reaches 4 dp past the date on both the top and the bottom.
        y=dp2px(mContext, date_top_margin - 4);
        height = mLeftDateBitmap.getHeight() + dp2px(mContext,8);//多-4和8到padding一半，才好看
        item=createDateItemRectInfo(x, y, width, height);
        list.add(item);

        //info
        if (mInfoNum == 3) {
            x=dp2px(mContext, circle_left_circle_margin_left);
            y=dp2px(mContext, circle_left_circle_margin_top);
            if (getIsSupportWear20Feature()) {
                item = getInterActiveDetails(x, y, getInfoAction(1));
            } else {
                item = getInterActiveDetails(x, y, mOpt1);
            }
            list.add(item);

            // The right slot mirrors the left one: background width minus the 49 dp margin minus
            // the slot width.
            x=mInteractiveBackgroundBitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left) - mInfoWidth;
            y=dp2px(mContext, circle_left_circle_margin_top);
            if (getIsSupportWear20Feature()) {
                item = getInterActiveDetails(x, y, getInfoAction(2));
            } else {
                item = getInterActiveDetails(x, y, mOpt2);
            }
            list.add(item);

            // The bottom slot is centred horizontally.
            x=mInteractiveBackgroundBitmap.getWidth() / 2 - mInfoWidth / 2;
            y=dp2px(mContext, circle_bottom_circle_margin_top);
            if (getIsSupportWear20Feature()) {
                item = getInterActiveDetails(x, y, getInfoAction(3));
            } else {
                item = getInterActiveDetails(x, y, mOpt3);
            }
            list.add(item);
        } else if (mInfoNum == 2) {
            x=dp2px(mContext, circle_left_circle_margin_left);
            y=dp2px(mContext, circle_left_circle_margin_top);
            if (getIsSupportWear20Feature()) {
                item = getInterActiveDetails(x, y, getInfoAction(1));
            } else {
                item = getInterActiveDetails(x, y, mOpt1);
            }
            list.add(item);

            x=mInteractiveBackgroundBitmap.getWidth() - dp2px(mContext, circle_left_circle_margin_left) - mInfoWidth;
            y=dp2px(mContext, circle_left_circle_margin_top);
            if (getIsSupportWear20Feature()) {
                item = getInterActiveDetails(x, y, getInfoAction(2));
            } else {
                item = getInterActiveDetails(x, y, mOpt2);
            }
            list.add(item);
        } else if (mInfoNum == 1) {
            x=mInteractiveBackgroundBitmap.getWidth()/2 - mInfoWidth/2;
            y=dp2px(mContext, circle_bottom_circle_margin_top);
            if (getIsSupportWear20Feature()) {
                item = getInterActiveDetails(x, y, getInfoAction(1));
            } else {
                item = getInterActiveDetails(x, y, mOpt1);
            }
            list.add(item);
        }
        // For any mInfoNum other than 1, 2 or 3 the list holds only the date item.
        return list;
    }

    /**
     * Loads every static bitmap and paint, with mInfoWidth set first because later helpers measure
     * from it. It then calls super.init and resets the flip state, so the face starts on the value
     * side with no flip running. initComplication runs last and reads mId and
     * mNonAsusWidgetUIInfo, both inherited from the base.
     */
    @Override
    public void init(boolean isAmbient, String mode) {
        mInfoWidth=dp2px(this.mContext, INFO_RADIUS);
        //initialize the size need for background
        mCircle10Bitmap=readBitMap("asus_watchface_typec2_circle_10");
        mCircle12Bitmap = readBitMap("asus_watchface_typec2_circle_12");
        //initialize normal view
        mAmbientBackgroundBitmap=readBitMap("asus_watch_bg_am");
        //initialize paint for each info
        mIconPaint=newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), 20, Color.WHITE, Paint.Align.CENTER);
        mText1Paint=newPaint(Typeface.SANS_SERIF, TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);
        mText2Paint=newPaint(Typeface.SANS_SERIF, TEXT_INFO_ICON_SIZE, Color.WHITE, Paint.Align.CENTER);//for sup
        //Animation perform
        mCamera1=new Camera();
        mInteractiveBackgroundBitmap=readBitMap("asus_watchface_typec2_bg");
        mCalibrationBitmap=readBitMap("asus_watchface_typec2_calibration");
        mCircleBackgroundBitmap =readBitMap("asus_watchface_typec2_circle_bg");
        mInteractiveHourPointerBitmap=readBitMap("asus_watchface_typec2_pointer_hour");
        mInteractiveMinutePointerBitmap=readBitMap("asus_watchface_typec2_pointer_minute");
        mInteractiveSecondPointerBitmap=readBitMap("asus_watchface_typec2_pointer_second");
        mLittleHourPointerBitmap=readBitMap("asus_watchface_typec2_pointer_little_hour");
        mLittleMinutePointerBitmap=readBitMap("asus_watchface_typec2_pointer_little_minute");
        super.init(isAmbient, mode);
        mShowIcon=false;
        needChange=false;
        mShowAm=false;
        shouldChange=false;
        shouldShowAnim=false;
        initComplication();
    }

    @Override
    public void refreshColorAndBgRelatedBmp() {

    }

    @Override
    public void refreshDateRelatedBitmaps() {
        // Loads the two date digit bitmaps through getDateNom from the left and right values of
        // TimeUtils.getDay().
        mLeftDateBitmap= getDateNom(TimeUtils.getDay().getLeft_date());
        mRightDateBitmap= getDateNom(TimeUtils.getDay().getRight_date());
    }

    /**
     * Rebuilds the bitmaps of the first mInfoNum slots. If any option is the second time zone, it
     * then restarts the minute update at once.
     */
    @Override
    public void refreshBitmaps() {
        if(mInfoNum==1){
            RefreshBitmapDetail(mOpt1,1);
        }else if(mInfoNum==2){
            RefreshBitmapDetail(mOpt1,1);
            RefreshBitmapDetail(mOpt2,2);
        }else if(mInfoNum==3){
            RefreshBitmapDetail(mOpt1,1);
            RefreshBitmapDetail(mOpt2,2);
            RefreshBitmapDetail(mOpt3,3);
        }
        // All three options are checked whatever mInfoNum is, so a slot that is not shown but is
        // set to the second time zone still starts the minute updates.
        if (mOpt1.equals("Second time zone") || mOpt2.equals("Second time zone")
                || mOpt3.equals("Second time zone")) {
            // Removing first keeps a single MSG_UPDATE_SECOND_TIME chain; the handler re-arms
            // itself every minute, so sending without removing could run two chains.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }

    /**
     * The slot number is 1-based while getIsASUSWidget takes a 0-based index, so slot 1 checks
     * index 0.
     */
    private boolean isWear20AndNoneAsusWidget(int forRightOrBottomItem) {
        return getIsSupportWear20Feature() && !getIsASUSWidget(forRightOrBottomItem-1);
    }

    /**
     * Fills one slot's three bitmaps through setOptBmp. With getIsSupportWear20Feature(), data
     * comes from the complication bound to entry slot-1 of mDrawingInfoArrayList: no data gives
     * blank placeholders, getIsASUSWidget slots use their icon and info strings per option, and
     * other slots use getNonAsusBitmap. Without that feature, the strings come from
     * getIconFromOption and getValueFromOption. Each option also picks its ring: battery level,
     * value out of a maximum, weather, or mCircle12Bitmap for no ring.
     */
    private void RefreshBitmapDetail(String opt, int RclOrBottom){
        String iconString;
        String infoString;
        // Reset here because earlier helpers may have left mText1Paint at another size, and
        // getInfoBmp's baseline offset assumes 21 dp.
        mText1Paint.setTextSize(dp2px(mContext, TEXT_INFO_ICON_SIZE));
        if(getIsSupportWear20Feature()){
            // While the drawing list is empty nothing is rebuilt, so the slot keeps its previous
            // bitmaps.
            if(mDrawingInfoArrayList.size()>0) {
                ComplicationData data = getComplicationData().get(mDrawingInfoArrayList.get(RclOrBottom - 1).getComplicationId());
                if (null == data) {
                    // Empty ARGB_4444 placeholders of 77 dp for both the icon side and the value
                    // side.
                    setOptBmp(RclOrBottom, Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444),
                        Bitmap.createBitmap(dp2px(mContext, INFO_RADIUS), dp2px(mContext, INFO_RADIUS), Bitmap.Config.ARGB_4444), mCircle12Bitmap);
                } else {
                    if(getIsASUSWidget(RclOrBottom-1)){
                        iconString=getAsusIconString(RclOrBottom-1);
                        infoString=getAsusInfoString(RclOrBottom-1);
                        // Option strings are matched exactly and case-sensitively; an option that
                        // matches none of them falls to the final else, which draws plain icon and
                        // info text.
                        if("Watch battery".equals(opt)){
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getBatteryBackground(watch_battery));
                        }else if("Phone battery".equals(opt)) {
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getBatteryBackground(phone_battery));
                        }else if("Daily steps".equals(opt)){
                            // Steps and Calorie draw two lines: the TimeUtils value above and the
                            // info string below. The ring shows steps out of step_goal.
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getInfo2Bmp(TimeUtils.getSteps(mContext),infoString), getNormalBackground(steps, step_goal));
                        }else if("Calorie".equals(opt)){
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getInfo2Bmp(TimeUtils.getKCal(mContext),infoString), getNormalBackground(steps, step_goal));
                        }else if("Energy level".equals(opt)){
                            // An energy_level of -1 counts as 0 on a ring that is full at 10.
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getNormalBackground((energy_level==-1)?0:energy_level, 10));
                        }else if("sport_finish_target".equals(opt)){
                            // A value of "-/-" gives an empty ring. Otherwise the last character
                            // is dropped and the rest is parsed, so "75%" fills 75 of 100.
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getNormalBackground((finish_goal.equalsIgnoreCase("-/-")?0:Integer.parseInt(finish_goal.substring(0,finish_goal.length()-1))), 100));
                        }else if("Ultraviolet index".equals(opt)){
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getNormalBackground((uv.equalsIgnoreCase("-/-")?0:Integer.parseInt(uv)), 10));
                        }else if("Weather".equals(opt)){
                            // The value side shows the temperature and its unit, and the ring
                            // depends on the temperature through getWeatherBackground.
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getWeatherInfoBitmap(), getWeatherBackground(temperature));
                        }else if("Humidity".equals(opt)){
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getNormalBackground((humidity.equalsIgnoreCase("-/-")?0:Integer.parseInt(humidity)),100));
                        }else if("air_pollution".equals(opt)){
                            // A trailing "+" is dropped before parsing, so "300+" gives 300 on a
                            // scale of 500; "-/-" gives 0.
                            int value = 0;
                            if (!air_pollution.equalsIgnoreCase("-/-")){
                                if (air_pollution.contains("+")){
                                    value = Integer.parseInt(air_pollution.substring(0,air_pollution.length()-1));
                                }else {
                                    value = Integer.parseInt(air_pollution);
                                }
                            }
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getAirPollutionBmp(), getNormalBackground(value, 500));
                        }else if("sun_rise_set".equals(opt)) {//sun_rise_set
                            setOptBmp(RclOrBottom, getIconBmp(iconString),getInfoBmp(infoString),mCircle12Bitmap);
                        }else if("Second time zone".equals(opt)) {//time zone
                            // Also refreshes the am/pm bitmap that the icon side alternates with.
                            // The icon side is the zone text drawn as info text, and the value
                            // side is a small dial.
                            mAmPmTimeZoneBmp=getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                            setOptBmp(RclOrBottom, getInfoBmp(iconString),getTimeZoneInfoBitmap(),mCircle12Bitmap);
                        }else if("Missed call".equals(opt)) {//missed call
                            // Missed-call and unread options draw an icon glyph over text on both
                            // sides: the front shows the info string and the back shows the count
                            // string. The ring is the count out of 10 and is full at 10 or more.
                            setOptBmp(RclOrBottom, getMissedCallBitmap(iconString,infoString), getMissedCallBitmap(iconString,missedCall_s), getNormalBackground(missedCall,10));
                        }else if("un_read_email".equals(opt)) {//unread email
                            setOptBmp(RclOrBottom, getMissedCallBitmap(iconString,infoString), getMissedCallBitmap(iconString,unReadEmail_s), getNormalBackground(unReadEmail,10));
                        }else if("un_read_gmail".equals(opt)) {//unread gmail
                            setOptBmp(RclOrBottom, getMissedCallBitmap(iconString,infoString), getMissedCallBitmap(iconString,unReadGMail_s), getNormalBackground(unReadGMail,10));
                        }else if("calendar_event_num".equals(opt)){//calendar event
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getNormalBackground((calendar_num.equalsIgnoreCase("-/-")?0:Integer.parseInt(calendar_num)),10));
                        }else if("calendar_event_detail".equals(opt)){//calendar event detail
                            setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString),mCircle12Bitmap);
                        }else{
                            setOptBmp(RclOrBottom, getIconBmp(iconString),getInfoBmp(infoString),mCircle12Bitmap);
                        }
                    }else{//Non-Asus widget
                        // Other complications: the font bitmap becomes the icon side and the back
                        // bitmap becomes the value side, both from getNonAsusBitmap with a 0-based
                        // index.
                        setOptBmp(RclOrBottom, getNonAsusBitmap(RclOrBottom-1, ComplicationUtils.BitmapType.TYPE_FONT),
                                getNonAsusBitmap(RclOrBottom-1, ComplicationUtils.BitmapType.TYPE_BACK), mCircle12Bitmap);
                    }
                }
            }
        }else {//below Wear20
            // Without the feature, the same option table is applied to strings looked up from the
            // option name.
            iconString=getIconFromOption(opt);
            infoString=getValueFromOption(opt);
            if("Watch battery".equals(opt)){
                setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getBatteryBackground(watch_battery));
            }else if("Phone battery".equals(opt)) {
                setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getBatteryBackground(phone_battery));
            }else if("Daily steps".equals(opt)){
                setOptBmp(RclOrBottom, getIconBmp(iconString), getInfo2Bmp(TimeUtils.getSteps(mContext),infoString), getNormalBackground(steps, step_goal));
            }else if("Calorie".equals(opt)){
                setOptBmp(RclOrBottom, getIconBmp(iconString), getInfo2Bmp(TimeUtils.getKCal(mContext),infoString), getNormalBackground(steps, step_goal));
            }else if("Energy level".equals(opt)){
                setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getNormalBackground((energy_level==-1)?0:energy_level, 10));
            }else if("sport_finish_target".equals(opt)){
                setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getNormalBackground((finish_goal.equalsIgnoreCase("-/-")?0:Integer.parseInt(finish_goal.substring(0,finish_goal.length()-1))), 100));
            }else if("Ultraviolet index".equals(opt)){
                setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getNormalBackground((uv.equalsIgnoreCase("-/-")?0:Integer.parseInt(uv)), 10));
            }else if("Weather".equals(opt)){
                setOptBmp(RclOrBottom, getIconBmp(iconString), getWeatherInfoBitmap(), getWeatherBackground(temperature));
            }else if("Humidity".equals(opt)){
                setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getNormalBackground((humidity.equalsIgnoreCase("-/-")?0:Integer.parseInt(humidity)),100));
            }else if("air_pollution".equals(opt)){
                int value = 0;
                if (!air_pollution.equalsIgnoreCase("-/-")){
                    if (air_pollution.contains("+")){
                        value = Integer.parseInt(air_pollution.substring(0,air_pollution.length()-1));
                    }else {
                        value = Integer.parseInt(air_pollution);
                    }
                }
                setOptBmp(RclOrBottom, getIconBmp(iconString), getAirPollutionBmp(), getNormalBackground(value, 500));
            }else if("sun_rise_set".equals(opt)) {//sun_rise_set
                setOptBmp(RclOrBottom, getIconBmp(iconString),getInfoBmp(infoString),mCircle12Bitmap);
            }else if("Second time zone".equals(opt)) {//time zone
                mAmPmTimeZoneBmp=getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                setOptBmp(RclOrBottom, getInfoBmp(iconString),getTimeZoneInfoBitmap(),mCircle12Bitmap);
            }else if("Missed call".equals(opt)) {//missed call
                setOptBmp(RclOrBottom, getMissedCallBitmap(iconString,infoString), getMissedCallBitmap(iconString,missedCall_s), getNormalBackground(missedCall,10));
            }else if("un_read_email".equals(opt)) {//unread email
                setOptBmp(RclOrBottom, getMissedCallBitmap(iconString,infoString), getMissedCallBitmap(iconString,unReadEmail_s), getNormalBackground(unReadEmail,10));
            }else if("un_read_gmail".equals(opt)) {//unread gmail
                setOptBmp(RclOrBottom, getMissedCallBitmap(iconString,infoString), getMissedCallBitmap(iconString,unReadGMail_s), getNormalBackground(unReadGMail,10));
            }else if("calendar_event_num".equals(opt)){//calendar event
                setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString), getNormalBackground((calendar_num.equalsIgnoreCase("-/-")?0:Integer.parseInt(calendar_num)),10));
            }else if("calendar_event_detail".equals(opt)){//calendar event detail
                setOptBmp(RclOrBottom, getIconBmp(iconString), getInfoBmp(infoString),mCircle12Bitmap);
            }else{
                setOptBmp(RclOrBottom, getIconBmp(iconString),getInfoBmp(infoString),mCircle12Bitmap);
            }
        }
    }

    @Override
    public void drawAmPeekView(Canvas canvas, int x, int y, int width) {

    }

    @Override
    public void drawPeekView(Canvas canvas, int x, int y, int width) {

    }

    @Override
    public void drawAmbientView(Canvas canvas) {
        // Ambient frame: the ambient background, then the shared foreground. drawInterNoBg checks
        // mAmbient to leave out the second hand.
        canvas.drawBitmap(mAmbientBackgroundBitmap,0,0,null);
        drawInterNoBg(canvas);
    }

    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {

    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // In low-bit ambient, anti-aliasing is turned off on entry and back on when leaving.
        if(this.mLowBitAmbient){
            boolean flag=!inAmbientMode;
            mIconPaint.setAntiAlias(flag);
            mText1Paint.setAntiAlias(flag);
            mText2Paint.setAntiAlias(flag);
        }
        //刷handler
        if(mAmbient){
            // Entering ambient stops the flipping and resets to the value side with the am/pm
            // state cleared, so the next interactive period starts from a known state.
            mShowIcon=false;
            needChange=false;
            mShowAm=false;//小球初始位置为icon
            shouldChange=false;
            shouldShowAnim=false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
        }else{
            // Leaving ambient schedules the next flip; after an ambient reset mShowIcon is false,
            // so the delay is 3500 ms.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon?ANIM_ICON_DISPLAY_DURATION*3/4:ANIM_TEXT_DISPLAY_DURATION*7/8);
        }
        // Slot bitmaps are rebuilt in both directions.
        refreshBitmaps();
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
        // Rebuilds the second-time-zone bitmaps on every ambient tick. Because the checks form an
        // else-if chain, only the first slot with that option is updated.
        mAmPmTimeZoneBmp=getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
        if(mOpt1.equals("Second time zone")){
            setOptBmp(1, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(), mCircle12Bitmap);
        }else if(mOpt2.equals("Second time zone")){
            setOptBmp(2, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(), mCircle12Bitmap);
        }else if(mOpt3.equals("Second time zone")){
            setOptBmp(3, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(), mCircle12Bitmap);
        }
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        // Interactive frame: the base drawing, then the interactive background, then the shared
        // foreground.
        super.drawInteractiveView(canvas);
        canvas.drawBitmap(mInteractiveBackgroundBitmap,0,0,null);
        drawInterNoBg(canvas);
    }

    @Override
    public int getFreshTime() {
        // Returns 1000 when TimeUtils.getIsTick() is true and there are no slots to flip, and 100
        // otherwise; 100 matches one animation step in drawInterActiveInfo.
        return TimeUtils.getIsTick() && mInfoNum == 0 ? 1000 : 100;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible schedules the next flip and, 50 ms later, a full slot rebuild through
        // DELAY_INIT_RES_MSG. Becoming hidden resets the flip state and cancels both the flip and
        // the minute messages.
        super.onVisibilityChanged(visible);
        Log.d(TAG, "onVisibilityChanged: "+visible);
        if (visible) {
            //刷handler
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            // The delay is 1500 ms while the icon side shows and 3500 ms otherwise.
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon?ANIM_ICON_DISPLAY_DURATION*3/4:ANIM_TEXT_DISPLAY_DURATION*7/8);
            mUpdateTimeHandler.removeMessages(DELAY_INIT_RES_MSG);
            mUpdateTimeHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG, 50);//delay 50ms init data
        } else {
            mShowIcon=false;
            needChange=false;
            mShowAm=false;//小球初始位置为icon
            shouldChange=false;
            shouldShowAnim=false;
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void unInit() {
        // Pending messages are cleared first, so no handler callback rebuilds or draws with
        // recycled bitmaps. Every bitmap field is then recycled and the camera and paints are
        // dropped, so init must run again before the next refresh or draw.
        mUpdateTimeHandler.removeCallbacksAndMessages(null);
        //background bmp
        recycleBmp(mInteractiveBackgroundBitmap);
        recycleBmp(mCalibrationBitmap);
        recycleBmp(mCircleBackgroundBitmap);
        //clock
        recycleBmp(mCircle10Bitmap);
        recycleBmp(mCircle12Bitmap);
        recycleBmp(mInteractiveHourPointerBitmap);
        recycleBmp(mInteractiveMinutePointerBitmap);
        recycleBmp(mInteractiveSecondPointerBitmap);
        recycleBmp(mLittleHourPointerBitmap);
        recycleBmp(mLittleMinutePointerBitmap);
        //date
        recycleBmp(mLeftDateBitmap);
        recycleBmp(mRightDateBitmap);
        //background
        recycleBmp(mAmbientBackgroundBitmap);


        //info
        recycleBmp(mLeftIconBitmap);
        recycleBmp(mLeftInfoBitmap);
        recycleBmp(mLeftProgressBitmap);
        recycleBmp(mRightIconBitmap);
        recycleBmp(mRightInfoBitmap);
        recycleBmp(mRightProgressBitmap);
        recycleBmp(mBottomIconBitmap);
        recycleBmp(mBottomInfoBitmap);
        recycleBmp(mBottomProgressBitmap);

        //time zone
        recycleBmp(mAmPmTimeZoneBmp);

        //icon
        recycleBmp(mPmIcon);
        recycleBmp(mAmPmIcon);

        if(mCamera1!=null){
            mCamera1=null;
        }
        if(mIconPaint!=null){
            mIconPaint=null;
        }
        if(mText1Paint!=null){
            mText1Paint=null;
        }
        if(mText2Paint!=null){
            mText2Paint=null;
        }
    }

    /**
     * Stores one slot's bitmaps: 1 is left, 2 is right, 3 is bottom; any other number is ignored.
     */
    private void setOptBmp(int RclOrBottom, Bitmap iconBitmap,Bitmap infoBitmap,Bitmap progressBitmap){
        if(RclOrBottom==1){
            mLeftIconBitmap=iconBitmap;
            mLeftInfoBitmap=infoBitmap;
            mLeftProgressBitmap=progressBitmap;
        }else if(RclOrBottom==2){
            mRightIconBitmap=iconBitmap;
            mRightInfoBitmap=infoBitmap;
            mRightProgressBitmap=progressBitmap;
        }else if(RclOrBottom==3){
            mBottomIconBitmap=iconBitmap;
            mBottomInfoBitmap=infoBitmap;
            mBottomProgressBitmap=progressBitmap;
        }
    }
    /**
     * Draws everything above the background in z-order: date, slots, calibration overlay, then the
     * hands, so the hands cover the slots.
     */
    private void drawInterNoBg(Canvas canvas){
        int canvasWidth=canvas.getWidth();
        int canvasHeight=canvas.getHeight();


        //date
        drawDate(canvas, canvasWidth);
        //circles and pointers;
        float mCY=canvasWidth / 2f;
        // drawPointer receives half the width and then half the height, so the hands turn about
        // the canvas centre.
        float mCX=canvasHeight / 2f;
        //info
        if(!getIsScreenShotModeEnabled()) {
            // Slots are left out when screenshot mode is on.
            drawInterActiveInfo(canvas);
        }
        //baseline
        canvas.drawBitmap(mCalibrationBitmap,0,0,null);
        //pointers
        drawPointer(canvas, mInteractiveHourPointerBitmap, TimeUtils.getHrRot(), mCY, mCX);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, TimeUtils.getMinRot(), mCY, mCX);
        // No second hand is drawn in ambient.
        if(!mAmbient){
            drawPointer(canvas, mInteractiveSecondPointerBitmap, TimeUtils.getSecRot(), mCY, mCX);
        }
    }


    /**
     * The left digit bitmap ends at the centre and the right one starts there; both are drawn
     * date_top_margin down.
     */
    private void drawDate(Canvas canvas, int width){
        int dateWidth= mLeftDateBitmap.getWidth();
        int x=width / 2 - dateWidth;
        canvas.drawBitmap(mLeftDateBitmap, (float) x,(float) dp2px(mContext, date_top_margin), null);
        x=width / 2;
        canvas.drawBitmap(mRightDateBitmap, (float) x, (float) dp2px(mContext, date_top_margin), null);
    }
    /**
     * Draws one slot at (left, top). Options with no ring (second time zone, sun rise/set,
     * calendar detail) get the dark backing, then the ring bitmap is drawn if present, then the
     * icon or value side. Interactive mode rotates the sides by widthPer degrees about Y; ambient
     * draws only the value side, unrotated.
     */
    private void drawInformation(float left, float top, Canvas canvas, float widthPer, int RclOrBottom) {
        if (RclOrBottom == 1) {
            //a place that necessary to switch to the black holder.
            if(mOpt1.equalsIgnoreCase("Second time zone") || mOpt1.equalsIgnoreCase("sun_rise_set")
                    || mOpt1.equalsIgnoreCase("calendar_event_detail")){
                //use the black background.
                canvas.drawBitmap(mCircleBackgroundBitmap,left, top, null);
            }
            if (mLeftProgressBitmap != null) {
                canvas.drawBitmap(mLeftProgressBitmap, left, top, null);
            }
            // Bitmaps from complications that getIsASUSWidget rejects are shifted 17 px right and
            // down, while the ring keeps the original position.
            if (isWear20AndNoneAsusWidget(1)) {
                //make the refresh bmp to align the widget.
                left = left + 17;
                top = top + 17;
            }
            if (!mAmbient) {
                drawOverturnAnim(left, top, mLeftIconBitmap, mLeftInfoBitmap, canvas,  widthPer, mOpt1);
            } else {
                canvas.drawBitmap(mLeftInfoBitmap, left, top, null);
            }
        } else if (RclOrBottom == 2) {
            //a place that necessary to switch to the black holder.
            if(mOpt2.equalsIgnoreCase("Second time zone") || mOpt2.equalsIgnoreCase("sun_rise_set")
                    || mOpt2.equalsIgnoreCase("calendar_event_detail")){
                //use the black background.
                canvas.drawBitmap(mCircleBackgroundBitmap,left, top, null);
            }
            if (mRightProgressBitmap != null) {
                canvas.drawBitmap(mRightProgressBitmap, left, top, null);
            }
            if (isWear20AndNoneAsusWidget(2)) {
                //make the refresh bmp to align the widget.
                left = left + 17;
                top = top + 17;
            }
            if (!mAmbient) {
                drawOverturnAnim(left, top, mRightIconBitmap, mRightInfoBitmap, canvas, widthPer, mOpt2);
            } else {
                canvas.drawBitmap(mRightInfoBitmap, left, top, null);
            }
        } else if (RclOrBottom == 3) {
            if(mOpt3.equalsIgnoreCase("Second time zone") || mOpt3.equalsIgnoreCase("sun_rise_set")
                    || mOpt3.equalsIgnoreCase("calendar_event_detail")){
                //use the black background.
                canvas.drawBitmap(mCircleBackgroundBitmap,left, top, null);
            }
            if (mBottomProgressBitmap != null) {
                canvas.drawBitmap(mBottomProgressBitmap, left, top, null);
            }
            if (isWear20AndNoneAsusWidget(3)) {
                //make the refresh bmp to align the widget.
                left = left + 17;
                top = top + 17;
            }
            if (!mAmbient) {
                drawOverturnAnim(left, top, mBottomIconBitmap, mBottomInfoBitmap, canvas, widthPer, mOpt3);
            } else {
                canvas.drawBitmap(mBottomInfoBitmap, left, top, null);
            }
        }
    }

    /**
     * draw bitmap
     */
    private void drawInterActiveInfo(Canvas canvas){
        // Computes one flip angle shared by every slot for this frame, then draws the slots at the
        // positions getItemsInfo reports. With no flip running the angle is 0.
        float rotate=0;
        if(shouldShowAnim) {
            // Each step lasts ANIM_DURATION/5 = 100 ms, counted from AnimStartTime.
            int step = (int) ((System.currentTimeMillis() - AnimStartTime) / (ANIM_DURATION / 5));//step1:0 2:100 3:200
            // Steps 0 to 5 (0 to 599 ms) give angles 360, 342 and on down to 270, turning the card
            // edge-on.
            if(step>=0 && step<=ANIM_DURATION/100) {
                rotate = 360 - step * 18;
            }else if(step>ANIM_DURATION/100 && step<=ANIM_DURATION/50){
                if(!shouldChange){
                    mShowIcon=!mShowIcon;
                    shouldChange=true;
                }
                rotate =180 - step * 18;
            }else{
                // From step 11 (1100 ms) the flip ends and the next one is scheduled, but only
                // while visible and interactive.
                shouldShowAnim=false;
                rotate = 0;
                shouldChange=false;
                //刷handler，不刷bitmap
                //需要判断是否可见！！！！
                if(mVisible && !mAmbient){
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_INFO);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_INFO, mShowIcon?ANIM_ICON_DISPLAY_DURATION*3/4:ANIM_TEXT_DISPLAY_DURATION*7/8);
                }
            }
        }
            // These are the same slot positions as in getItemsInfo; with one slot it is drawn at
            // the bottom position.
            if(mInfoNum==3) {
                drawInformation(dp2px(mContext, circle_left_circle_margin_left), dp2px(mContext, circle_left_circle_margin_top), canvas, rotate, 1);
                drawInformation(mInteractiveBackgroundBitmap.getWidth()-dp2px(mContext, circle_left_circle_margin_left)-mInfoWidth , dp2px(mContext, circle_left_circle_margin_top), canvas, rotate, 2);
                drawInformation(mInteractiveBackgroundBitmap.getWidth()/2- mInfoWidth /2, dp2px(mContext, circle_bottom_circle_margin_top), canvas, rotate, 3);
            }else if(mInfoNum==2){
                drawInformation(dp2px(mContext, circle_left_circle_margin_left), dp2px(mContext, circle_left_circle_margin_top), canvas, rotate, 1);
                drawInformation(mInteractiveBackgroundBitmap.getWidth()-dp2px(mContext, circle_left_circle_margin_left)-mInfoWidth , dp2px(mContext, circle_left_circle_margin_top), canvas, rotate, 2);
            }else if(mInfoNum==1){
                drawInformation(mInteractiveBackgroundBitmap.getWidth()/2- mInfoWidth /2, dp2px(mContext, circle_bottom_circle_margin_top), canvas, rotate, 1);
            }
    }


    /**
     * Draws one side of a slot under a 3D Y rotation of widthPer degrees. Camera bakes the
     * translation and rotation into a Matrix, which is then shifted so the turn happens about the
     * centre of a slot-sized bitmap. Nothing is drawn if either side is null.
     */
    private void drawOverturnAnim(float left, float top, Bitmap frontBitmap, Bitmap backBitmap, Canvas canvas, float widthPer, String opt){
        if(null==frontBitmap || null==backBitmap ){
            return;
        }
        float bitmapMiddleX = (float)(mCircleBackgroundBitmap.getWidth() / 2);
        float bitmapMiddleY = (float)(mCircleBackgroundBitmap.getHeight() / 2);
        Matrix matrix = new Matrix();
        mCamera1.save();
        // Camera's y axis points up, so -top moves the card down by top on the canvas; the
        // position is built into the matrix instead of translating the canvas.
        mCamera1.translate(left, -top, 0);
        mCamera1.rotateY(widthPer);
        //Retrieve the 4x4 camera transformation in matrix and apply it to matrix.
        mCamera1.getMatrix(matrix);
        // restore undoes the translate and rotate, so the next slot starts from a clean camera.
        mCamera1.restore();
        // preTranslate moves the bitmap centre to the origin before the rotation and postTranslate
        // moves it back, so the card turns about its own vertical centre line.
        matrix.preTranslate(-bitmapMiddleX, -bitmapMiddleY);
        matrix.postTranslate(bitmapMiddleX, bitmapMiddleY);
        //draw matrix
        if (mShowIcon){
            if(opt.equalsIgnoreCase("Second time zone")){
                if(mShowAm){
                    canvas.drawBitmap(mAmPmTimeZoneBmp, matrix, null);
                }else{
                    canvas.drawBitmap(frontBitmap, matrix, null);
                }
            }else{
                canvas.drawBitmap(frontBitmap, matrix, null);
            }
            needChange=true;
        }else{
            // The first value-side frame after an icon phase flips mShowAm once. Because the flags
            // are shared, the first slot drawn does the flip for all slots, so the zone name and
            // am/pm alternate on successive icon phases.
            if(needChange) {
                mShowAm = !mShowAm;
                needChange=false;
            }
            canvas.drawBitmap(backBitmap, matrix, null);
        }
    }

    //date
    private Bitmap getDateNom(int num){
        // The resource name is this prefix followed by the number's decimal digits, loaded through
        // readBitMap.
        String date="asus_watchface_typea2_date_nom";
        date+=num;
        return readBitMap(date);
    }
    /**
     * Builds two centred lines in a slot bitmap: data1 in 11 dp with its baseline 36 dp down, and
     * data2 in 17 dp a further 19 dp lower. It changes the sizes of both text paints.
     */
    private Bitmap getInfo2Bmp(String data1,String data2) {
        int centerX = mInfoWidth / 2;
        int firstY = dp2px(mContext, 31 + 5);
        int[] pos1={centerX,firstY};
        mText1Paint.setTextSize((dp2px(mContext, Text_step_label_size)));
        mText2Paint.setTextSize((dp2px(mContext, Text_step_num_size)));
        int[] pos2={centerX,firstY + dp2px(mContext, 19)};
        return getInfoBitmap(data1,data2,pos1,pos2, Text_step_label_size,mText1Paint,Text_step_num_size,mText2Paint);
    }


    /**------***Pieces of drawing bitmaps for information***-------**/
    private Bitmap getIconBmp(String asusIconString) {
        // The baseline is the slot centre plus half the text size, which puts the glyph near
        // mid-height. For example, a 77-unit slot with a 24-unit icon gives 38 + 12 = 50.
        int[] position = {mInfoWidth / 2, mInfoWidth / 2 + dp2px(mContext, Icon_others_size) / 2};
        mIconPaint.setTextSize(dp2px(mContext, Icon_others_size));
        return getIconBitmap(asusIconString, position, mIconPaint);
    }
    private Bitmap getInfoBmp(String asusInfoString) {
        // Uses mText1Paint at its current size; the half-size baseline offset is computed for 21
        // dp.
        int[] position = {mInfoWidth / 2, mInfoWidth / 2 + dp2px(mContext, TEXT_INFO_ICON_SIZE) / 2};
        return getIconBitmap(asusInfoString, position, mText1Paint);
    }
    private Bitmap getIconBitmap(String text, int[] px, Paint paint) {
        // A new ARGB_8888 bitmap the size of mCircleBackgroundBitmap with one line of text drawn
        // at px. Every paint passed here is centre-aligned, so px[0] is the centre of the text.
        Bitmap b = Bitmap.createBitmap(mCircleBackgroundBitmap.getWidth(), mCircleBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas =  new Canvas(b);
        canvas.drawText(text, px[0], px[1], paint);
        return b;
    }
    private PendingIntent getInfoAction(int slotNo) {
        // Tap action of the complication for a 1-based slot, looked up through key slotNo-1 of
        // getProviderInfo(); it is null when that key has no data.
        ComplicationData data = getComplicationData().get(getProviderInfo().keyAt(slotNo - 1));
        return data == null ? null : data.getTapAction();
    }
    private ItemRectInfo getInterActiveDetails(int startX, int startY, PendingIntent actionIntent) {
        // Tap target that fires a complication action; its type is UNKNOWN.
        ItemRectInfo info = getInterActiveRect(startX, startY);
        info.type = ItemRectInfo.ItemType.UNKNOWN;
        info.tapAction = actionIntent;
        return info;
    }
    private ItemRectInfo getInterActiveDetails(int startX, int startY, String optionString) {
        // Tap target whose type comes from the option string through ItemRectInfo.option2ItemType;
        // no action is set.
        ItemRectInfo info = getInterActiveRect(startX, startY);
        info.type = ItemRectInfo.option2ItemType(optionString);
        return info;
    }
    private ItemRectInfo getInterActiveRect(int startX, int startY) {
        ItemRectInfo info = new ItemRectInfo();
        // The rectangle is anchored at (startX, startY) and is the size of
        // mCircleBackgroundBitmap.
        info.rect = new Rect(startX, startY, mCircleBackgroundBitmap.getWidth() + startX, mCircleBackgroundBitmap.getHeight() + startY);
        return info;
    }

    /**
     * normalBackground
     *
     * @param num current value
     * @param max value of a full circle
     * @return
     */
    private Bitmap getNormalBackground(int num, int max) {
        // Fraction of a full ring: num/max below max, otherwise 1. For example, 5 of 10 gives 0.5,
        // a half ring from 12 o'clock. A value of 0 draws nothing, since start and end are then
        // equal.
        double sweepAngle = 0.0;
        if (num < max) {
            sweepAngle = num / (max * 1f);
        } else {
            sweepAngle = 1.0;
        }
        return getCircleProgress(0.0, sweepAngle, Color_Blue, mCircle10Bitmap);
    }

    private Bitmap getBatteryBackground(int num) {
        // Below 15 the ring is red, otherwise blue; for example, 60 fills 0.6 of the ring.
        if (num < 15) {
            return getCircleProgress(0, (double) num / (double) 100f, Color_Red, mCircle10Bitmap);
        } else {
            return getCircleProgress(0, (double) num / (double) 100f, Color_Blue, mCircle10Bitmap);
        }
    }


    private Bitmap getWeatherBackground(int num){
        // The ring starts 30 degrees before 12 o'clock and ends at (num-10)/120 of a turn. For
        // example, 25 ends at 0.125 of a turn (45 degrees), giving a 75-degree red arc. Values
        // above 0 are red and all others blue.
        double startAngle=-(30.0/360.0);
        double sweepAngle=(num-10)/120.0;
        if(num>0){
            return getCircleProgress(startAngle, sweepAngle, Color_Red, mCircle10Bitmap);
        }else{
            return getCircleProgress(startAngle, sweepAngle, Color_Blue, mCircle10Bitmap);
        }
    }

    /**
     * Dark blue and dark red ring colours.
     */
    private final int Color_Blue = Color.rgb(15,37,59);
    private final int Color_Red = Color.rgb(59,7,7);
    /**
     * draw circle color background
     * @param startAngle
     * @param sweepAngle
     * @param colorProgress
     * @param background
     * @return
     */
    private Bitmap getCircleProgress(double startAngle,double sweepAngle, int colorProgress, Bitmap background) {
        // Builds a ring segment. The second argument is an end position as a fraction of a turn,
        // capped at 1, not a length, because the arc spans end minus start. The ring lies between
        // 9 dp and 2 dp inside the bitmap's half-width. No ring is drawn when start equals end.
        int STROKE_WIDTH = 2;//外侧宽度
        int MARGIN_WIDTH = 9;//内侧宽度
        float mX = (float) (mCircleBackgroundBitmap.getWidth() / 2);
        Bitmap newb = Bitmap.createBitmap(mCircleBackgroundBitmap.getWidth(), mCircleBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888); //空白的图片
        Canvas canvas =  new Canvas(newb);
        Paint empty = new Paint();//用于初始化canvas
        empty.setAlpha(0);
        canvas.drawRect(0, 0, newb.getWidth(), newb.getHeight(), empty);
        // The dark backing is drawn first, so the ring and the overlay land on top of it.
        canvas.drawBitmap(mCircleBackgroundBitmap, 0, 0, null);
        // Equal start and end, such as 0 and 0.0 from a zero value, leave out the ring.
        if (startAngle != sweepAngle) {
            //arc
            startAngle=360*startAngle;
            // Fractions become degrees, and an end beyond one turn is capped at 360.
            sweepAngle=360*(sweepAngle>1?1:sweepAngle);
            float width=dp2px(mContext, MARGIN_WIDTH);  //padding
            float t= dp2px(mContext, STROKE_WIDTH);//线条宽度
            float mSmallR=mX-width;
            float mLargeR=mX-t;
            //小的最后一个点和大的第一个点
            float sx =ImageUtils.getXPos(startAngle, mLargeR, mX);// 大起点x坐标
            float sy = ImageUtils.getYPos(startAngle,mLargeR,mX);// 大起点起y坐标
            float ex =ImageUtils.getXPos(sweepAngle, mLargeR, mX);// 大终点x坐标
            float ey = ImageUtils.getYPos(sweepAngle, mLargeR, mX);// 大终点y坐标
            float ix = ImageUtils.getXPos(startAngle, mSmallR, mX);
            float iy = ImageUtils.getYPos(startAngle, mSmallR, mX);
            float iex = ImageUtils.getXPos(sweepAngle, mSmallR, mX);
            float iey = ImageUtils.getYPos(sweepAngle,mSmallR,mX);
            // A second Canvas on the same bitmap takes the clip, so the final overlay drawn
            // through canvas stays unclipped.
            Canvas byteCanvas = new Canvas(newb);
            Path p = new Path();
            // Outer sector: from the end point to the centre, then to the start point, closed by
            // the arc.
            p.moveTo(ex, ey);
            p.lineTo(mX, mX);
            p.lineTo(sx, sy);
            RectF bigCircle = new RectF(t, t, 2 * mLargeR + t, 2 * mLargeR + t);
            // Canvas arcs start at 3 o'clock, so subtracting 90 puts 0 at 12 o'clock. For example,
            // start 0 and end 180 give an arc from -90 sweeping 180, which is the right half.
            p.addArc(bigCircle, (float) (startAngle - 90), (float) (sweepAngle - startAngle));
            p.close();
            // The clip is set to the outer sector and the inner sector is then cut out, leaving a
            // band; filling p inside that clip paints only the ring.
            byteCanvas.clipPath(p, Region.Op.REPLACE);
            Path pp = new Path();
            pp.moveTo(iex, iey);
            pp.lineTo(mX, mX);
            pp.lineTo(ix, iy);
            RectF smallCircle = new RectF(width, width, 2 * mSmallR + width, 2 * mSmallR + width);
            pp.addArc(smallCircle, (float) (startAngle - 90), (float) (sweepAngle - startAngle));
            pp.close();
            byteCanvas.clipPath(pp, Region.Op.DIFFERENCE);

            Paint tempPaint = new Paint();
            tempPaint.setAntiAlias(true);
            tempPaint.setDither(true);//防抖
            tempPaint.setColor(colorProgress);
            byteCanvas.drawPath(p, tempPaint);
        }
        // The overlay is drawn last, over the whole bitmap.
        canvas.drawBitmap(background, 0, 0, null);
        return newb;
    }

    /**
     * draw Air pollution icon and data
     *
     * @return
     */
    private Bitmap getAirPollutionBmp() {
        // Draws the air value centred in the slot, with the pm icon on its left when a value
        // exists and ImageUtils.isAirIconEnable is on; icon and text are centred as a pair. For
        // example, with centre 38, text 30 px and icon 20 px, the pair is 50 wide, the icon spans
        // 13 to 33, and the text is centred at 48, spanning 33 to 63.
        float mX =(float)(mCircleBackgroundBitmap.getWidth() / 2);
        int dataY= dp2px(mContext, TEXT_INFO_ICON_SIZE);//数字
        int mY =mInfoWidth / 2 + dataY/2;
        Bitmap newb = Bitmap.createBitmap(mCircleBackgroundBitmap.getWidth(), mCircleBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888); //空白的图片
        Canvas canvas1 =  new Canvas(newb);
        float dataX=mX;
        if(!air_pollution.equalsIgnoreCase("-/-") && ImageUtils.isAirIconEnable) {
            Rect bounds = new Rect();
            mText1Paint.getTextBounds(air_pollution, 0, air_pollution.length(), bounds);
            int contentWidth = bounds.width() + mPmIcon.getWidth();
            float iconX = mX - contentWidth / 2;
            // Ambient draws mAmPmIcon and interactive draws mPmIcon, with the icon's top 14 dp
            // above the text baseline; the pair width is measured from mPmIcon in both cases.
            canvas1.drawBitmap(mAmbient ? mAmPmIcon : mPmIcon, iconX , mY- dp2px(mContext, 11 + 3), null);
            // the text is centred just right of the icon
            dataX = contentWidth / 2 + iconX + mPmIcon.getWidth()/2;
        }
        canvas1.drawText(air_pollution,dataX,mY,mText1Paint);
        return  newb;
    }

    /**
     * draw time zone pointers
     */
    private Bitmap getTimeZoneInfoBitmap(){
        // Small dial for the second time zone: hour and minute hands rotated by TimeUtils for
        // mTimeZoneStr around the bitmap centre.
        Bitmap newb = Bitmap.createBitmap(mCircleBackgroundBitmap.getWidth(), mCircleBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888); //空白的图片
        Canvas canvas =  new Canvas(newb);
        // Adds anti-aliasing, dithering and bitmap filtering to every draw on this canvas, so the
        // rotated hands are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        float pivotX = (float)(mCircleBackgroundBitmap.getWidth() / 2);
        float pivotY = (float)(mCircleBackgroundBitmap.getHeight() / 2);
        drawPointer(canvas, mLittleHourPointerBitmap, TimeUtils.getHrRotForSpecTimeZone(mTimeZoneStr), pivotX, pivotY);
        drawPointer(canvas, mLittleMinutePointerBitmap, TimeUtils.getMinRotForSpecTimeZone(mTimeZoneStr), pivotX, pivotY);
        return newb;
    }
    /**
     * get circle bitmap with missed call,unread...
     * @param asusIconString
     * @param asusInfoString
     * @return
     */
    private Bitmap getMissedCallBitmap(String asusIconString,String asusInfoString){
        // Draws the icon glyph in 20 dp with its baseline 38 dp down, and the text in 21 dp 23 dp
        // lower, both centred; it changes the sizes of mIconPaint and mText1Paint.
        int centerX = mInfoWidth / 2;
        int firstY = dp2px(mContext, 30 + 8);
        int[] pos1={centerX,firstY};
        int[] pos2={centerX,firstY + dp2px(mContext, 14 + 9)};
        mIconPaint.setTextSize(dp2px(mContext, Icon_missed_call_size));

        mText1Paint.setTextSize(dp2px(mContext, Text_missed_call_size));
        return getInfoBitmap(asusIconString, asusInfoString, pos1, pos2, Icon_missed_call_size, mIconPaint, Text_missed_call_size, mText1Paint);
    }

    /**
     * draw two lines of text into one circle bitmap
     */
    private Bitmap getInfoBitmap(String data1,String data2,int[] texts1,int[] texts2,int size1, Paint paint1,int size2, Paint paint2){
        // Draws two lines through drawSingleInfo at the given positions and sizes, giving each
        // line the slot bitmap width minus 16 dp as its width argument.
        Bitmap newb = Bitmap.createBitmap(mCircleBackgroundBitmap.getWidth(), mCircleBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888); //空白的图片
        Canvas canvas1 =  new Canvas(newb);
        drawSingleInfo(canvas1, data1, texts1[0], texts1[1], mCircleBackgroundBitmap.getWidth() - dp2px(mContext,16), size1, paint1);
        drawSingleInfo(canvas1, data2, texts2[0], texts2[1], mCircleBackgroundBitmap.getWidth() - dp2px(mContext,16), size2, paint2);
        return newb;
    }
    /**
     * draw temperature and its unit
     *
     * @return
     */
    private Bitmap getWeatherInfoBitmap(){
        Bitmap newb;
        // A value of "-/-" is drawn as a single centred line; otherwise the number goes on top and
        // the unit below.
        if(temperatureS.equals("-/-")){
            int[] pos1 = {mInfoWidth / 2, mInfoWidth / 2 + dp2px(mContext, Text_other_size) / 2};
            mText1Paint.setTextSize(dp2px(mContext, Text_other_size));
            newb = getIconBitmap(temperatureS, pos1, mText1Paint);
        }else {
            int centerX = mInfoWidth / 2;
            int firstY = dp2px(mContext, 31 + 10);
            int[] pos1 = {centerX, firstY};
            int[] pos2 = {centerX, firstY + dp2px(mContext, 9 + 11)};
            mText1Paint.setTextSize((dp2px(mContext, Text_other_size)));//中文数字尺寸
            mText2Paint.setTextSize((dp2px(mContext, Text_weather_unit_size)));//单位尺寸
            // In Celsius mode temperature is shown; otherwise CommonUtils.c2f of
            // mOptionDataBase.getTemperatureF() is shown with the ℉ sign.
            String t= String.valueOf(mIsCTemperature ? temperature: CommonUtils.c2f(mOptionDataBase.getTemperatureF()));
            newb = getInfoBitmap(t, mIsCTemperature ? "℃" : "℉", pos1, pos2, Text_other_size, mText1Paint, Text_weather_unit_size, mText2Paint);
        }
        return newb;

    }



    /**
     * Handler message codes; DELAY_INIT_RES_MSG (1000) is the third code.
     */
    private static final int MSG_UPDATE_INFO=1;
    private static final int MSG_UPDATE_SECOND_TIME=3;
    /**
     * Handles every message this module posts; returning true stops the Handler from calling its
     * own handleMessage.
     */
    private class MyHandlerCallback implements android.os.Handler.Callback{
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPDATE_INFO:
                    // Only marks the flip start. Frames drawn afterwards advance the flip, and its
                    // end schedules the next one.
                    shouldShowAnim=true;
                    AnimStartTime=System.currentTimeMillis();
                    break;
                case MSG_UPDATE_SECOND_TIME:
                    // Rebuilds the am/pm label and the bitmaps of the first slot set to the second
                    // time zone.
                    mAmPmTimeZoneBmp = getInfoBmp(TimeUtils.getAmPmForSpecTimeZone(mTimeZoneStr));
                    if(mOpt1.equals("Second time zone")){
                        setOptBmp(1, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(), mCircle12Bitmap);
                    }else if(mOpt2.equals("Second time zone")){
                        setOptBmp(2, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(), mCircle12Bitmap);
                    }else if(mOpt3.equals("Second time zone")){
                        setOptBmp(3, getInfoBmp(CommonUtils.getShortNameFromTimeZone(mContext, mTimeZoneStr, 29)), getTimeZoneInfoBitmap(), mCircle12Bitmap);
                    }
                    if(mVisible) {
                        // Delay to the next whole minute: for example, 12345 ms past a minute
                        // gives 60000 - 12345 = 47655 ms. The chain re-arms only while visible,
                        // and refreshBitmaps starts it again.
                        long timeMs = System.currentTimeMillis();
                        long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                                - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                    }
                    break;
                case DELAY_INIT_RES_MSG:
                    // Full slot rebuild, sent 50 ms after the face becomes visible.
                    refreshBitmaps();
                    break;
            }
            return true;
        }
    }
    /**
     * Built during construction with no Looper argument, so it binds to the constructing thread's
     * Looper, and every message runs on that thread.
     */
    private final Handler mUpdateTimeHandler = new Handler(new MyHandlerCallback());


}
