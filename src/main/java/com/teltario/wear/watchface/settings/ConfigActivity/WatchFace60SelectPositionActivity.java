/*
 * Supplies the layout for a three-widget round-button complication picker with a single coordinate
 * set, since no override here reads mIsRound. The six margin arrays hold four entries each.
 * setWidgetCenterList pairs entry i of each widget's X and Y arrays into one inner list of three
 * Points. The color overrides append four rows of three colors, so position rows and color rows
 * line up index for index.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace60SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 0;
    private static final int WIDGET_COUNT = 3;
    /**
     * The three widgets trade three spots: top (106, 56), left (54, 116) and right (158, 116),
     * with left and right mirrored about x 106. In rows 0 and 1 the first widget is at the top,
     * the second on the left and the third on the right. Rows 2 and 3 move the first widget left,
     * the second right and the third to the top.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {
            106,
            106,
            54,
            54
    };
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {
            56,
            56,
            116,
            116
    };
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {
            54,
            54,
            158,
            158
    };
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {
            116,
            116,
            116,
            116
    };
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {
            158,
            158,
            106,
            106
    };
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {
            116,
            116,
            56,
            56
    };

    /**
     * These constants hold the same three points that rows 2 and 3 assign to the first, second and
     * third widget.
     */
    private static final int WIDGET_ONE_X = 54;
    private static final int WIDGET_ONE_Y = 116;
    private static final int WIDGET_TWO_X = 158;
    private static final int WIDGET_TWO_Y = 116;
    private static final int WIDGET_THREE_X = 106;
    private static final int WIDGET_THREE_Y = 56;

    @Override
    protected void setButtonSize() {
            mButtonSize = ComplicationSelectionPositionBaseActivity.BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setButtonType() {
        mButtonType = ComplicationSelectionPositionBaseActivity.BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonTypeList() {
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setEnabledColorList() {
            // Four identical near-black rows, one per position row built in setWidgetCenterList.
            // add appends, so the inherited list must already exist, and each further call would
            // grow it by four more rows.
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.rgb(0, 1, 16),
                    Color.rgb(0, 1, 16),
                    Color.rgb(0, 1, 16))));
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.rgb(0, 1, 16),
                    Color.rgb(0, 1, 16),
                    Color.rgb(0, 1, 16))));
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.rgb(0, 1, 16),
                    Color.rgb(0, 1, 16),
                    Color.rgb(0, 1, 16))));
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.rgb(0, 1, 16),
                    Color.rgb(0, 1, 16),
                    Color.rgb(0, 1, 16))));
    }

    @Override
    protected void setDisabledColorList() {
        // The same color at alpha 0x72 (114 of 255) for the disabled state, again four rows to
        // match the four position rows.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 0, 1, 16),
                Color.argb(0x72, 0, 1, 16),
                Color.argb(0x72, 0, 1, 16))));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 0, 1, 16),
                Color.argb(0x72, 0, 1, 16),
                Color.argb(0x72, 0, 1, 16))));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 0, 1, 16),
                Color.argb(0x72, 0, 1, 16),
                Color.argb(0x72, 0, 1, 16))));
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 0, 1, 16),
                Color.argb(0x72, 0, 1, 16),
                Color.argb(0x72, 0, 1, 16))));
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setWidgetCenterList() {
        // i runs from 0 through WIDGET_COUNT inclusive, four passes over the four-entry arrays.
        // For example, i = 2 yields first (54, 116), second (158, 116) and third (106, 56).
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
