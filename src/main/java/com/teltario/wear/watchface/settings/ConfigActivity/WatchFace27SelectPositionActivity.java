/*
 * Sets up a two-complication position-selection screen by overriding the fill-in hooks of
 * ComplicationSelectionPositionBaseActivity, each of which writes one inherited field. Column i of
 * the four static margin arrays becomes row i of the centre list, so the arrays and the loop bound
 * in setWidgetCenterList must keep the same length. Every row uses the same x and the same two y
 * values, and only swaps which complication gets which y.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace27SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 2;
    private static final int WIDGET_ONE_X = 225;
    private static final int WIDGET_ONE_Y = 106;
    private static final int WIDGET_TWO_X = 225;
    private static final int WIDGET_TWO_Y = 132;
    private static final int CIRCLE_WIDTH = -50;
    private static final int CIRCLE_HEIGHT = 1;

    @Override
    protected void setButtonTypeList() {
        // Replaces whatever list the field held with a new empty one, so no per-button types are
        // supplied.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // Runs for indices 0 to 2, one per array column, and appends rather than clears, so each
        // call adds three rows of two Points.
        for(int i = 0; i <= 2; ++i) {
            // For example, i = 0 yields (225, 132) then (225, 106), while i = 2 yields (225, 106)
            // then (225, 132).
            mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setEnabledColorList() {
        // Three rows of three entries, every entry the same value.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
    }

    @Override
    protected void setDisabledColorList() {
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
     * Columns 0 and 1 give the first complication y 132 and column 2 gives it 106; the second
     * complication's array is the mirror image, so the two never share a y.
     */
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y,WIDGET_TWO_Y,WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_TWO_X,WIDGET_TWO_X,WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y,WIDGET_ONE_Y,WIDGET_TWO_Y};
}
