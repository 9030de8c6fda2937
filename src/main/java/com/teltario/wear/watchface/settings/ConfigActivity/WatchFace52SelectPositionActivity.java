/*
 * Supplies the fixed layout and color data that the inherited complication-position screen uses,
 * with each overridden setter filling or assigning an inherited field. setWidgetCenterList and
 * both color setters read the inherited mIsRound flag to pick round or square values, so that flag
 * must already hold the screen shape when they run. Positions are built as four rows of three
 * points, one point per complication, and in rows 2 and 3 the first and second complications trade
 * places.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace52SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 42;
    private static final int SQUARE_CIRCLE_WIDTH = 38;
    private static final int WIDGET_COUNT = 3;

    /**
     * These coordinates are plain static ints, not constants. The arrays below copy their values
     * once during class initialization, so changing a coordinate later does not move any point.
     */
    static int first_x = 133;
    static int first_y = 186;
    static int second_x = 133;
    static int second_y = 80;
    static int third_x = 75;
    static int third_y = 133;
    /**
     * Each X/Y array pair has one entry per row, indexed by the loop in setWidgetCenterList. The
     * first complication uses the first_ point in rows 0 and 1 and the second_ point in rows 2 and
     * 3, and the second complication does the reverse.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {
            first_x, first_x, second_x, second_x
    };
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {
            first_y, first_y, second_y, second_y
    };
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {
            second_x, second_x, first_x, first_x
    };
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {
            second_y, second_y, first_y, first_y
    };
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {
            third_x, third_x, third_x, third_x
    };
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {
            third_y, third_y, third_y, third_y
    };

    /**
     * The square coordinates follow the same swap but start the other way round: the first
     * complication sits at the square_second point in rows 0 and 1.
     */
    static int square_first_x = 106;
    static int square_first_y = 55;
    static int square_second_x = 106;
    static int square_second_y = 159;
    static int square_third_x = 50;
    static int square_third_y = 106;
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {
            square_second_x, square_second_x, square_first_x, square_first_x
    };
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {
            square_second_y, square_second_y, square_first_y, square_first_y
    };
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {
            square_first_x, square_first_x, square_second_x, square_second_x
    };
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {
            square_first_y, square_first_y, square_second_y, square_second_y
    };
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {
            square_third_x, square_third_x, square_third_x, square_third_x
    };
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {
            square_third_y, square_third_y, square_third_y, square_third_y
    };

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonTypeList() {
        // Replaces the inherited list with a new empty one, so no per-widget button types are
        // supplied.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setDisabledColorList() {
        // Appends one row of three colors per complication without clearing the list first.
        // Disabled entries use a top byte of 0x72 where setEnabledColorList uses 0xFF with the
        // same low bytes.
        if (mIsRound) {
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72000000, 0x72000000, 0x72000000)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72000000, 0x72000000, 0x72000000)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72000000, 0x72000000, 0x72000000)));
        } else {
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x725D5F60, 0x725D5F60, 0x725D5F60)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x725D5F60, 0x725D5F60, 0x725D5F60)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x725D5F60, 0x725D5F60, 0x725D5F60)));
        }
    }

    @Override
    protected void setEnabledColorList() {
        if (mIsRound) {
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFF000000, 0xFF000000, 0xFF000000)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFF000000, 0xFF000000, 0xFF000000)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFF000000, 0xFF000000, 0xFF000000)));
        } else {
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFF5D5F60, 0xFF5D5F60, 0xFF5D5F60)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFF5D5F60, 0xFF5D5F60, 0xFF5D5F60)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFF5D5F60, 0xFF5D5F60, 0xFF5D5F60)));
        }
    }

    @Override
    protected void setRotateAngleList() {

    }

    @Override
    protected void setWidgetCenterList() {
        // The inclusive bound gives four passes, i = 0 to 3, matching the four entries of every
        // margin array; changing it to < would drop row 3.
        for (int i = 0; i <= WIDGET_COUNT; i += 1) {
            if (mIsRound) {
                // In the round row 0, the points are first (133,186), second (133,80) and third
                // (75,133). Row 2 swaps the first two, giving first (133,80) and second (133,186).
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                        new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
            } else {
                // In the square row 0, the points are first (106,159), second (106,55) and third
                // (50,106). Row 2 gives first (106,55) and second (106,159).
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                        new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i], SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i]))));
            }
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
