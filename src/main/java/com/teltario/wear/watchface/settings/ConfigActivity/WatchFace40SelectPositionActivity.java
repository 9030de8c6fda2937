/*
 * Supplies the layout data for a three-complication picker whose slots sit in one row at y = 192,
 * by overriding the hooks of ComplicationSelectionPositionBaseActivity that fill its inherited
 * fields. There is no mIsRound branch, so every screen gets large square buttons and the same
 * coordinates. Four layouts are built, and they differ only in which of the two left slots
 * complications 1 and 2 take. The colour lists carry six identical enabled rows and six identical
 * disabled rows.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace40SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int CIRCLE_WIDTH = 0;
    private static final int CIRCLE_HEIGHT = 10;
    private static final int WIDGET_COUNT = 3;
    /**
     * Slot x centres are 33, 105 and 178 from left to right, 72 and 73 apart, and all three share
     * y = 192.
     */
    private static final int WIDGET_ONE_X = 33;
    private static final int WIDGET_ONE_Y = 192;
    private static final int WIDGET_TWO_X = 105;
    private static final int WIDGET_TWO_Y = 192;
    private static final int WIDGET_THREE_X = 178;
    private static final int WIDGET_THREE_Y = 192;
    /**
     * Layouts 0 and 1 put complication 1 at x 105 and complication 2 at x 33; layouts 2 and 3 swap
     * them to 33 and 105. Complication 3 stays at x 178 in every layout. The Y arrays are 192
     * throughout because all three Y constants are equal.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y};

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_SQUARE;
    }

    @Override
    protected void setWidgetCenterList() {
        // The bound is inclusive, so i runs from 0 to 3 and builds four layouts; each margin array
        // must hold WIDGET_COUNT + 1 entries. Each pass appends a list of three Points in
        // complication order.
        for(int i=0;i<=WIDGET_COUNT;i++) {
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
                    new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                    new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])
            )));
        }
    }

    @Override
    protected void setDisabledColorList() {
        // Six identical rows are appended, each with one colour per complication: white at alpha
        // 0x72 (114 of 255). The enabled list below has the same six-row count.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
    }

    @Override
    protected void setEnabledColorList() {
        // Six rows of the same white at full alpha 0xFF, matching the disabled list in count and
        // shape.
        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF)));
        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF)));
        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF)));
        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF)));
        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF)));
        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF)));
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setButtonTypeList() {
        // Replaces the field with a new empty list rather than adding to it.
        mButtonTypeList = new ArrayList<>();
    }
}
