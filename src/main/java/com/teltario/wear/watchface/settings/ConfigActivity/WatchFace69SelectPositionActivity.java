/*
 * Provides the inherited picker with three slot centers that stay the same in all four position
 * sets, one color row for each state, and round, large buttons. setWidgetCenterList zips
 * coordinate arrays, seeded from six package-private ints, into the point sets. The disabled color
 * keeps the enabled RGB with lower alpha. The button list is reset to empty, and the sequence type
 * is dynamic.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace69SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 42;
    private static final int WIDGET_COUNT= 3;

    /**
     * Not final, but declared before the arrays, so the arrays take these values during class
     * initialization. Later changes to the fields do not reach them.
     */
    static int first_x =  133, first_y = 190, second_x = 83, second_y = 104, third_x = 184, third_y = 104;

    /**
     * Every entry repeats the same value, so all four sets place the slots at the same points.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {
            first_x, first_x, first_x, first_x
    };
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {
            first_y, first_y, first_y, first_y
    };
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {
            second_x, second_x, second_x, second_x
    };
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {
            second_y, second_y, second_y, second_y
    };
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {
            third_x, third_x, third_x, third_x
    };
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {
            third_y, third_y, third_y, third_y
    };

    @Override
    protected void setWidgetCenterList() {
        // Each pass appends (133,190), (83,104) and (184,104). The second and third slots share
        // row 104 with the first slot centered between them. A fixed bound of 3 requires four
        // entries per array.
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
        // A single row with one opaque color for all three slots.
        ArrayList<Integer> enabled_color_list =  new ArrayList<>(Arrays.asList(
                0xffe29e2b,0xffe29e2b,0xffe29e2b
        ));
        mEnabledWidgetColorList.add(enabled_color_list);
    }

    @Override
    protected void setDisabledColorList() {
        // Alpha 0x72 instead of 0xff, with the RGB unchanged.
        ArrayList<Integer> disabled_color_list =  new ArrayList<>(Arrays.asList(
                0x72e29e2b,0x72e29e2b,0x72e29e2b
        ));
        mDisabledWidgetColorList.add(disabled_color_list);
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
        mButtonType=BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonSize() {
        mButtonSize=BUTTON_SIZE.TYPE_LARGE;
    }
}
