/*
 * Fills a three-complication position picker with one set of widget centres for every screen
 * shape, a large round button, and one row each of enabled and disabled white colours.
 * setWidgetCenterList turns the paired X/Y tables into four layouts of three Points each.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace45SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {

    private static final int CIRCLE_WIDTH = 31;
    // widget count
    private static final int WIDGET_COUNT = 3;
    // widget center location
    private static final int[] FIRST_COMPLICATION_X_MARGIN   = {106,106,55,55};
    private static final int[] FIRST_COMPLICATION_Y_MARGIN   = {59,59,105,105};

    // widget center location
    private static final int[] SECOND_COMPLICATION_X_MARGIN   = {55,55,157,157};
    private static final int[] SECOND_COMPLICATION_Y_MARGIN   = {105,105,105,105};

    // widget center location
    private static final int[] THIRD_COMPLICATION_X_MARGIN   = {157,157,106,106};
    private static final int[] THIRD_COMPLICATION_Y_MARGIN   = {105,105,59,59};

    private static final int WIDGET_ONE_X = 55;
    private static final int WIDGET_ONE_Y = 105;

    private static final int WIDGET_TWO_X = 157;
    private static final int WIDGET_TWO_Y = 105;

    private static final int WIDGET_THREE_X = 106;
    private static final int WIDGET_THREE_Y = 59;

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
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setDisabledColorList() {
        // A single row of three colours. Its only difference from the enabled row is the alpha
        // byte: 0x72 here against 0xFF there.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0x72FFFFFF, 0x72FFFFFF, 0x72FFFFFF)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF)));
    }

    @Override
    protected void setRotateAngleList() {
    }

    @Override
    protected void setWidgetCenterList() {
        // The inclusive bound makes four passes, i = 0 to 3, one per table column. mIsRound is not
        // consulted, so round and square screens get the same centres.
        for(int i = 0; i <= this.WIDGET_COUNT; i += 1) {
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(new Point(WatchFace45SelectPositionActivity.FIRST_COMPLICATION_X_MARGIN[i], WatchFace45SelectPositionActivity.FIRST_COMPLICATION_Y_MARGIN[i]),
                    new Point(WatchFace45SelectPositionActivity.SECOND_COMPLICATION_X_MARGIN[i], WatchFace45SelectPositionActivity.SECOND_COMPLICATION_Y_MARGIN[i]),
                    new Point(WatchFace45SelectPositionActivity.THIRD_COMPLICATION_X_MARGIN[i], WatchFace45SelectPositionActivity.THIRD_COMPLICATION_Y_MARGIN[i]))));
        }
    }

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
    }
}
