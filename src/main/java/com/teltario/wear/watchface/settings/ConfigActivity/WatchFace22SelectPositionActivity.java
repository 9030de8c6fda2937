/*
 * Provides the complication position picker with large square buttons, single disabled and enabled
 * colour rows, and four rows of three centre points stacked in one column. Round screens use x =
 * 202 with a fixed y per complication. Other screens take the SQUARE_ tables at x = 171, where the
 * first two complications trade places between rows 0–1 and rows 2–3. mIsRound selects the table
 * when the centre list is built.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace22SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int CIRCLE_HEIGHT = 0;
    private static final int CIRCLE_WIDTH = 25;
    private static final int SQUARE_CIRCLE_WIDTH = 0;
    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 202;
    private static final int WIDGET_ONE_Y = 109;
    private static final int WIDGET_THREE_X = 202;
    private static final int WIDGET_THREE_Y = 61;
    private static final int WIDGET_TWO_X = 202;
    private static final int WIDGET_TWO_Y = 87;
    /**
     * All four columns are equal, so on round screens the first, second and third complications
     * stay at y 109, 87 and 61 in every row.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {202, 202, 202, 202};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {109, 109, 109, 109};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {202, 202, 202, 202};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {87, 87, 87, 87};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {202, 202, 202, 202};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {61, 61, 61, 61};
    /**
     * These are declared before the SQUARE_ arrays so they are initialised first. The arrays hold
     * copies, so later changes to these fields never reach them.
     */
    static int square_first_x = 171;
    static int square_first_y = 31;
    static int square_second_x = 171;
    static int square_second_y = 54;
    static int square_third_x = 171;
    static int square_third_y = 80;
    /**
     * In rows 0–1 the first complication is at (171,54) and the second at (171,31). Rows 2–3 swap
     * those two points, and the third stays at (171,80) throughout.
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {square_second_x, square_second_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {square_second_y, square_second_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {square_first_x, square_first_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {square_first_y, square_first_y, square_second_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {square_third_x, square_third_x, square_third_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {square_third_y, square_third_y, square_third_y, square_third_y};

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_SQUARE;
    }

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setDisabledColorList() {
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(1929379839, 1929379839, 1929379839)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(-1, -1, -1)));
    }

    @Override
    protected void setWidgetCenterList() {
        // Builds four rows for i = 0..3, each read from the table mIsRound picks, so every array
        // in both tables must keep at least four entries.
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

    @Override
    protected void setButtonTypeList() {
        // Empty list, so no per-widget button types are given.
        mButtonTypeList = new ArrayList<>();
    }

    /**
     * No rotation angles are added.
     */
    @Override
    protected void setRotateAngleList() {
    }
}
