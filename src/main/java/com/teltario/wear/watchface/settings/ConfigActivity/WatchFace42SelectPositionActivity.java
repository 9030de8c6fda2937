/*
 * Supplies fixed layout data for a three-complication picker by overriding the hooks of
 * ComplicationSelectionPositionBaseActivity, with large round buttons and one coordinate set for
 * every screen shape. The slots form a triangle, with the top at (107,58), the lower left at
 * (64,117) and the lower right at (150,117).
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace42SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int CIRCLE_WIDTH = 32;
    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 107;
    private static final int WIDGET_ONE_Y = 58;
    private static final int WIDGET_TWO_X = 64;
    private static final int WIDGET_TWO_Y = 117;
    private static final int WIDGET_THREE_X = 150;
    private static final int WIDGET_THREE_Y = 117;
    /**
     * Column i is layout i. Layouts 0, 1 and 3 place complications 1, 2, 3 at top, lower left and
     * lower right. Layout 2 shifts each one slot: (64,117), (150,117), (107,58).
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_TWO_Y, WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_THREE_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_ONE_X, WIDGET_THREE_X};
    /**
     * Index 3 reads WIDGET_TWO_Y where the other columns read WIDGET_THREE_Y. Both are 117, so
     * layout 3 equals layout 0, but changing either constant alone would move complication 3 in
     * that layout.
     */
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_ONE_Y, WIDGET_TWO_Y};

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setWidgetCenterList() {
        // i goes from 0 to WIDGET_COUNT inclusive, which is four passes. Each pass reads one
        // column of the arrays above and appends three Points.
        for(int i=0;i<=WIDGET_COUNT;i++) {
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
                    new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                    new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i])
            )));
        }
    }

    @Override
    protected void setDisabledColorList() {
        // A single row with one colour per complication. The disabled colour is the enabled RGB
        // 0xAD6125 at alpha 0x72 instead of 0xFF.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0x72AD6125, 0x72AD6125, 0x72AD6125)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<Integer>(
                Arrays.asList(0xFFAD6125,0xFFAD6125,0xFFAD6125)));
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
        mButtonTypeList = new ArrayList<>();
    }
}
