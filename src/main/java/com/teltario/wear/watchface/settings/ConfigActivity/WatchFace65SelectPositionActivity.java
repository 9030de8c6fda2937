/*
 * Gives the inherited base activity the slot centers, colors and button style for a three-slot
 * complication picker. setWidgetCenterList zips six coordinate arrays into four sets of three
 * points, in which the slots trade places between sets 0–1 and sets 2–3. Two rows of colors are
 * added for each state, and disabled colors keep the enabled RGB with lower alpha. The button list
 * is reset to empty, and the button is set to round and large with a dynamic sequence.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace65SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 28;
    private static final int WIDGET_COUNT= 3;
    private static final int WIDGET_ONE_X = 81;
    private static final int WIDGET_ONE_Y = 137;
    private static final int WIDGET_TWO_X = 191;
    private static final int WIDGET_TWO_Y = 133;
    private static final int WIDGET_THREE_X = 133;
    private static final int WIDGET_THREE_Y = 194;
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {
            WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_ONE_X, WIDGET_ONE_X
    };
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {
            WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y
    };
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {
            WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_TWO_X
    };
    /**
     * In sets 2 and 3 the second slot sits at (191,133), four units above the row 137 it uses in
     * sets 0 and 1 at (81,137).
     */
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {
            WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_TWO_Y, WIDGET_TWO_Y
    };
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {
            WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_THREE_X, WIDGET_THREE_X
    };
    /**
     * The third slot takes (191,133) in sets 0 and 1, so the right-hand position always uses
     * WIDGET_TWO_Y, whichever slot occupies it.
     */
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {
            WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_THREE_Y, WIDGET_THREE_Y
    };

    @Override
    protected void setWidgetCenterList() {
        // The fixed bound of 3 requires four entries per array. For example, i = 0 gives
        // (133,194), (81,137), (191,133) and i = 3 gives (81,137), (191,133), (133,194). Each call
        // appends four more sets.
        for(int i = 0; i <= 3; i++) {
            mWidgetCenterPositionList.add(
                    new ArrayList<Point>(Arrays.asList(
                            new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                            new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                            new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
        }
    }
    @Override
    protected void setRotateAngleList() {
    }


    @Override
    protected void setEnabledColorList() {
        // Two identical rows, each with one opaque color per slot.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                0xff4b2c12,0xff4b2c12,0xff4b2c12
        )));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                0xff4b2c12,0xff4b2c12,0xff4b2c12
        )));
    }

    @Override
    protected void setDisabledColorList() {
        // Alpha drops from 0xff to 0x72 while the RGB matches the enabled rows.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                0x724b2c12,0x724b2c12,0x724b2c12
        )));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                0x724b2c12,0x724b2c12,0x724b2c12
        )));
    }

    @Override
    protected void setButtonTypeList(){
        // Replaces the inherited list with a new empty one, discarding any earlier entries.
        mButtonTypeList=new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType=WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setButtonType() {
        mButtonType=BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonSize() {
        mButtonSize=BUTTON_SIZE.TYPE_LARGE;
    }
}
