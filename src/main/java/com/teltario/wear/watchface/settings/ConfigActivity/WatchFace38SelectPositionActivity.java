/*
 * Supplies the layout for a three-complication picker on round and square screens by filling
 * base-class fields: large round buttons, a dynamic sequence, an empty button type list, one
 * enabled and one disabled color row, and four rows of center points. setWidgetCenterList uses
 * mIsRound to pick the round or square arrays for each row. In the round set, complication two
 * keeps the right-hand point in every row while one and three swap between the top and left
 * points. In the square set, all three complications rotate among the points.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace38SelectPositionActivity
        extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 46;
    private static final int WIDGET_COUNT = 3;

    //round watchface
    private static final int WIDGET_ONE_X = 75;
    /**
     * Round centers: one at (75, 133) on the left, two at (189, 133) on the right, and three at
     * (133, 75) above them.
     */
    private static final int WIDGET_ONE_Y = 133;
    private static final int WIDGET_TWO_X = 189;
    private static final int WIDGET_TWO_Y = 133;
    private static final int WIDGET_THREE_X = 133;
    private static final int WIDGET_THREE_Y = 75;

    /**
     * Rows 0 and 1 put complication one at (133,75) and three at (75,133); rows 2 and 3 swap them.
     * Complication two uses (189,133) in all four rows.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y};


    //square
    private static final int SQUARE_CIRCLE_WIDTH = 30;

    /**
     * These mutable statics are copied into the arrays below once, at class initialization, so
     * later changes move nothing. They must be declared before the arrays, because static fields
     * initialize in textual order and a later declaration would be read as 0.
     */
    static int square_first_x = 52;
    static int square_first_y = 106;
    static int square_second_x = 156;
    static int square_second_y = 106;
    static int square_third_x = 106;
    static int square_third_y = 52;

    /**
     * Unlike the round set, the square second complication moves too: rows 0 and 1 give (106,52),
     * (52,106), (156,106), and rows 2 and 3 give (52,106), (156,106), (106,52).
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {square_third_x, square_third_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {square_third_y, square_third_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {square_first_x, square_first_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {square_first_y, square_first_y, square_second_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {square_second_x, square_second_x, square_third_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {square_second_y, square_second_y, square_third_y, square_third_y};


    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setButtonTypeList() {
        // Assigns a new empty list, so no per-button types are given and any earlier contents are
        // dropped.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    protected void setEnabledColorList() {
        // Adds one row of three whites, one per complication.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{Color.WHITE, Color.WHITE, Color.WHITE})));
    }

    protected void setDisabledColorList() {
        // White with 0x72 in the ARGB alpha byte, so disabled slots appear partly transparent.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{0x72ffffff, 0x72ffffff, 0x72ffffff})));
    }

    protected void setWidgetCenterList() {
        // Four rows, matching the four entries of every margin array; an index above 3 would throw
        // ArrayIndexOutOfBoundsException. mIsRound is read on each pass to choose between the
        // round and square arrays.
        for (int i = 0; i <= 3; i++) {

            if (mIsRound) {

                mWidgetCenterPositionList.add(
                        new ArrayList<>(Arrays.asList(
                                new Point[]{
                                        new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                                        new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                                        new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]),
                                })));
            } else {
                mWidgetCenterPositionList.add(
                        new ArrayList<>(Arrays.asList(
                                new Point[]{
                                        new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i], SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                                        new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                                        new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i])
                                })));
            }
        }
    }

    protected void setRotateAngleList() {

    }
}
