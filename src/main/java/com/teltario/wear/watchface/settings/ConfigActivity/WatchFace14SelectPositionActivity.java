/*
 * Provides complication position data for a picker with round buttons whose size follows the
 * inherited mIsRound flag: large when it is true, small otherwise. setWidgetCenterList reads the
 * same flag and fills four rows of three centre points from either the round or the square tables.
 * Both methods read mIsRound at the time they run. Rows 0 and 1 share one arrangement, and rows 2
 * and 3 rotate the three points to another.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace14SelectPositionActivity extends
		ComplicationSelectionPositionBaseActivity {
	private static final int WIDGET_COUNT = 3;
	private static final int CIRCLE_WIDTH = 31;
	private static final int SQUARE_CIRCLE_WIDTH = 40;
	private static final int WIDGET_ONE_X = 84;
	private static final int WIDGET_ONE_Y = 148;

	private static final int WIDGET_TWO_X = 181;
	private static final int WIDGET_TWO_Y = 148;
	private static final int WIDGET_THREE_X = 133;
	private static final int WIDGET_THREE_Y = 197;

	/**
	 * Round layout. Rows 0 and 1 place the first complication at (133,197), the second at (84,148)
	 * and the third at (181,148). Rows 2 and 3 rotate them: first at (84,148), second at
	 * (181,148), third at (133,197).
	 */
	private static final int[] FIRST_COMPLICATION_X_MARGIN = { WIDGET_THREE_X,
			WIDGET_THREE_X, WIDGET_ONE_X, WIDGET_ONE_X };
	private static final int[] FIRST_COMPLICATION_Y_MARGIN = { WIDGET_THREE_Y,
			WIDGET_THREE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y };
	private static final int[] SECOND_COMPLICATION_X_MARGIN = { WIDGET_ONE_X,
			WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_TWO_X };
	/**
	 * Every entry uses WIDGET_ONE_Y. Rows 2 and 3 still land at y 148 because WIDGET_TWO_Y has
	 * that same value.
	 */
	private static final int[] SECOND_COMPLICATION_Y_MARGIN = { WIDGET_ONE_Y,
			WIDGET_ONE_Y, WIDGET_ONE_Y, WIDGET_ONE_Y };
	private static final int[] THIRD_COMPLICATION_X_MARGIN = { WIDGET_TWO_X,
			WIDGET_TWO_X, WIDGET_THREE_X, WIDGET_THREE_X };
	private static final int[] THIRD_COMPLICATION_Y_MARGIN = { WIDGET_ONE_Y,
			WIDGET_ONE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y };

	/**
	 * The tables below copy these during class initialisation, so declaration order matters and
	 * later changes to these fields do not reach the tables.
	 */
	static int square_first_x = 61;
	static int square_first_y = 105;

	/**
	 * Derived from the first point: 61 + 93 gives 154, on the same line at y 105.
	 */
	static int square_second_x = square_first_x + 93;
	static int square_second_y = square_first_y;

	static int square_third_x = 108;
	static int square_third_y = 151;

	/**
	 * Same rotation as the round tables. Rows 0 and 1 give first (108,151), second (61,105), third
	 * (154,105). Rows 2 and 3 give first (61,105), second (154,105), third (108,151).
	 */
	private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {
			square_third_x, square_third_x, square_first_x, square_first_x };
	private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {
			square_third_y, square_third_y, square_first_y, square_first_y };
	private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {
			square_first_x, square_first_x, square_second_x, square_second_x };
	private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {
			square_first_y, square_first_y, square_second_y, square_second_y };
	private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {
			square_second_x, square_second_x, square_third_x, square_third_x };
	private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {
			square_second_y, square_second_y, square_third_y, square_third_y };

	@Override
	protected void setButtonSize() {
		if(mIsRound){
			mButtonSize = BUTTON_SIZE.TYPE_LARGE;
		}else{
			mButtonSize = BUTTON_SIZE.TYPE_SMALL;
		}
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
		for (int position = 0; position <= 3; position++) {
			if (mIsRound) {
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
			} else {
				mWidgetCenterPositionList
						.add(new ArrayList<Point>(
								Arrays.asList(
										new Point(
												SQUARE_FIRST_COMPLICATION_X_MARGIN[position],
												SQUARE_FIRST_COMPLICATION_Y_MARGIN[position]),
										new Point(
												SQUARE_SECOND_COMPLICATION_X_MARGIN[position],
												SQUARE_SECOND_COMPLICATION_Y_MARGIN[position]),
										new Point(
												SQUARE_THIRD_COMPLICATION_X_MARGIN[position],
												SQUARE_THIRD_COMPLICATION_Y_MARGIN[position]))));
			}
		}
	}

	@Override
	protected void setWidgetSequenceType() {
		mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
	}
}
