/*
 * Supplies the complication position picker with a small round button, one row each of disabled
 * and enabled colours, and four rows of three centre points. The rows differ only in y, so all
 * three complications sit in one column at x = 164 on every screen shape.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace20SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int CIRCLE_WIDTH = 0;
    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 164;
    private static final int WIDGET_ONE_Y = 82;
    private static final int WIDGET_THREE_X = 164;
    private static final int WIDGET_THREE_Y = 182;
    private static final int WIDGET_TWO_X = 164;
    private static final int WIDGET_TWO_Y = 132;
    /**
     * Columns 0 and 1 place the first, second and third complications at y 132, 182 and 82.
     * Columns 2 and 3 place them at y 82, 132 and 182, so each complication shifts one slot.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {164, 164, 164, 164};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {132, 132, 82, 82};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {164, 164, 164, 164};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {182, 182, 132, 132};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {164, 164, 164, 164};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {82, 82, 182, 182};

    @Override
    protected void setButtonTypeList() {
        // Empty list, so no per-widget button types are given.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_SMALL;
    }

    /**
     * Adds no rotation angles.
     */
    @Override
    protected void setRotateAngleList() {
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
        // i runs from 0 to 3 inclusive, one row per column of the margin arrays. There is no
        // mIsRound branch, so square screens get the same points.
        for (int i=0; i<=WIDGET_COUNT; i++){
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point[]{new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]), new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])})));
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
