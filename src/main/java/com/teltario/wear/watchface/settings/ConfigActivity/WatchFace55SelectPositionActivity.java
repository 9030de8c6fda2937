/*
 * Supplies a complication-position picker with the fixed layout for one watch face, by having each
 * override store a value or list in fields inherited from
 * ComplicationSelectionPositionBaseActivity. The main data is four layouts of three centre points
 * each. The inherited mIsRound flag chooses whether those points come from the round or the square
 * coordinate tables. One list of three enabled colours and one of three disabled colours go with
 * them. No rotation angles and no per-button types are supplied.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace55SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int WIDGET_COUNT = 3;
    private static final int CIRCLE_WIDTH = 42;
    private static final int SQUARE_CIRCLE_WIDTH = 0;

    /**
     * Entry i of each array feeds the i-th layout added in setWidgetCenterList, so all four round
     * layouts are the same, for example with the first complication centred at (225, 133).
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN   = {225, 225, 225, 225};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN   = {133, 133, 133, 133};
    private static final int[] SECOND_COMPLICATION_X_MARGIN  = {133, 133, 133, 133};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN  = {243, 243, 243, 243};
    private static final int[] THIRD_COMPLICATION_X_MARGIN   = {42, 42, 42, 42};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN   = {133, 133, 133, 133};

    /**
     * These static ints are copied into the final arrays below when the class initialises, so
     * changing them later moves no point.
     */
    static int square_first_x   = 37;
    static int square_first_y   = 22;
    static int square_second_x  = 174;
    static int square_second_y  = 22;
    static int square_third_x   = 174;
    static int square_third_y   = 198;

    /**
     * The first and second square positions swap between halves: layouts 0 and 1 put the first
     * complication at (174, 22) and the second at (37, 22), while layouts 2 and 3 reverse them;
     * the third stays at (174, 198) in every layout.
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN   = {square_second_x, square_second_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN   = {square_second_y, square_second_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN  = {square_first_x, square_first_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN  = {square_first_y, square_first_y, square_second_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN   = {square_third_x, square_third_x,  square_third_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN   = {square_third_y, square_third_y, square_third_y, square_third_y};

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
        // Assigns a new empty list, which replaces any earlier contents.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setEnabledColorList() {
        if(mIsRound){
            // Opaque white in ARGB for all three complications; both branches add the same list,
            // so screen shape does not change the colours.
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
        } else{
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
        }
    }

    @Override
    protected void setDisabledColorList() {
        if(mIsRound){
            // White with alpha 0x72, about 45 percent opacity, which sets disabled complications
            // apart from the opaque enabled ones.
            mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
        } else{
            mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
        }
    }

    @Override
    protected void setWidgetCenterList() {
        // The bound is inclusive, so i runs from 0 to 3 and makes four passes, matching the
        // four-entry arrays; each pass adds one list of three points, and a WIDGET_COUNT above 3
        // would index past the arrays.
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            if(mIsRound) {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]), new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
            } else{
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i],SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]), new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i]))));
            }
        }
    }

    @Override
    protected void setRotateAngleList() {
    }

}
