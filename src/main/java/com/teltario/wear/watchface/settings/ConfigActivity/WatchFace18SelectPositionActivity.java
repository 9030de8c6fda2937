/*
 * Supplies button centres and colours for choosing among three complication slots, filling fields
 * inherited from ComplicationSelectionPositionBaseActivity. setWidgetCenterList builds four
 * position entries from round or square tables, chosen by mIsRound, so the shape must be set
 * before it runs. Across the tables, each slot moves to the next of three fixed points, so all
 * three take turns at each spot.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace18SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 52;
    private static final int SQUARE_CIRCLE_WIDTH = 40;

    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 75;
    private static final int WIDGET_ONE_Y = 133;
    private static final int WIDGET_TWO_X = 190;
    private static final int WIDGET_TWO_Y = 133;
    private static final int WIDGET_THREE_X = 133;
    private static final int WIDGET_THREE_Y = 193;

    /**
     * Column i gives the round slot centres for entry i. Column 0 puts the slots at (133,193),
     * (75,133) and (190,133). Column 2 shifts each slot one point along: first (75,133), second
     * (190,133), third (133,193). Columns 0 and 1, and 2 and 3, are equal.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = new int[]{WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = new int[]{WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};

    private static final int[] SECOND_COMPLICATION_X_MARGIN = new int[]{WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = new int[]{WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_TWO_Y, WIDGET_TWO_Y};

    private static final int[] THIRD_COMPLICATION_X_MARGIN = new int[]{WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = new int[]{WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_THREE_Y, WIDGET_THREE_Y};

    /**
     * Copied into the square tables below when the class initialises, so later changes to these
     * fields don't reach them. They must stay above those tables, or the initialisers become
     * illegal forward references.
     */
    static int square_first_x = 49;
    static int square_first_y = 105;
    static int square_second_x = 163;
    static int square_second_y = 105;
    static int square_third_x = 106;
    static int square_third_y = 168;

    /**
     * The square tables follow the same cycle. Column 0 puts the first slot at (106,168), and
     * column 2 gives first (49,105), second (163,105) and third (106,168).
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = new int[] {square_third_x, square_third_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = new int[] {square_third_y, square_third_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = new int[] {square_first_x, square_first_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = new int[] {square_first_y, square_first_y, square_second_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = new int[] {square_second_x, square_second_x, square_third_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = new int[] {square_second_y, square_second_y, square_third_y, square_third_y};

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setButtonTypeList() {
        // Replaces the list with a new empty one, so no per-button types are supplied.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetCenterList() {
        // Appends four entries, columns 0 through 3, each holding three Points in slot order. The
        // bound of 3 must match the four-element tables, or indexing throws
        // ArrayIndexOutOfBoundsException. Repeated calls add more entries rather than replacing
        // them.
        for(int index = 0; index <= 3; index++) {
            // Reads mIsRound on each pass, so one call uses only the round or only the square
            // tables.
            if (mIsRound) {

                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point(
                        FIRST_COMPLICATION_X_MARGIN[index],
                        FIRST_COMPLICATION_Y_MARGIN[index]),
                        new Point(SECOND_COMPLICATION_X_MARGIN[index],
                                SECOND_COMPLICATION_Y_MARGIN[index]),
                        new Point(THIRD_COMPLICATION_X_MARGIN[index],
                                THIRD_COMPLICATION_Y_MARGIN[index]))));
            } else {

                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point(
                        SQUARE_FIRST_COMPLICATION_X_MARGIN[index],
                        SQUARE_FIRST_COMPLICATION_Y_MARGIN[index]),
                        new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[index],
                                SQUARE_SECOND_COMPLICATION_Y_MARGIN[index]),
                        new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[index],
                                SQUARE_THIRD_COMPLICATION_Y_MARGIN[index]))));
            }
        }
    }

    @Override
    protected void setEnabledColorList() {
        // Adds one entry holding a colour per slot, all three opaque white.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(Color.WHITE, Color.WHITE, Color.WHITE)));
    }

    @Override
    protected void setDisabledColorList() {
        // Same RGB as Color.WHITE but with alpha byte 0x72 instead of 0xFF, so disabled buttons
        // draw as translucent white.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
    }

    @Override
    protected void setRotateAngleList() {
    }
}
