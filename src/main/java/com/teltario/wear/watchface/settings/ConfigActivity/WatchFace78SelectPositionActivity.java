/*
 * Builds the data for a three-complication picker on the base activity, with a dynamic widget
 * sequence, large round buttons, an empty button-type list and no rotation angles. The three
 * widget positions stay the same but their order changes by row. Each margin array holds four
 * entries, and setWidgetCenterList turns each index into one row of three points. Four colour rows
 * are appended per state, all of them identical.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace78SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;
    private static final int CIRCLE_WIDTH = 27;
    private static final int WIDGET_ONE_X = 133;
    private static final int WIDGET_ONE_Y = 74;
    private static final int WIDGET_TWO_X = 74;
    private static final int WIDGET_TWO_Y = 131;
    private static final int WIDGET_THREE_X = 191;
    private static final int WIDGET_THREE_Y = 131;

    /**
     * Rows 0 and 1 list the positions as one, two, three. Rows 2 and 3 shift them to two, three,
     * one, so the first complication moves from (133,74) to (74,131).
     */
    private final static int[] FIRST_COMPLICATION_X_MARGIN = {
            WIDGET_ONE_X, WIDGET_ONE_X,
            WIDGET_TWO_X, WIDGET_TWO_X
    };

    private final static int[] FIRST_COMPLICATION_Y_MARGIN = {
            WIDGET_ONE_Y, WIDGET_ONE_Y,
            WIDGET_TWO_Y, WIDGET_TWO_Y
    };

    private final static int[] SECOND_COMPLICATION_X_MARGIN = {
            WIDGET_TWO_X, WIDGET_TWO_X,
            WIDGET_THREE_X, WIDGET_THREE_X
    };

    private final static int[] SECOND_COMPLICATION_Y_MARGIN = {
            WIDGET_TWO_Y, WIDGET_TWO_Y,
            WIDGET_THREE_Y, WIDGET_THREE_Y
    };

    private final static int[] THIRD_COMPLICATION_X_MARGIN = {
            WIDGET_THREE_X, WIDGET_THREE_X,
            WIDGET_ONE_X, WIDGET_ONE_X
    };

    private final static int[] THIRD_COMPLICATION_Y_MARGIN = {
            WIDGET_THREE_Y, WIDGET_THREE_Y,
            WIDGET_ONE_Y, WIDGET_ONE_Y
    };

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // The bound is inclusive: WIDGET_COUNT = 3 reads indices 0 to 3, one per entry of each
        // margin array. Index 2, for example, gives (74,131), (191,131) and (133,74). Each call
        // appends four more rows.
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
                    new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                    new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])
            )));
        }
    }

    @Override
    protected void setRotateAngleList() {}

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
        // Replaces the field with a new empty list on each call.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setDisabledColorList() {
        // Disabled rows match the enabled rows except in the top byte, 0x72 against 0xFF. Both
        // states have four rows.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72FFFFFF,
                0x72FFFFFF,
                0x72FFFFFF)));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72FFFFFF,
                0x72FFFFFF,
                0x72FFFFFF)));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72FFFFFF,
                0x72FFFFFF,
                0x72FFFFFF)));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72FFFFFF,
                0x72FFFFFF,
                0x72FFFFFF)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFFFFFFF,
                0xFFFFFFFF,
                0xFFFFFFFF)));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFFFFFFF,
                0xFFFFFFFF,
                0xFFFFFFFF)));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFFFFFFF,
                0xFFFFFFFF,
                0xFFFFFFFF)));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFFFFFFF,
                0xFFFFFFFF,
                0xFFFFFFFF)));

    }
}
