/*
 * Supplies the layout data for choosing among three complication slots: where each slot's button
 * is centred, and the colours of enabled and disabled buttons. Each override fills one field
 * inherited from ComplicationSelectionPositionBaseActivity. setWidgetCenterList picks the round or
 * square coordinate tables by mIsRound, so that flag must hold the face shape before it runs.
 * Round and square faces have separate tables, each with four columns per slot.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace16SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int CIRCLE_WIDTH = 25;
    private static final int SQUARE_CIRCLE_WIDTH = 0;

    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 131;
    private static final int WIDGET_ONE_Y = 205;
    private static final int WIDGET_TWO_X = 59;
    private static final int WIDGET_TWO_Y = 131;
    private static final int WIDGET_THREE_X = 131;
    private static final int WIDGET_THREE_Y = 63;

    /**
     * Column i of these round tables gives the slot centres for entry i of the position list.
     * Columns 0 and 1 are equal, as are 2 and 3, and the first two slots swap between them. For
     * example, column 0 puts the first slot at (131,205) and the second at (59,131), while column
     * 2 reverses that.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = new int[]{WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = new int[]{WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_TWO_Y, WIDGET_TWO_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = new int[]{WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = new int[]{WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};

    /**
     * The third slot stays at (131,63) in every column, so it never changes place.
     */
    private static final int[] THIRD_COMPLICATION_X_MARGIN = new int[]{WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = new int[]{WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y};


    /**
     * These are not final, but the square tables below copy their values once when the class is
     * initialised, so changing them later moves nothing. They must stay declared above those
     * tables, or the initialisers become illegal forward references.
     */
    static int square_first_x = 55;
    static int square_first_y = 104;
    static int square_second_x = 106;
    static int square_second_y = 154;
    static int square_third_x = 106;
    static int square_third_y = 53;

    /**
     * Same column scheme as the round tables: columns 0 and 1 put the first slot at (106,154),
     * columns 2 and 3 at (55,104), and the second slot takes the other point.
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = new int[] {square_second_x, square_second_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = new int[] {square_second_y, square_second_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = new int[] {square_first_x, square_first_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = new int[] {square_first_y, square_first_y, square_second_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = new int[] {square_third_x, square_third_x, square_third_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = new int[] {square_third_y, square_third_y, square_third_y, square_third_y};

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
        // Appends four entries, one per column 0 through 3, each a list of three Points in slot
        // order. The bound of 3 matches the four-element tables; raising it would throw
        // ArrayIndexOutOfBoundsException. Each call adds four more entries rather than replacing
        // earlier ones.
        for(int index = 0; index <= 3; index++) {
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
        // use a translucent form of the enabled colour.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
    }

    @Override
    protected void setRotateAngleList() {
    }
}
