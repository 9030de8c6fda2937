/*
 * Holds one watch face's settings: a numeric type id, selected item indices, a background color or
 * URL, time zones, and several toggles and timings. The public static factories call one of five
 * private constructors, depending on which fields a face family needs. The type id is matched
 * against ConstValue's family lists and a few single ids to choose the label table that
 * getSelectedString reads item indices from. The two interval setters accept either a listed
 * millisecond value or a position in a ConstValue list, and fall back to defaults otherwise.
 * Holiday helpers map between names and positions in ConstValue.HOLIDAY_NAMES.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import java.util.TimeZone;

public class SingleConfig {
	
	/**
	 * Label tables read by getSelectedString, where a stored item index is a position in one of
	 * these arrays. Reordering or inserting an entry changes what indices already saved elsewhere
	 * mean. Here "None" sits at index 4.
	 */
	private static final String[] ITEMS_A = new String[] { "Day", "Weather", "Daily steps", "Second time zone", "None" };
	private static final String[] ITEMS_B1 = new String[] { "None", "Daily steps", "Month", "Weather" };
	private static final String[] ITEMS_B2 = new String[] { "None", "Daily steps", "Weather" };
	private static final String[] ITEMS_C = new String[] { "Missed call", "Watch battery", "Daily steps", "Phone battery", "Weather", "Calorie", "Second time zone" };
    private static final String[] ITEMS_D = new String[] { "Missed call", "Watch battery", "Daily steps", "Energy level", "Humidity", "Phone battery" , "Weather", "Ultraviolet index", "Calorie"};

    /**
     * Used for id 13. It matches ITEMS_D except that the last entry is "Day" instead of "Calorie".
     */
    private static final String[] ITEMS_Holiday = new String[] { "Missed call", "Watch battery", "Daily steps", "Energy level", "Humidity", "Phone battery", "Weather", "Ultraviolet index", "Day"};
    private static final String[] ITEMS_D6 = new String[] { "Missed call", "Watch battery", "Daily steps", "Energy level", "Humidity", "Phone battery" , "Weather", "Ultraviolet index", "Day", "Calorie"};
    private static final String[] ITEMS_D5 = new String[] { "Missed call", "Watch battery", "Weather", "Energy level", "Humidity", "Phone battery", "Ultraviolet index", "Day"};
    private static final String[] ITEMS_MOVEMENT = new String[] { "Calorie", "Daily steps", "Month", "Watch battery" };
    private static final String[] ITEMS_E5 = new String[] { "Calorie", "Missed call", "Daily steps", "Energy level", "Humidity", "Ultraviolet index", "Weather"};

    /**
     * ITEMS_A8 and ITEMS_A9 have the same contents as ITEMS_D and are read for ids 41 and 43.
     */
    private static final String[] ITEMS_A8 = new String[] { "Missed call", "Watch battery", "Daily steps", "Energy level", "Humidity", "Phone battery" , "Weather", "Ultraviolet index", "Calorie"};
    private static final String[] ITEMS_A9 = new String[] { "Missed call", "Watch battery", "Daily steps", "Energy level", "Humidity", "Phone battery" , "Weather", "Ultraviolet index", "Calorie"};
    
	private final int mWatchFaceTypeId;
	/**
	 * Filled by copying the caller's array element by element, but getSelectItems hands out this
	 * array itself, so callers can still change it.
	 */
	private final int[] mShowItems; 
	private int mBackgroundColor;
	private String mBackgroundURL;
	private boolean mIsSyncWithCalendar;
	private String[] mSelectedTimeZone;
	/**
	 * Stays -1 until setCTemperature is called; getCTemperatureValue returns it unchanged.
	 */
	private int mIsCTemperature = -1;
	private boolean mIsXmas = false;
	/**
	 * 4 * 60 * 60 * 1000 = 14,400,000 ms. setWeatherRefreshTime restores this value when its input
	 * matches nothing.
	 */
	private int mWeatherRefreshTime = 4 * 60 * 60 * 1000; // in ms
	/**
	 * The same 5000 ms is restored by setWearInterActiveTime when its input matches nothing.
	 */
	private int mWearInterActiveTime = 5000; // in ms
	private boolean mIsPeekCardPreviewEnabled = true;
	private boolean mIsAutoChange = false;
	/**
	 * -1 is also what getHolidayIndexFromString returns for an unknown name, and
	 * getHolidayNameFromIndex maps it to "Normal".
	 */
	private int mHolidayIndex = -1;

    /**
     * Base constructor that the others chain to. A null showItems throws NullPointerException at
     * the copy, so every factory needs a non-null array.
     */
    private SingleConfig(int watchFaceType, int[] showItems, boolean isXmas) {
		mWatchFaceTypeId = watchFaceType;
		
		mShowItems = new int[showItems.length];
		for (int i = 0; i < showItems.length; i++) {
			mShowItems[i] = showItems[i];
		}
		mIsXmas = isXmas;
	}
	
	/**
	 * Sets only the color. mBackgroundURL and mSelectedTimeZone stay null for faces built this
	 * way.
	 */
	private SingleConfig(int watchFaceType, int[] showItems, int backgroundColor, boolean isXmas) {
		this(watchFaceType, showItems, isXmas);
		mBackgroundColor = backgroundColor;
	}
	
	private SingleConfig(int watchFaceType, int[] showItems, String backgroundUrl, boolean isXmas) {
		this(watchFaceType, showItems, isXmas);
		mBackgroundURL = backgroundUrl;
	}
	
	/**
	 * selectedTimeZone must be non-null, although it may be empty; getSelectedTimeZone then falls
	 * back to the device zone.
	 */
	private SingleConfig(int watchFaceType, int[] showItems, String[] selectedTimeZone, int backgroundColor, boolean isXmas) {
		this(watchFaceType, showItems, backgroundColor, isXmas);
		
		mSelectedTimeZone = new String[selectedTimeZone.length];
		for (int i = 0; i < selectedTimeZone.length; i++) {
			mSelectedTimeZone[i] = selectedTimeZone[i];
		}
	}
	
	/**
	 * This is the only path that sets mIsSyncWithCalendar. Every other factory leaves it false and
	 * mBackgroundColor at 0.
	 */
	private SingleConfig(int watchFaceType, int[] showItems, String[] selectedTimeZone, boolean isSyncWithCalendar, boolean isXmas) {
		this(watchFaceType, showItems, isXmas);
		
		mSelectedTimeZone = new String[selectedTimeZone.length];
		for (int i = 0; i < selectedTimeZone.length; i++) {
			mSelectedTimeZone[i] = selectedTimeZone[i];
		}
		
		mIsSyncWithCalendar = isSyncWithCalendar;
	}

	/**
	 * Type A and type E5 share this constructor, and types B and E share the color-only one, so
	 * those pairs produce identically shaped configs.
	 */
	public static SingleConfig newTypeAConfig(int watchFaceType, int[] showItems, String[] selectedTimeZone, int backgroundColor, boolean isXmas) {
		return new SingleConfig(watchFaceType, showItems, selectedTimeZone, backgroundColor, isXmas);
	}
	
	public static SingleConfig newTypeBConfig(int watchFaceType, int[] showItems, int backgroundColor, boolean isXmas) {
		return new SingleConfig(watchFaceType, showItems, backgroundColor, isXmas);
	}
	
	public static SingleConfig newTypeCConfig(int watchFaceType, int[] showItems, String[] selectedTimeZone, boolean isSyncWithCalendar, boolean isXmas) {
		return new SingleConfig(watchFaceType, showItems, selectedTimeZone, isSyncWithCalendar, isXmas);
	}

	public static SingleConfig newTypeDConfig(int watchFaceType, int[] showItems, String backgroundUrl, boolean isXmas) {
		return new SingleConfig(watchFaceType, showItems, backgroundUrl, isXmas);
	}

	public static SingleConfig newTypeEConfig(int watchFaceType, int[] showItems, int backgroundColor, boolean isXmas) {
		return new SingleConfig(watchFaceType, showItems, backgroundColor, isXmas);
	}

	public static SingleConfig newTypeE5Config(int watchFaceType, int[] showItems, String[] selectedTimeZone, int backgroundColor, boolean isXmas) {
		return new SingleConfig(watchFaceType, showItems, selectedTimeZone, backgroundColor, isXmas);
	}
	
	/**
	 * Unlike isTypeA and the other family checks, these static helpers compare against one fixed
	 * id instead of scanning a ConstValue list.
	 */
	public static boolean isTypeA6(int watchFaceType) {
		return (watchFaceType == 23);
	}

    public static boolean isTypeD5(int watchFaceType) {
        return (watchFaceType == 19);
    }

    public static boolean isTypeE5(int watchFaceType) {
        return (watchFaceType == 24);
    }

	/**
	 * Linear scan of ConstValue.TypeA. The static family checks mirror the instance ones below,
	 * but take an id instead of reading mWatchFaceTypeId.
	 */
	public static boolean isTypeA(int watchFaceType) {
		int[] typeA = ConstValue.TypeA;
        
		for (int i = 0; i < typeA.length; i++) {
			if (watchFaceType == typeA[i]) {
				return true;
			}
		}
		return false;
	}

    public static boolean isTypeB(int watchFaceType) {
        int[] typeB = ConstValue.TypeB;
        
        for (int i = 0; i < typeB.length; i++) {
            if (watchFaceType == typeB[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTypeC(int watchFaceType) {
        int[] typeC = ConstValue.TypeC;
        
        for (int i = 0; i < typeC.length; i++) {
            if (watchFaceType == typeC[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTypeD(int watchFaceType) {
        int[] typeD = ConstValue.TypeD;
        
        for (int i = 0; i < typeD.length; i++) {
            if (watchFaceType == typeD[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTypeE(int watchFaceType) {
        int[] typeE = ConstValue.TypeE;
        
        for (int i = 0; i < typeE.length; i++) {
            if (watchFaceType == typeE[i]) {
                return true;
            }
        }
        return false;
    }
    
	// Member methods
	public String[] getAllTimeZone(){
		return mSelectedTimeZone;
	}
	
	public String getBackgroundURL(){
		return mBackgroundURL;
	}
	
	public int getCTemperatureValue() {
        return mIsCTemperature;
    }
    
    /**
     * Returns "" instead of throwing for an out-of-range index. For example, index 5 against
     * ITEMS_A (length 5) gives "".
     */
    private String getStringFromIndex(int index, String[] SourceArray) {
		if (index < 0 || index >= SourceArray.length) {
			return "";
		}
		return SourceArray[index];
    }
    
	public int getColor(){
		return mBackgroundColor;
	}


    public boolean getIsAutoChange() {
        return mIsAutoChange;
    }

	public boolean getIsPeekCardPreviewEnabled() {
		return mIsPeekCardPreviewEnabled;
	}
	
	public boolean getIsSyncWithCalendar() {
		return mIsSyncWithCalendar;
	}

	public boolean getIsXmas() {
		return mIsXmas;
	}

	/**
	 * Not a copy, so changes made by the caller alter this config.
	 */
	public int[] getSelectItems() {
		return mShowItems;
	}

	/**
	 * Families are tried in the order A, B, C, D, E, so an id listed in two ConstValue lists takes
	 * the first match. Inside a family, a single-id check picks the table. For example, id 20, if
	 * it is in TypeD, reads ITEMS_D6, and index 9 there gives "Calorie". The method returns null
	 * when the id is in no family list, which differs from the "" returned for a bad index.
	 */
	public String getSelectedString(int index) {
        if (isTypeA()) {
            return isTypeA8() ? getStringFromIndex(index, ITEMS_A8) : isTypeA9() ? getStringFromIndex(index, ITEMS_A9) : getStringFromIndex(index, ITEMS_A);
        } else if (isTypeB()) {
            return isTypeB1() ? getStringFromIndex(index, ITEMS_B1) : getStringFromIndex(index, ITEMS_B2);
        } else if (isTypeC()) {
            return getStringFromIndex(index, ITEMS_C);
        } else if (isTypeD()) {
            return isTypeD3() ? getStringFromIndex(index, ITEMS_Holiday) : isTypeD6() ? getStringFromIndex(index, ITEMS_D6) : isTypeD5() ? getStringFromIndex(index, ITEMS_D5) : getStringFromIndex(index, ITEMS_D);
        } else if (isTypeE()) {
            return isTypeE5() ? getStringFromIndex(index, ITEMS_E5) : getStringFromIndex(index, ITEMS_MOVEMENT);
        }
		return null;
	}

	/**
	 * Uses only the first entry of the list. With a null or empty list it returns
	 * TimeZone.getDefault().getID(), so the result is never null.
	 */
	public String getSelectedTimeZone() {
		String selectedTimeZone = null;
		if (mSelectedTimeZone != null && mSelectedTimeZone.length > 0) {
			selectedTimeZone =  mSelectedTimeZone[0];
		} else {
			selectedTimeZone = TimeZone.getDefault().getID();
		}
		return selectedTimeZone;
	}
	
	public int getType() {
		return mWatchFaceTypeId;
	}
	
	public int getWearInterActiveTime() {
		return mWearInterActiveTime;
	}
	
	public int getWeatherRefreshTime() {
		return mWeatherRefreshTime;
	}

    public boolean isTypeA() {
        int[] typeA = ConstValue.TypeA;

        for (int i = 0; i < typeA.length; i++) {
            if (mWatchFaceTypeId == typeA[i]) {
                return true;
            }
        }
        return false;
    }

    public boolean isTypeB() {
        int[] typeB = ConstValue.TypeB;
        
        for (int i = 0; i < typeB.length; i++) {
            if (mWatchFaceTypeId == typeB[i]) {
                return true;
            }
        }
        return false;
    }

    public boolean isTypeC() {
        int[] typeC = ConstValue.TypeC;
        
        for (int i = 0; i < typeC.length; i++) {
            if (mWatchFaceTypeId == typeC[i]) {
                return true;
            }
        }
        return false;
    }

    public boolean isTypeD() {
        int[] typeD = ConstValue.TypeD;
        
        for (int i = 0; i < typeD.length; i++) {
            if (mWatchFaceTypeId == typeD[i]) {
                return true;
            }
        }
        return false;
    }

    public boolean isTypeE() {
        int[] typeE = ConstValue.TypeE;
        
        for (int i = 0; i < typeE.length; i++) {
            if (mWatchFaceTypeId == typeE[i]) {
                return true;
            }
        }
        return false;
    }
    
	/**
	 * Instance form of the static isTypeE5 and checks the same id, 24.
	 */
	public boolean isTypeE5() {
		return (mWatchFaceTypeId == 24);
	}
	
    /**
     * The private single-id checks below only choose label tables inside getSelectedString.
     */
    private boolean isTypeB1() {
        return (mWatchFaceTypeId == 3);
    }

    private boolean isTypeD3() {
        return (mWatchFaceTypeId == 13);
    }

    private boolean isTypeD5() {
        return (mWatchFaceTypeId == 19);
    }

    private boolean isTypeD6() {
        return (mWatchFaceTypeId == 20);
    }

    private boolean isTypeA8() {
        return (mWatchFaceTypeId == 41);
    }
    
    private boolean isTypeA9() {
        return (mWatchFaceTypeId == 43);
    }

    
	public void setCTemperature(int value) {
	    mIsCTemperature = value;
    }
    
    public void setHolidayIndex(int index) {
        mHolidayIndex= index;
    }
    
    public int getHolidayIndex() {
        return mHolidayIndex;
    }

    public void setIsAutoChange(boolean enable) {
        mIsAutoChange = enable;
    }

	public void setIsPeekCardPreviewEnabled(boolean isShow) {
		mIsPeekCardPreviewEnabled = isShow;
	}
    
	/**
	 * Accepts either a real delay from DIM_SCREEN_AFTER or a position in that list. A value match
	 * is checked first, so a number that is both a listed value and a valid position is stored as
	 * the value itself.
	 */
	public void setWearInterActiveTime(int position) {
	    for (int i = 0; i < ConstValue.DIM_SCREEN_AFTER.length; i++) {
	        if (position == ConstValue.DIM_SCREEN_AFTER[i]) {
	            mWearInterActiveTime = position;
	            return;
            }
	    }
        
	    // Position form. For example, 1, when it is not itself a listed value, stores
	    // DIM_SCREEN_AFTER[1]. Negative or too-large positions reset to 5000 ms.
	    if (position >= 0 && position < ConstValue.DIM_SCREEN_AFTER.length) {
	        mWearInterActiveTime = ConstValue.DIM_SCREEN_AFTER[position];
        } else {
            mWearInterActiveTime = 5000;
        }
	}

	/**
	 * Same two-step matching as setWearInterActiveTime, against WEATHER_REFRESH_TIME. An exact
	 * value match is stored as given.
	 */
	public void setWeatherRefreshTime(int position) {
        for (int i = 0; i < ConstValue.WEATHER_REFRESH_TIME.length; i++) {
            if (position == ConstValue.WEATHER_REFRESH_TIME[i]) {
                mWeatherRefreshTime = position;
                return;
            }
        }
        
        // Any position outside the list, including a negative one, resets the refresh time to the
        // 4-hour default.
        if (position >= 0 && position < ConstValue.WEATHER_REFRESH_TIME.length) {
            mWeatherRefreshTime = ConstValue.WEATHER_REFRESH_TIME[position];
        } else {
            mWeatherRefreshTime = 4 * 60 * 60 * 1000;
        }
	}

    /**
     * The match is exact and case-sensitive and returns the first equal name. A null value throws
     * NullPointerException, and an unknown name gives -1.
     */
    public static int getHolidayIndexFromString(String value) {
        for (int i = 0; i < ConstValue.HOLIDAY_NAMES.length; i++) {
            if (value.equals(ConstValue.HOLIDAY_NAMES[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The loop works as a bounds check. Any index outside 0 to length-1, including the -1 default
     * of mHolidayIndex, returns "Normal".
     */
    public static String getHolidayNameFromIndex (int value) {
        for (int i = 0 ; i < ConstValue.HOLIDAY_NAMES.length; i++) {
            if (value == i) {
                return ConstValue.HOLIDAY_NAMES[i];
            }
        }
        return "Normal";
    }
}
