/*
 * Supplies the data for a complication position picker: a round button style, a size chosen by
 * screen shape, one row each of disabled and enabled colours, and four rows of three complication
 * centre points. Each row pairs the first, second and third complication with an (x, y) read from
 * parallel X and Y tables at the same index. Round screens use the plain tables and other screens
 * use the SQUARE_ tables, and mIsRound decides which when the centre list is built.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace19SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int CIRCLE_WIDTH = 34;
    private static final int SQUARE_CIRCLE_WIDTH = 34;
    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 57;
    private static final int WIDGET_ONE_Y = 129;
    private static final int WIDGET_THREE_X = 132;
    private static final int WIDGET_THREE_Y = 57;
    private static final int WIDGET_TWO_X = 131;
    private static final int WIDGET_TWO_Y = 204;
    /**
     * Column i of each X/Y pair gives one row, and columns 0 and 1 are equal. On round screens
     * every row reuses the same three points, (57,129), (131,204) and (132,57), in a different
     * order for each complication.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {57, 57, 131, 132};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {129, 129, 204, 57};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {131, 131, 57, 131};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {204, 204, 129, 204};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {132, 132, 132, 57};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {57, 57, 57, 129};
    /**
     * These base coordinates for non-round screens must be declared above the SQUARE_ arrays so
     * they are set before the arrays are initialised in textual order. The arrays copy the ints,
     * so reassigning these fields later does not move any point.
     */
    static int square_first_x = 106;
    static int square_first_y = 53;
    static int square_second_x = 106;
    static int square_second_y = 160;
    static int square_third_x = 53;
    static int square_third_y = 106;
    /**
     * Same row pattern as the round tables, built from the three square points; for example, row 3
     * puts the first complication at (106,53) and the third at (53,106).
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {square_third_x, square_third_x, square_second_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {square_third_y, square_third_y, square_second_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {square_second_x, square_second_x, square_third_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {square_second_y, square_second_y, square_third_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {square_first_x, square_first_x, square_first_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {square_first_y, square_first_y, square_first_y, square_third_y};

    @Override
    protected void setButtonTypeList() {
        // Replaces the list with an empty one, so no per-widget button types are supplied.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonSize() {
        // Large on round screens and small otherwise, so the result depends on the value mIsRound
        // holds when this runs.
        if (mIsRound){
            mButtonSize = BUTTON_SIZE.TYPE_LARGE;
        } else {
            mButtonSize = BUTTON_SIZE.TYPE_SMALL;
        }
    }

    /**
     * Adds no rotation angles.
     */
    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setDisabledColorList() {
        // One colour row, with the same value for all three complications.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(1929379839, 1929379839, 1929379839)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(-1, -1, -1)));
    }

    @Override
    protected void setWidgetCenterList() {
        // Runs for i = 0 to 3 inclusive, adding four rows that match the four columns of every
        // margin array. On a round screen at i = 2 the row is first (131,204), second (57,129),
        // third (132,57).
        for (int i=0; i<=WIDGET_COUNT; i++){
            if (mIsRound){
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point[]{new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]), new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])})));
            } else {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point[]{new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i], SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]), new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i])})));
            }
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
