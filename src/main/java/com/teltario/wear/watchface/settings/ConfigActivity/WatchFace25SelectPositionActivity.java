/*
 * Gives the inherited ComplicationSelectionPositionBaseActivity hooks this face's data: square
 * large buttons, a dynamic sequence type, four layouts of three widget centres, and matching
 * batches of colour rows. Unlike faces 23 and 24, setWidgetCenterList has a single position table
 * with no screen-shape branch, so round and square screens share the same points. The colour
 * setters each append seven rows of three packed ints to inherited lists, and setButtonTypeList
 * swaps in an empty list.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace25SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;
    private static final int WIDGET_ONE_X = 35;
    private static final int WIDGET_TWO_X = 106;
    private static final int WIDGET_THREE_X = 177;
    private static final int WIDGET_ONE_Y = 181;
    private static final int WIDGET_TWO_Y = 181;
    private static final int WIDGET_THREE_Y = 181;
    private static final int CIRCLE_WIDTH = 0;
    private static final int CIRCLE_HEIGHT = -5;
    /**
     * Layouts 0 and 1 give (106, 181), (35, 181), (177, 181); layouts 2 and 3 give (35, 181),
     * (106, 181), (177, 181). All widgets share y 181, and the third always stays at x 177.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X, WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_TWO_X};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y};

    @Override
    protected void setButtonType(){
        mButtonType = BUTTON_TYPE.TYPE_SQUARE;
    }
    @Override
    protected void setButtonSize(){
        mButtonSize = BUTTON_SIZE.TYPE_LARGE;
    }
    @Override
    protected void setWidgetSequenceType(){
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
    @Override
    protected void setWidgetCenterList(){
        // one layout per entry of the margin arrays
        for(int index = 0; index <= 3; index++){
             // No mIsRound check, so every screen shape gets these same four layouts. Each pass
             // appends one three-Point list built from the same index of all six arrays.
             mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(
                    new Point(FIRST_COMPLICATION_X_MARGIN[index],
                            FIRST_COMPLICATION_Y_MARGIN[index]),
                    new Point(SECOND_COMPLICATION_X_MARGIN[index],
                            SECOND_COMPLICATION_Y_MARGIN[index]),
                    new Point(THIRD_COMPLICATION_X_MARGIN[index],
                            THIRD_COMPLICATION_Y_MARGIN[index]))));

        }
    }
    /**
     * Empty body, so this face contributes no rotation angles.
     */
    @Override
    protected void setRotateAngleList() {
    }
    /**
     * Assigns a fresh empty list and adds nothing to it, dropping any earlier entries.
     */
    @Override
    protected void setButtonTypeList() {
        mButtonTypeList = new ArrayList<>();
    }
    @Override
    protected void setDisabledColorList(){
        // The seven add calls below append seven identical rows. Each row holds three 0x72FFFFFF
        // values, packed from the bytes 114, 255, 255, 255 from high to low. Changing the row
        // count or a value means editing each call separately.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255)));
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255)));
        // The seventh and last disabled row, identical to the six before it.
        mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255,
                114 << 24 | 255 << 16 | 255 << 8 | 255)));
    }
    @Override
    protected void setEnabledColorList(){
        // The seven rows here mirror the seven in setDisabledColorList. Each value's 255 << 24
        // term reaches the sign bit, so the packed result is 0xFFFFFFFF, which is -1 as an int.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255)));
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255)));
        // The seventh and last enabled row, identical to the others.
        mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255,
                255 << 24 | 255 << 16 | 255 << 8 | 255)));
    }
}
