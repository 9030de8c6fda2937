/*
 * Feeds the inherited picker three fixed slot centers that are identical in all four position
 * sets, plus per-slot colors in which the second row gives the third slot its own color.
 * setWidgetCenterList zips the coordinate arrays into point sets. The color methods build local
 * lists and append them in order, so that order fixes the row index. The disabled rows reuse the
 * enabled RGB values with alpha 0x72. The button list is reset to empty, and the buttons are set
 * to square and large with a dynamic sequence.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace67SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static  final int CIRCLE_WIDTH = 0;
    private static final int CIRCLE_HEIGHT = -10;
    private static final int WIDGET_COUNT= 3;
    private static final int WIDGET_ONE_X = 92;
    private static final int WIDGET_ONE_Y = 48;
    private static final int WIDGET_TWO_X = 163;
    private static final int WIDGET_TWO_Y = 48;
    private static final int WIDGET_THREE_X = 128;
    private static final int WIDGET_THREE_Y = 236;
    /**
     * Each array repeats one value four times, so every set places the slots at the same points.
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
        // Each pass appends (92,48), (163,48) and (128,236), four times in all. Every array needs
        // at least four entries to match the fixed bound of 3.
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
        // Row 0 gives all three slots opaque white (0xffffffff).
        ArrayList<Integer> enabled_color_list1 =  new ArrayList<>(Arrays.asList(
                0xffffffff,0xffffffff,0xffffffff
        ));
        // Row 1 keeps opaque white for the first two slots and gives the third slot 0xff7e5c5c.
        ArrayList<Integer> enabled_color_list2 =  new ArrayList<>(Arrays.asList(
                0xffffffff,0xffffffff,0xff7e5c5c
        ));
        // The order of the adds sets the row index: list1 becomes row 0 and list2 becomes row 1.
        mEnabledWidgetColorList.add(enabled_color_list1);
        mEnabledWidgetColorList.add(enabled_color_list2);
    }

    @Override
    protected void setDisabledColorList() {
        // Mirrors the enabled rows entry for entry, including the distinct third-slot color, with
        // alpha 0x72.
        ArrayList<Integer> disabled_color_list1 =  new ArrayList<>(Arrays.asList(
                0x72ffffff,0x72ffffff,0x72ffffff
        ));
        ArrayList<Integer> disabled_color_list2 =  new ArrayList<>(Arrays.asList(
                0x72ffffff,0x72ffffff,0x727e5c5c
        ));
        // Added in the same order as the enabled rows, so row i in each state describes the same
        // slots.
        mDisabledWidgetColorList.add(disabled_color_list1);
        mDisabledWidgetColorList.add(disabled_color_list2);
    }

    @Override
    protected void setButtonTypeList(){
        // Replaces the inherited list with a new empty one.
        mButtonTypeList=new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType=WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setButtonType() {
        mButtonType=BUTTON_TYPE.TYPE_SQUARE;
    }

    @Override
    protected void setButtonSize() {
        mButtonSize=BUTTON_SIZE.TYPE_LARGE;
    }
}
