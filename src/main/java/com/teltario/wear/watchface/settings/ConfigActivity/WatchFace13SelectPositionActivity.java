/*
 * Provides complication position data for a picker with small round buttons and one row each of
 * enabled and disabled colours. setWidgetCenterList checks the inherited mIsRound flag and fills
 * four rows of three centre points from either the round tables or the square tables. In both
 * layouts the three points share one y value. Rows 0 and 1 use one arrangement, and rows 2 and 3
 * use another.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class WatchFace13SelectPositionActivity extends
		ComplicationSelectionPositionBaseActivity {
	private static final int WIDGET_COUNT = 3;
	private static final int CIRCLE_WIDTH = 22;
	private static final int SQUARE_CIRCLE_WIDTH = 24;
	private static final int WIDGET_ONE_X = 67;
	private static final int WIDGET_ONE_Y = 215;

	private static final int WIDGET_TWO_X = 132;
	private static final int WIDGET_TWO_Y = 215;
	private static final int WIDGET_THREE_X = 197;
	private static final int WIDGET_THREE_Y = 215;

	/**
	 * Round layout, with one column per row 0 to 3. Rows 0 and 1 put the first complication at
	 * (132,215) and the second at (67,215); rows 2 and 3 swap those two. The third stays at
	 * (197,215) in every row.
	 */
	private static final int[] FIRST_COMPLICATION_X_MARGIN = { WIDGET_TWO_X,
			WIDGET_TWO_X, WIDGET_ONE_X, WIDGET_ONE_X };
	private static final int[] FIRST_COMPLICATION_Y_MARGIN = { WIDGET_TWO_Y,
			WIDGET_TWO_Y, WIDGET_ONE_Y, WIDGET_ONE_Y };
	private static final int[] SECOND_COMPLICATION_X_MARGIN = { WIDGET_ONE_X,
			WIDGET_ONE_X, WIDGET_TWO_X, WIDGET_TWO_X };
	private static final int[] SECOND_COMPLICATION_Y_MARGIN = { WIDGET_ONE_Y,
			WIDGET_ONE_Y, WIDGET_TWO_Y, WIDGET_TWO_Y };
	private static final int[] THIRD_COMPLICATION_X_MARGIN = { WIDGET_THREE_X,
			WIDGET_THREE_X, WIDGET_THREE_X, WIDGET_THREE_X };
	private static final int[] THIRD_COMPLICATION_Y_MARGIN = { WIDGET_THREE_Y,
			WIDGET_THREE_Y, WIDGET_THREE_Y, WIDGET_THREE_Y };

	/**
	 * These are plain static ints, but the SQUARE tables below copy their values during class
	 * initialisation. They must therefore stay declared above the tables, and later assignments to
	 * them do not move any point.
	 */
	static int square_first_x = 50;
	static int square_first_y = 167;

	static int square_second_x = 105;
	/**
	 * The cast has no effect; this is simply 167.
	 */
	static int square_second_y = (int) (square_first_y);

	static int square_third_x = 158;
	static int square_third_y = square_first_y;

	/**
	 * Same swap as the round tables. Rows 0 and 1 put the first complication at (105,167) and the
	 * second at (50,167), rows 2 and 3 swap them, and the third stays at (158,167).
	 */
	private static final int[] SQUARE_FIRST_COMPLICATION_X_MARGIN = {
			square_second_x, square_second_x, square_first_x, square_first_x };
	private static final int[] SQUARE_FIRST_COMPLICATION_Y_MARGIN = {
			square_second_y, square_second_y, square_first_y, square_first_y };
	private static final int[] SQUARE_SECOND_COMPLICATION_X_MARGIN = {
			square_first_x, square_first_x, square_second_x, square_second_x };
	private static final int[] SQUARE_SECOND_COMPLICATION_Y_MARGIN = {
			square_first_y, square_first_y, square_second_y, square_second_y };
	private static final int[] SQUARE_THIRD_COMPLICATION_X_MARGIN = {
			square_third_x, square_third_x, square_third_x, square_third_x };
	private static final int[] SQUARE_THIRD_COMPLICATION_Y_MARGIN = {
			square_third_y, square_third_y, square_third_y, square_third_y };

	@Override
	protected void setButtonSize() {
		mButtonSize = BUTTON_SIZE.TYPE_SMALL;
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
		// A single row of three translucent colours; setEnabledColorList adds the matching opaque
		// row.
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
			// The flag is checked on every pass, so all four rows come from the same table set
			// only as long as mIsRound does not change during the call.
			if (mIsRound) {
				mWidgetCenterPositionList
						.add(new ArrayList<Point>(
								Arrays.asList(new Point(FIRST_COMPLICATION_X_MARGIN[position],
										FIRST_COMPLICATION_Y_MARGIN[position]),
										new Point(SECOND_COMPLICATION_X_MARGIN[position],
												SECOND_COMPLICATION_Y_MARGIN[position]),
										new Point(THIRD_COMPLICATION_X_MARGIN[position],
												THIRD_COMPLICATION_Y_MARGIN[position]))));
			} else {
				mWidgetCenterPositionList
						.add(new ArrayList<Point>(
								Arrays.asList(new Point(SQUARE_FIRST_COMPLICATION_X_MARGIN[position],
										SQUARE_FIRST_COMPLICATION_Y_MARGIN[position]),
										new Point(SQUARE_SECOND_COMPLICATION_X_MARGIN[position],
												SQUARE_SECOND_COMPLICATION_Y_MARGIN[position]),
										new Point(SQUARE_THIRD_COMPLICATION_X_MARGIN[position],
												SQUARE_THIRD_COMPLICATION_Y_MARGIN[position]))));
			}
		}
	}

	@Override
	protected void setWidgetSequenceType() {
		mWidgetSequenceType = WIDGET_SEQUENCE_TYPE.TYPE_DYNAMIC;
	}
}
