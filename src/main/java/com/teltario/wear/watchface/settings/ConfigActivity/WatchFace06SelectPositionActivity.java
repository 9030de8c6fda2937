/*
 * Provides the per-layout data that ComplicationSelectionPositionBaseActivity requests through its
 * overridden set... hooks: colour rows, button style and size, and four rows of three slot
 * centres. setWidgetCenterList pairs the X and Y arrays by row index to build Points. mIsRound,
 * read when the hooks run, chooses the button size and whether the round or square table is used.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace06SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    //complication information
    private static final int CIRCLE_WIDTH = 23;
    private static final int SQUARE_CIRCLE_WIDTH = 28;
    /**
     * Because the centre loop uses <=, a value of 3 produces four rows, one for each of the four
     * entries in every margin array.
     */
    private static final int WIDGET_COUNT = 3;
    /**
     * Round layout: widgets one and two sit at y 134, each 62 px from widget three's x 132, and
     * widget three is 54 px higher at y 80.
     */
    private static final int WIDGET_ONE_X = 70;
    private static final int WIDGET_ONE_Y = 134;
    private static final int WIDGET_THREE_X = 132;
    private static final int WIDGET_THREE_Y = 80;
    private static final int WIDGET_TWO_X = 194;
    private static final int WIDGET_TWO_Y = 134;

    // translucent white
    private static final int DISABLED_COLOR = 0x72FFFFFF;

    /**
     * Java accepts the trailing comma in an array initialiser, so each of these arrays still has
     * exactly four entries.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_THREE_X,
            WIDGET_THREE_X,
            WIDGET_ONE_X,
            WIDGET_ONE_X,};
    /**
     * Rows 0 and 1 place the first slot at widget three, the second at one and the third at two;
     * rows 2 and 3 move each slot one place on.
     */
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y,
            WIDGET_THREE_Y,
            WIDGET_ONE_Y,
            WIDGET_ONE_Y,};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_ONE_X,
            WIDGET_ONE_X,
            WIDGET_TWO_X,
            WIDGET_TWO_X,};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y,
            WIDGET_ONE_Y,
            WIDGET_TWO_Y,
            WIDGET_TWO_Y,};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_TWO_X,
            WIDGET_TWO_X,
            WIDGET_THREE_X,
            WIDGET_THREE_X,};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y,
            WIDGET_TWO_Y,
            WIDGET_THREE_Y,
            WIDGET_THREE_Y,};

    //square complication information
    static int square_first_x = 60;
    static int square_first_y = 111;
    static int square_second_x = 153;
    static int square_second_y = 111;
    static int square_third_x = 106;
    static int square_third_y = 68;

    /**
     * The square_* statics are declared and initialised above this line, so their values are in
     * place when these arrays are built; the arrays keep those int values even if a square_* field
     * is reassigned later.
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
        // Adds a single row of three translucent-white entries; alpha 0x72 is 114 of 255, about
        // 45% opacity.
        mDisabledWidgetColorList.add(new ArrayList(Arrays.asList(DISABLED_COLOR, DISABLED_COLOR, DISABLED_COLOR)));
    }

    @Override
    protected void setEnabledColorList() {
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
        // Any screen that is not round gets the small button.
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
                // For i = 0 this gives (132,80), (70,134), (194,134); for i = 3 it gives (70,134),
                // (194,134), (132,80).
                mWidgetCenterPositionList.add(new ArrayList(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])))
                );
            } else {
                // Square example, i = 0: (106,68), (60,111), (153,111).
                mWidgetCenterPositionList.add(new ArrayList(Arrays.asList(new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i], SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i])))
                );
            }
        }
    }
}
