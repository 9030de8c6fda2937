/*
 * Supplies the layout data for a screen that places three round complication buttons, filling
 * fields inherited from ComplicationSelectionPositionBaseActivity through its overrides. Every
 * choice between the two coordinate sets, the two color sets and the two button sizes turns on the
 * inherited mIsRound flag, which must already hold the screen shape when these overrides run.
 * Static per-widget coordinates are copied into four-entry margin arrays at class load.
 * setWidgetCenterList turns entry i of each array into one inner list of three Points, and the
 * color overrides append rows of three colors in the same first, second, third order.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace58SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 42;
    private static final int SQUARE_CIRCLE_WIDTH = 0;
    private static final int WIDGET_COUNT = 3;
    /**
     * Round-layout centres. The first and second widgets share y 133 and are mirrored about x 133,
     * since (42 + 224) / 2 = 133, which is also the third widget's x. These plain statics are
     * declared before the arrays that read them because Java initializes statics in textual order.
     * The arrays copy the values at class load, so changing these fields later does not move any
     * widget.
     */
    static int first_x = CIRCLE_WIDTH;
    static int first_y = 133;
    static int second_x = 224;
    static int second_y = 133;
    static int third_x = 133;
    static  int third_y = 213;
    /**
     * Each margin array repeats one coordinate four times, so all four inner lists built by
     * setWidgetCenterList hold the same points.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {
            first_x, first_x,
            first_x, first_x};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {
            first_y, first_y,
            first_y, first_y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {
            second_x, second_x,
            second_x, second_x};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {
            second_y, second_y,
            second_y, second_y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {third_x,
            third_x, third_x, third_x};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = { third_y,
            third_y, third_y, third_y};
    /**
     * Square-layout centres: (23 + 190) / 2 = 106.5, so the third widget at x 106 sits midway
     * between and below the two that share y 111.
     */
    static int square_first_x = 23;
    static int square_first_y = 111;
    static int square_second_x = 190;
    static int square_second_y = 111;
    static int square_third_x = 106;
    static int square_third_y = 175;
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {
            square_first_x, square_first_x, square_first_x, square_first_x
    };
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {
            square_first_y, square_first_y, square_first_y, square_first_y
    };
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {
            square_second_x, square_second_x, square_second_x, square_second_x
    };
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {
            square_second_y, square_second_y, square_second_y, square_second_y
    };
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {
            square_third_x, square_third_x, square_third_x, square_third_x
    };
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {
            square_third_y, square_third_y, square_third_y, square_third_y
    };

    @Override
    protected void setButtonSize() {
        if(mIsRound) {
            mButtonSize = ComplicationSelectionPositionBaseActivity.BUTTON_SIZE.TYPE_LARGE;
        }
        else {
            mButtonSize = ComplicationSelectionPositionBaseActivity.BUTTON_SIZE.TYPE_SMALL;
        }
    }

    @Override
    protected void setButtonType() {
        mButtonType = ComplicationSelectionPositionBaseActivity.BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonTypeList() {
        // Replaces the inherited list with a new empty one, so no per-widget button type is
        // supplied.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setEnabledColorList() {
        // Appends a single row whose three colors follow widget order: the first two share a red
        // and the third is a brown, with a darker red on square screens. add needs the inherited
        // list to exist already.
        if(mIsRound) {
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.rgb(181, 36, 36),
                    Color.rgb(181, 36, 36),
                    Color.rgb(141, 107, 34))));
        }
        else {
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.rgb(161, 17, 17),
                    Color.rgb(161, 17, 17),
                    Color.rgb(141, 107, 34))));
        }
    }

    @Override
    protected void setDisabledColorList() {
        if(mIsRound){
            // Same hues as the enabled row at alpha 0x72, which is 114 of 255, about 45% opaque.
            mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 181, 36, 36),
                    Color.argb(0x72, 181, 36, 36),
                    Color.argb(0x72, 141, 107, 34))));
        }
        else {
            mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 161, 17, 17), Color.argb(0x72, 161, 17, 17), Color.argb(0x72, 141, 107, 34))));

        }
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setWidgetCenterList() {
        // WIDGET_COUNT serves as the last index, so i runs from 0 to 3 and reads all four array
        // entries. Raising it without lengthening the arrays throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            if(mIsRound) {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(
                                FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(
                                SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(
                                THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
            }
            else {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(
                                SQUARE_FIRST_COMPLICATION_X_MARGIN[i] , SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(
                                SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(
                                SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i]))));
            }
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = ComplicationSelectionPositionBaseActivity.WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
