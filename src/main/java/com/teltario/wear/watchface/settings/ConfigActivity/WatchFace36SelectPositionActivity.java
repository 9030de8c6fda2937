/*
 * Fills the base activity's shared fields with the layout for a three-complication picker on a
 * round face: small round buttons, a dynamic widget sequence, an empty button type list, seven
 * rows of enabled and disabled colors, and four rows of center points. Each setter writes straight
 * into a field held by the base class. All four center rows are identical, because every margin
 * array repeats one value.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace36SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 0;
    private static final int WIDGET_COUNT = 3;

    //round watchface
    private static final int WIDGET_ONE_X = 38;
    /**
     * Slot centers: one at (38, 38), two at (174, 175) and three at (38, 175). Slots two and three
     * share a y, and slots one and three share an x.
     */
    private static final int WIDGET_ONE_Y = 38;
    private static final int WIDGET_TWO_X = 174;
    private static final int WIDGET_TWO_Y = 175;
    private static final int WIDGET_THREE_X = 38;
    private static final int WIDGET_THREE_Y = 175;

    /**
     * Each array has four entries, one for each center row built in setWidgetCenterList. Here all
     * four entries repeat the same value, so every row places the complications at the same
     * points.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y};

    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_SMALL;
    }

    @Override
    protected void setButtonTypeList() {
        // Assigns a fresh empty list, so no per-button types are supplied and anything the field
        // held before is dropped.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    protected void setEnabledColorList() {
        // Each add appends one row of three colors, one per complication. Rows are appended, not
        // assigned, so a second call would double the list.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{Color.WHITE, Color.WHITE, Color.WHITE})));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{Color.WHITE, Color.WHITE, Color.WHITE})));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{Color.WHITE, Color.WHITE, Color.WHITE})));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{Color.WHITE, Color.WHITE, Color.WHITE})));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{Color.WHITE, Color.WHITE, Color.WHITE})));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{Color.WHITE, Color.WHITE, Color.WHITE})));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{Color.WHITE, Color.WHITE, Color.WHITE})));
    }

    protected void setDisabledColorList() {
        // Same white as the enabled rows, but with 0x72 in the alpha byte of the ARGB int, so
        // disabled slots draw partly transparent.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{0x72ffffff, 0x72ffffff, 0x72ffffff})));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{0x72ffffff, 0x72ffffff, 0x72ffffff})));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{0x72ffffff, 0x72ffffff, 0x72ffffff})));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{0x72ffffff, 0x72ffffff, 0x72ffffff})));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{0x72ffffff, 0x72ffffff, 0x72ffffff})));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{0x72ffffff, 0x72ffffff, 0x72ffffff})));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                new Integer[]{0x72ffffff, 0x72ffffff, 0x72ffffff})));
    }

    protected void setWidgetCenterList() {
        // Runs i = 0 to 3 to match the four entries of each margin array; a bound above 3 would
        // throw ArrayIndexOutOfBoundsException. Row i pairs the i-th x and y of each complication,
        // so row 0 gives (38,38), (174,175), (38,175).
        for (int i = 0; i <= 3; i++) {
            mWidgetCenterPositionList.add(
                    new ArrayList<>(Arrays.asList(
                            new Point[]{
                                    new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                                    new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                                    new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]),
                            })));
        }
    }

    protected void setRotateAngleList() {
    }
}
