/*
 * Supplies the layout for a three-slot position picker by overriding hooks of
 * ComplicationSelectionPositionBaseActivity that fill its inherited fields. The three spot
 * coordinates are spread across six per-slot arrays, with one entry per row. setWidgetCenterList
 * builds four rows of three Points, and in rows 2 and 3 the slots shift by one spot. White colors
 * come as one translucent row and one opaque row.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace73SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int WIDGET_COUNT = 3;
    private static final int CIRCLE_WIDTH = 42;

    /**
     * The arrays copy these values once at class initialization, so reassigning them afterward
     * does not move any slot. They must be declared before the arrays.
     */
    static int first_x  = 133;
    static int first_y  = 188;

    static int second_x  = 72;
    static int second_y  = 133;

    static int third_x  = 195;
    static int third_y  = 133;

// margin

    private static final int FIRST_COMPLICATION_X_MARGIN[] = {
            first_x, first_x, second_x, second_x
    };
    /**
     * Slot one's y is 188 in rows 0 and 1 and 133 in rows 2 and 3.
     */
    private static final int FIRST_COMPLICATION_Y_MARGIN[] = {
            first_y, first_y, second_y, second_y
    };
    private static final int SECOND_COMPLICATION_X_MARGIN[] = {
            second_x, second_x, third_x, third_x
    };
    private static final int SECOND_COMPLICATION_Y_MARGIN[] = {
            second_y, second_y,  third_y,  third_y
    };
    private static final int THIRD_COMPLICATION_X_MARGIN[] = {
            third_x, third_x,  first_x,  first_x
    };
    private static final int THIRD_COMPLICATION_Y_MARGIN[] = {
            third_y, third_y, first_y, first_y
    };

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // The loop covers indices 0 to 3 of each array. Row 2 is (72,133), (195,133), (133,188),
        // with every slot moved to the next spot.
        for (int i = 0; i <= 3; i++) {
            mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                    new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                    new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setDisabledColorList() {
        // A single row of three white colors at alpha 0x72.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF)));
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
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonTypeList() {
        // Assigns a new empty list instead of appending.
        mButtonTypeList = new ArrayList<>();
    }

}
