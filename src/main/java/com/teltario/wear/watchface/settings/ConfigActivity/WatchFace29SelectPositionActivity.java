/*
 * Configures a two-complication position screen whose centres do not move: every row puts the
 * first complication at (132, 53) and the second at (132, 224), one above the other on a shared x.
 * Hooks inherited from ComplicationSelectionPositionBaseActivity are overridden to write one field
 * each, with round, large buttons. The colour lists hold four rows of two entries, while the
 * centre list holds three rows of two Points.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace29SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 2;
    private static final int WIDGET_ONE_X = 132;
    private static final int WIDGET_ONE_Y = 53;
    private static final int WIDGET_TWO_X = 132;
    private static final int WIDGET_TWO_Y = 224;
    private static final int CIRCLE_WIDTH = 21;

    @Override
    protected void setButtonTypeList() {
        // Installs a new empty list, discarding any earlier value of the field.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {
        // Indices 0 to 2 match the three columns of each margin array; a higher bound would throw
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i <= 2; ++i) {
            // Since each array repeats one value, all three rows come out as (132, 53) followed by
            // (132, 224).
            mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setEnabledColorList() {
        // Four rows, each of two identical entries; the disabled list below keeps the same shape.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0xffffffff, 0xffffffff)));
    }

    @Override
    protected void setDisabledColorList() {
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72ffffff, 0x72ffffff)));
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
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_ONE_X,WIDGET_ONE_X,WIDGET_ONE_X};
    /**
     * All columns hold the same y, so the rows do not differ from one another.
     */
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y,WIDGET_ONE_Y,WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_TWO_X,WIDGET_TWO_X,WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y,WIDGET_TWO_Y,WIDGET_TWO_Y};
}
