/*
 * Supplies the base complication-position screen with the layout for a three-slot watch face:
 * small round buttons, a dynamic widget sequence, per-slot colors and a table of slot centers.
 * Each override fills a field inherited from ComplicationSelectionPositionBaseActivity. The center
 * table comes from parallel x and y margin arrays indexed alike. mIsRound chooses between the
 * round-screen and square-screen versions of those arrays.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace48SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;
    /**
     * Round-screen slot centers. These mutable statics are read once, when the final margin arrays
     * below are initialized, so changing them later does not move any point.
     */
    static int first_x = 133;
    static int first_y = 26;
    static int second_x = 59;
    static int second_y = 208;
    static int third_x = 208;
    static int third_y = 208;
    /**
     * Each x/y pair of arrays is indexed by the same i as the loop in setWidgetCenterList, so each
     * needs WIDGET_COUNT + 1 = 4 entries. At indices 2 and 3 every slot shifts to the next
     * position, so the first slot takes the second center.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {first_x, first_x, second_x, second_x};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {first_y, first_y, second_y, second_y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {second_x, second_x, third_x, third_x};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {second_y, second_y, third_y, third_y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {third_x, third_x, first_x, first_x};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {third_y, third_y, first_y, first_y};

    /**
     * Square-screen counterpart of the table above, with the same shift at indices 2 and 3.
     */
    static int square_first_x = 187;
    static int square_first_y = 26;
    static int square_second_x = 26;
    static int square_second_y = 187;
    static int square_third_x = 187;
    static int square_third_y = 187;
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {square_first_x, square_first_x, square_second_x, square_second_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {square_first_y, square_first_y, square_second_y, square_second_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {square_second_x, square_second_x, square_third_x, square_third_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {square_second_y, square_second_y, square_third_y, square_third_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {square_third_x, square_third_x, square_first_x, square_first_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {square_third_y, square_third_y, square_first_y, square_first_y};

    private static final int CIRCLE_WIDTH = 42;
    private static final int SQUARE_CIRCLE_WIDTH = 38;

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_SMALL;
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // Builds one list of three points for each index 0 through WIDGET_COUNT, four lists in
        // all. mIsRound must already be set, because it picks the table. For example, a round
        // screen at i = 2 gives (59,208), (208,208), (133,26).
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            if (mIsRound) {
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point[]{
                        new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])
                })));
            } else {
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point[]{
                        new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i], SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i])
                })));
            }
        }
    }

    @Override
    protected void setEnabledColorList() {
        // A single row holding one color per slot, in slot order.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
    }

    @Override
    protected void setDisabledColorList() {
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff, 0x72ffffff)));
    }

    @Override
    protected void setButtonTypeList() {
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setRotateAngleList() {

    }
}
