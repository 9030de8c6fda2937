/*
 * Supplies the layout for a two-widget complication picker with large round buttons and one
 * coordinate set for every screen shape. Plain static coordinates feed three-entry margin arrays,
 * and setWidgetCenterList builds three inner lists of two Points from them. The color overrides
 * append two yellow rows and two translucent yellow rows.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace63SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 42;
    /**
     * Used as the last loop index, not a count: 2 gives indexes 0, 1 and 2, matching the
     * three-entry arrays. Raising it means lengthening every margin array.
     */
    private static final int WIDGET_COUNT = 2;
    /**
     * Two centres on one line at y 122, x 81 and x 185, mirrored about x 133. They are declared
     * ahead of the arrays because statics initialize in textual order, and the arrays copy the
     * values at class load.
     */
    static int first_x = 81;
    static int first_y = 122;
    static int second_x = 185;
    static int second_y = 122;
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {first_x, first_x,
            first_x};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = { first_y, first_y,
            first_y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {second_x,
            second_x,
            second_x};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {second_y,
            second_y,
            second_y};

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
            // Two rows of the same yellow. add appends to the inherited list, which must already
            // exist.
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.rgb(255, 240, 0),
                    Color.rgb(255, 240, 0),
                    Color.rgb(255, 240, 0))));
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.rgb(255, 240, 0),
                    Color.rgb(255, 240, 0),
                    Color.rgb(255, 240, 0))));
    }

    @Override
    protected void setDisabledColorList() {
        // The disabled rows use the same yellow at alpha 0x72 (114 of 255), about 45% opaque.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 255, 240, 0),
                Color.argb(0x72, 255, 240, 0),
                Color.argb(0x72, 255, 240, 0))));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 255, 240, 0),
                Color.argb(0x72, 255, 240, 0),
                Color.argb(0x72, 255, 240, 0))));
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setWidgetCenterList() {
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            // Each inner list holds two Points, one per widget, built from the first and second
            // margin arrays only.
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(
                            FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(
                            SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = ComplicationSelectionPositionBaseActivity.WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
