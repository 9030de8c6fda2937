/*
 * Configures a three-complication position screen whose centres form a vertical column at x 164,
 * at y 82, 132 and 182, 50 apart. Each overridden hook of
 * ComplicationSelectionPositionBaseActivity writes one inherited field, choosing small round
 * buttons. The margin arrays repeat one value per column, so all four rows of the centre list are
 * the same three Points; the colour lists each hold a single row of three entries.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace35SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;
    private static final int CIRCLE_WIDTH = 0;
    private static final int WIDGET_ONE_X = 164;
    private static final int WIDGET_ONE_Y = 82;
    private static final int WIDGET_TWO_X = 164;
    private static final int WIDGET_TWO_Y = 132;
    private static final int WIDGET_THREE_X = 164;
    private static final int WIDGET_THREE_Y = 182;

    @Override
    protected void setButtonTypeList() {
        // A fresh empty list overwrites the field, giving no button types.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // Indices 0 to 3 cover the four columns of each margin array; each call appends four rows.
        for(int i = 0; i <= 3; ++i) {
            // Every row comes out as (164, 82), (164, 132), (164, 182), top to bottom.
            mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),  new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
    }

    @Override
    protected void setDisabledColorList() {
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff, 0x72ffffff)));
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setButtonSize() {
        // Unlike the other screens, this one asks for small buttons, matching the 50-pixel spacing
        // between centres.
        mButtonSize = BUTTON_SIZE.TYPE_SMALL;
    }


    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_ONE_X,WIDGET_ONE_X,WIDGET_ONE_X,WIDGET_ONE_X};
    /**
     * The y arrays alone set the order, from 82 at the top to 182 at the bottom.
     */
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y,WIDGET_ONE_Y,WIDGET_ONE_Y,WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_TWO_X,WIDGET_TWO_X,WIDGET_TWO_X,WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y,WIDGET_TWO_Y,WIDGET_TWO_Y,WIDGET_TWO_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_THREE_X,WIDGET_THREE_X,WIDGET_THREE_X,WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y,WIDGET_THREE_Y,WIDGET_THREE_Y,WIDGET_THREE_Y};
}
