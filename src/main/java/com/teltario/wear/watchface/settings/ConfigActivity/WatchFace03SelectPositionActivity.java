/*
 * Builds the layout data for a picker that places three complications, by filling fields inherited
 * from ComplicationSelectionPositionBaseActivity inside its hook overrides. Each hook reads or
 * writes base-class state: mIsRound picks between round-screen and square-screen coordinates,
 * button size and the number of color rows. setWidgetCenterList adds four entries, each holding
 * three center points, and the color hooks add matching rows of three colors. The coordinate
 * arrays are filled once, at class initialization, so every hook reads fixed tables.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace03SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int WIDGET_COUNT = 3;
    private static final int CIRCLE_WIDTH = 26;
    private static final int SQUARE_CIRCLE_WIDTH = 36;
    /**
     * Round-screen centers: WIDGET_ONE and WIDGET_TWO share the row y 137, and WIDGET_THREE sits
     * 60 below it at x 133, midway between 77 and 189.
     */
    private static final int WIDGET_ONE_X = 77;
    private static final int WIDGET_ONE_Y = 137;
    private static final int WIDGET_TWO_X = 189;
    private static final int WIDGET_TWO_Y = 137;
    private static final int WIDGET_THREE_X = 133;
    private static final int WIDGET_THREE_Y = 197;
    // Center of each complication on a round screen, indexed by the position list entry
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {WIDGET_THREE_X, WIDGET_THREE_X,
            WIDGET_ONE_X, WIDGET_ONE_X};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = {WIDGET_THREE_Y, WIDGET_THREE_Y,
            WIDGET_ONE_Y, WIDGET_ONE_Y};

    private static final int[] SECOND_COMPLICATION_X_MARGIN = {WIDGET_ONE_X, WIDGET_ONE_X,
            WIDGET_TWO_X, WIDGET_TWO_X};
    /**
     * Using WIDGET_TWO_Y here and WIDGET_ONE_Y in the third column only matches the X columns
     * while both Y constants stay equal; changing one alone moves a point off its spot.
     */
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = {WIDGET_TWO_Y, WIDGET_TWO_Y,
            WIDGET_TWO_Y, WIDGET_TWO_Y};

    private static final int[] THIRD_COMPLICATION_X_MARGIN = {WIDGET_TWO_X, WIDGET_TWO_X,
            WIDGET_THREE_X, WIDGET_THREE_X};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = {WIDGET_ONE_Y, WIDGET_ONE_Y,
            WIDGET_THREE_Y, WIDGET_THREE_Y};
    /**
     * These are not final, but the square arrays below copy their values when the class
     * initializes, so changing these fields later does not move any point.
     */
    static int square_first_x = 63;
    static int square_first_y = 108;
    static int square_second_x = 150;
    static int square_second_y = 108;
    static int square_third_x = 107;
    static int square_third_y = 152;
    /**
     * Entries 0 and 1 put the first complication at the lower spot, while entries 2 and 3 shift
     * each slot by one; for example entry 2 yields (63,108), (150,108) and (107,152).
     */
    private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {
            square_third_x, square_third_x, square_first_x, square_first_x  };
    private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {
            square_third_y, square_third_y, square_first_y, square_first_y  };
    private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {
            square_first_x, square_first_x, square_second_x, square_second_x  };
    private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {
            square_first_y, square_first_y, square_second_y, square_second_y  };
    private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {
            square_second_x, square_second_x, square_third_x, square_third_x  };
    private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {
            square_second_y, square_second_y, square_third_y, square_third_y  };

    @Override
    protected void setButtonSize() {
        // mIsRound must already be set before this runs, because it alone decides the button size.
        if(mIsRound){
            mButtonSize = BUTTON_SIZE.TYPE_LARGE;
        }else {
            mButtonSize = BUTTON_SIZE.TYPE_SMALL;
        }
    }

    @Override
    protected void setButtonType() {
        mButtonType = BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonTypeList() {
        // An empty list, so no per-slot button type is given.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }

    @Override
    protected void setWidgetCenterList() {

        // Runs for i from 0 to 3, one entry per column of the four-element arrays; an index of 4
        // would throw. For a round screen, i = 0 gives (133,197), (77,137) and (189,137).
        for(int i = 0; i <= 3; i++){
            if(mIsRound){
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[i],
                        FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SECOND_COMPLICATION_X_MARGIN[i],
                        SECOND_COMPLICATION_Y_MARGIN[i]), new Point(THIRD_COMPLICATION_X_MARGIN[i],
                        THIRD_COMPLICATION_Y_MARGIN[i]))));
            }else{
                mWidgetCenterPositionList.add(new ArrayList<>(Arrays.asList(new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[i],
                        SQUARE_FIRST_COMPLICATION_Y_MARGIN[i]), new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[i],
                        SQUARE_SECOND_COMPLICATION_Y_MARGIN[i]), new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[i],
                        SQUARE_THIRD_COMPLICATION_Y_MARGIN[i]))));
            }
        }
    }

    @Override
    protected void setDisabledColorList() {
        if(mIsRound){
            // 0x72FFFFFF is an ARGB color, white with alpha 0x72 (114 of 255, about 45 percent),
            // used for all three slots of each row.
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
        }else{
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
            mDisabledWidgetColorList.add(new ArrayList<>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
        }

    }

    @Override
    protected void setEnabledColorList() {
        if(mIsRound) {
            // -1 is 0xFFFFFFFF as an ARGB int, fully opaque white, which stands out against the
            // translucent disabled color.
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(-1, -1, -1)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(-1, -1, -1)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(-1, -1, -1)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(-1, -1, -1)));
        }else{
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(-1, -1, -1)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(-1, -1, -1)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(-1, -1, -1)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(-1, -1, -1)));
            mEnabledWidgetColorList.add(new ArrayList<>(Arrays.asList(-1, -1, -1)));
        }
    }
}
