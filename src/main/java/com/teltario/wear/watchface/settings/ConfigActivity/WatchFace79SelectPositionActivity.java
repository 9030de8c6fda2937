/*
 * Supplies a three-complication picker layout to the base activity with a dynamic widget sequence,
 * small round buttons, an empty button-type list and no rotation angles. The six margin arrays
 * give, per row index, where each complication sits, and setWidgetCenterList combines them into
 * four rows of three points. Three colour rows are appended per state, each repeating one colour
 * for all three positions.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace79SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;

    private static final int CIRCLE_WIDTH = 21;
    private static final int WIDGET_ONE_X = 136;
    private static final int WIDGET_ONE_Y = 30;
    private static final int WIDGET_TWO_X = 42;
    private static final int WIDGET_TWO_Y = 183;
    private static final int WIDGET_THREE_X = 227;
    private static final int WIDGET_THREE_Y = 185;

    /**
     * Rows 0 and 1 order the positions one, two, three. Row 2 uses two, three, one, and row 3 uses
     * two, one, three. The same three points therefore appear in every row, in a different order.
     */
    private final static int[] FIRST_COMPLICATION_X_MARGIN = {
            WIDGET_ONE_X,
            WIDGET_ONE_X,
            WIDGET_TWO_X,
            WIDGET_TWO_X
    };

    private final static int[] FIRST_COMPLICATION_Y_MARGIN = {
            WIDGET_ONE_Y,
            WIDGET_ONE_Y,
            WIDGET_TWO_Y,
            WIDGET_TWO_Y
    };

    private final static int[] SECOND_COMPLICATION_X_MARGIN = {
            WIDGET_TWO_X,
            WIDGET_TWO_X,
            WIDGET_THREE_X,
            WIDGET_ONE_X
    };

    private final static int[] SECOND_COMPLICATION_Y_MARGIN = {
            WIDGET_TWO_Y,
            WIDGET_TWO_Y,
            WIDGET_THREE_Y,
            WIDGET_ONE_Y
    };

    private final static int[] THIRD_COMPLICATION_X_MARGIN = {
            WIDGET_THREE_X,
            WIDGET_THREE_X,
            WIDGET_ONE_X,
            WIDGET_THREE_X
    };

    private final static int[] THIRD_COMPLICATION_Y_MARGIN = {
            WIDGET_THREE_Y,
            WIDGET_THREE_Y,
            WIDGET_ONE_Y,
            WIDGET_THREE_Y
    };

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // The inclusive bound reads indices 0 to 3. Index 3, for example, gives (42,183), (136,30)
        // and (227,185). New rows are appended to the inherited list.
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
                    new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                    new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])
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
        // Assigns a new empty list rather than adding to an existing one.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setDisabledColorList() {
        // Three rows, each repeating a single value for all three positions. Every disabled value
        // differs from the enabled value at the same index only in the top byte, 0x72 against
        // 0xFF.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72BAFFF0,
                0x72BAFFF0,
                0x72BAFFF0)));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72F9EA69,
                0x72F9EA69,
                0x72F9EA69)));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72FF96AF,
                0x72FF96AF,
                0x72FF96AF)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFBAFFF0,
                0xFFBAFFF0,
                0xFFBAFFF0)));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFF9EA69,
                0xFFF9EA69,
                0xFFF9EA69)));
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFFF96AF,
                0xFFFF96AF,
                0xFFFF96AF)));
    }
}
