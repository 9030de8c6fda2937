/*
 * Supplies the layout and colour data that ComplicationSelectionPositionBaseActivity asks for
 * through its set... hooks: three complication slots per row, four rows of slot centre points,
 * enabled and disabled colours, and the button shape and size. setWidgetCenterList builds the rows
 * from parallel X and Y arrays indexed by row number. Whatever mIsRound holds when setButtonSize
 * and setWidgetCenterList run picks both the button size and whether the round or square
 * coordinate table is used.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace05SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    //complication information
    private static final int CIRCLE_WIDTH = 20;
    private static final int SQUARE_CIRCLE_WIDTH = 28;
    /**
     * The loop in setWidgetCenterList runs i from 0 to WIDGET_COUNT inclusive, so this value of 3
     * gives four rows, one for each entry of the margin arrays below.
     */
    private static final int WIDGET_COUNT = 3;
    /**
     * Round-screen slot centres in pixels: widgets one and two share y 131 and sit 55 px either
     * side of widget three's x 133, which is 57 px higher at y 74.
     */
    private static final int WIDGET_ONE_X = 78;
    private static final int WIDGET_ONE_Y = 131;
    private static final int WIDGET_THREE_X = 133;
    private static final int WIDGET_THREE_Y = 74;
    private static final int WIDGET_TWO_X = 188;
    private static final int WIDGET_TWO_Y = 131;

    // translucent white
    private static final int DISABLED_COLOR = 0x72FFFFFF;

    /**
     * A row index takes one entry from every X and Y array. Rows 0 and 1 put the first slot at
     * widget three, the second at one and the third at two, while rows 2 and 3 move each slot on
     * to one, two and three.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_THREE_X,
            WIDGET_THREE_X,
            WIDGET_ONE_X,
            WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y,
            WIDGET_THREE_Y,
            WIDGET_ONE_Y,
            WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_ONE_X,
            WIDGET_ONE_X,
            WIDGET_TWO_X,
            WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y,
            WIDGET_ONE_Y,
            WIDGET_TWO_Y,
            WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_TWO_X,
            WIDGET_TWO_X,
            WIDGET_THREE_X,
            WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y,
            WIDGET_TWO_Y,
            WIDGET_THREE_Y,
            WIDGET_THREE_Y};

    //square complication information
    static int square_first_x = 69;
    static int square_first_y = 108;
    static int square_second_x = 150;
    static int square_second_y = 108;
    static int square_third_x = 108;
    static int square_third_y = 69;

    /**
     * Java runs static initialisers in textual order, so the square_* values are already set here.
     * These arrays hold copies of those ints, so reassigning a square_* field later does not move
     * these points.
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {square_third_x,
            square_third_x,
            square_first_x,
            square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {square_third_y,
            square_third_y,
            square_first_y,
            square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {square_first_x,
            square_first_x,
            square_second_x,
            square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {square_first_y,
            square_first_y,
            square_second_y,
            square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {square_second_x,
            square_second_x,
            square_third_x,
            square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {square_second_y,
            square_second_y,
            square_third_y,
            square_third_y};

    @Override
    protected void setDisabledColorList() {
        // Adds one colour row for each of the four position rows, with the same colour for all
        // three slots; the alpha byte 0x72 is 114 of 255, roughly 45% opacity.
        mDisabledWidgetColorList.add(new ArrayList(Arrays.asList(DISABLED_COLOR, DISABLED_COLOR, DISABLED_COLOR)));
        mDisabledWidgetColorList.add(new ArrayList(Arrays.asList(DISABLED_COLOR, DISABLED_COLOR, DISABLED_COLOR)));
        mDisabledWidgetColorList.add(new ArrayList(Arrays.asList(DISABLED_COLOR, DISABLED_COLOR, DISABLED_COLOR)));
        mDisabledWidgetColorList.add(new ArrayList(Arrays.asList(DISABLED_COLOR, DISABLED_COLOR, DISABLED_COLOR)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList(Arrays.asList(Color.WHITE, Color.WHITE, Color.WHITE)));
        mEnabledWidgetColorList.add(new ArrayList(Arrays.asList(Color.WHITE, Color.WHITE, Color.WHITE)));
        mEnabledWidgetColorList.add(new ArrayList(Arrays.asList(Color.WHITE, Color.WHITE, Color.WHITE)));
        mEnabledWidgetColorList.add(new ArrayList(Arrays.asList(Color.WHITE, Color.WHITE, Color.WHITE)));
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setButtonTypeList() {
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setRotateAngleList() {

    }

    @Override
    protected void setButtonSize() {
        // Round screens get the large button and any other shape the small one, in line with the
        // closer square-table spacing.
        if (mIsRound) {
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
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            if (mIsRound) {
                // For i = 0 this gives (133,74), (78,131), (188,131); for i = 2 it gives (78,131),
                // (188,131), (133,74).
                mWidgetCenterPositionList.add(new ArrayList(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])))
                );
            } else {
                // Square example, i = 0: (108,69), (69,108), (150,108), so the slots are only 39
                // and 42 px apart in x.
                mWidgetCenterPositionList.add(new ArrayList(Arrays.asList(new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i], SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i])))
                );
            }
        }
    }
}
