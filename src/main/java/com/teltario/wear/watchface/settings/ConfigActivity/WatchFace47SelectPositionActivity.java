/*
 * Fills a three-complication position picker whose small buttons mix one round type with two
 * square ones, each given a 25-degree angle. Paired X/Y tables give four layouts, one per column,
 * with round and square sets chosen by mIsRound. mButtonTypeList holds a matching row per layout,
 * so the round type stays on the same screen point when the complications shift. The enabled and
 * disabled colour lists each get two identical white rows.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace47SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 12;
    private static final int SQUARE_CIRCLE_WIDTH = 0;
    // widget count
    private static final int WIDGET_COUNT = 3;

    // widget center location
    private static final int[] FIRST_COMPLICATION_X_MARGIN   = {192,192,120,192};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN   = {128,128,177,128};

    // widget center location
    private static final int[] SECOND_COMPLICATION_X_MARGIN   = {120,120,106,120};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN   = {177,177,207,177};

    // widget center location
    private static final int[] THIRD_COMPLICATION_X_MARGIN   = {106,106,192,106};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN   = {207,207,128,207};

    /**
     * These read column 0 of the round tables, giving (192,128), (120,177) and (106,207), so the
     * tables must stay declared above them.
     */
    private static final int WIDGET_ONE_X = FIRST_COMPLICATION_X_MARGIN[0];
    private static final int WIDGET_ONE_Y = FIRST_COMPLICATION_Y_MARGIN[0];

    private static final int WIDGET_TWO_X = SECOND_COMPLICATION_X_MARGIN[0];
    private static final int WIDGET_TWO_Y = SECOND_COMPLICATION_Y_MARGIN[0];

    private static final int WIDGET_THREE_X = THIRD_COMPLICATION_X_MARGIN[0];
    private static final int WIDGET_THREE_Y = THIRD_COMPLICATION_Y_MARGIN[0];

    /**
     * Static ints copied into the square tables when the class loads. They must stay declared
     * above those tables, and later changes to them do not reach the tables.
     */
    static int square_first_x = 162;
    static int square_first_y = 102;

    static int square_second_x = 110;
    static int square_second_y = 152;

    static int square_third_x = 97;
    static int square_third_y = 182;

    /**
     * Same column pattern as the round tables, over (162,102), (110,152) and (97,182); column 2 is
     * again the only shifted one.
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN   = {square_first_x,square_first_x,square_second_x,square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN   = {square_first_y,square_first_y,square_second_y,square_first_y};

    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN   = {square_second_x,square_second_x,square_third_x,square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN   = {square_second_y,square_second_y,square_third_y,square_second_y};

    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN   = {square_third_x,square_third_x,square_first_x,square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN   = {square_third_y,square_third_y,square_first_y,square_third_y};

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_SMALL;
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_MIXED;
    }

    @Override
    protected void setButtonTypeList() {
        // Row i matches column i of the centre tables. In rows 0, 1 and 3, the first complication
        // sits at (192,128) on round screens and is round. In row 2 that point is held by the
        // third complication, so the round type moves to the last entry.
        mButtonTypeList.add(new ArrayList<BUTTON_TYPE>(Arrays.asList(BUTTON_TYPE.TYPE_ROUND, BUTTON_TYPE.TYPE_SQUARE, BUTTON_TYPE.TYPE_SQUARE)));
        mButtonTypeList.add(new ArrayList<BUTTON_TYPE>(Arrays.asList(BUTTON_TYPE.TYPE_ROUND, BUTTON_TYPE.TYPE_SQUARE, BUTTON_TYPE.TYPE_SQUARE)));
        mButtonTypeList.add(new ArrayList<BUTTON_TYPE>(Arrays.asList(BUTTON_TYPE.TYPE_SQUARE, BUTTON_TYPE.TYPE_SQUARE, BUTTON_TYPE.TYPE_ROUND)));
        mButtonTypeList.add(new ArrayList<BUTTON_TYPE>(Arrays.asList(BUTTON_TYPE.TYPE_ROUND, BUTTON_TYPE.TYPE_SQUARE, BUTTON_TYPE.TYPE_SQUARE)));
    }

    @Override
    protected void setDisabledColorList() {
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
    }

    @Override
    protected void setRotateAngleList() {
        // One 25f angle for each of the three complications.
        mRotateAngleList = new ArrayList<Float>(Arrays.asList(25f, 25f, 25f));
    }

    @Override
    protected void setWidgetCenterList() {
        // The inclusive bound gives four passes, i = 0 to 3, matching the four table columns and
        // the four rows of mButtonTypeList. mIsRound must be set before this runs.
        for(int i = 0; i <= this.WIDGET_COUNT; i += 1) {
            if(mIsRound) {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(WatchFace47SelectPositionActivity.FIRST_COMPLICATION_X_MARGIN[i], WatchFace47SelectPositionActivity.FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(WatchFace47SelectPositionActivity.SECOND_COMPLICATION_X_MARGIN[i], WatchFace47SelectPositionActivity.SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(WatchFace47SelectPositionActivity.THIRD_COMPLICATION_X_MARGIN[i], WatchFace47SelectPositionActivity.THIRD_COMPLICATION_Y_MARGIN[i]))));

            }else{
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(WatchFace47SelectPositionActivity.SQUARE_FIRST_COMPLICATION_X_MARGIN[i], WatchFace47SelectPositionActivity.SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(WatchFace47SelectPositionActivity.SQUARE_SECOND_COMPLICATION_X_MARGIN[i], WatchFace47SelectPositionActivity.SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(WatchFace47SelectPositionActivity.SQUARE_THIRD_COMPLICATION_X_MARGIN[i], WatchFace47SelectPositionActivity.SQUARE_THIRD_COMPLICATION_Y_MARGIN[i]))));

            }
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

}
