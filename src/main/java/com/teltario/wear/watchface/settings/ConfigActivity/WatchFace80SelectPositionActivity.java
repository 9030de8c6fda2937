/*
 * Supplies the complication position picker for one watch face. The overridden hooks fill lists
 * and fields inherited from the base activity with layout data taken from the constant tables
 * here. There are four layout variants, each with three widget centers. Enabled widgets are white
 * and disabled ones translucent white. The buttons are round and small, with no per-widget button
 * types, and the sequence type is dynamic.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace80SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int WIDGET_COUNT = 3;
    private static final int CIRCLE_WIDTH = 29;
    private static final int WIDGET_ONE_X = 82;
    private static final int WIDGET_ONE_Y = 103;
    private static final int WIDGET_TWO_X = 134;
    private static final int WIDGET_TWO_Y = 103;
    private static final int WIDGET_THREE_X = 185;
    private static final int WIDGET_THREE_Y = 103;

    /**
     * Each table has one entry per layout variant and is indexed by the loop in
     * setWidgetCenterList. Variants 0 and 1 put the first complication at (134, 103) and the
     * second at (82, 103). Variants 2 and 3 swap those two. The third complication stays at (185,
     * 103) in every variant.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_TWO_Y, WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y};

    @Override
    protected void setWidgetCenterList() {
        // The bound is inclusive, so i runs from 0 to 3 and reads all four entries of each table.
        // Each pass appends one list of three points, in first, second, third order, giving four
        // layouts.
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            mWidgetCenterPositionList.add(new ArrayList<Point>(
                                                 Arrays.asList(
                                                         new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                                                         new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                                                         new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])
                                                 )));
        }
    }

    @Override
    protected void setEnabledColorList() {
        // One inner list is added per call, holding one color per complication in first, second,
        // third order. The three lists added here are identical.
        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE
                )));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE
                )));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE
                )));
    }

    // Disabled widgets are drawn in semi-transparent white
    @Override
    protected void setDisabledColorList() {
        // The alpha byte 0x72 is 114 of 255, so disabled widgets keep about 45% opacity. The three
        // inner lists have the same shape as the enabled color lists.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(
                        0x72FFFFFF,
                        0x72FFFFFF,
                        0x72FFFFFF
                )));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(
                        0x72FFFFFF,
                        0x72FFFFFF,
                        0x72FFFFFF
                )));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(
                        0x72FFFFFF,
                        0x72FFFFFF,
                        0x72FFFFFF
                )));
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_SMALL;
    }

    @Override
    protected void setButtonTypeList() {
        // The list is left empty, so this activity gives no per-widget button types beyond
        // mButtonType.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setRotateAngleList() {

    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
