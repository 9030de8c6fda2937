/*
 * Supplies the layout for a three-widget complication picker with large round buttons and one
 * coordinate set for every screen shape. It appends a single enabled color row and a single
 * disabled row, both cream. setWidgetCenterList builds four inner lists of three Points from the
 * four-entry margin arrays, and across those rows the three widgets trade three spots.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace62SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 42;
    private static final int WIDGET_COUNT = 3;
    /**
     * The spots are bottom centre (133, 192), left (70, 133) and right (197, 133), with left and
     * right mirrored about x 133.5. Rows 0 and 1 put the first widget at the bottom, the second on
     * the left and the third on the right. Rows 2 and 3 move the first widget left, the second
     * right and the third to the bottom.
     */
    private static final int[] FIRST_COMPLICATION_X_MARGIN = {133, 133,
            70, 70};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN = { 192, 192,
            133, 133};
    private static final int[] SECOND_COMPLICATION_X_MARGIN = {70,
            70, 197,
            197};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN = { 133,
            133,
            133, 133};
    private static final int[] THIRD_COMPLICATION_X_MARGIN = {
            197, 197, 133,
            133};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN = { 133,
            133, 192,
            192};

    @Override
    protected void setButtonSize() {
        mButtonSize = ComplicationSelectionPositionBaseActivity.BUTTON_SIZE.TYPE_LARGE;
    }

    @Override
    protected void setButtonType() {
        mButtonType = ComplicationSelectionPositionBaseActivity.BUTTON_TYPE.TYPE_ROUND;
    }

    @Override
    protected void setButtonTypeList() {
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setEnabledColorList() {
            // One row only, with the same cream for all three widgets.
            mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.rgb(238, 234, 222),
                    Color.rgb(238, 234, 222),
                    Color.rgb(238, 234, 222))));
    }

    @Override
    protected void setDisabledColorList() {
        // Disabled cream at alpha 0x72, which is 114 of 255.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(Color.argb(0x72, 238, 234, 222),
                Color.argb(0x72, 238, 234, 222),
                Color.argb(0x72, 238, 234, 222))));
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setWidgetCenterList() {
        // i goes from 0 through 3 inclusive. With i = 2 the points are (70, 133), (197, 133) and
        // (133, 192).
        for (int i = 0; i <= WIDGET_COUNT; i++) {
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(
                            FIRST_COMPLICATION_X_MARGIN[i], FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(
                            SECOND_COMPLICATION_X_MARGIN[i], SECOND_COMPLICATION_Y_MARGIN[i]),
                    new Point(
                            THIRD_COMPLICATION_X_MARGIN[i], THIRD_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = ComplicationSelectionPositionBaseActivity.WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
