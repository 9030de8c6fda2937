/*
 * Fills the layout data for a three-complication position picker through the set methods inherited
 * from ComplicationSelectionPositionBaseActivity, each of which assigns or appends to one
 * base-class field. Widget centres come from paired X/Y tables, one column per layout, with a
 * round set and a square set chosen by mIsRound. The colours are also split by shape, and the
 * button size and type are fixed.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace44SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 42;
    private static final int SQUARE_CIRCLE_WIDTH = 35;
    // widget count
    private static final int WIDGET_COUNT = 3;

    // widget center location
    static int first_x = 133;
    static int first_y = 193;

    static int second_x = 69;
    static int second_y = 137;

    static int third_x = 195;
    static int third_y = 137;

    /**
     * Column i of the three X/Y pairs is one layout. Columns 0 and 1 put the complications at
     * (133,193), (69,137) and (195,137), and columns 2 and 3 move each one to the next point:
     * (69,137), (195,137), (133,193).
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN   = {first_x,first_x,second_x,second_x};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN   = {first_y,first_y,second_y,second_y};

    private static final int[] SECOND_COMPLICATION_X_MARGIN   = {second_x,second_x,third_x,third_x};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN   = {second_y,second_y,third_y,third_y};

    private static final int[] THIRD_COMPLICATION_X_MARGIN   = {third_x,third_x,first_x,first_x};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN   = {third_y,third_y,first_y,first_y};

    static int square_first_x = 52;
    static int square_first_y = 105;

    static int square_second_x = 158;
    static int square_second_y = 105;

    static int square_third_x = 105;
    static int square_third_y = 158;

    /**
     * Same cycle over the square points, but column 0 starts from square_third. Columns 0 and 1
     * give (105,158), (52,105), (158,105), and columns 2 and 3 give (52,105), (158,105),
     * (105,158).
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN   = {square_third_x,square_third_x,square_first_x,square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN   = {square_third_y,square_third_y,square_first_y,square_first_y};

    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN   = {square_first_x,square_first_x,square_second_x,square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN   = {square_first_y,square_first_y,square_second_y,square_second_y};

    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN   = {square_second_x,square_second_x,square_third_x,square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN   = {square_second_y,square_second_y,square_third_y,square_third_y};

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
        // Replaces the list with an empty one, so no per-widget button types are given alongside
        // the single round type.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setDisabledColorList() {
        // One row of three colours, one per complication. Each value matches its enabled
        // counterpart except for the alpha byte of the ARGB int (0x72 here, 0xFF there).
        if(mIsRound) {
            mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0x72FFFD35, 0x72FFFD35, 0x72FFFD35)));
        }else{
            mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0x72FFDD0A, 0x72FFDD0A, 0x72FFDD0A)));
        }
    }

    @Override
    protected void setEnabledColorList() {
        if(mIsRound) {
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xFFFFFD35, 0xFFFFFD35, 0xFFFFFD35)));
        }else{
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xFFFFDD0A, 0xFFFFDD0A, 0xFFFFDD0A)));
        }
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setWidgetCenterList() {
        // The bound is inclusive, so i runs 0 to 3 and reads all four table columns, appending one
        // list of three centres per pass. mIsRound must already hold the screen shape, because it
        // picks the table set.
        for(int i = 0; i <= this.WIDGET_COUNT; i += 1) {
            if(mIsRound) {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(WatchFace44SelectPositionActivity.FIRST_COMPLICATION_X_MARGIN[i], WatchFace44SelectPositionActivity.FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(WatchFace44SelectPositionActivity.SECOND_COMPLICATION_X_MARGIN[i], WatchFace44SelectPositionActivity.SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(WatchFace44SelectPositionActivity.THIRD_COMPLICATION_X_MARGIN[i], WatchFace44SelectPositionActivity.THIRD_COMPLICATION_Y_MARGIN[i]))));
            }else{
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(WatchFace44SelectPositionActivity.SQUARE_FIRST_COMPLICATION_X_MARGIN[i], WatchFace44SelectPositionActivity.SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(WatchFace44SelectPositionActivity.SQUARE_SECOND_COMPLICATION_X_MARGIN[i], WatchFace44SelectPositionActivity.SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(WatchFace44SelectPositionActivity.SQUARE_THIRD_COMPLICATION_X_MARGIN[i], WatchFace44SelectPositionActivity.SQUARE_THIRD_COMPLICATION_Y_MARGIN[i]))));

            }
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
