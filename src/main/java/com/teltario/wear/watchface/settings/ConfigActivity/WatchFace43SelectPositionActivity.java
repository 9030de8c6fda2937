/*
 * Supplies layout data for a three-complication picker by overriding the hooks of
 * ComplicationSelectionPositionBaseActivity. The inherited mIsRound flag picks the coordinate
 * table, the button size and the colours. Round screens get large buttons and the 0x687987 tint,
 * and square screens get small buttons and white. Each table holds four layouts, and layouts 2 and
 * 3 rotate every complication one slot compared with layouts 0 and 1.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace43SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int CIRCLE_WIDTH = 42;
    private static final int SQUARE_CIRCLE_WIDTH = 33;
    private static final int WIDGET_COUNT = 3;
    /**
     * These fields are read once, when the static arrays below are initialised, so the arrays keep
     * the values held at that moment. The fields must stay declared above those arrays.
     */
    static int first_x = 133;
    static int first_y = 181;
    static int second_x = 63;
    static int second_y = 133;
    static int third_x = 197;
    static int third_y = 133;

    /**
     * Round layouts 0 and 1 put complications 1, 2, 3 at bottom (133,181), left (63,133) and right
     * (197,133). Layouts 2 and 3 move them to left, right and bottom.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {first_x, first_x, second_x, second_x};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {first_y, first_y, second_y, second_y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {second_x, second_x, third_x, third_x};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {second_y, second_y, third_y, third_y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {third_x, third_x, first_x, first_x};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {third_y, third_y, first_y, first_y};


    static int square_first_x = 49;
    static int square_first_y = 117;
    static int square_second_x = 158;
    static int square_second_y = 117;
    static int square_third_x = 109;
    static int square_third_y = 154;

    /**
     * Square layouts 0 and 1 put complications 1, 2, 3 at (109,154), (49,117), (158,117). Layouts
     * 2 and 3 put them at (49,117), (158,117), (109,154), the same rotation as the round table.
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {square_third_x, square_third_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {square_third_y, square_third_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {square_first_x, square_first_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {square_first_y, square_first_y, square_second_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {square_second_x, square_second_x, square_third_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {square_second_y, square_second_y, square_third_y, square_third_y};

    @Override
    protected void setButtonSize() {
        if(mIsRound) {
            mButtonSize = BUTTON_SIZE.TYPE_LARGE;
        } else {
            mButtonSize = BUTTON_SIZE.TYPE_SMALL;
        }
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setWidgetCenterList() {
        // The inclusive bound gives four passes (i = 0 to 3), so each of the twelve margin arrays
        // must hold WIDGET_COUNT + 1 entries. mIsRound is tested on every pass, and within one
        // call every pass takes the same branch.
        for(int i=0;i<=WIDGET_COUNT;i++) {
            if(mIsRound) {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
                        new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])
                )));
            } else {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
                        new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i], SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i])
                )));
            }
        }
    }

    @Override
    protected void setDisabledColorList() {
        // The value of mIsRound when the base class calls this hook decides the row. Either way,
        // one row with a colour per complication is added, and the disabled colour is the enabled
        // RGB at alpha 0x72.
        if(mIsRound) {
            mDisabledWidgetColorList.add(new ArrayList<Integer>(
                    Arrays.asList(0x72687987,0x72687987,0x72687987)));
        } else {
            mDisabledWidgetColorList.add(new ArrayList<Integer>(
                    Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
        }
    }

    @Override
    protected void setEnabledColorList() {
        // These are the disabled colours at full alpha 0xFF, picked by the same mIsRound test, so
        // both lists follow the same screen shape.
        if(mIsRound) {
            mEnabledWidgetColorList.add(new ArrayList<Integer>(
                    Arrays.asList(0xFF687987,0xFF687987,0xFF687987)));
        } else {
            mEnabledWidgetColorList.add(new ArrayList<Integer>(
                    Arrays.asList(0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF)));
        }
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
        // Assigns a new empty list, discarding whatever list the field held.
        mButtonTypeList = new ArrayList<>();
    }
}
