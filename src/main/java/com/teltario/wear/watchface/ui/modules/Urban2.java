/*
 * Draws an analog watch face module with a two-digit day of month, a weekday image, up to three
 * configurable info circles and hour, minute and second hands, each in an interactive and an
 * ambient variant. init loads the bitmaps and paints, reads the slot configuration and stored
 * data, then pre-renders each active circle through RefreshBitmap, so the draw methods only place
 * cached bitmaps and rotate hands. The data callbacks rewrite the formatted value strings and call
 * RefreshBitmap again, so new values appear on the next frame. When a slot shows a second time
 * zone, mUpdateTimeHandler re-renders it at each minute boundary while the face is visible.
 * drawDate and drawInfos record the on-screen positions that getItemsInfo later turns into tap
 * rectangles, so tap areas follow the most recently drawn layout.
 */
package com.teltario.wear.watchface.ui.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.FontIconUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMathod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

import java.util.ArrayList;

public class Urban2 extends WatchFaceModuleBase{
    
    /**
     * One minute; the handler aligns each reschedule to the next whole minute of wall-clock time,
     * not to a fixed 60 s gap.
     */
    private static final long INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS = 60000;

    /**
     * Message code for the second-time-zone refresh, posted only to mUpdateTimeHandler.
     */
    static final int MSG_UPDATE_SECOND_TIME = 2;
   
    private static final String TAG = "Urban2";
   
    /**
     * Size in dp of the icon-font glyph; newPaint converts it to pixels, and getIconInfoBmp and
     * getAmIconInfoBmp also use it as a vertical offset.
     */
    private static int Icon_size = 18;
    
    /**
     * Size in dp of the value text, also used as the vertical step from the value's top to its
     * baseline.
     */
    private static int Text_size = 16;
    
    /**
     * Horizontal inset in dp of the left and right circles in the two- and three-circle layouts;
     * the right circle's inset is measured from the canvas's right edge.
     */
    static int CIRCLE1_LEFT_MARGIN = 28;
    
    /**
     * Top in dp of the lone circle when exactly one slot is configured.
     */
    static int CIRCLE1_TOP_MARGIN = 120;
    
    /**
     * Top in dp of both circles in the two-circle layout.
     */
    static int CIRCLE2_TOP_MARGIN = 74;
    
    /**
     * Top in dp of the centered upper circle in the three-circle layout, which shows the third
     * (bottom) option.
     */
    static int CIRCLE3_TOP_MARGIN1 = 38;
    
    /**
     * Top in dp of the left and right circles in the three-circle layout.
     */
    static int CIRCLE3_TOP_MARGIN2 = 81;
    
    /**
     * Date block top in dp used only with a single circle, moving the date above the circle that
     * sits lower at CIRCLE1_TOP_MARGIN.
     */
    static int DATE1_TOP_MARGIN = 38;
    
    /**
     * Date block top in dp for zero, two or three circles.
     */
    static int DATE2_TOP_MARGIN = 151;
    
    /**
     * Distance in dp from a circle's top to the top of its icon band.
     */
    static int INFO_top_margin = 12;
    
    /**
     * Gap in dp between the icon band and the value below it.
     */
    static int INFO_mid_margin = 5;
    
    
    /**
     * Inset in dp removed from each edge of a circle's tap rectangle; if dp2px returns 6, a
     * 100-px-wide background gives an 88-px-wide tap area.
     */
    static int INTERACTIV_extra = 3;
    
    /**
     * Set by onVisibilityChanged; the minute refresh reschedules itself only while this is true.
     */
    boolean mVisible;
    
    /**
     * Full interactive background, drawn first in each interactive frame.
     */
    Bitmap mBackgroundBitmap;
    
    /**
     * Full ambient background, drawn first in each ambient frame.
     */
    Bitmap mAmBackgroundBitmap;
    
    Bitmap mInteractiveHourPointerBitmap;
    
    Bitmap mInteractiveMinutePointerBitmap;
    
    Bitmap mInteractiveSecondPointerBitmap;
    
    Bitmap mAmHourPointerBitmap;
    
    Bitmap mAmMinutePointerBitmap;
    
    /**
     * Center cap drawn after all hands so it covers their pivots.
     */
    Bitmap mPointerMovemnetBitmap;
    
    Bitmap mAmPointerMovemnetBitmap;
    
    /**
     * Interactive circle background; its size sets every circle's bitmap size, its width drives
     * circle placement in both modes, and its bounds give the tap rectangles.
     */
    Bitmap mInfoBkgBitmap;
    
    /**
     * Ambient circle background; its size sets each ambient circle bitmap and its height sets the
     * ambient time-zone square.
     */
    Bitmap mAmInfoBgBitmap;
    
    /**
     * Image of the first digit of the day of month; its height also sets where the weekday row
     * starts.
     */
    Bitmap mLetfDateBmp;
    
    Bitmap mRightDateBmp;
    
    Bitmap mWeekBmp;
    
    /**
     * Small hour and minute hands used only inside second-time-zone circles, rotated about the
     * circle center.
     */
    Bitmap mLittleHourBmp;
    
    Bitmap mLittleMinuteBmp;
    
    Bitmap mAmLittleHourBmp;
    
    Bitmap mAmLittleMinuteBmp;
    
    /**
     * Background behind the scaled face in drawPeekView.
     */
    Bitmap mSBackgroundBitmap;
    
    /**
     * Last rendered peek image, kept in a field so releaseAllBitmap can recycle it.
     */
    Bitmap mWatchfaceScaledBitmap;
    
    Bitmap mWatchfaceAmbientScaledBitmap;
    
    /**
     * Mask composited onto the ambient hands by getMaskBmp.
     */
    Bitmap mAmMaskBitmap;
    
    Bitmap mSAmBackgroundBitmap;
    
    boolean mAmbient;
    
    Paint mIconPaint;

    Paint mAmIconPaint;
    
    Paint mTextPaint;
    
    Paint mPointerPaint;
    
    /**
     * 12 dp paint for the time-zone circle text; getTimeZoneInfoBitmap replaces its shader before
     * each text draw.
     */
    Paint mTimeZonePaint;
    
    /**
     * Shadow images drawn under the interactive hands, shifted by drawPointerShadow.
     */
    Bitmap mHourShadowBitmap;
    
    Bitmap mMinuteShadowBitmap;
    
    Bitmap mSecondShadowBitmap;
    
    /**
     * Ambient day-of-month digits and weekday, reloaded by initAmDateBmp whenever the interactive
     * ones are.
     */
    Bitmap mAmLeftDateBitmap;
    
    Bitmap mAmRightDateBitmap;
    
    Bitmap mAmWeekBitmap;

    /**
     * Pre-rendered interactive circles for slots 1, 2 and 3, set only through setOptBmp; they stay
     * null until RefreshBitmap runs, and the draw methods use the active ones without a null
     * check, so init must run first.
     */
    Bitmap mOptLeftBmp = null;
    Bitmap mOptRightBmp = null;
    Bitmap mOptBottomBmp = null;
    
    /**
     * Ambient counterparts of the slot bitmaps, written together with them in setOptBmp.
     */
    Bitmap mAmOptLeftBmp = null;
    Bitmap mAmOptRightBmp = null;
    Bitmap mAmOptBottomBmp = null;
        
    private int weather = 0;

    private int temperature = 0;

    private int watch_battery = 0;

    private int phone_battery = 0;

    private int missedCall = 0;

    private int unReadMail = 0;

    /**
     * Raw calendar payload; onItemData parses it into calendar_detail.
     */
    private String calendar = "";
    
    /**
     * Display strings shown in the circles; each holds "-/-" until a valid value arrives, and
     * getNumBmp draws that placeholder as the no-data image.
     */
    private String missedCall_s = "-/-";
    
    private String unReadMail_s = "-/-";
    
    private String temperatureC = "-/-";
    
    private String temperatureF = "-/-";
    
    private String watch_battery_s = "-/-";
    
    private String phone_battery_s = "-/-";

    private String calorie_s = "-/-";
    
    private String steps_s = "-/-";
        
    /**
     * Placeholder written when a source value is missing or out of range; getNumBmp compares
     * against the same text.
     */
    private static final String iniData = "-/-";

    /**
     * Charging flags passed to FontIconUtils to choose the battery glyph.
     */
    private boolean phone_battery_status = false;

    private boolean watch_battery_status = false;

    /**
     * Option names of slots 1, 2 and 3, matched against literals in RefreshBitmapDetail and the
     * time-zone checks; they start empty so those equals calls work before getConfig.
     */
    private String opt_left = "";
    private String opt_right = "";
    private String opt_bottom = "";
    
    /**
     * Zone resolved from the configured city in getConfig, set only when some slot shows "Second
     * time zone".
     */
    private String timeZoneString = "";
    
    /**
     * Selects temperatureC (true) or temperatureF in the weather circle.
     */
    private boolean isCTemperature;
    
    long nextTimetoRefreshCalendar;
    
    boolean shouldShowAnim= false;

    long AnimStartTime;
    
    ArrayList<ItemRectInfo> itemRectInfoList = new ArrayList<ItemRectInfo>();
    
    /**
     * Weather, calendar and goal values as display strings, filled from callbacks or the option
     * database.
     */
    String humidity = "-/-";
    String uv = "-/-";
    String air_pollution = "-/-";
    String sun_rise_set = "-/-";
    String exprice_goal = "-/-";
    String calendar_num = "-/-";
    ArrayList<EventTime> calendar_detail = new ArrayList<EventTime>();
    /**
     * Resource id of the sunrise or sunset glyph; it defaults to the sunrise glyph until weather
     * extras supply one.
     */
    int sun_rise_set_icon = FontIconUtils.getSunRise();
    /**
     * -1 means no data; RefreshBitmapDetail then shows "-/-" in place of the number.
     */
    int energay_level = -1;
    
    /**
     * Top-left corners of the drawn circles, recorded by drawInfos; mOptTop is the third slot's
     * circle, drawn centered near the top.
     */
    int mOptLeft_left = 0;
    int mOptLeft_top = 0;
    int mOptRight_left = 0;
    int mOptRight_top = 0;
    int mOptTop_left = 0;
    int mOptTop_top = 0;
    
    /**
     * Builds tap targets: the date digits, the weekday and one entry per active circle, listed in
     * slot order.
     */
    @Override
    public ArrayList<ItemRectInfo> getItemsInfo(){
        ArrayList<ItemRectInfo> items = new ArrayList<ItemRectInfo>();
       
        // Fixed tap widths; the week width is overwritten inside createDateItemRectInfo because
        // the weekday bitmap is passed in.
        mDateRectWidth = CommonUtils.dp2px(mContext, 32);
        mWeekRectWidth = CommonUtils.dp2px(mContext, 36);
        
        // No bitmap is given here, so the rectangle uses the given width and a height derived from
        // the left digit image.
        items.add(createDateItemRectInfo(mDateRectLeft,mDateRectTop,mDateRectWidth,mLetfDateBmp.getHeight() - CommonUtils.dp2px(mContext, 4),null));
        items.add(createDateItemRectInfo(mWeekRectLeft,mWeekRectTop,mWeekRectWidth,0,mWeekBmp));
        // Circle entries use the positions stored by the last drawInfos call, so a fresh list
        // reflects the last drawn layout.
        if(info_num == 1){
            items.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,opt_left));
        }else if(info_num == 2){
            items.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,opt_left));
            items.add(createItemRectInfo(mOptRight_left,mOptRight_top,opt_right));
        }else if(info_num == 3){
            items.add(createItemRectInfo(mOptLeft_left,mOptLeft_top,opt_left));
            items.add(createItemRectInfo(mOptRight_left,mOptRight_top,opt_right));
            items.add(createItemRectInfo(mOptTop_left,mOptTop_top,opt_bottom));
        }
        return items;
    }
    
    /**
     * Maps a circle's top-left corner to its tap rectangle: the info background's bounds at that
     * corner, shrunk by INTERACTIV_extra on all four sides.
     */
    private ItemRectInfo createItemRectInfo(int left,int top,String option){
        int extra = CommonUtils.dp2px(mContext, INTERACTIV_extra);
        
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        itemRectInfo.rect = new Rect(left+extra,top+extra,mInfoBkgBitmap.getWidth()+left-extra,mInfoBkgBitmap.getHeight()+top-extra);
        // The slot's option name decides the item type, so taps act on whatever the slot shows.
        itemRectInfo.type = ItemRectInfo.option2ItemTeype(option);

        return itemRectInfo;
    }

    /**
     * Returns a date or weekday tap rectangle; a non-null bitmap replaces both width and height
     * with its own size, otherwise height goes through dp2px.
     */
    private ItemRectInfo createDateItemRectInfo(int left,int top,int width,int height,Bitmap bitmap){
        ItemRectInfo itemRectInfo = new ItemRectInfo();
        
        int dp2px = CommonUtils.dp2px(mContext, height);
        if(bitmap != null){
            width = bitmap.getWidth();
            dp2px = bitmap.getHeight();
        }
        itemRectInfo.rect = new Rect(left,top,left+width,top+dp2px);
        // Both date targets carry the calendar-event-count type, whichever of the two is tapped.
        itemRectInfo.type = ItemRectInfo.option2ItemTeype("calendar_event_num");
        return itemRectInfo;
    }
    
    /**
     * Renders the ambient second-time-zone circle as a square whose side is the ambient
     * background's height, with centerX serving as both center and vertical reference.
     */
    private Bitmap getAmTimeZoneInfoBitmap(){
        Bitmap mScreenBitmap = Bitmap.createBitmap(mAmInfoBgBitmap.getHeight(), mAmInfoBgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int centerX = mAmInfoBgBitmap.getHeight() / 2;
        int centerY = mAmInfoBgBitmap.getHeight() / 2;
        // draw background
        canvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);
        // draw am/pm;
        Bitmap Am = getAmString(TimeUtils.getAmPmforSpecTimeZone(timeZoneString));
        // Places the AM/PM word so its bottom sits 8 dp above center; with a 120-px square, 16 px
        // for 8 dp and a 20-px word, top = 60 - 16 - 20 = 24.
        float top = centerX - CommonUtils.dp2px(mContext, 8) - (Am != null ? Am.getHeight() : 0);
        if(Am != null){
            canvas.drawBitmap(Am, centerX - Am.getWidth() / 2, top, null);
        }
        // draw time zone string
        top = centerX + CommonUtils.dp2px(mContext, 5);
        // The zone's short name starts 5 dp below center, each letter taken from its own image.
        Bitmap sxie = getAmString(CommonUtils.getShortNameFromTimeZone(mContext, timeZoneString, 6));
        if(sxie != null){
            canvas.drawBitmap(sxie, centerX - sxie.getWidth() / 2, top, null);
        }
        // draw pointer
        drawPointer(canvas, mAmLittleHourBmp, TimeUtils.getHrRotforSpecTimeZone(timeZoneString), centerX, centerY);
        drawPointer(canvas, mAmLittleMinuteBmp, TimeUtils.getMinRotforSpecTimeZone(timeZoneString), centerX, centerY);
        
        return mScreenBitmap;
    }
    
    /**
     * Joins one image per character into a single row; the height comes from the first letter, an
     * empty string returns null (callers check), and each character needs a matching image
     * resource.
     */
    private Bitmap getAmString(String str){
        Bitmap[] letters;
        Bitmap mScreenBitmap = null;
        if(str.length() > 0){
            letters = new Bitmap[str.length()];
            
            int hour_top_width = 0;
            for(int i = 0;i < str.length();i++){
                letters[i] = getAmLetter(str.substring(i,i+1));
                hour_top_width += letters[i].getWidth();
            }
            
            mScreenBitmap = Bitmap.createBitmap(hour_top_width, letters[0].getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mScreenBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            int left = 0;
            for(int i = 0;i < str.length();i++){
                canvas.drawBitmap(letters[i],left,0,null);
                left += letters[i].getWidth();
            }
            
            // Letters are recycled once copied into the row bitmap, so only the joined image
            // remains.
            for(int i = 0;i < str.length();i++){
                letters[i].recycle();letters[i] = null;
            }
        }
        return mScreenBitmap;
    }
    
    /**
     * Resource name is the shared prefix plus the lowercased character.
     */
    private Bitmap getAmLetter(String nom){
        return readBitMap("asus_watch_"+nom.toLowerCase());
    }
    
    /**
     * Resource name for an ambient digit image; getNumBmp calls this once per digit.
     */
    private Bitmap getAmNom(int nom){
        return readBitMap("asus_watch_num_am_"+nom);
    }
    
    //定义在主线程的 Handler对象，用来刷新时间
    final Handler mUpdateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            
            // Re-renders only the first slot found showing "Second time zone", checked in the
            // order left, right, bottom.
            case MSG_UPDATE_SECOND_TIME:
                if(opt_left.equals("Second time zone")){
                    setOptBmp(1,getTimeZoneInfoBitmap(),getAmTimeZoneInfoBitmap());
                }else if(opt_right.equals("Second time zone")){
                    setOptBmp(2,getTimeZoneInfoBitmap(),getAmTimeZoneInfoBitmap());
                }else if(opt_bottom.equals("Second time zone")){
                    setOptBmp(3,getTimeZoneInfoBitmap(),getAmTimeZoneInfoBitmap());
                }
                if (mVisible) {
                    long timeMs = System.currentTimeMillis();
                    // Delay to the next whole minute: if timeMs % 60000 is 42500, delayMs is
                    // 17500.
                    long delayMs = INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS
                            - (timeMs % INTERACTIVE_UPDATE_SECOND_TIME_RATE_MS);
                    //延时发送消息，刷新时间信息
                    mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
                    mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_SECOND_TIME, delayMs);
                }
                break;
            }
        }
    };
    
    /**
     * Every key is optional; each present key updates its own fields, and the weather code is read
     * only when temperature is present.
     */
    @Override
    public boolean onItemData(Bundle data) {
        if(data.containsKey("temperature")){
            weather = data.getInt("weather");
            temperature = data.getInt("temperature");
            // Temperatures outside -100..100 or equal to the MIN_VALUE sentinel fall back to
            // placeholders.
            if(temperature == Integer.MIN_VALUE || temperature >100 || temperature<-100){
                temperature = 0;
                temperatureC = iniData;
                temperatureF = "-/-";
            }else{
                // The Celsius and Fahrenheit signs appended here are stripped again by getNumBmp
                // to choose the degree image.
                temperatureC = String.valueOf(temperature)+"\u2103";
                temperatureF = String.valueOf(CommonUtils.c2f(temperature))+"\u2109";
            }
        }
        if(data.containsKey("MissedCall")){
            missedCall = data.getInt("MissedCall");
            // Negative or sentinel counts show the placeholder; valid counts are formatted by
            // CommonUtils.getMissedCall.
            if(missedCall == Integer.MIN_VALUE || missedCall <0){
                missedCall = 0;
                missedCall_s = iniData;
            }else{
                missedCall_s = CommonUtils.getMissedCall(missedCall);
            }
        }
        if(data.containsKey("UnReadEmail")){
            unReadMail = data.getInt("UnReadEmail");
            if(unReadMail == Integer.MIN_VALUE || unReadMail <0){
                unReadMail = 0;
                unReadMail_s = iniData;
            }else{
                unReadMail_s =CommonUtils.getMissedCall(unReadMail);
            }
        }
        if(data.containsKey("PhoneBattery")){
            phone_battery = data.getInt("PhoneBattery");
            if(phone_battery == Integer.MIN_VALUE || phone_battery <0 || phone_battery >100){
                phone_battery = 0;
                phone_battery_s = iniData;
            }else{
                phone_battery_s = String.valueOf(phone_battery)+"%";
            }
            // Charging state is read only with a battery update, so the two stay in step.
            phone_battery_status = data.getBoolean("PhoneBatteryStatus");
        }
        if(data.containsKey("CalendarInfo")){
            calendar = data.getString("CalendarInfo");
            // Fills calendar_detail from the payload; the number shown is the resulting list size.
            CommonUtils.getCalnedarInfoFromString(calendar_detail, calendar);
            calendar_num = String.valueOf(calendar_detail.size());
        }
        if(data.containsKey("humidity")){
            int tmp = data.getInt("humidity");
            humidity = String.valueOf(tmp);
        }
        if(data.containsKey("UltravioletIndex")){
            int tmp = data.getInt("UltravioletIndex");
            uv = String.valueOf(tmp);
        }
        if(data.containsKey("otherWeatherInfos")){
            String tmp = data.getString("otherWeatherInfos");
            // One payload supplies air quality, sunrise or sunset text and the matching glyph.
            air_pollution = CommonUtils.getAirpollution(tmp);
            sun_rise_set = CommonUtils.getSunRiseSet(tmp);
            sun_rise_set_icon = CommonUtils.getSunRiseSetIcon(tmp);
        }
        Log.v("watchface","weather="+weather+" temperature="+temperature+" missedcall="+missedCall+" calendar="+calendar);
        // Re-renders every active slot, whichever keys arrived.
        RefreshBitmap();
        return true;
    }

    /**
     * Reloads the date images, then the daily step and calorie figures from the database, then
     * redraws the circles that show them.
     */
    @Override
    public void onDateChange() {
        refreshDate();
        getDailyStepInfo();
        RefreshBitmap();
    }

    /**
     * Accepts 0..100: 57 becomes "57%", while 101 or the sentinel becomes the placeholder with the
     * raw value reset to 0.
     */
    @Override
    public void onWatchBatteryChange(int data, boolean status) {
        watch_battery = data;
        if(watch_battery == Integer.MIN_VALUE || watch_battery <0 || watch_battery >100){
            watch_battery_s = iniData;
            watch_battery = 0;
        }else{
            watch_battery_s =String.valueOf(data)+"%";
        }

        watch_battery_status = status;
        RefreshBitmap();
    }

    /**
     * Recomputes the step string and goal percentage from the pushed values.
     */
    @Override
    public void onDailyStepsChange(int step, int targetStep) {
        getDailyStepInfo(step,targetStep);
        RefreshBitmap();
    }

    @Override
    public void onEnergyLevelChange(int data) {
        energay_level = data;
        RefreshBitmap();
    }

    /**
     * Only the calorie count is shown; the target is ignored and negatives become the placeholder.
     */
    @Override
    public void onCalorieChange(int calorie, int targetCal) {
        if(calorie < 0){
            calorie_s = "-/-";
        }else{
            calorie_s = String.valueOf(calorie);
        }
        RefreshBitmap();
    }

    @Override
    public void onChrismasDate(String type, boolean isChrismas) {
    }

    /**
     * On low-bit ambient screens anti-aliasing goes off in ambient and back on after; circle text
     * is baked into cached bitmaps, so the change reaches circle text only when they are
     * re-rendered, while mPointerPaint applies at the next frame.
     */
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mIconPaint.setAntiAlias(antiAlias);
            mAmIconPaint.setAntiAlias(antiAlias);
            mTextPaint.setAntiAlias(antiAlias);
            mPointerPaint.setAntiAlias(antiAlias);
            mTimeZonePaint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        mVisible = visible;
        Log.d(TAG,"onVisibilityChanged: "+visible);
        // A visible face gets a re-render 50 ms later; removing the pending message first folds
        // rapid visibility changes into one, and that re-render restarts the minute refresh.
        if(visible){
            mDelayInitResourceHandler.removeMessages(DELAY_INIT_RES_MSG);
            mDelayInitResourceHandler.sendEmptyMessageDelayed(DELAY_INIT_RES_MSG,50);
        }else{
            // Stops the minute refresh chain while hidden.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        }
    }

    @Override
    public void onActiveTimeTick() {
    }

    @Override
    public void onAmbientTimeTick() {
    }

    @Override
    public void drawInteractiveView(Canvas canvas) {
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
        drawInterNoBg(canvas);
    }

    /**
     * Layers everything except the background: date, circles, all three shadows, hour, minute and
     * second hands, then the cap, so no shadow lies over a hand and the second hand is topmost.
     */
    private void drawInterNoBg(Canvas canvas){
        drawDate(canvas);
        drawInfos(canvas);
        
        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;
        
        float minRot = TimeUtils.getMinRot();
        float hrRot = TimeUtils.getHrRot();
        float seRot = TimeUtils.getSecRot();
        // Shadows use the same rotations as their hands, shifted 3 dp by drawPointerShadow.
        drawPointerShadow(canvas, mSecondShadowBitmap, seRot, centerX, centerY,CommonUtils.dp2px(mContext, 3));
        drawPointerShadow(canvas, mHourShadowBitmap, hrRot, centerX, centerY,CommonUtils.dp2px(mContext, 3));
        drawPointerShadow(canvas, mMinuteShadowBitmap, minRot, centerX, centerY,CommonUtils.dp2px(mContext, 3));
        drawPointer(canvas, mInteractiveHourPointerBitmap, hrRot, centerX, centerY);
        drawPointer(canvas, mInteractiveMinutePointerBitmap, minRot, centerX, centerY);
        drawPointer(canvas, mInteractiveSecondPointerBitmap, seRot, centerX, centerY);
        canvas.drawBitmap(mPointerMovemnetBitmap, canvas.getWidth() / 2 - mPointerMovemnetBitmap.getWidth() / 2,
                canvas.getHeight() / 2 - mPointerMovemnetBitmap.getHeight() / 2, null);
    }
    
    /**
     * Draws a hand image rotated about the center with an offset of (d*sin a, d*cos a) in the
     * rotated frame; rotating that back gives exactly (0, d) on screen, so the shadow always falls
     * d pixels straight down, e.g. at 90 degrees d1 = d and d2 = 0, which the rotation turns
     * downward.
     */
    private void drawPointerShadow(Canvas canvas,Bitmap bmp,float angle,float centerX,float centerY,float distance){
        float mTempWidth = bmp.getWidth();
        float mTempHeight = bmp.getHeight();
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        float left = centerX - mTempWidth / 2F;
        float top = centerY - mTempHeight / 2F;
        float d1 = (float) (distance*Math.sin(Math.PI/180*(0+angle)));
        float d2 = (float) (distance*Math.cos(Math.PI/180*(0+angle)));
        canvas.drawBitmap(bmp,left+d1,top+d2,mPointerPaint);
        canvas.restore();
    }
    
    /**
     * Mirrors drawInfos's positions with the ambient slot bitmaps; widths come from the
     * interactive background so both modes line up, and no tap positions are recorded here.
     */
    private void drawAmInfos(Canvas canvas){
        float left;
        float top;
        
        if(info_num != 0){
            if(info_num ==1){
                left = canvas.getWidth()/2 - mInfoBkgBitmap.getWidth()/2;
                top = CommonUtils.dp2px(mContext, CIRCLE1_TOP_MARGIN);
                canvas.drawBitmap(mAmOptLeftBmp,left, top,null);
            }else if(info_num == 2){
                left = CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                top = CommonUtils.dp2px(mContext, CIRCLE2_TOP_MARGIN);
                canvas.drawBitmap(mAmOptLeftBmp,left, top,null);
                
                left = canvas.getWidth() - mInfoBkgBitmap.getWidth() - CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                top = CommonUtils.dp2px(mContext, CIRCLE2_TOP_MARGIN);
                canvas.drawBitmap(mAmOptRightBmp,left,top,null);
            }else if(info_num == 3){
                left = CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                top = CommonUtils.dp2px(mContext, CIRCLE3_TOP_MARGIN2);
                canvas.drawBitmap(mAmOptLeftBmp,left, top,null);
                
                left = canvas.getWidth() - mInfoBkgBitmap.getWidth() - CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                top = CommonUtils.dp2px(mContext, CIRCLE3_TOP_MARGIN2);
                canvas.drawBitmap(mAmOptRightBmp,left,top,null);
                
                left = canvas.getWidth()/2 - mInfoBkgBitmap.getWidth()/2;
                top = CommonUtils.dp2px(mContext, CIRCLE3_TOP_MARGIN1);
                canvas.drawBitmap(mAmOptBottomBmp,left, top,null); 
            }
        }
    }
    
    /**
     * Number of active slots (0-3) set by getConfig; any other value draws no circles and creates
     * no circle tap targets.
     */
    private int info_num = 0;
    
    /**
     * Draws the active circles and records each one's top-left corner for getItemsInfo; with a
     * 400-px canvas, 100-px background and a 56-px inset, the right circle's left edge is 400 -
     * 100 - 56 = 244.
     */
    private void drawInfos(Canvas canvas){
        float left;
        float top;
        
        if(info_num !=0){
            if(info_num == 1){
                // Each branch clears itemRectInfoList before placing circles.
                itemRectInfoList.clear();
                
                left = canvas.getWidth()/2 - mInfoBkgBitmap.getWidth()/2;
                top = CommonUtils.dp2px(mContext, CIRCLE1_TOP_MARGIN);
                canvas.drawBitmap(mOptLeftBmp,left, top,null);
                mOptLeft_left = (int) left;
                mOptLeft_top = (int) top;
                
            }else if(info_num == 2){
                itemRectInfoList.clear();
                
                left = CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                top = CommonUtils.dp2px(mContext, CIRCLE2_TOP_MARGIN);
                canvas.drawBitmap(mOptLeftBmp,left, top,null);
                mOptLeft_left = (int) left;
                mOptLeft_top = (int) top;
                
                left = canvas.getWidth() - mInfoBkgBitmap.getWidth() - CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                top = CommonUtils.dp2px(mContext, CIRCLE2_TOP_MARGIN);
                canvas.drawBitmap(mOptRightBmp,left,top,null);
                mOptRight_left = (int) left;
                mOptRight_top = (int) top;
            }else if(info_num == 3){
                itemRectInfoList.clear();
                
                left = CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                top = CommonUtils.dp2px(mContext, CIRCLE3_TOP_MARGIN2);
                canvas.drawBitmap(mOptLeftBmp,left, top,null);
                mOptLeft_left = (int) left;
                mOptLeft_top = (int) top;
                
                left = canvas.getWidth() - mInfoBkgBitmap.getWidth() - CommonUtils.dp2px(mContext, CIRCLE1_LEFT_MARGIN);
                top = CommonUtils.dp2px(mContext, CIRCLE3_TOP_MARGIN2);
                canvas.drawBitmap(mOptRightBmp,left,top,null);
                mOptRight_left = (int) left;
                mOptRight_top = (int) top;
                
                left = canvas.getWidth()/2 - mInfoBkgBitmap.getWidth()/2;
                top = CommonUtils.dp2px(mContext, CIRCLE3_TOP_MARGIN1);
                canvas.drawBitmap(mOptBottomBmp,left, top,null);
                mOptTop_left = (int) left;
                mOptTop_top = (int) top;
            }
        }
    }
    
    /**
     * Ambient frame: background, date, circles, then only hour and minute hands built by
     * getMaskBmp, with no shadows and no second hand.
     */
    @Override
    public void drawAmbientView(Canvas canvas) {
        canvas.drawBitmap(mAmBackgroundBitmap, 0, 0, null);
        drawAmDate(canvas);
        drawAmInfos(canvas);
        
        float centerX = canvas.getWidth() / 2.0f;
        float centerY = canvas.getHeight() / 2.0f;
        drawPointer(canvas, mAmHourPointerBitmap, TimeUtils.getHrRot(), centerX, centerY);
        drawPointer(canvas, mAmMinutePointerBitmap, TimeUtils.getMinRot(), centerX, centerY);

        canvas.drawBitmap(mAmPointerMovemnetBitmap, centerX - mAmPointerMovemnetBitmap.getWidth() / 2,
                centerY - mAmPointerMovemnetBitmap.getHeight() / 2, null);
    }

    /**
     * Renders the full interactive face, scales it to a square and shifts it right by half the
     * peek height; width 320 and peek 40 give a 280 by 280 image at x = 20.
     */
    @Override
    public void drawPeekView(Canvas canvas, int width, int height, int peekHeight) {
        mWatchfaceScaledBitmap = getWatchfaceBmp(width, height, peekHeight);
        canvas.drawBitmap(mSBackgroundBitmap, 0, 0, null);
        canvas.drawBitmap(mWatchfaceScaledBitmap, (int) (peekHeight / 2), 0.0f, null);
    }

    /**
     * Draws the interactive face into an offscreen bitmap of the given size and scales it to a
     * square of side width minus peekHeight; the height argument sizes only the offscreen bitmap.
     */
    @Override
    protected Bitmap getWatchfaceBmp(int width,int height,int peekHeight){
        Bitmap mScreenBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Paint p1 = new Paint();
        p1.setAlpha(0);
        canvas.drawRect(0, 0, mScreenBitmap.getWidth(), mScreenBitmap.getHeight(), p1);
        drawInteractiveView(canvas);
        Bitmap ret =
                Bitmap.createScaledBitmap(mScreenBitmap, width - peekHeight,
                        width - peekHeight, true);
        mScreenBitmap.recycle();
        return ret;
    }

    /**
     * Same centering as drawPeekView over solid black, using the inherited ambient face renderer.
     */
    @Override
    public void drawAmPeekView(Canvas canvas, int width, int height, int peekHeight) {
        mWatchfaceAmbientScaledBitmap = getWatchfaceAmbientBmp(width, height, peekHeight);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mWatchfaceAmbientScaledBitmap, (int) (peekHeight / 2), 0.0f, null);
    }
    
    /**
     * The full ambient view, background included.
     */
    @Override
    public void drawAmbientViewNoBg(Canvas canvas) {
        drawAmbientView(canvas);
    }
    
    /**
     * Centers the hand image on the pivot and rotates the canvas by the angle in degrees, so the
     * image's own center must be the hand's pivot; save and restore keep the rotation from leaking
     * into later draws.
     */
    private void drawPointer(Canvas canvas, Bitmap bm, float angle, float centerX, float centerY){
        float mTempWidth = bm.getWidth();
        float mTempHeight = bm.getHeight();
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        float left = centerX - mTempWidth / 2F;
        float top = centerY - mTempHeight / 2F;
        canvas.drawBitmap(bm, left, top, mPointerPaint);
        canvas.restore();
    }

    /**
     * Order matters: RefreshBitmap needs the info backgrounds, the glyph images, the paints, the
     * slot options from getConfig and the strings from getDataFromDataBase.
     */
    @Override
    public void init(boolean isPhoneUsing) {
        mBackgroundBitmap = readBitMap("asus_watch_bg");
        mSBackgroundBitmap = readBitMap("asus_watch_bg_s");
        mInteractiveHourPointerBitmap = readBitMap("asus_watch_point_hour");
        mInteractiveMinutePointerBitmap = readBitMap("asus_watch_point_minute");
        mInteractiveSecondPointerBitmap = readBitMap("asus_watch_point_second");
        mInfoBkgBitmap = readBitMap("asus_watch_info_bg");
        mLittleHourBmp = readBitMap("asus_watch_pointer_little_hour");
        mAmLittleHourBmp = readBitMap("asus_watch_pointer_little_hour_am");
        mLittleMinuteBmp = readBitMap("asus_watch_pointer_little_minute");
        mAmLittleMinuteBmp = readBitMap("asus_watch_pointer_little_minute_am");
        mPointerMovemnetBitmap = readBitMap("asus_watch_oint_movement");
        
        mAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mSAmBackgroundBitmap = readBitMap("asus_watch_bg_am");
        mAmMaskBitmap = readBitMap("asus_watch_point_mask_am");
        // Ambient hands come from raw hand images combined with the mask by getMaskBmp; only the
        // combined results are kept in fields.
        Bitmap bitmap = readBitMap("asus_watch_point_minute_hour_am");
        mAmHourPointerBitmap = getMaskBmp(mAmMaskBitmap,bitmap);
        bitmap = readBitMap("asus_watch_point_minute_minute_am");
        mAmMinutePointerBitmap = getMaskBmp(mAmMaskBitmap,bitmap);
        mAmPointerMovemnetBitmap = readBitMap("asus_watch_oint_movement_am");
        
        mMinuteShadowBitmap = readBitMap("asus_watch_point_minute_shadow");
        mHourShadowBitmap = readBitMap("asus_watch_point_hour_shadow");
        mSecondShadowBitmap = readBitMap("asus_watch_point_second_shadow");
        mAmInfoBgBitmap = readBitMap("asus_watch_info_bg_am");
        // Glyphs shared by getNumBmp for no data, minus, degree signs, plus, percent and colon.
        mNullBmp = readBitMap("asus_watch_no_data");
        mNegtiveBmp = readBitMap("asus_watch_minus");
        mCdegreeBmp = readBitMap("asus_watch_degree_c");
        mFdegreeBmp = readBitMap("asus_watch_degree_f");
        mAddBmp = readBitMap("asus_watch_plus");
        mPercentBmp = readBitMap("asus_watch_battery");
        mMaoBmp = readBitMap("colon_am");
        
        mPointerPaint = new Paint();
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setDither(true);
        mPointerPaint.setFilterBitmap(true);

        // Icon paints use the icon font, and all text paints center on the x passed to drawText.
        mIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mAmIconPaint = newPaint(TypefaceUtils.getInstance(mContext).getIconFontTypeface(), Icon_size,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTextPaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC), Text_size,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);
        mTimeZonePaint = newPaint(Typeface.create("sans-serif-condensed", Typeface.ITALIC), 12,
                Color.parseColor("#ffffff"), Paint.Align.CENTER);
        
        getConfig();
        getDataFromDataBase();
        RefreshBitmap();
        refreshDate();
    }
    
    /**
     * Builds an ambient hand: the pointer is drawn centered at the top of a mask-wide canvas, the
     * mask over it, then the pointer's column is cropped to its upper half and pasted into a
     * transparent bitmap the pointer's full size, so the pivot stays at the image center; the mask
     * must be at least as wide as the pointer.
     */
    private Bitmap getMaskBmp(Bitmap mask,Bitmap pointer){
        Bitmap mScreenBitmap = Bitmap.createBitmap(mask.getWidth(), pointer.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(pointer,canvas.getWidth()/2-pointer.getWidth()/2,0,null);
        canvas.drawBitmap(mask, 0, canvas.getHeight()/2-mask.getWidth()/2, null);
        
        // With a 40-px mask and 20 by 200 pointer the crop starts at x = 10 and spans 20 by 100,
        // keeping only the half above the pivot.
        Bitmap newPointer = Bitmap.createBitmap(mScreenBitmap, canvas.getWidth()/2-pointer.getWidth()/2,0, pointer.getWidth(),pointer.getHeight()/2);
        mScreenBitmap.recycle();
                
        mScreenBitmap = Bitmap.createBitmap(pointer.getWidth(), pointer.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(newPointer,0,0,null);
        
        return mScreenBitmap;
    }
    
    /**
     * Ambient date images, built from the same day and weekday values as refreshDate.
     */
    private void initAmDateBmp(){
        mAmLeftDateBitmap = getAmDate(TimeUtils.getDay().getLeft_date());
        mAmRightDateBitmap = getAmDate(TimeUtils.getDay().getRight_date());
        mAmWeekBitmap = getAmWeek(TimeUtils.getWeek(mContext).toLowerCase());
    }
    
    private Bitmap getAmDate(int date){
        return readBitMap("asus_watch_num_date_am_"+date);
    }
    
    private Bitmap getAmWeek(String week){
        // Resource name embeds the lowercased weekday name, so each weekday text needs an ambient
        // image.
        return readBitMap("asus_watch_week_"+week+"_am");
    }
    
    private Bitmap getDateNom(int nom){
        return readBitMap("asus_watch_num_"+nom);
    }
    
    private Bitmap getWeekBmp(String week){
        return readBitMap("asus_watch_week_"+week);
    }
    
    /**
     * Loads every circle value from the option database with the same range checks as the
     * callbacks; used at init and whenever the configuration changes.
     */
    private void getDataFromDataBase() {
         getDailyStepInfo();
         watch_battery = mOptionDataBase.getWatchBattery();
         if(watch_battery == Integer.MIN_VALUE || watch_battery>100 ||watch_battery < 0){
             watch_battery_s = iniData;
             watch_battery = 0;
         }else{
             watch_battery_s = String.valueOf(watch_battery)+"%";
         }
         watch_battery_status = mOptionDataBase.getWatchBatterStatus();

         weather = mOptionDataBase.getWhether();
         temperature = mOptionDataBase.getTemperature();
         // Unlike the callback path, both temperature strings fall back to iniData here.
         if(temperature == Integer.MIN_VALUE || temperature >100 || temperature < -100){
             temperature = 0;
             temperatureC = iniData;
             temperatureF = iniData;
         }else{
             temperatureC = String.valueOf(temperature)+"\u2103";
             temperatureF = String.valueOf(CommonUtils.c2f(temperature))+"\u2109";
         }

         missedCall = mOptionDataBase.getMissedCall();
         if(missedCall == Integer.MIN_VALUE || missedCall<0){
             missedCall = 0;
             missedCall_s = iniData;
         }else{
             missedCall_s = CommonUtils.getMissedCall(missedCall);
         }
         unReadMail = mOptionDataBase.getUnReadEmail();
         if(unReadMail == Integer.MIN_VALUE || unReadMail < 0){
             unReadMail = 0;
             unReadMail_s = iniData;
         }else{
             unReadMail_s = CommonUtils.getMissedCall(unReadMail);
         }
         calendar = mOptionDataBase.getCalenderEvent();
         phone_battery = mOptionDataBase.getPhoneBattery();
         if(phone_battery == Integer.MIN_VALUE || phone_battery < 0 || phone_battery >100){
             phone_battery = 0;
             phone_battery_s = iniData;
         }else{
             phone_battery_s = String.valueOf(phone_battery)+"%";
         }
         phone_battery_status = mOptionDataBase.getPhoneBatteryStatus();
         energay_level = mOptionDataBase.getEnergeylevel();
         // UV index and humidity are rejected only for the MIN_VALUE sentinel.
         int tmp = mOptionDataBase.getUltraviolet();
         if(tmp == Integer.MIN_VALUE){
             uv = "-/-";
         }else{
             uv = String.valueOf(tmp);
         }
          tmp = mOptionDataBase.getHumidity();
         if(tmp == Integer.MIN_VALUE){
             humidity = "-/-";
         }else{
             humidity = String.valueOf(tmp);
         }
         String other_weather_infos = mOptionDataBase.getOtherWeatherInfos();
         air_pollution = CommonUtils.getAirpollution(other_weather_infos);
         sun_rise_set = CommonUtils.getSunRiseSet(other_weather_infos);
         sun_rise_set_icon = CommonUtils.getSunRiseSetIcon(other_weather_infos);
     }
     
     /**
      * Reads today's steps, step target and calories from the database and formats them.
      */
     private void getDailyStepInfo() {
         getDailyStepInfo(mOptionDataBase.getDailySteps(),mOptionDataBase.getTargetDailySteps());
         int cal = mOptionDataBase.getCalorie(); 
         if (cal < 0) {
             calorie_s = "-/-";
         } else {
             calorie_s = String.valueOf(cal);
         }
     }
     
     /**
      * Formats the step count and goal percentage, rounding and capping at 100: 3500 of the
      * default 7000 gives 50%, and 10500 of 7000 gives 150, capped to 100%.
      */
     private void getDailyStepInfo(int step,int step_target) {
         if (step < 0) {
             steps_s = "-/-";
             exprice_goal = "-/-";
         } else {
             // fall back to a default daily goal when no target is set
             if (step_target <= 0) {
                 step_target = 7000;
             }

             
             // The float divisor keeps the fraction: 1234 steps of 7000 give 17.63, rounded to 18.
             int temp = Math.round((step * 100) / (step_target * 1f));
             
             if(temp > 100){
                 temp = 100;
             }
             exprice_goal = String.valueOf(temp)+"%";
             steps_s = String.valueOf(step);
         }
     }
     
     /**
      * Reloads interactive and ambient date images for the current day; drawDate and drawAmDate
      * dereference them, so this must run before the first frame.
      */
     private void refreshDate(){
         mLetfDateBmp = getDateNom(TimeUtils.getDay().getLeft_date());
         mRightDateBmp = getDateNom(TimeUtils.getDay().getRight_date());
         mWeekBmp = getWeekBmp(TimeUtils.getWeek(mContext).toLowerCase());
         initAmDateBmp();
     }
     
     /**
      * Creates an anti-aliased text paint with size given in dp.
      */
     private Paint newPaint(Typeface typeface, int size, int color,Paint.Align align) {
         Paint ret = new Paint();
         ret.setColor(color);
         ret.setTextSize(CommonUtils.dp2px(mContext, size));
         ret.setTextAlign(align);
         ret.setAntiAlias(true);
         ret.setTypeface(typeface);
         return ret;
     }
     
     /**
      * Tap geometry for the date and weekday, positions written by drawDate and widths by
      * getItemsInfo.
      */
     int mDateRectLeft = 0,mDateRectTop = 0,mDateRectWidth = 0;
     int mWeekRectLeft = 0,mWeekRectTop = 0,mWeekRectWidth = 0;
     int mMonthRectLeft = 0,mMonthRectTop = 0,mMonthRectWidth = 0;
     /**
      * The two digit images meet at the canvas center line, the weekday image is centered below
      * them, and the block moves up when only one circle is shown.
      */
     private void drawDate(Canvas canvas){
         int left = canvas.getWidth()/2;
         int top;
         if(info_num ==0||info_num ==2||info_num ==3){
             top = CommonUtils.dp2px(mContext, DATE2_TOP_MARGIN);
         }else{
             top = CommonUtils.dp2px(mContext, DATE1_TOP_MARGIN);
         }
         canvas.drawBitmap(mLetfDateBmp,left-mLetfDateBmp.getWidth(),top,null);
         canvas.drawBitmap(mRightDateBmp,left,top,null);
         mDateRectLeft = (int) (left - mLetfDateBmp.getWidth());
         // The date tap area begins 2 dp above the digits.
         mDateRectTop = top - CommonUtils.dp2px(mContext, 2);
         
         canvas.drawBitmap(mWeekBmp,left - mWeekBmp.getWidth()/2,mLetfDateBmp.getHeight() + top,null);
         mWeekRectLeft = (int) (left - mWeekBmp.getWidth() /2);
         mWeekRectTop = (int) (mLetfDateBmp.getHeight() + top);
     }
     
     /**
      * Same layout as drawDate with ambient images; positions are not recorded.
      */
     private void drawAmDate(Canvas canvas){
         int left = canvas.getWidth()/2;
         int top;
         if(info_num ==0||info_num ==2||info_num ==3){
             top = CommonUtils.dp2px(mContext, DATE2_TOP_MARGIN);
         }else{
             top = CommonUtils.dp2px(mContext, DATE1_TOP_MARGIN);
         }
         canvas.drawBitmap(mAmLeftDateBitmap,left-mAmLeftDateBitmap.getWidth(),top,null);
         canvas.drawBitmap(mAmRightDateBitmap,left,top,null);
         canvas.drawBitmap(mAmWeekBitmap,left - mAmWeekBitmap.getWidth()/2,mAmLeftDateBitmap.getHeight() + top,null);
     }

    /**
     * Cancels both handlers so no queued message renders with recycled bitmaps, then drops the tap
     * list.
     */
    @Override
    public void uninit() {
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
        releaseAllBitmap();
        mDelayInitResourceHandler.removeMessages(DELAY_INIT_RES_MSG);
        itemRectInfoList.clear();
        itemRectInfoList = null;
    }

    @Override
    public int getFreshTime() {
        // Frame interval in ms: 1000 when TimeUtils reports ticking, otherwise 100.
        return TimeUtils.getIsTick()?1000:100;
    }

    /**
     * Settings changed: reloads slot options and data, then re-renders the circles.
     */
    @Override
    public void onItemChange() {
        getConfig();
        getDataFromDataBase();
        RefreshBitmap();
    }
    /**
     * info_num is cleared first, the option names are read for up to three selected items, and the
     * slot count itself comes from StaticMathod.getConfigNum.
     */
    private void getConfig(){
        info_num = 0;
        SingleConfig1 sf = mOptionDataBase.getConfigFromId(mId);
        if (sf.getSelectItems().length == 1) {
            opt_left = sf.getSelectedString(sf.getSelectItems()[0]);
        } else if (sf.getSelectItems().length == 2) {
            opt_left = sf.getSelectedString(sf.getSelectItems()[0]);
            opt_right = sf.getSelectedString(sf.getSelectItems()[1]);
        } else if (sf.getSelectItems().length == 3) {
            opt_left = sf.getSelectedString(sf.getSelectItems()[0]);
            opt_right = sf.getSelectedString(sf.getSelectItems()[1]);
            opt_bottom = sf.getSelectedString(sf.getSelectItems()[2]);
        }
        info_num = StaticMathod.getConfigNum(sf);
        isCTemperature = mOptionDataBase.getTempDegree();
        // The zone is resolved only when a slot needs it; otherwise timeZoneString keeps its
        // previous value.
        if(opt_left.equals("Second time zone") || opt_right.equals("Second time zone") || opt_bottom.equals("Second time zone")){
            timeZoneString = CommonUtils.getTimezoneFromCity(mContext, sf.getSelectedTimeZone());
        }
    }
    
    /**
     * Recycles a bitmap if present.
     */
    private void releaseBitmap(Bitmap bmp){
        if(bmp != null){
            bmp.recycle();
        }
    }
    
    /**
     * Recycles every cached image and drops the paints; nothing may draw afterwards until init
     * runs again.
     */
    private void releaseAllBitmap(){
        releaseBitmap(mBackgroundBitmap);
        releaseBitmap(mSBackgroundBitmap);
        releaseBitmap(mInteractiveHourPointerBitmap);
        releaseBitmap(mInteractiveMinutePointerBitmap);
        releaseBitmap(mInteractiveSecondPointerBitmap);
        releaseBitmap(mPointerMovemnetBitmap);
        releaseBitmap(mInfoBkgBitmap);
        releaseBitmap(mLetfDateBmp);
        releaseBitmap(mRightDateBmp);
        releaseBitmap(mWeekBmp);
        releaseBitmap(mLittleHourBmp);
        releaseBitmap(mAmLittleHourBmp);
        releaseBitmap(mLittleMinuteBmp);
        releaseBitmap(mAmLittleMinuteBmp);
        releaseBitmap(mAmBackgroundBitmap);
        releaseBitmap(mAmPointerMovemnetBitmap);
        releaseBitmap(mSAmBackgroundBitmap);
        releaseBitmap(mAmHourPointerBitmap);
        releaseBitmap(mAmMinutePointerBitmap);
        releaseBitmap(mWatchfaceScaledBitmap);
        releaseBitmap(mWatchfaceAmbientScaledBitmap);
        releaseBitmap(mHourShadowBitmap);
        releaseBitmap(mMinuteShadowBitmap);
        releaseBitmap(mSecondShadowBitmap);
        releaseBitmap(mAmLeftDateBitmap);
        releaseBitmap(mAmRightDateBitmap);
        releaseBitmap(mAmInfoBgBitmap);
        releaseBitmap(mAmWeekBitmap);
        releaseBitmap(mAmMaskBitmap);
        releaseBitmap(mOptBottomBmp);
        releaseBitmap(mOptLeftBmp);
        releaseBitmap(mOptRightBmp);
        releaseBitmap(mAmOptBottomBmp);
        releaseBitmap(mAmOptLeftBmp);
        releaseBitmap(mAmOptRightBmp);
        releaseBitmap(mNullBmp);
        releaseBitmap(mNegtiveBmp);
        releaseBitmap(mCdegreeBmp);
        releaseBitmap(mFdegreeBmp);
        releaseBitmap(mAddBmp);
        releaseBitmap(mPercentBmp);
        releaseBitmap(mMaoBmp);
        if (mIconPaint != null)
            mIconPaint = null;
        if (mTextPaint != null)
            mTextPaint = null;
        if (mAmIconPaint != null)
            mAmIconPaint= null;
        if (mPointerPaint != null)
            mPointerPaint = null;
        if (mTimeZonePaint != null)
            mTimeZonePaint = null;
    }
    
    /**
     * Re-renders each active slot by tag (1 left, 2 right, 3 bottom), then, if any slot is a time
     * zone, posts an immediate refresh that starts the minute chain.
     */
    private void RefreshBitmap(){
        if(info_num == 1){
            RefreshBitmapDetail(opt_left,1);
        }else if(info_num == 2){
            RefreshBitmapDetail(opt_left,1);
            RefreshBitmapDetail(opt_right,2);
        }else if(info_num == 3){
            RefreshBitmapDetail(opt_left,1);
            RefreshBitmapDetail(opt_right,2);
            RefreshBitmapDetail(opt_bottom,3);
        }
        
        if(opt_left.equals("Second time zone") || opt_right.equals("Second time zone") || opt_bottom.equals("Second time zone")){
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_SECOND_TIME);
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_SECOND_TIME);
        }
    }
    
    /**
     * Stores a slot's interactive and ambient bitmaps together; tags outside 1..3 are ignored.
     */
    private void setOptBmp(int tag,Bitmap bmp,Bitmap amBp){
        if(tag == 1){
            mOptLeftBmp = bmp;
            mAmOptLeftBmp = amBp;
        }else if(tag ==2){
            mOptRightBmp = bmp;
            mAmOptRightBmp = amBp;
        }else if(tag == 3){
            mOptBottomBmp = bmp;
            mAmOptBottomBmp = amBp;
        }
    }
    
    /**
     * Picks the icon glyph and value string for an option name and renders both modes; an unknown
     * name leaves that slot's bitmaps unchanged.
     */
    private void RefreshBitmapDetail(String option,int tag){
        String icon;
        if ("Watch battery".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getWatchBatteryType(watch_battery_status, watch_battery_s)).toString();
            setOptBmp(tag,getIconInfoBmp(icon,watch_battery_s),getAmIconInfoBmp(icon,watch_battery_s));
        } else if ("Phone battery".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getPhoneBatteryType(phone_battery_status)).toString();
            setOptBmp(tag,getIconInfoBmp(icon,phone_battery_s),getAmIconInfoBmp(icon,phone_battery_s));
        } else if ("Daily steps".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getStepsType()).toString();
            setOptBmp(tag,getIconInfoBmp(icon,steps_s),getAmIconInfoBmp(icon,steps_s));
        } else if ("Calorie".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getCaloriesType()).toString();
            setOptBmp(tag,getIconInfoBmp(icon,calorie_s),getAmIconInfoBmp(icon,calorie_s));
        }else if ("Energy level".equals(option)){
            icon =mContext.getResources().getText(FontIconUtils.getEnergyLevelType(energay_level)).toString();
            // An energy level of -1 shows the placeholder; any other value is shown as is.
            setOptBmp(tag,getIconInfoBmp(icon,energay_level==-1?"-/-":String.valueOf(energay_level)),getAmIconInfoBmp(icon,energay_level==-1?"-/-":String.valueOf(energay_level)));
        }else if("sport_finish_target".equals(option)){
            icon =mContext.getResources().getText(FontIconUtils.getExpriceGoal()).toString();
            setOptBmp(tag,getIconInfoBmp(icon,exprice_goal),getAmIconInfoBmp(icon,exprice_goal));
        }
        else if ("Weather".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getEntityWeather(weather)).toString();
            // Both the interactive and ambient circles show the unit selected by isCTemperature.
            setOptBmp(tag,getIconInfoBmp(icon,isCTemperature?temperatureC:temperatureF),getAmIconInfoBmp(icon,isCTemperature?temperatureC:temperatureF));
        } else if ("Ultraviolet index".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getUltravioletType()).toString();
            setOptBmp(tag,getIconInfoBmp(icon,uv),getAmIconInfoBmp(icon,uv));
        } else if ("Humidity".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getHumidityType()).toString();
            setOptBmp(tag,getIconInfoBmp(icon,humidity),getAmIconInfoBmp(icon,humidity));
        } else if ("air_pollution".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getAirPollution()).toString();
            setOptBmp(tag,getIconInfoBmp(icon,air_pollution),getAmIconInfoBmp(icon,air_pollution));
        } else if ("sun_rise_set".equals(option)) {
            icon = mContext.getResources().getText(sun_rise_set_icon).toString();
            setOptBmp(tag,getIconInfoBmp(icon,sun_rise_set),getAmIconInfoBmp(icon,sun_rise_set));
        } else if ("Second time zone".equals(option)) {
            // Time-zone slots use dedicated renderers with small hands in place of an icon and
            // value.
            setOptBmp(tag,getTimeZoneInfoBitmap(),getAmTimeZoneInfoBitmap());
        } else if ("Missed call".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getMissedCallType()).toString();
            setOptBmp(tag,getIconInfoBmp(icon,missedCall_s),getAmIconInfoBmp(icon,missedCall_s));
        } else if ("un_read_email".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getUnreadEmail() ).toString();
            setOptBmp(tag,getIconInfoBmp(icon,unReadMail_s),getAmIconInfoBmp(icon,unReadMail_s));
        } else if ("calendar_event_num".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getLuanrCalendar() ).toString();
            setOptBmp(tag,getIconInfoBmp(icon,calendar_num),getAmIconInfoBmp(icon,calendar_num));
        } else if ("calendar_event_detail".equals(option)) {
            icon = mContext.getResources().getText(FontIconUtils.getEvent() ).toString();
            setOptBmp(tag,getIconInfoBmp(icon,calendar_detail.toString()),getAmIconInfoBmp(icon,calendar_num));
        }
    }
    
    /**
     * Returns a vertical white-to-grey gradient spanning the text's measured height from top1;
     * both x values are the same so only y varies, and MIRROR repeats it beyond that band, e.g.
     * 20-px text at top1 30 shades from 30 to 50.
     */
    private Shader getInfoShader(String text,int left1,int top1,Paint paint){
        Rect rect1 = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect1);
        int i = left1 - rect1.width()/2;
        int right = left1 + rect1.width()/2;
        float bottom = rect1.height() + top1;
         Shader mShader = new LinearGradient(right, top1, right, bottom,
                 new int[] {Color.parseColor("#ffffff"),Color.parseColor("#7e7e7e")}, null, Shader.TileMode.MIRROR);
        return mShader;
    }
    
    /**
     * Renders the interactive time-zone circle as a square of the background's height; the zone
     * name's baseline is 17 dp below center and AM/PM's 8 dp above it.
     */
    private Bitmap getTimeZoneInfoBitmap(){
        Bitmap mScreenBitmap = Bitmap.createBitmap(mInfoBkgBitmap.getHeight(), mInfoBkgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        int centerX = mInfoBkgBitmap.getHeight() / 2;
        int centerY = mInfoBkgBitmap.getHeight() / 2;
        // draw background
        canvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);
        // draw time zone string
        mTimeZonePaint.setShader(getInfoShader(CommonUtils.getShortNameFromTimeZone(mContext, timeZoneString, 6), centerX, centerY, mTimeZonePaint));
        float top = centerX + CommonUtils.dp2px(mContext, 17);
        canvas.drawText(CommonUtils.getShortNameFromTimeZone(mContext, timeZoneString, 6), centerX, top, mTimeZonePaint);
        // draw am/pm;
        top = centerX-CommonUtils.dp2px(mContext, 8);
        mTimeZonePaint.setShader(getInfoShader(TimeUtils.getAmPmforSpecTimeZone(timeZoneString), centerX, centerY-CommonUtils.dp2px(mContext, 12), mTimeZonePaint));
        canvas.drawText(TimeUtils.getAmPmforSpecTimeZone(timeZoneString), centerX, top, mTimeZonePaint);
        // draw pointer
        drawPointer(canvas, mLittleHourBmp, TimeUtils.getHrRotforSpecTimeZone(timeZoneString), centerX, centerY);
        drawPointer(canvas, mLittleMinuteBmp, TimeUtils.getMinRotforSpecTimeZone(timeZoneString), centerX, centerY);
        return mScreenBitmap;
    }
    
    /**
     * Renders an interactive circle: icon baseline at INFO_top_margin plus Icon_size, about 30 dp,
     * and value baseline a further INFO_mid_margin plus Icon_size plus Text_size below the band
     * top, about 51 dp.
     */
    private Bitmap getIconInfoBmp(String icon,String value){
        Bitmap mScreenBitmap = Bitmap.createBitmap(mInfoBkgBitmap.getWidth(), mInfoBkgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mInfoBkgBitmap, 0, 0, null);
        int left = mInfoBkgBitmap.getWidth()/2;
        int top = CommonUtils.dp2px(mContext, INFO_top_margin);
        // Each paint's gradient is computed from its own text, both anchored at the icon band's
        // top.
        mIconPaint.setShader(getInfoShader(icon, left, top, mIconPaint));
        int top1 = top + CommonUtils.dp2px(mContext, INFO_mid_margin+Icon_size);
        mTextPaint.setShader(getInfoShader(value, left, top, mTextPaint));
        canvas.drawText(icon, left , top + CommonUtils.dp2px(mContext, Icon_size), mIconPaint);
        canvas.drawText(value, left , top1 + CommonUtils.dp2px(mContext, Text_size), mTextPaint);
        
        return mScreenBitmap;
    }
    
    /**
     * Renders an ambient circle: the icon is drawn as text but the value is built from digit
     * images by getNumBmp.
     */
    private Bitmap getAmIconInfoBmp(String icon,String value){
        Bitmap mScreenBitmap = Bitmap.createBitmap(mAmInfoBgBitmap.getWidth(), mAmInfoBgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(mAmInfoBgBitmap, 0, 0, null);
        
        int left = mAmInfoBgBitmap.getWidth()/2;
        int top = CommonUtils.dp2px(mContext, INFO_top_margin);
        // Text_size/3 is integer division (5), so the value row's top sits 5 + 18 + 5 = 28 dp
        // below the band top.
        int top1 = top + CommonUtils.dp2px(mContext, INFO_mid_margin+Icon_size+Text_size/3);
        
        
        canvas.drawText(icon, left , top + CommonUtils.dp2px(mContext, Icon_size), mAmIconPaint);
        
        Bitmap nums = getNumBmp(0, 0, 0, value);
        // Centers the value image, clamping to the left edge when it is wider than the circle.
        left = left - nums.getWidth()/2;
        if(left < 0){
            left = 0;
        }
        canvas.drawBitmap(nums,left,top1,null);
        
        return mScreenBitmap;
    }
    
    /**
     * Glyph images loaded by init and shared by every getNumBmp call.
     */
    Bitmap mNullBmp;
    Bitmap mNegtiveBmp;
    Bitmap mCdegreeBmp;
    Bitmap mFdegreeBmp;
    Bitmap mAddBmp;
    Bitmap mPercentBmp;

    Bitmap mMaoBmp;
    /**
     * Builds a value image from glyphs: "-/-" returns the shared no-data image, a leading minus
     * and a trailing %, degree sign or plus become separate images, and the rest must be digits or
     * colons; space1, space2 and space3 are dp gaps after the prefix, between digits and before
     * the suffix.
     */
    private Bitmap getNumBmp(int space1,int space2,int space3,String str){        
        Bitmap begin = null,end = null;
        if(str.equals("-/-")){
            return mNullBmp;
        }
        // Needs a non-empty string, since the first character is read directly.
        if(str.substring(0,1).equals("-")){
            begin = mNegtiveBmp;
            str = str.substring(1);
        }
        String last = str.substring(str.length()-1);
        if(last.equals("%")){
            end = mPercentBmp;
            str = str.substring(0, str.length()-1);
        }else if(last.equals("\u2103")){
            end = mCdegreeBmp;
            str = str.substring(0, str.length()-1);
        }else if(last.equals("\u2109")){
            end = mFdegreeBmp;
            str = str.substring(0, str.length()-1);
        }else if(last.equals("+")){
            end = mAddBmp;
            str = str.substring(0, str.length()-1);
        }
        
        int nom_width;
        int height;
        {
            // Digit 0's image gives the width and height used for every digit.
            Bitmap tmp = getAmNom(0);
            nom_width = tmp.getWidth();
            height = tmp.getHeight();
            tmp.recycle();
        }
        // With zero spacing, "-12℃" leaves "12", so width = 2 * digit width + minus width + degree
        // width.
        int width = nom_width*str.length() + CommonUtils.dp2px(mContext, space2)*(str.length()-1);
        if(begin != null){
            width += begin.getWidth() + CommonUtils.dp2px(mContext, space1);
        }
        if(end != null){
            width += CommonUtils.dp2px(mContext, space3) + end.getWidth();
        }
        if(str.contains(":")){
            width += mMaoBmp.getWidth();
        }
        
        Bitmap mScreenBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mScreenBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        int left = 0;
        if(begin != null){
            canvas.drawBitmap(begin, left, 0, null);
            left += begin.getWidth() + CommonUtils.dp2px(mContext, space1);
        }
        for(int i=0;i<str.length();i++){
            if(str.substring(i,i+1).equalsIgnoreCase(":")){
                canvas.drawBitmap(mMaoBmp, left, 0, null);
                left += mMaoBmp.getWidth();
            }else{
                // Each character that is not a colon is parsed as one digit and drawn from its own
                // ambient image.
                canvas.drawBitmap(getAmNom(Integer.parseInt(str.substring(i,i+1))),left,0,null);
                if(i<str.length()-1){
                    left += nom_width + CommonUtils.dp2px(mContext, space2);
                }else{
                    left += nom_width + CommonUtils.dp2px(mContext, space3);
                }
            }
        }
        if(end != null){
            canvas.drawBitmap(end, left, 0, null);
        }
        return mScreenBitmap;
    }
    
    /**
     * Message code for the delayed re-render sent on becoming visible.
     */
    final int DELAY_INIT_RES_MSG = 1;
    /**
     * Re-renders all slots once the delay from onVisibilityChanged expires, which also restarts
     * the minute refresh when a time-zone slot exists.
     */
    final Handler mDelayInitResourceHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case DELAY_INIT_RES_MSG:
                RefreshBitmap();
                break;
            }
        }
    };
}
