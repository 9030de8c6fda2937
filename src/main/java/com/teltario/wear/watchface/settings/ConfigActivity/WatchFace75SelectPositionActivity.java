/*
 * Supplies the layout data for a two-complication position picker to the shared base activity.
 * Each override stores one setting in an inherited field: a dynamic widget sequence, small round
 * buttons, an empty button-type list, no rotation angles, fixed center points and one row of
 * colours. setWidgetCenterList walks the per-index coordinate arrays, so each array needs at least
 * WIDGET_COUNT + 1 entries.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace75SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 2;

    private static final int CIRCLE_WIDTH = 40;
    private static final int WIDGET_ONE_X = 26;
    private static final int WIDGET_ONE_Y = 134;
    private static final int WIDGET_TWO_X = 240;
    private static final int WIDGET_TWO_Y = 134;

    private final static int[] FIRST_COMPLICATION_X_MARGIN = {
            WIDGET_ONE_X,
            WIDGET_ONE_X,
            WIDGET_ONE_X
    };

    private final static int[] FIRST_COMPLICATION_Y_MARGIN = {
            WIDGET_ONE_Y,
            WIDGET_ONE_Y,
            WIDGET_ONE_Y
    };

    private final static int[] SECOND_COMPLICATION_X_MARGIN = {
            WIDGET_TWO_X,
            WIDGET_TWO_X,
            WIDGET_TWO_X
    };

    private final static int[] SECOND_COMPLICATION_Y_MARGIN = {
            WIDGET_TWO_Y,
            WIDGET_TWO_Y,
            WIDGET_TWO_Y
    };

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // The bound is inclusive, so WIDGET_COUNT = 2 gives indices 0, 1 and 2, one for each of
        // the three entries in every margin array. Every row holds the same pair, (26,134) and
        // (240,134).
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
                    new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i])
            )));
        }
    }

    @Override
    protected void setRotateAngleList() {}

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_SMALL;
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
        // Appends one row of three values. Each differs from the matching enabled value only in
        // its top byte, 0x72 instead of 0xFF.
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
    }
}
