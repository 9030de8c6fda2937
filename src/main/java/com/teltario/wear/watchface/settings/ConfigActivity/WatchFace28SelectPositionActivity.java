/*
 * Builds the same kind of two-complication position screen, with x fixed at 219 and the two
 * complications trading y values of 105 and 164 between rows. Each overridden hook fills one
 * inherited field. setWidgetCenterList turns column i of the static margin arrays into row i of
 * Points, so the arrays' length and the loop bound must match.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace28SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 2;
    private static final int CIRCLE_WIDTH = 15;
    private static final int CIRCLE_HEIGHT = -4;
    private static final int WIDGET_ONE_X = 219;
    private static final int WIDGET_ONE_Y = 105;
    private static final int WIDGET_TWO_X = 219;
    private static final int WIDGET_TWO_Y = 164;

    @Override
    protected void setButtonTypeList() {
        // A fresh empty list replaces any earlier one, so no button types are listed.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // Appends three rows, one per array column; an extra call adds three more instead of
        // replacing them.
        for(int i = 0; i <= 2; ++i) {
            // Worked rows: i = 0 gives (219, 164) then (219, 105); i = 2 gives (219, 105) then
            // (219, 164).
            mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
    }

    @Override
    protected void setDisabledColorList() {
        // Same shape as the enabled list, three rows of three, with each value differing from the
        // enabled one only in its top byte, 0x72 instead of 0xff.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff, 0x72ffffff)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff, 0x72ffffff)));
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
        mButtonType = BUTTON_TYPE.TYPE_SQUARE;
    }

    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_ONE_X,WIDGET_ONE_X,WIDGET_ONE_X};
    /**
     * Columns 0 and 1 put the first complication at y 164, below the second at 105; column 2 swaps
     * them.
     */
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y,WIDGET_TWO_Y,WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_TWO_X,WIDGET_TWO_X,WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y,WIDGET_ONE_Y,WIDGET_TWO_Y};
}
