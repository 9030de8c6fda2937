/*
 * Feeds this face's layout data to the inherited ComplicationSelectionPositionBaseActivity hooks:
 * square large buttons, a dynamic sequence type, four three-Point layouts and one enabled and one
 * disabled colour row. setWidgetCenterList branches on the inherited mIsRound to pick the round or
 * the SQUARE_ position tables, indexing every X and Y array by the same layout number. The colour
 * setters append to inherited lists, while setButtonTypeList replaces its list outright.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace24SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 129;
    private static final int WIDGET_TWO_X = 129;
    private static final int WIDGET_THREE_X = 129;
    private static final int WIDGET_ONE_Y = 37;
    private static final int WIDGET_TWO_Y = 210;
    private static final int WIDGET_THREE_Y = 239;
    private static final int CIRCLE_WIDTH = 2;
    private static final int CIRCLE_HEIGHT = -20;
    private static final int SQUARE_CIRCLE_WIDTH = 0;
    /**
     * Every round x value is 129, so the layouts differ only in y. Layout 0 gives (129, 239),
     * (129, 210), (129, 37). Layout 1 swaps the last two to (129, 37) and (129, 210). Layouts 2
     * and 3 give (129, 37), (129, 210), (129, 239).
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_TWO_Y, WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y, WIDGET_TWO_Y, WIDGET_THREE_Y, WIDGET_THREE_Y};
    /**
     * These values are copied into the SQUARE_ arrays during class initialization; changing them
     * afterwards leaves those arrays as they were.
     */
    static int square_first_x = 107;
    static int square_second_x = 107;
    static int square_third_x = 175;
    static int square_first_y = 40;
    static int square_second_y = 173;
    static int square_third_y = 16;
    /**
     * Square layouts 0 and 1 give (107, 173), (107, 40), (175, 16). Layouts 2 and 3 swap the first
     * two, while the third widget stays at (175, 16) in all four.
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {square_second_x, square_second_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {square_second_y, square_second_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {square_first_x, square_first_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {square_first_y, square_first_y, square_second_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {square_third_x, square_third_x, square_third_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {square_third_y, square_third_y, square_third_y, square_third_y};

    @Override
    protected void setButtonType(){
        // Square, large buttons, unlike the round, small ones chosen by faces 23 and 26.
        mButtonType = BUTTON_TYPE.TYPE_SQUARE;
    }
    @Override
    protected void setButtonSize(){
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }
    @Override
    protected void setWidgetSequenceType(){
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
    @Override
    protected void setWidgetCenterList(){
        // one layout per entry of the margin arrays
        for(int index = 0; index <= 3; index++){
            // Uses whatever mIsRound holds when called. Each pass appends exactly one list of
            // three Points, reading the same index from all six chosen arrays.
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
        // Assigns a new empty list, discarding any earlier contents; no button types are added.
        mButtonTypeList = new ArrayList<>();
    }
    /**
     * Has no body, so no rotation angles are added.
     */
    @Override
    protected void setRotateAngleList() {
    }
    @Override
    protected void setDisabledColorList(){
        // Three copies of 0x72FFFFFF, packed from the bytes 114, 255, 255, 255.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255)));
    }
    @Override
    protected void setEnabledColorList(){
        // Each 255 << 24 term overflows into the sign bit, so all three values equal 0xFFFFFFFF,
        // or -1 as an int.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255)));
    }
}
