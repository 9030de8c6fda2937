/*
 * Supplies the layout data for a three-complication picker screen by overriding the hooks of
 * ComplicationSelectionPositionBaseActivity, each of which fills an inherited field such as
 * mButtonSize, mWidgetCenterPositionList or the colour lists. Round and square screens get
 * separate coordinate tables, chosen by the inherited mIsRound flag. Each table holds four
 * layouts. Layouts 2 and 3 move every complication one place round the triangle compared with
 * layouts 0 and 1.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace39SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int CIRCLE_WIDTH = 42;
    private static final int SQUARE_CIRCLE_WIDTH = 33;
    private static final int WIDGET_COUNT = 3;
    /**
     * These non-final statics are read once, when the class initialises the arrays below, so the
     * arrays keep copies of these values. Changing a field later moves no point, and the fields
     * must stay declared above the arrays that use them.
     */
    static int first_x = 133;
    static int first_y = 78;
    static int second_x = 75;
    static int second_y = 142;
    static int third_x = 191;
    static int third_y = 142;
    /**
     * Index i of each array is layout i. Layouts 0 and 1 put complications 1, 2, 3 at (133,78),
     * (75,142), (191,142); layouts 2 and 3 shift them to (75,142), (191,142), (133,78).
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {first_x, first_x, second_x, second_x};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {first_y, first_y, second_y, second_y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {second_x, second_x, third_x, third_x};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {second_y, second_y, third_y, third_y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {third_x, third_x, first_x, first_x};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {third_y, third_y, first_y, first_y};


    static int square_first_x = 61;
    static int square_first_y = 113;
    static int square_second_x = 151;
    static int square_second_y = 113;
    static int square_third_x = 106;
    static int square_third_y = 71;
    static int square_third_y2 = 155;

    /**
     * Square layouts 0 and 1 place complications 1, 2, 3 at (106,155), (61,113), (151,113).
     * Layouts 2 and 3 place them at (61,113), (151,113), (106,71), so the slot at y 155 is traded
     * for the one at y 71 on the same x.
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {square_third_x, square_third_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {square_third_y2, square_third_y2, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {square_first_x, square_first_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {square_first_y, square_first_y, square_second_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {square_second_x, square_second_x, square_third_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {square_second_y, square_second_y, square_third_y, square_third_y};


    @Override
    protected void setButtonSize() {
        if(mIsRound) {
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
        // The bound is inclusive, so i runs from 0 to 3, giving WIDGET_COUNT + 1 = 4 passes, one
        // per array entry. Every margin array needs at least that many entries or indexing throws
        // ArrayIndexOutOfBoundsException; each pass appends one list of three Points in
        // complication order.
        for(int i=0;i<=WIDGET_COUNT;i++) {
            if(mIsRound) {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
                        new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])
                )));
            } else {
                mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
                        new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i], SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i])
                )));
            }
        }
    }

    @Override
    protected void setDisabledColorList() {
        // One row holds a colour per complication slot. 0x72FFFFFF is white at alpha 0x72 (114 of
        // 255, about 45% opaque), while the enabled row uses the same white at alpha 0xFF.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0x72FFFFFF,0x72FFFFFF,0x72FFFFFF)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF)));
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setButtonTypeList() {
        // Assigns a new empty list rather than adding to it, replacing whatever list the field
        // held.
        mButtonTypeList = new ArrayList<>();
    }
}
