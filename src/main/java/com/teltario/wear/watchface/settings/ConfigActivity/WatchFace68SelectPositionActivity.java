/*
 * Sets up the inherited picker with three slot centers in which the first and third slots swap
 * places between the first two and last two position sets. setWidgetCenterList builds the sets
 * from arrays seeded by six package-private ints. One color row is added for each state, with the
 * same RGB and a different alpha. The button list is reset to empty, and the buttons are set to
 * round and large with a dynamic sequence.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace68SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 42;
    private static final int WIDGET_COUNT= 3;

    /**
     * These fields are not final, but they are declared above the arrays, so their values are
     * copied into the arrays during class initialization. Changing them later does not affect the
     * arrays.
     */
    static int first_x =  69, first_y = 132, second_x = 133, second_y = 67, third_x = 133, third_y = 198;
    /**
     * In sets 2 and 3 the first and third slots swap: the first moves to (133,198) and the third
     * to (69,132). The second slot stays at (133,67) in every set.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {
            first_x, first_x, third_x, third_x
    };
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {
            first_y, first_y, third_y, third_y
    };
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {
            second_x, second_x, second_x, second_x
    };
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {
            second_y, second_y, second_y, second_y
    };
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {
            third_x, third_x, first_x, first_x
    };
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {
            third_y, third_y, first_y, first_y
    };

    @Override
    protected void setWidgetCenterList() {
        // For example, i = 0 gives (69,132), (133,67), (133,198) and i = 2 gives (133,198),
        // (133,67), (69,132). Each call appends four sets, so every array needs at least four
        // entries.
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
        // A single row with one opaque color shared by all three slots.
        ArrayList<Integer> enabled_color_list =  new ArrayList<>(Arrays.asList(
                0xff665a3f,0xff665a3f,0xff665a3f
        ));
        mEnabledWidgetColorList.add(enabled_color_list);
    }

    @Override
    protected void setDisabledColorList() {
        // Same RGB as the enabled row with alpha 0x72.
        ArrayList<Integer> disabled_color_list =  new ArrayList<>(Arrays.asList(
                0x72665a3f,0x72665a3f,0x72665a3f
        ));
        mDisabledWidgetColorList.add(disabled_color_list);
    }

    @Override
    protected void setButtonTypeList(){
        // Assigns a new empty list, discarding earlier entries.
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
