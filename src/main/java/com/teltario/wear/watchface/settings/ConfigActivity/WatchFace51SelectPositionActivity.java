/*
 * Supplies the base complication-position screen with a three-slot layout of large round buttons
 * and a dynamic widget sequence. Each override fills a field inherited from
 * ComplicationSelectionPositionBaseActivity. Slot centers come from parallel x and y margin
 * arrays, and mIsRound chooses between the round and square versions. Here every index of those
 * arrays holds the same point, so each arrangement is identical. Three rows each of enabled and
 * disabled colors are added.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace51SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;
    /**
     * Round-screen centers: two slots stacked at x 133, with one slot offset left to x 75. They
     * are read once into the final arrays below, so later changes to these statics move nothing.
     */
    static int first_x = 133;
    static int first_y = 80;
    static int second_x = 75;
    static int second_y = 133;
    static int third_x = 133;
    static int third_y = 186;
    /**
     * Every entry is the same, so all four indices the loop visits give the same arrangement. The
     * arrays still need WIDGET_COUNT + 1 entries, or the loop reads past their end.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {first_x, first_x, first_x, first_x};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {first_y, first_y, first_y, first_y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {second_x, second_x, second_x, second_x};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {second_y, second_y, second_y, second_y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {third_x, third_x, third_x, third_x};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {third_y, third_y, third_y, third_y};
    private static final int CIRCLE_WIDTH = 42;

    /**
     * Square-screen layout of the same shape: a column at x 105, with the side slot at x 51.
     */
    static int square_first_x = 105;
    static int square_first_y = 59;
    static int square_second_x = 51;
    static int square_second_y = 105;
    static int square_third_x = 105;
    static int square_third_y = 152;
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {square_first_x, square_first_x, square_first_x, square_first_x};
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {square_first_y, square_first_y, square_first_y, square_first_y};
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {square_second_x, square_second_x, square_second_x, square_second_x};
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {square_second_y, square_second_y, square_second_y, square_second_y};
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {square_third_x, square_third_x, square_third_x, square_third_x};
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {square_third_y, square_third_y, square_third_y, square_third_y};
    private static final int SQUARE_CIRCLE_WIDTH = 40;

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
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
        // Adds four identical three-point lists. mIsRound must be set beforehand, because it
        // selects the round or square table. For example, a round screen gives (133,80), (75,133),
        // (133,186).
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
        // Three rows of three colors, each row holding one color per slot, where the other layouts
        // add a single row.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
    }

    @Override
    protected void setDisabledColorList() {
        // Mirrors the enabled rows, keeping the same row and slot counts.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff, 0x72ffffff)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff, 0x72ffffff)));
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
