/*
 * Configures the inherited picker with three fixed slot centers that do not change between
 * position sets, plus one color per slot and square, large buttons. setWidgetCenterList combines
 * the six coordinate arrays into four sets of three points. Because every array entry is the same,
 * all four sets are identical. Two rows of colors are added for each state, and disabled colors
 * differ from enabled ones only in alpha. The button list is reset to empty, no rotation angles
 * are added, and the sequence type is dynamic.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace66SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 0;
    private static final int CIRCLE_HEIGHT = -10;
    private static final int WIDGET_COUNT= 3;
    private static final int WIDGET_ONE_X = 92;
    private static final int WIDGET_ONE_Y = 48;
    private static final int WIDGET_TWO_X = 163;
    private static final int WIDGET_TWO_Y = 48;
    private static final int WIDGET_THREE_X = 128;
    private static final int WIDGET_THREE_Y = 236;
    /**
     * Every entry in each array repeats one value, so all four position sets place the slots
     * identically.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {
            WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_ONE_X
    };
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {
            WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y
    };
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {
            WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_TWO_X
    };
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {
            WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y
    };
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {
            WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X
    };
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {
            WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y
    };

    @Override
    protected void setWidgetCenterList() {
        // Each of the four passes appends the same three points: (92,48), (163,48) and (128,236).
        // The first two share row 48 and sit 71 units apart. The array length must stay at least
        // four to match the fixed bound.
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
        // Two identical rows, each giving every slot the same opaque color.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                0xfff2c364,0xfff2c364,0xfff2c364
        )));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                0xfff2c364,0xfff2c364,0xfff2c364
        )));
    }

    @Override
    protected void setDisabledColorList() {
        // Same RGB as the enabled rows with alpha 0x72 instead of 0xff.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                0x72f2c364,0x72f2c364,0x72f2c364
        )));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                0x72f2c364,0x72f2c364,0x72f2c364
        )));
    }

    @Override
    protected void setButtonTypeList(){
        // Assigns a new empty list, dropping anything held before.
        mButtonTypeList=new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType=WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setButtonType() {
        // Square buttons here, while the round-button variants use BUTTON_TYPE.TYPE_ROUND.
        mButtonType=BUTTON_TYPE.TYPE_SQUARE;
    }

    @Override
    protected void setButtonSize() {
        mButtonSize=BUTTON_SIZE.TYPE_LARGE;
    }
}
