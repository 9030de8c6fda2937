/*
 * Gives a complication-position picker its fixed layout by writing button settings, colours and
 * centre points into inherited fields. The centre list gets four identical layouts. On round
 * screens each layout holds three points, with two side by side and one lower between them. On
 * square screens each layout holds only two points near the top edge. Every colour list has three
 * entries, and no rotation angles are added.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace56SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int WIDGET_COUNT = 3;
    private static final int CIRCLE_WIDTH = 42;
    private static final int SQUARE_CIRCLE_WIDTH = 0;

    /**
     * Round centres: the first and second sit on the same row at y = 215, 80 pixels apart, and the
     * third is at (133, 246). The arrays below copy these values when the class initialises.
     */
    static int first_x   = 94;
    static int first_y   = 215;
    static int second_x  = 174;
    static int second_y  = 215;
    static int third_x   = 133;
    static int third_y   = 246;


    private static final int[] FIRST_COMPLICATION_X_MARGIN   = {first_x, first_x, first_x, first_x};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN   = {first_y, first_y, first_y, first_y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN  = {second_x, second_x, second_x, second_x};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN  = {second_y, second_y, second_y, second_y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN  = {third_x, third_x, third_x, third_x};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN  = {third_y, third_y, third_y, third_y};

    /**
     * Only two square positions exist, both at y = 28, at x = 37 and x = 175.
     */
    static int square_first_x   = 37;
    static int square_first_y   = 28;
    static int square_second_x  = 175;
    static int square_second_y  = 28;

    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN   = {square_first_x, square_first_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN   = {square_first_y, square_first_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN  = {square_second_x, square_second_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN  = {square_second_y, square_second_y, square_second_y, square_second_y};

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_SQUARE;
    }

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setButtonTypeList() {
        // Replaces the inherited list with a new empty one.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setEnabledColorList() {
        // One list of opaque white ARGB values, used for both screen shapes.
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
    }

    @Override
    protected void setDisabledColorList() {
        // Same white at alpha 0x72, roughly 45 percent opacity, for disabled complications.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
    }

    @Override
    protected void setWidgetCenterList() {
        // Inclusive bound: i takes the values 0 to 3, which adds four layouts and reads every
        // index of the four-entry arrays.
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            if(mIsRound) {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]), new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
            } else{
                // Square layouts carry two points, so each entry here is a two-element list while
                // the colour lists keep three entries.
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i],SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]))));
            }
        }
    }

    @Override
    protected void setRotateAngleList() {
    }

}
