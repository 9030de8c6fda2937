/*
 * Supplies the layout data for a complication-position picker by filling fields declared in
 * ComplicationSelectionPositionBaseActivity. Each override writes only base-class state: centre
 * points for four layouts of three complications, rows of enabled and disabled colours, the button
 * shape and size, and the sequence type. Most of them choose between a round and a square table by
 * reading mIsRound, so that flag must be set before these hooks run. The list fields they append
 * to must already exist.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace01SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    /**
     * The loop in setWidgetCenterList runs while i <= WIDGET_COUNT, so the value 3 gives four
     * layouts, indexes 0 to 3. That matches the four entries in every margin array, and a larger
     * value would index past their ends.
     */
    private static final int WIDGET_COUNT = 3;
    /**
     * Round-screen centres: widget one at (72, 134) and widget two at (193, 134) share a row, and
     * widget three at (134, 74) sits higher, since screen y grows downward.
     */
    private static final int WIDGET_ONE_X = 72;
    private static final int WIDGET_ONE_Y = 134;
    private static final int WIDGET_THREE_X = 134;
    private static final int WIDGET_THREE_Y = 74;
    private static final int WIDGET_TWO_X = 193;
    private static final int WIDGET_TWO_Y = 134;

    private static final int CIRCLE_WIDTH = 29;

    /**
     * These square-screen centres are plain static fields that are read once, while the class
     * initialises, to build the SQUARE_ arrays; assigning to them later leaves those arrays
     * unchanged.
     */
    static int square_first_x = 62;
    static int square_first_y = 107;
    static int square_second_x = 150;
    static int square_second_y = 107;
    static int square_third_x = 107;
    static int square_third_y = 62;
    private static final int SQUARE_CIRCLE_WIDTH = 29;

    /**
     * Each array is indexed by layout and holds one coordinate of one complication. Entries come
     * in equal pairs, so layouts 0 and 1 match, and so do layouts 2 and 3. For example, the first
     * complication is at widget three (134, 74) in layout 0 and moves to widget one (72, 134) in
     * layout 2.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {
            WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_ONE_X, WIDGET_ONE_X
    };
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {
            WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y
    };
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {
            WIDGET_ONE_X, WIDGET_ONE_X,WIDGET_TWO_X,WIDGET_TWO_X
    };
    /**
     * All four entries use WIDGET_TWO_Y; because WIDGET_ONE_Y is also 134, the second complication
     * still lands exactly on widget one in layouts 0 and 1.
     */
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {
            WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y
    };
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {
            WIDGET_TWO_X,WIDGET_TWO_X,WIDGET_THREE_X,WIDGET_THREE_X
    };
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {
            WIDGET_TWO_Y ,WIDGET_TWO_Y ,WIDGET_THREE_Y ,WIDGET_THREE_Y
    };

    /**
     * The square tables follow the same rotation: layout 0 places the complications at (107, 62),
     * (62, 107) and (150, 107), and layout 2 moves each one to the next spot, giving (62, 107),
     * (150, 107) and (107, 62).
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {
            square_third_x, square_third_x, square_first_x, square_first_x
    };
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {
            square_third_y, square_third_y, square_first_y, square_first_y
    };
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {
            square_first_x, square_first_x, square_second_x, square_second_x
    };
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {
            square_first_y, square_first_y, square_second_y, square_second_y
    };
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {
            square_second_x, square_second_x, square_third_x, square_third_x
    };
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {
            square_second_y ,square_second_y ,square_third_y ,square_third_y
    };

    /**
     * Appends one row of three Points per layout, so the list gains four rows on every call. On a
     * round screen, row 3 reads index 3 of each array and gives (72, 134), (193, 134) and (134,
     * 74).
     */
    @Override
    protected void setWidgetCenterList() {
        // One entry per layout (four layouts), each holding the centers of the three complications
        for(int i = 0; i <= WIDGET_COUNT; ++i) {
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

    @Override
    protected void setRotateAngleList() {
        //no need set rotate angle list for watchface01
    }

    /**
     * Assigns a fresh empty list instead of appending, so any entries the field held before are
     * discarded.
     */
    @Override
    protected void setButtonTypeList() {
        mButtonTypeList = new ArrayList<>();
    }

    /**
     * Appends rows of opaque white (alpha byte 0xff), one value per complication: four rows on a
     * round screen and five on a square one.
     */
    @Override
    protected void setEnabledColorList() {
        if (mIsRound) {
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0xffffffff, 0xffffffff, 0xffffffff)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0xffffffff, 0xffffffff, 0xffffffff)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0xffffffff, 0xffffffff, 0xffffffff)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0xffffffff, 0xffffffff, 0xffffffff)));
        } else {
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0xffffffff, 0xffffffff, 0xffffffff)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0xffffffff, 0xffffffff, 0xffffffff)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0xffffffff, 0xffffffff, 0xffffffff)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0xffffffff, 0xffffffff, 0xffffffff)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0xffffffff, 0xffffffff, 0xffffffff)));
        }
    }

    /**
     * Uses the same row counts as the enabled list, but keeps the white channels with alpha byte
     * 0x72, giving a partly transparent white.
     */
    @Override
    protected void setDisabledColorList() {
        if (mIsRound) {
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0x72ffffff, 0x72ffffff, 0x72ffffff)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0x72ffffff, 0x72ffffff, 0x72ffffff)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0x72ffffff, 0x72ffffff, 0x72ffffff)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0x72ffffff, 0x72ffffff, 0x72ffffff)));
        } else {
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0x72ffffff, 0x72ffffff, 0x72ffffff)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0x72ffffff, 0x72ffffff, 0x72ffffff)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0x72ffffff, 0x72ffffff, 0x72ffffff)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0x72ffffff, 0x72ffffff, 0x72ffffff)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(
                    0x72ffffff, 0x72ffffff, 0x72ffffff)));
        }
    }

    /**
     * The button shape is round on both screen shapes; only the size set below depends on
     * mIsRound.
     */
    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonSize() {
        if (mIsRound) {
            mButtonSize = BUTTON_SIZE.TYPE_LARGE;
        } else {
            mButtonSize = BUTTON_SIZE.TYPE_SMALL;
        }
    }
}
