/*
 * Sets up a three-complication position screen whose centres stay fixed in every row: (70, 69) and
 * (144, 69) side by side above, and (106, 150) below between them. The overridden hooks of
 * ComplicationSelectionPositionBaseActivity each write one inherited field, with large square
 * buttons. The centre list gets four identical rows of three Points, and each colour list gets one
 * row of three entries.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace33SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;
    private static final int CIRCLE_WIDTH = 0;
    private static final int CIRCLE_HEIGHT = 0;
    private static final int WIDGET_ONE_X = 70;
    private static final int WIDGET_ONE_Y = 69;
    private static final int WIDGET_TWO_X = 144;
    private static final int WIDGET_TWO_Y = 69;
    private static final int WIDGET_THREE_X = 106;
    private static final int WIDGET_THREE_Y = 150;

    @Override
    protected void setButtonTypeList() {
        // Stores a new empty list, so no button types are supplied.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // Loops over indices 0 to 3, the four columns of each margin array, appending one row per
        // index; a second call would add four more.
        for(int i = 0; i <= 3; ++i) {
            // Because each array repeats one value, every row is (70, 69), (144, 69), (106, 150).
            mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),  new Point(THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff, 0xffffffff)));
    }

    @Override
    protected void setDisabledColorList() {
        // One row of three entries, each differing from the enabled value only in its top byte.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff, 0x72ffffff)));
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setButtonSize() {
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }


    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_SQUARE;
    }

    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_ONE_X,WIDGET_ONE_X,WIDGET_ONE_X,WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y,WIDGET_ONE_Y,WIDGET_ONE_Y,WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_TWO_X,WIDGET_TWO_X,WIDGET_TWO_X,WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y,WIDGET_TWO_Y,WIDGET_TWO_Y,WIDGET_TWO_Y};
    /**
     * The third complication's x of 106 lies between the first two, 70 and 144.
     */
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_THREE_X,WIDGET_THREE_X,WIDGET_THREE_X,WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y,WIDGET_THREE_Y,WIDGET_THREE_Y,WIDGET_THREE_Y};
}
