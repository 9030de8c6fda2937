/*
 * Describes a three-complication picker layout for the base activity: a dynamic widget sequence,
 * large round buttons, an empty button-type list and no rotation angles. Center points come from
 * six per-complication margin arrays indexed by row. Four colour rows are appended per state, the
 * same count as the rows the center loop builds. All rows hold the same points, so the layout does
 * not change from one row to the next.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace77SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;

    private static final int CIRCLE_WIDTH = 42;

    /**
     * These fields are package-visible and not final. The margin arrays below copy their values
     * when the class initializes, so changing them afterwards does not move the points already
     * stored in the arrays.
     */
    static int first_x = 59;
    static int first_y = 133;

    static int second_x = 133;
    static int second_y = 210;

    static int third_x = 133;
    static int third_y = 60;
    /**
     * Each margin array needs WIDGET_COUNT + 1 entries, four here, because setWidgetCenterList
     * reads indices 0 through WIDGET_COUNT.
     */
    private final static int[] FIRST_COMPLICATION_X_MARGIN = {
            first_x,
            first_x,
            first_x,
            first_x
    };

    private final static int[] FIRST_COMPLICATION_Y_MARGIN = {
            first_y,
            first_y,
            first_y,
            first_y
    };

    private final static int[] SECOND_COMPLICATION_X_MARGIN = {
            second_x,
            second_x,
            second_x,
            second_x
    };

    private final static int[] SECOND_COMPLICATION_Y_MARGIN = {
            second_y,
            second_y,
            second_y,
            second_y
    };

    private final static int[] THIRD_COMPLICATION_X_MARGIN = {
            third_x,
            third_x,
            third_x,
            third_x
    };

    private final static int[] THIRD_COMPLICATION_Y_MARGIN = {
            third_y,
            third_y,
            third_y,
            third_y
    };

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // With WIDGET_COUNT = 3 the inclusive bound yields four rows, each listing (59,133),
        // (133,210) and (133,60) in first, second, third order. Rows are appended, so a second
        // call would double the list.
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
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setDisabledColorList() {
        // Four identical rows whose values differ from the enabled rows only in the top byte, 0x72
        // instead of 0xFF.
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
