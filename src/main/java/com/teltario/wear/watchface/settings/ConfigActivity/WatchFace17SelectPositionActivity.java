/*
 * Supplies button centres and colours for choosing among three complication slots, filling fields
 * inherited from ComplicationSelectionPositionBaseActivity. Both the coordinate tables and the
 * colours depend on mIsRound, so the face shape must be known before setWidgetCenterList,
 * setEnabledColorList or setDisabledColorList run. Unlike the other layouts, the fourth column of
 * positions gives a different slot order from the third.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace17SelectPositionActivity extends ComplicationSelectionPositionBaseActivity{

    private static final int CIRCLE_WIDTH = 26;
    private static final int SQUARE_CIRCLE_WIDTH = 35;

    private static final int WIDGET_COUNT = 3;

    private static final int WIDGET_ONE_X = 54;
    private static final int WIDGET_ONE_Y = 134;
    private static final int WIDGET_TWO_X = 134;
    private static final int WIDGET_TWO_Y = 200;
    private static final int WIDGET_THREE_X = 212;
    private static final int WIDGET_THREE_Y = 134;

    /**
     * Column i gives the round slot centres for entry i. Column 0 puts the slots at (134,200),
     * (54,134) and (212,134). Column 2 swaps the first two slots. Column 3 instead rotates them:
     * first (54,134), second (212,134), third (134,200).
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = new int[]{WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = new int[]{WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};

    private static final int[] SECOND_COMPLICATION_X_MARGIN = new int[]{WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_THREE_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = new int[]{WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_TWO_Y, WIDGET_ONE_Y};

    private static final int[] THIRD_COMPLICATION_X_MARGIN = new int[]{WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_TWO_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = new int[]{WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_TWO_Y};

    /**
     * Read once when the class initialises the square tables below, so later changes to these
     * fields have no effect on them. They must stay above those tables to avoid illegal forward
     * references.
     */
    static int square_first_x = 47;
    static int square_first_y = 105;
    static int square_second_x = 162;
    static int square_second_y = 105;
    static int square_third_x = 105;
    static int square_third_y = 162;

    /**
     * Same column scheme on the square face. Column 0 puts the first slot at (105,162), the second
     * at (47,105) and the third at (162,105). Column 3 gives first (47,105), second (162,105) and
     * third (105,162).
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = new int[] {square_third_x, square_third_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = new int[] {square_third_y, square_third_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = new int[] {square_first_x, square_first_x, square_third_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = new int[] {square_first_y, square_first_y, square_third_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = new int[] {square_second_x, square_second_x, square_second_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = new int[] {square_second_y, square_second_y, square_second_y, square_third_y};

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
        // loop bound must match the four-element tables, or indexing throws
        // ArrayIndexOutOfBoundsException.
        for(int index = 0; index <= 3; index++) {
            // Reads mIsRound on every pass, so one call uses only round or only square tables for
            // all four entries.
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
        // Round faces get opaque 0xFFC6C6C7 for each slot and square faces opaque white; either
        // way exactly one entry of three colours is added.
        if(mIsRound) {
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xFFC6C6C7, 0xFFC6C6C7, 0xFFC6C6C7)));
        } else {
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(Color.WHITE, Color.WHITE, Color.WHITE)));
        }
    }

    @Override
    protected void setDisabledColorList() {
        if(mIsRound) {
            // The disabled colours keep each shape's RGB and change the alpha byte from 0xFF to
            // 0x72, so they match the enabled set but draw translucent.
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72C6C6C7, 0x72C6C6C7, 0x72C6C6C7)));
        } else {
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
        }
    }

    @Override
    protected void setRotateAngleList() {
    }
}
