/*
 * Fills the fields that ComplicationSelectionPositionBaseActivity reads through its overridden
 * set... hooks: four colour rows for enabled and disabled states, a round large button, and four
 * rows of three slot centres. Nothing in this class reads mIsRound, so every screen shape gets the
 * same coordinates and button size.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace07SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    //complication information
    private static final int CIRCLE_WIDTH = 26;
    /**
     * Four rows come out of setWidgetCenterList because its loop includes WIDGET_COUNT itself,
     * matching the four entries per margin array.
     */
    private static final int WIDGET_COUNT = 3;
    /**
     * Widgets one and two share y 126 at x 80 and 179. Widget three is centred between them at x
     * 130 and, at y 194, sits 68 px lower, since screen y grows downward.
     */
    private static final int WIDGET_ONE_X = 80;
    private static final int WIDGET_ONE_Y = 126;
    private static final int WIDGET_THREE_X = 130;
    private static final int WIDGET_THREE_Y = 194;
    private static final int WIDGET_TWO_X = 179;
    private static final int WIDGET_TWO_Y = 126;

    // translucent white
    private static final int DISABLED_COLOR = 0x72FFFFFF;

    /**
     * Row index picks one entry per array: rows 0 and 1 put the first slot at widget three, rows 2
     * and 3 at widget one, and the other two slots move on likewise.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_THREE_X,
            WIDGET_THREE_X,
            WIDGET_ONE_X,
            WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y,
            WIDGET_THREE_Y,
            WIDGET_ONE_Y,
            WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_ONE_X,
            WIDGET_ONE_X,
            WIDGET_TWO_X,
            WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y,
            WIDGET_ONE_Y,
            WIDGET_TWO_Y,
            WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_TWO_X,
            WIDGET_TWO_X,
            WIDGET_THREE_X,
            WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y,
            WIDGET_TWO_Y,
            WIDGET_THREE_Y,
            WIDGET_THREE_Y};

    @Override
    protected void setDisabledColorList() {
        // One disabled row per position row, each with the same translucent white for all three
        // slots.
        mDisabledWidgetColorList.add(new ArrayList(Arrays.asList(DISABLED_COLOR, DISABLED_COLOR, DISABLED_COLOR)));
        mDisabledWidgetColorList.add(new ArrayList(Arrays.asList(DISABLED_COLOR, DISABLED_COLOR, DISABLED_COLOR)));
        mDisabledWidgetColorList.add(new ArrayList(Arrays.asList(DISABLED_COLOR, DISABLED_COLOR, DISABLED_COLOR)));
        mDisabledWidgetColorList.add(new ArrayList(Arrays.asList(DISABLED_COLOR, DISABLED_COLOR, DISABLED_COLOR)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList(Arrays.asList(Color.WHITE, Color.WHITE, Color.WHITE)));
        mEnabledWidgetColorList.add(new ArrayList(Arrays.asList(Color.WHITE, Color.WHITE, Color.WHITE)));
        mEnabledWidgetColorList.add(new ArrayList(Arrays.asList(Color.WHITE, Color.WHITE, Color.WHITE)));
        mEnabledWidgetColorList.add(new ArrayList(Arrays.asList(Color.WHITE, Color.WHITE, Color.WHITE)));
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setButtonTypeList() {
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setRotateAngleList() {

    }

    @Override
    protected void setButtonSize() {
        // Set without checking the screen shape.
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setWidgetCenterList() {
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            // For i = 0 this gives (130,194), (80,126), (179,126); for i = 2 it gives (80,126),
            // (179,126), (130,194).
            mWidgetCenterPositionList.add(new ArrayList(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                    new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])))
            );
        }
    }
}
