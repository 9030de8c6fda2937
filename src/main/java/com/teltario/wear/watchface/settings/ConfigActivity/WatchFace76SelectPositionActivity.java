/*
 * Configures the position picker for a three-complication layout with a fixed widget sequence and
 * large round buttons, handing all data to the base activity through inherited fields. The center
 * list uses one constant point per complication, in left, bottom, top order. The number of rows
 * comes from the slot count that ConstValue reports for the inherited mId. Six colour rows are
 * supplied for both the disabled and enabled states, each row listing three values in the same
 * order as the points.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace76SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
    private static final int BOTTOM_COMPLICATION_LEFT_MARGIN = 156;
    private static final int BOTTOM_COMPLICATION_TOP_MARGIN = 213;
    private static final int LEFT_COMPLICATION_LEFT_MARGIN = 59;
    private static final int LEFT_COMPLICATION_TOP_MARGIN = 152;
    private static final int TOP_COMPLICATION_LEFT_MARGIN = 134;
    private static final int TOP_COMPLICATION_TOP_MARGIN = 59;

    @Override
    protected void setWidgetSequenceType() {
        mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_FIXED ;
    }

    @Override
    protected void setWidgetCenterList() {
        // The bound is inclusive, so a slot count of n yields n + 1 rows. For example, 3 gives
        // four identical rows of (59,152), (156,213) and (134,59). Each call appends to the
        // earlier rows rather than replacing them.
        for (int i = 0; i <= ConstValue.getTotalSlotNumber(mId) ; i++) {
            mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
                    new Point(LEFT_COMPLICATION_LEFT_MARGIN, LEFT_COMPLICATION_TOP_MARGIN),
                    new Point(BOTTOM_COMPLICATION_LEFT_MARGIN, BOTTOM_COMPLICATION_TOP_MARGIN),
                    new Point(TOP_COMPLICATION_LEFT_MARGIN, TOP_COMPLICATION_TOP_MARGIN)
            )));
        }
    }

    @Override
    protected void setRotateAngleList() {}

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
        // Assigns a new empty list, discarding any list held before.
        mButtonTypeList = new ArrayList<>();
    }

    @Override
    protected void setDisabledColorList() {
        // Each of the six rows repeats its first value for the first two positions and uses a
        // different third value. The enabled rows below pair with these by index and differ only
        // in the top byte: 0x72 here against 0xFF there.
        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x727A8589,
                0x727A8589,
                0x722D2929)));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72F1DBDB,
                0x72F1DBDB,
                0x72514343)));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72F6F2ED,
                0x72F6F2ED,
                0x72854221)));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72C3AA9D,
                0x72C3AA9D,
                0x726B3E21)));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72D7BA9F,
                0x72D7BA9F,
                0x72725B2E)));

        mDisabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0x72F9FFE2,
                0x72F9FFE2,
                0x72FFF1F8)));
    }

    @Override
    protected void setEnabledColorList() {
        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFF7A8589,
                0xFF7A8589,
                0xFF2D2929)));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFF1DBDB,
                0xFFF1DBDB,
                0xFF514343)));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFF6F2ED,
                0xFFF6F2ED,
                0xFF854221)));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFC3AA9D,
                0xFFC3AA9D,
                0xFF6B3E21)));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFD7BA9F,
                0xFFD7BA9F,
                0xFF725B2E)));

        mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(
                0xFFF9FFE2,
                0xFFF9FFE2,
                0xFFFFF1F8)));
    }
}
