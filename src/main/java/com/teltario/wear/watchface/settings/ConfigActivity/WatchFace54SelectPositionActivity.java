/*
 * Supplies layout and color data to the inherited complication-position screen through overridden
 * setters that fill inherited fields. setWidgetCenterList and both color setters read mIsRound,
 * but the color setters add identical rows in both branches, so only the positions depend on the
 * screen shape. Colors are set per complication: row k gives all three of its entries one color.
 * Each disabled row keeps the enabled row's low bytes but has a top byte of 0x72 instead of 0xff.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace54SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 42;
    private static final int SQUARE_CIRCLE_WIDTH = 0;
    private static final int WIDGET_COUNT = 3;

    /**
     * The round layout puts the first complication at (133,192), the second at (133,73) and the
     * third at (194,133), repeated in all four entries.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {
            133, 133, 133, 133
    };
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {
            192, 192, 192, 192
    };
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {
            133, 133, 133, 133
    };
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {
            73, 73, 73, 73
    };
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {
            194, 194, 194, 194
    };
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {
            133, 133, 133, 133
    };
    /**
     * These are static non-final ints that are read once while the arrays below are initialized,
     * so later changes to them leave the arrays unchanged.
     */
    static int square_first_x = 106;
    static int square_first_y = 160;
    static int square_second_x = 106;
    static int square_second_y = 64;
    static int square_third_x = 172;
    static int square_third_y = 113;
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {
            square_first_x, square_first_x, square_first_x, square_first_x
    };
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {
            square_first_y, square_first_y, square_first_y, square_first_y
    };
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {
            square_second_x,square_second_x,square_second_x,square_second_x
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
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonTypeList() {
        // Assigns a new empty list, so no per-widget button types are given.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setDisabledColorList() {
        if (mIsRound) {
            // Appends three rows without clearing the list, each repeating a single color three
            // times; the square branch adds exactly the same rows.
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x727d4033, 0x727d4033, 0x727d4033)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x726a5e2d, 0x726a5e2d, 0x726a5e2d)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x7262696c, 0x7262696c, 0x7262696c)));
        } else {
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x727d4033, 0x727d4033, 0x727d4033)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x726a5e2d, 0x726a5e2d, 0x726a5e2d)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x7262696c, 0x7262696c, 0x7262696c)));
        }
    }

    @Override
    protected void setEnabledColorList() {
        if (mIsRound) {
            // The rows are in the same order as in setDisabledColorList, so the enabled and
            // disabled rows at one index share the same low three bytes.
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xff7d4033, 0xff7d4033, 0xff7d4033)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xff6a5e2d, 0xff6a5e2d, 0xff6a5e2d)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xff62696c, 0xff62696c, 0xff62696c)));
        } else {
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xff7d4033, 0xff7d4033, 0xff7d4033)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xff6a5e2d, 0xff6a5e2d, 0xff6a5e2d)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xff62696c, 0xff62696c, 0xff62696c)));
        }
    }

    @Override
    protected void setRotateAngleList() {

    }

    @Override
    protected void setWidgetCenterList() {
        // The inclusive bound gives four passes, i = 0 to 3, one for each margin array entry. For
        // example, every square row is (106,160), (106,64), (172,113).
        for (int i = 0; i <= WIDGET_COUNT; i += 1) {
            if (mIsRound) {
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                        new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
            } else {
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                        new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i],SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i], SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]),
                        new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i], SQUARE_THIRD_COMPLICATION_Y_MARGIN[i]))));
            }
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
