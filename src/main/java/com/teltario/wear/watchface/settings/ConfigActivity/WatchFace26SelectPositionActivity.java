/*
 * Provides this face's values to the inherited ComplicationSelectionPositionBaseActivity hooks:
 * round small buttons, a dynamic sequence type and four three-widget layouts shared by every
 * screen shape. It also adds one enabled and one disabled row of three packed colour ints.
 * setWidgetCenterList reads one shared set of margin arrays, with no mIsRound branch.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace26SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 54;
    private static final int WIDGET_TWO_X = 106;
    private static final int WIDGET_THREE_X = 158;
    private static final int WIDGET_ONE_Y = 179;
    private static final int WIDGET_TWO_Y = 179;
    private static final int WIDGET_THREE_Y = 179;
    private static final int CIRCLE_WIDTH = 0;
    /**
     * Layouts 0 and 1 give (106, 179), (158, 179), (54, 179); layouts 2 and 3 give (54, 179),
     * (106, 179), (158, 179), so all three widgets move.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};

    @Override
    protected void setButtonType(){
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }
    @Override
    protected void setButtonSize(){
        mButtonSize = BUTTON_SIZE.TYPE_SMALL;
    }
    @Override
    protected void setWidgetSequenceType(){
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
    @Override
    protected void setWidgetCenterList(){
        // one layout per entry of the margin arrays
        for(int index = 0; index <= 3; index++){
            // Appends one three-Point list per index to the inherited list, after any existing
            // entries.
            mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                    new Point(FIRST_COMPLICATION_X_MARGIN[index],
                            FIRST_COMPLICATION_Y_MARGIN[index]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[index],
                            SECOND_COMPLICATION_Y_MARGIN[index]),
                    new Point(THIRD_COMPLICATION_X_MARGIN[index],
                            THIRD_COMPLICATION_Y_MARGIN[index]))));

        }
    }
    @Override
    protected void setButtonTypeList() {
        // Replaces the inherited list with a new empty one, dropping any earlier entries.
        mButtonTypeList = new ArrayList<>();
    }
    @Override
    protected void setRotateAngleList() {
    }
    @Override
    protected void setDisabledColorList(){
        // Three copies of 0x72FFFFFF, packed from the bytes 114, 255, 255, 255.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255)));
    }
    @Override
    protected void setEnabledColorList(){
        // 255 << 24 overflows into the sign bit, so each value is 0xFFFFFFFF, or -1 as an int.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255)));
    }
}
