/*
 * Supplies the layout data that the inherited ComplicationSelectionPositionBaseActivity hooks ask
 * for: button style and size, sequence type, widget centre points and colour rows.
 * setWidgetCenterList builds four layouts of three Points each, from the round tables when
 * mIsRound is true and from the SQUARE_ tables otherwise, and appends them to the inherited
 * mWidgetCenterPositionList. Each colour setter appends one row of three packed ints to an
 * inherited colour list. The other setters assign an enum constant or an empty list to an
 * inherited field, or do nothing.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace23SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 80;
    private static final int WIDGET_TWO_X = 137;
    private static final int WIDGET_THREE_X = 194;
    private static final int WIDGET_ONE_Y = 205;
    private static final int WIDGET_TWO_Y = 205;
    private static final int WIDGET_THREE_Y = 205;
    private static final int CIRCLE_WIDTH = 19;
    private static final int SQUARE_CIRCLE_WIDTH = 0;
    /**
     * Index i of each X/Y pair gives one widget's centre in layout i. Entries 0 and 1 are equal,
     * as are 2 and 3, so there are only two distinct arrangements: the first widget sits at (137,
     * 205) in layouts 0 and 1 and at (80, 205) in layouts 2 and 3.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    /**
     * The third widget stays at (194, 205) in every layout; only the first two trade places.
     */
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    /**
     * These non-final statics are read only once, when the SQUARE_ arrays below are built during
     * class initialization, so assigning them later does not change those arrays.
     */
    static int square_first_x = 51;
    static int square_second_x = 106;
    static int square_third_x = 160;
    static int square_first_y = 174;
    static int square_second_y = 174;
    static int square_third_y = 174;
    /**
     * Square layouts 0 and 1 give (106, 174), (160, 174), (51, 174); layouts 2 and 3 give (51,
     * 174), (106, 174), (160, 174).
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {square_second_x, square_second_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {square_second_y, square_second_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {square_third_x, square_third_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {square_third_y, square_third_y, square_second_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {square_first_x, square_first_x, square_third_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {square_first_y, square_first_y, square_third_y, square_third_y};

    /**
     * This face uses round, small buttons; these setters only assign inherited fields.
     */
    @Override
    protected void setButtonType(){
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }
    @Override
    protected void setButtonSize(){
        mButtonSize = BUTTON_SIZE.TYPE_SMALL;
    }
    @Override
    protected void setWidgetSequenceType(){
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
    @Override
    protected void setWidgetCenterList(){
        // one layout per entry of the margin arrays
        for(int index = 0; index <= 3; index++){
            // Reads mIsRound on each pass, so it must already hold the screen shape. Both branches
            // append rather than replace, so the four new layouts land after anything already in
            // the list.
            if(mIsRound){
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                        new Point(FIRST_COMPLICATION_X_MARGIN[index],
                                FIRST_COMPLICATION_Y_MARGIN[index]),
                        new Point(SECOND_COMPLICATION_X_MARGIN[index],
                                SECOND_COMPLICATION_Y_MARGIN[index]),
                        new Point(THIRD_COMPLICATION_X_MARGIN[index],
                                THIRD_COMPLICATION_Y_MARGIN[index]))));
            }else{
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                        new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[index],
                                SQUARE_FIRST_COMPLICATION_Y_MARGIN[index]),
                        new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[index],
                                SQUARE_SECOND_COMPLICATION_Y_MARGIN[index]),
                        new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[index],
                                SQUARE_THIRD_COMPLICATION_Y_MARGIN[index]))));
            }
        }
    }
    @Override
    protected void setButtonTypeList() {
        // Replaces the inherited list with a new empty one and adds nothing, so any entries
        // present before this call are dropped.
        mButtonTypeList = new ArrayList<>();
    }
    /**
     * Has no body, so this face adds no rotation angles.
     */
    @Override
    protected void setRotateAngleList() {
    }
    @Override
    protected void setDisabledColorList(){
        // One row of three equal values. Each packs the bytes 114, 255, 255, 255 from high to low,
        // giving 0x72FFFFFF, which is positive because the top byte is below 128.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255)));
    }
    @Override
    protected void setEnabledColorList(){
        // 255 << 24 reaches the sign bit, so each value is 0xFFFFFFFF, which is -1 as an int. The
        // row holds three entries, matching the three Points per layout.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255)));
    }
}
