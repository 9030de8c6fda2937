/*
 * Supplies layout and color data to the inherited complication-position screen by filling
 * inherited fields from overridden setters. Only setWidgetCenterList reads mIsRound; both color
 * setters add the same rows whatever the screen shape. Each of the four position rows repeats the
 * same three points, so every complication keeps one place in every row.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace53SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 42;
    private static final int SQUARE_CIRCLE_WIDTH = 58;
    private static final int WIDGET_COUNT = 3;

    /**
     * The round layout puts the first complication at (133,207), the second at (202,133) and the
     * third at (65,133), the same in all four entries.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {
            133, 133, 133, 133
    };
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {
            207, 207, 207, 207
    };
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {
            202, 202, 202, 202
    };
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {
            133, 133, 133, 133
    };
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {
            65, 65, 65, 65
    };
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {
            133, 133, 133, 133
    };
    /**
     * These are static non-final ints that are copied into the arrays below once during class
     * initialization, so later changes to them do not reach the arrays.
     */
    static int square_first_x = 38;
    static int square_first_y = 104;
    static int square_second_x = 169;
    static int square_second_y = 104;
    static int square_third_x = 104;
    static int square_third_y = 169;
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {
            square_first_x, square_first_x, square_first_x, square_first_x
    };
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {
            square_first_y, square_first_y, square_first_y, square_first_y
    };
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {
            square_second_x,square_second_x,square_second_x,square_second_x
    };
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {
            square_second_y, square_second_y, square_second_y, square_second_y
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
        // Assigns a new empty list, so no per-widget button types are given.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setDisabledColorList() {
        // Appends five rows of three colors each to the inherited list without clearing it,
        // whatever the value of mIsRound. Every entry has a top byte of 0x72, where the enabled
        // list uses 0xFF.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
    }

    @Override
    protected void setEnabledColorList() {
        // Uses the same five-row shape as setDisabledColorList, so the two lists grow by equal
        // counts on each call.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
    }

    @Override
    protected void setRotateAngleList() {

    }

    @Override
    protected void setWidgetCenterList() {
        // The inclusive bound gives four passes, i = 0 to 3, matching the four entries per margin
        // array. For example, every square row is (38,104), (169,104), (104,169).
        for (int i = 0; i <= WIDGET_COUNT; i += 1) {
            if (mIsRound) {
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                        new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
            } else {
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                        new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i],SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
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
