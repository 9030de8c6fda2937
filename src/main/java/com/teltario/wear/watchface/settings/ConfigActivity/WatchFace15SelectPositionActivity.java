/*
 * Provides complication position data for a picker with large round buttons, one row each of
 * enabled and disabled colours, and four rows of three centre points. It never reads mIsRound, so
 * the same coordinates are used whatever that flag holds. Rows 0 and 1 share one arrangement, and
 * rows 2 and 3 rotate the points to another.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace15SelectPositionActivity extends
		ComplicationSelectionPositionBaseActivity {
	private static final int WIDGET_COUNT = 3;
	private static final int CIRCLE_WIDTH = 29;
	private static final int WIDGET_ONE_X = 134;
	private static final int WIDGET_ONE_Y = 72;

	private static final int WIDGET_TWO_X = 61;
	private static final int WIDGET_TWO_Y = 136;
	private static final int WIDGET_THREE_X = 206;
	private static final int WIDGET_THREE_Y = 136;

	/**
	 * Rows 0 and 1 place the first complication at (134,72), the second at (61,136) and the third
	 * at (206,136). Rows 2 and 3 rotate them: first at (61,136), second at (206,136), third at
	 * (134,72).
	 */
	private static final int[] FIRST_COMPLICATION_X_MARGIN = { WIDGET_ONE_X,
			WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_TWO_X };
	private static final int[] FIRST_COMPLICATION_Y_MARGIN = { WIDGET_ONE_Y,
			WIDGET_ONE_Y, WIDGET_TWO_Y, WIDGET_TWO_Y };
	private static final int[] SECOND_COMPLICATION_X_MARGIN = { WIDGET_TWO_X,
			WIDGET_TWO_X, WIDGET_THREE_X, WIDGET_THREE_X };
	/**
	 * All four entries use WIDGET_TWO_Y. Rows 2 and 3 put the second complication at y 136 because
	 * WIDGET_THREE_Y has the same value.
	 */
	private static final int[] SECOND_COMPLICATION_Y_MARGIN = { WIDGET_TWO_Y,
			WIDGET_TWO_Y, WIDGET_TWO_Y, WIDGET_TWO_Y };
	private static final int[] THIRD_COMPLICATION_X_MARGIN = { WIDGET_THREE_X,
			WIDGET_THREE_X, WIDGET_ONE_X, WIDGET_ONE_X };
	private static final int[] THIRD_COMPLICATION_Y_MARGIN = { WIDGET_THREE_Y,
			WIDGET_THREE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y };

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
		mDisabledWidgetColorList
				.add(new ArrayList<Integer>(Arrays.asList(0x72ffffff,
						0x72ffffff, 0x72ffffff)));
	}

	@Override
	protected void setEnabledColorList() {
		mEnabledWidgetColorList.add(new ArrayList<Integer>(Arrays.asList(0xffffffff,
				0xffffffff, 0xffffffff)));
	}

	@Override
	protected void setRotateAngleList() {
	}

	@Override
	protected void setWidgetCenterList() {
		// Appends four rows, one for each index 0 to 3, matching the four entries in every table
		// above.
		for (int position = 0; position <= 3; position++) {
			mWidgetCenterPositionList
					.add(new ArrayList<Point>(
							Arrays.asList(
									new Point(
											FIRST_COMPLICATION_X_MARGIN[position],
											FIRST_COMPLICATION_Y_MARGIN[position]),
									new Point(
											SECOND_COMPLICATION_X_MARGIN[position],
											SECOND_COMPLICATION_Y_MARGIN[position]),
									new Point(
											THIRD_COMPLICATION_X_MARGIN[position],
											THIRD_COMPLICATION_Y_MARGIN[position]))));
		}
	}

	@Override
	protected void setWidgetSequenceType() {
		mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
	}
}
