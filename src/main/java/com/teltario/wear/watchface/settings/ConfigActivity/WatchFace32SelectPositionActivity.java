/*
 * Configures a three-complication position screen whose centre list has four rows of three Points.
 * Rows 0 and 1 place the first complication at the top point (108, 63), and rows 2 and 3 move it
 * to the lower left and rotate the other two along. Each overridden hook of
 * ComplicationSelectionPositionBaseActivity writes one inherited field; the colour lists hold a
 * single row of three entries.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace32SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int CIRCLE_WIDTH = 30;
    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 66;
    private static final int WIDGET_ONE_Y = 114;
    private static final int WIDGET_TWO_X = 150;
    private static final int WIDGET_TWO_Y = 114;
    private static final int WIDGET_THREE_X = 108;
    private static final int WIDGET_THREE_Y = 63;

    @Override
    protected void setButtonTypeList() {
        // Replaces the field with a new empty list, leaving no button types set.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // The bound 3 matches the last index of the four-column margin arrays; raising it would
        // throw ArrayIndexOutOfBoundsException, and each call appends four more rows.
        for(int i = 0; i <= 3; ++i) {
            // i = 0 yields (108, 63), (66, 114), (150, 114); i = 2 yields (66, 114), (150, 114),
            // (108, 63).
            mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),  new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setEnabledColorList() {
        // A single row of three entries, all the same value.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
    }

    @Override
    protected void setDisabledColorList() {
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff, 0x72ffffff)));
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }


    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    /**
     * Columns 0 and 1 name the top point first; columns 2 and 3 name the left point first.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_THREE_X,WIDGET_THREE_X,WIDGET_ONE_X,WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y,WIDGET_THREE_Y,WIDGET_ONE_Y,WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_ONE_X,WIDGET_ONE_X,WIDGET_TWO_X,WIDGET_TWO_X};
    /**
     * Every column reads WIDGET_ONE_Y, which equals WIDGET_TWO_Y at 114, so the second
     * complication always sits on the lower row.
     */
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y,WIDGET_ONE_Y,WIDGET_ONE_Y,WIDGET_ONE_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_TWO_X,WIDGET_TWO_X,WIDGET_THREE_X,WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y,WIDGET_ONE_Y,WIDGET_THREE_Y,WIDGET_THREE_Y};
}
