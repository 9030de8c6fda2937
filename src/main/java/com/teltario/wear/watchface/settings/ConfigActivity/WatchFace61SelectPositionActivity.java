/*
 * Supplies the layout for a three-widget complication picker with small round buttons and a single
 * coordinate set, since no override here reads mIsRound. The WIDGET_* constants feed four-entry
 * margin arrays whose entries are all the same, so setWidgetCenterList builds four identical inner
 * lists of three Points. The color overrides append four white rows and four translucent white
 * rows to match them.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace61SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 0;
    private static final int WIDGET_COUNT = 3;

    /**
     * Widgets one and two share y 188, at x 186 and x 30. Widget three sits directly above widget
     * one, sharing x 186 with y 25 instead of 188, since y grows downward in Android drawing
     * coordinates.
     */
    private static final int WIDGET_ONE_X = 186;
    private static final int WIDGET_ONE_Y = 188;
    private static final int WIDGET_TWO_X = 30;
    private static final int WIDGET_TWO_Y = 188;
    private static final int WIDGET_THREE_X = 186;
    private static final int WIDGET_THREE_Y = 25;

    /**
     * These arrays must come after the constants, because Java initializes statics in textual
     * order and rejects a forward reference by simple name here. Every entry of an array is the
     * same value, so rows 0 to 3 give each widget the same centre.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X,
            WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y};

    @Override
    protected void setButtonSize() {
            mButtonSize = ComplicationSelectionPositionBaseActivity.BUTTON_SIZE.TYPE_SMALL;
    }

    @Override
    protected void setButtonType() {
        mButtonType = ComplicationSelectionPositionBaseActivity.BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonTypeList() {
        // Replaces the inherited list with a new empty list, so no per-widget button type is
        // given.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setEnabledColorList() {
            // Four rows of three Color.WHITE entries: one row per position row and one color per
            // widget, in first, second, third order.
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.WHITE,
                    Color.WHITE,
                    Color.WHITE)));
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.WHITE,
                    Color.WHITE,
                    Color.WHITE)));
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.WHITE,
                    Color.WHITE,
                    Color.WHITE)));
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.WHITE,
                Color.WHITE,
                Color.WHITE)));
    }

    @Override
    protected void setDisabledColorList() {
        // Alpha 0x72 is 114 of 255, giving roughly 45% opaque white for disabled widgets.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 0xff, 0xff, 0xff),
                Color.argb(0x72, 0xff, 0xff, 0xff),
                Color.argb(0x72, 0xff, 0xff, 0xff))));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 0xff, 0xff, 0xff),
                Color.argb(0x72, 0xff, 0xff, 0xff),
                Color.argb(0x72, 0xff, 0xff, 0xff))));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 0xff, 0xff, 0xff),
                Color.argb(0x72, 0xff, 0xff, 0xff),
                Color.argb(0x72, 0xff, 0xff, 0xff))));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 0xff, 0xff, 0xff),
                Color.argb(0x72, 0xff, 0xff, 0xff),
                Color.argb(0x72, 0xff, 0xff, 0xff))));
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setWidgetCenterList() {
        // WIDGET_COUNT is the last index, not a count of passes: 0 through 3 gives four passes
        // over the four-entry arrays.
        for (int i = 0; i <= WIDGET_COUNT; i++) {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(
                        FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(
                                SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(
                                THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = ComplicationSelectionPositionBaseActivity.WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
