/*
 * Feeds the complication position picker a small round button, one disabled and one enabled colour
 * row, and four rows of three centre points. Every point has y = 29, so the complications lie on
 * one horizontal line at x 53, 106 and 158 whatever the screen shape.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace21SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 0;
    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 53;
    private static final int WIDGET_ONE_Y = 29;
    private static final int WIDGET_THREE_X = 158;
    private static final int WIDGET_THREE_Y = 29;
    private static final int WIDGET_TWO_X = 106;
    private static final int WIDGET_TWO_Y = 29;
    /**
     * Rows 0 and 1 put the first, second and third complications at x 106, 158 and 53. Rows 2 and
     * 3 put them at x 53, 106 and 158.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {106, 106, 53, 53};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {29, 29, 29, 29};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {158, 158, 106, 106};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {29, 29, 29, 29};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {53, 53, 158, 158};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {29, 29, 29, 29};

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
     * Supplies no rotation angles.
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
        // The bound is inclusive, giving four rows to match the four columns in each array; no
        // screen-shape branch is taken.
        for (int i=0; i<=WIDGET_COUNT; i++){
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point[]{new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]), new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])})));
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;

    }
}
