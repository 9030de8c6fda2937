/*
 * Holds a holiday's start month and day, its length in days and its name. Only the four-argument
 * constructor computes the end month and day, by adding the length to the start day and wrapping
 * into the next month when that month's length is exceeded.
 */
package com.teltario.wear.watchface.chrismas;

import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

public class HolidayInfoBase
{
	/**
	 * Two-entry tables of day, keep and month values. The second entry of the day and month tables
	 * comes from MothersInfo.
	 */
	public static final int[] HolidaysDay = { 14, MothersInfo.Day };
	public static final int[] HolidaysKeep = { 1, 1 };
	public static final int[] HolidaysMonth = { 2, MothersInfo.Month };
	private int mEndDay;
	private int mEndMonth;
	private int mDay;
	private int mKeep;
	private int mMonth;
	private String mName;

	public HolidayInfoBase()
	{
	}

	public HolidayInfoBase(int month, int day, int keep, String name)
	{
		mMonth = month;
		mDay = day;
		mKeep = keep;
		mName = name;
		getEndDate();
	}

	public HolidayInfoBase(String name)
	{
		mName = name;
	}

	/**
	 * Month lengths are 31 for months 1, 3, 5, 7, 8, 10 and 12, and 30 for 4, 6, 9 and 11. Any
	 * other month uses 29 when the current year is divisible by 4, otherwise 28. Examples: month
	 * 1, day 31, keep 1 gives 32 > 31, so the end is day 1 of month 2. Month 2, day 14, keep 1
	 * ends on day 15 of month 2. The wrap happens at most once.
	 */
	private void getEndDate()
	{
		if ((mMonth == 1) || (mMonth == 3) || (mMonth == 5) || (mMonth == 7)
				|| (mMonth == 8) || (mMonth == 10) || (mMonth == 12))
		{
			if (mDay + mKeep > 31)
			{
				mEndDay = (mDay + mKeep - 31);
				mEndMonth = (mMonth + 1);
			} else
			{
				mEndDay = (mDay + mKeep);
				mEndMonth = mMonth;
			}
		} else if ((mMonth == 4) || (mMonth == 6) || (mMonth == 9)
				|| (mMonth == 11))
		{
			if (mDay + mKeep > 30)
			{
				mEndDay = (mDay + mKeep - 30);
				mEndMonth = (mMonth + 1);
			} else
			{
				mEndDay = (mDay + mKeep);
				mEndMonth = mMonth;
			}

		} else if (TimeUtils.getCurrentYear() % 4 == 0)
		{
			if (mDay + mKeep > 29)
			{
				mEndDay = (mDay + mKeep - 29);
				mEndMonth = (mMonth + 1);
			} else
			{
				mEndDay = (mDay + mKeep);
				mEndMonth = mMonth;
			}
		} else if (mDay + mKeep > 28)
		{
			mEndDay = (mDay + mKeep - 28);
			mEndMonth = (mMonth + 1);
		} else
		{
			mEndDay = (mDay + mKeep);
			mEndMonth = mMonth;
		}
	}

	public int getDay()
	{
		return mDay;
	}

	public int getEndDay()
	{
		return mEndDay;
	}

	public int getEndMonth()
	{
		return mEndMonth;
	}

	public int getKeep()
	{
		return mKeep;
	}

	public int getMonth()
	{
		return mMonth;
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * setDay and setMonth do not recompute the end day or month.
	 */
	public void setDay(int day)
	{
		mDay = day;
	}

	public void setMonth(int month)
	{
		mMonth = month;
	}

	private class Valentines
	{
		protected static final int Day = 14;
		protected static final int Keep = 1;
		protected static final int Month = 2;
	}
}
