/*
 * Supplies the base complication-position screen with a six-slot layout of small square buttons in
 * two rows, using a dynamic widget sequence. Each override fills a field inherited from
 * ComplicationSelectionPositionBaseActivity. Slot centers come from twelve parallel margin arrays.
 * Column i of those arrays is one arrangement of the six slots. No screen-shape check is made, so
 * round and square screens share one table.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace50SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 6;

    /**
     * The six centers form two rows, at y 11 and y 39, each with x 38, 110 and 181. The arrays
     * below reach the other row by adding or subtracting 28.
     */
    private static final int WIDGET_ONE_X = 38;
    private static final int WIDGET_ONE_Y = 11;
    private static final int WIDGET_TWO_X = 110;
    private static final int WIDGET_TWO_Y = 11;
    private static final int WIDGET_THREE_X = 181;
    private static final int WIDGET_THREE_Y = 11;
    private static final int WIDGET_FOUR_X = 38;
    private static final int WIDGET_FOUR_Y = 39;
    private static final int WIDGET_FIVE_X = 110;
    private static final int WIDGET_FIVE_Y = 39;
    private static final int WIDGET_SIX_X = 181;
    private static final int WIDGET_SIX_Y = 39;

    /**
     * Each array needs WIDGET_COUNT + 1 = 7 entries to match the loop. At i = 0 the first two
     * slots sit in the y 39 row at x 110 and 181, since 11 + 28 = 39. At i = 6 the slots fill the
     * y 11 row and then the y 39 row, left to right.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_FOUR_X, WIDGET_FOUR_X, WIDGET_FOUR_X, WIDGET_FOUR_X, WIDGET_FOUR_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y + 28, WIDGET_TWO_Y + 28, WIDGET_FOUR_Y, WIDGET_FOUR_Y, WIDGET_FOUR_Y - 28, WIDGET_FOUR_Y - 28, WIDGET_FOUR_Y - 28};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y + 28, WIDGET_TWO_Y + 28, WIDGET_FOUR_Y, WIDGET_FOUR_Y, WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_FOUR_Y, WIDGET_FOUR_Y, WIDGET_FOUR_Y, WIDGET_FOUR_Y, WIDGET_ONE_Y + 28, WIDGET_ONE_Y + 28, WIDGET_THREE_Y};
    private static final int[] FOURTH_COMPLICATION_X_MARGIN = {WIDGET_FOUR_X, WIDGET_FOUR_X, WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_FIVE_X, WIDGET_FIVE_X, WIDGET_ONE_X};
    private static final int[] FOURTH_COMPLICATION_Y_MARGIN = {WIDGET_FOUR_Y - 28, WIDGET_FOUR_Y - 28, WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_FOUR_Y, WIDGET_FOUR_Y, WIDGET_FOUR_Y};
    private static final int[] FIFTH_COMPLICATION_X_MARGIN = {WIDGET_FIVE_X, WIDGET_FIVE_X, WIDGET_FIVE_X, WIDGET_FIVE_X, WIDGET_SIX_X, WIDGET_SIX_X, WIDGET_FIVE_X};
    private static final int[] FIFTH_COMPLICATION_Y_MARGIN = {WIDGET_FIVE_Y - 28, WIDGET_FIVE_Y - 28, WIDGET_FIVE_Y - 28, WIDGET_FIVE_Y - 28, WIDGET_FIVE_Y, WIDGET_FIVE_Y, WIDGET_FIVE_Y};
    private static final int[] SIXTH_COMPLICATION_X_MARGIN = {WIDGET_SIX_X, WIDGET_SIX_X, WIDGET_SIX_X, WIDGET_SIX_X, WIDGET_SIX_X, WIDGET_SIX_X, WIDGET_SIX_X};
    private static final int[] SIXTH_COMPLICATION_Y_MARGIN = {WIDGET_SIX_Y - 28, WIDGET_SIX_Y - 28, WIDGET_SIX_Y - 28, WIDGET_SIX_Y - 28, WIDGET_SIX_Y - 28, WIDGET_SIX_Y - 28, WIDGET_SIX_Y};

    private static final int CIRCLE_WIDTH = 35;

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_SMALL;
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_SQUARE;
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // Runs seven times and adds six points per index. For example, i = 4 yields (38,11),
        // (110,11), (38,39), (110,39), (181,39), (181,11).
        for(int i = 0; i <= WIDGET_COUNT; i++){
            mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point[]{
                    new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                    new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]),
                    new Point(FOURTH_COMPLICATION_X_MARGIN[i], FOURTH_COMPLICATION_Y_MARGIN[i]),
                    new Point(FIFTH_COMPLICATION_X_MARGIN[i], FIFTH_COMPLICATION_Y_MARGIN[i]),
                    new Point(SIXTH_COMPLICATION_X_MARGIN[i], SIXTH_COMPLICATION_Y_MARGIN[i])
            })));
        }
    }

    @Override
    protected void setEnabledColorList() {
        // One color per slot, matching the six points in each arrangement.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff)));
    }

    @Override
    protected void setDisabledColorList() {
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff, 0x72ffffff, 0x72ffffff, 0x72ffffff, 0x72ffffff)));
    }

    /**
     * Starts with an empty list and adds no per-slot button types.
     */
    @Override
    protected void setButtonTypeList() {
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setRotateAngleList() {

    }
}
