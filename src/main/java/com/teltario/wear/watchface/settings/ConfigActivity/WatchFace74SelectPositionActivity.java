/*
 * Supplies the layout for a three-slot position picker by overriding hooks of
 * ComplicationSelectionPositionBaseActivity that fill its inherited fields. Its spots are at
 * (197,132), (133,71) and (133,194). setWidgetCenterList combines the six per-slot arrays into
 * four rows of three Points. Rows 0 and 1 keep the slots at their own spots, and rows 2 and 3 move
 * each slot to the next one's spot. Two rows each of translucent and opaque white supply the
 * colors.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace74SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int WIDGET_COUNT = 3;
    private static final int CIRCLE_WIDTH = 42;

    /**
     * The arrays copy these values once at class initialization, so reassigning them later does
     * not move any slot. They must stay above the arrays, since a reference to a later-declared
     * field would be an illegal forward reference.
     */
    static int first_x  = 197;
    static int first_y  = 132;

    static int second_x  = 133;
    static int second_y  = 71;

    static int third_x  = 133;
    static int third_y  = 194;

    /**
     * Index i is the row. Slot one is at (197,132) for rows 0 and 1 and at (133,71) for rows 2 and
     * 3.
     */
    private static final int FIRST_COMPLICATION_X_MARGIN[] = {
            first_x, first_x, second_x, second_x
    };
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
        // The loop reads indices 0 to 3, the full length of every array. Row 3 here is (133,71),
        // (133,194), (197,132).
        for (int i = 0; i <= 3; i++) {
            mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                    new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                    new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setDisabledColorList() {
        // Two rows of three white entries at alpha 0x72.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
    }

    @Override
    protected void setEnabledColorList() {
        // Opaque white, matching the disabled rows with alpha 0xFF.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF)));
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
        // Assigns a new empty list instead of adding entries.
        mButtonTypeList = new ArrayList<>();
    }

}
