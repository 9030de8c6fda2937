/*
 * Supplies layout data to ComplicationSelectionPositionBaseActivity by overriding its hooks:
 * button size and shape, enabled and disabled colour rows, and four rows of three complication
 * centre points. Each override that has a body writes one inherited field. The centre points are
 * not fixed: setWidgetCenterList asks getCurrentPosition for an index from 0 to 3, which comes
 * from TimeUtils.get12FormatHour. It then reads every coordinate table at that index, so the
 * layout reflects the value returned at the moment setWidgetCenterList runs.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace08SelectPositionActivity extends ComplicationSelectionPositionBaseActivity {
	private static final String TAG = "WF08SelectPosition";

	private static final int WIDGET_COUNT = 3;
	/**
	 * Each table is indexed by the result of getCurrentPosition, so each must keep exactly four
	 * entries. Entry i of an X table pairs with entry i of the matching Y table; for example,
	 * index 1 puts widget one at (45,20).
	 */
	private static final int[] WIDGET_ONE_X = new int[] { 45, 45, 167, 167 };
	private static final int[] WIDGET_ONE_Y = new int[] { 143, 20, 20, 143 };
	private static final int[] WIDGET_TWO_X = new int[] { 172, 172, 40, 40 };
	private static final int[] WIDGET_TWO_Y = new int[] { 168, 20, 20, 168 };
	private static final int[] WIDGET_THREE_X = new int[] { 172, 172, 40, 40 };
	private static final int[] WIDGET_THREE_Y = new int[] { 198, 50, 50, 198 };

	/**
	 * The result is always between 0 and 3, which keeps the four-entry tables in bounds. For
	 * example, a value of 7 falls in the 6 to 8 block and gives 2, while a negative value or 12
	 * reaches the default and gives 0.
	 */
	private int getCurrentPosition() {
		int use_position = 0;

		int FormatHour = TimeUtils.get12FormatHour();

		Log.d(TAG, "FormatHour=" + FormatHour);
		switch (FormatHour) {
		// 0 - 2 use position 0 for widget mapping
		case 0:
		case 1:
		case 2:
			use_position = 0;
			Log.d(TAG, "use position 0");
			break;
		// 3 - 5 use position 1 for widget mapping
		case 3:
		case 4:
		case 5:
			use_position = 1;
			Log.d(TAG, "use position 1");
			break;
		// 6 - 8 use position 2 for widget mapping
		case 6:
		case 7:
		case 8:
			use_position = 2;
			Log.d(TAG, "use position 2");
			break;
		// 9 - 11 use position 3 for widget mapping
		case 9:
		case 10:
		case 11:
			use_position = 3;
			Log.d(TAG, "use position 3");
			break;
		// error uses position 0 for widget mapping
		default:
			use_position = 0;
			Log.d(TAG, "error, use position:" + use_position);
			break;
		}

		return use_position;
	}

	@Override
	protected void setButtonSize() {
		mButtonSize = BUTTON_SIZE.TYPE_LARGE;
	}

	@Override
	protected void setButtonType() {
		mButtonType = BUTTON_TYPE.TYPE_SQUARE;
	}

	@Override
	protected void setButtonTypeList() {
		mButtonTypeList = new ArrayList<>();
	}

	@Override
	protected void setDisabledColorList() {
		// Adds seven rows of three colours, one colour per complication. They use the same RGB as
		// the enabled list but an alpha byte of 0x72 instead of 0xff.
		mDisabledWidgetColorList
				.add(new ArrayList<Integer>(Arrays.asList(0x72ffffff,
						0x72ffffff, 0x72ffffff)));
		mDisabledWidgetColorList
				.add(new ArrayList<Integer>(Arrays.asList(0x72ffffff,
						0x72ffffff, 0x72ffffff)));
		mDisabledWidgetColorList
				.add(new ArrayList<Integer>(Arrays.asList(0x72ffffff,
						0x72ffffff, 0x72ffffff)));
		mDisabledWidgetColorList
				.add(new ArrayList<Integer>(Arrays.asList(0x72ffffff,
						0x72ffffff, 0x72ffffff)));
		mDisabledWidgetColorList
				.add(new ArrayList<Integer>(Arrays.asList(0x72ffffff,
						0x72ffffff, 0x72ffffff)));
		mDisabledWidgetColorList
				.add(new ArrayList<Integer>(Arrays.asList(0x72ffffff,
						0x72ffffff, 0x72ffffff)));
		mDisabledWidgetColorList
				.add(new ArrayList<Integer>(Arrays.asList(0x72ffffff,
						0x72ffffff, 0x72ffffff)));
	}

	@Override
	protected void setEnabledColorList() {
		// Matches setDisabledColorList row for row, so both lists have seven rows.
		mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xffffffff,
				0xffffffff, 0xffffffff)));
		mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xffffffff,
				0xffffffff, 0xffffffff)));
		mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xffffffff,
				0xffffffff, 0xffffffff)));
		mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xffffffff,
				0xffffffff, 0xffffffff)));
		mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xffffffff,
				0xffffffff, 0xffffffff)));
		mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xffffffff,
				0xffffffff, 0xffffffff)));
		mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xffffffff,
				0xffffffff, 0xffffffff)));
	}

	@Override
	protected void setRotateAngleList() {
	}

	@Override
	protected void setWidgetCenterList() {
		// The index is resolved once, so all six coordinates below come from the same block.
		int currentPos = getCurrentPosition();
		int WIDGET_ONE_X_position = WIDGET_ONE_X[currentPos];
		int WIDGET_ONE_Y_position = WIDGET_ONE_Y[currentPos];
		int WIDGET_TWO_X_position = WIDGET_TWO_X[currentPos];
		int WIDGET_TWO_Y_position = WIDGET_TWO_Y[currentPos];
		int WIDGET_THREE_X_position = WIDGET_THREE_X[currentPos];
		int WIDGET_THREE_Y_position = WIDGET_THREE_Y[currentPos];

		// Each local table has one column per row of mWidgetCenterPositionList. The first
		// complication sits at widget one in every row. The second and third complications swap
		// only in row 1.
		int[] FIRST_COMPLICATION_X_MARGIN = { WIDGET_ONE_X_position,
				WIDGET_ONE_X_position, WIDGET_ONE_X_position,
				WIDGET_ONE_X_position };
		int[] FIRST_COMPLICATION_Y_MARGIN = { WIDGET_ONE_Y_position,
				WIDGET_ONE_Y_position, WIDGET_ONE_Y_position,
				WIDGET_ONE_Y_position };
		int[] SECOND_COMPLICATION_X_MARGIN = { WIDGET_TWO_X_position,
				WIDGET_THREE_X_position, WIDGET_TWO_X_position,
				WIDGET_TWO_X_position };
		int[] SECOND_COMPLICATION_Y_MARGIN = { WIDGET_TWO_Y_position,
				WIDGET_THREE_Y_position, WIDGET_TWO_Y_position,
				WIDGET_TWO_Y_position };
		int[] THIRD_COMPLICATION_X_MARGIN = { WIDGET_THREE_X_position,
				WIDGET_TWO_X_position, WIDGET_THREE_X_position,
				WIDGET_THREE_X_position };
		int[] THIRD_COMPLICATION_Y_MARGIN = { WIDGET_THREE_Y_position,
				WIDGET_TWO_Y_position, WIDGET_THREE_Y_position,
				WIDGET_THREE_Y_position };

		// Appends four rows without clearing the list. With index 1, widget one is (45,20), two is
		// (172,20) and three is (172,50). Row 1 becomes [(45,20),(172,50),(172,20)], and the other
		// rows become [(45,20),(172,20),(172,50)].
		for (int position = 0; position <= 3; position++) {
			mWidgetCenterPositionList.add(new ArrayList<Point>(Arrays.asList(
					new Point(FIRST_COMPLICATION_X_MARGIN[position],
							FIRST_COMPLICATION_Y_MARGIN[position]), new Point(
							SECOND_COMPLICATION_X_MARGIN[position],
							SECOND_COMPLICATION_Y_MARGIN[position]), new Point(
							THIRD_COMPLICATION_X_MARGIN[position],
							THIRD_COMPLICATION_Y_MARGIN[position]))));
		}
	}

	@Override
	protected void setWidgetSequenceType() {
		mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
	}
}
