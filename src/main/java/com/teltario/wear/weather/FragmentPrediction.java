/*
 * Shows a four-day forecast strip plus a city name: a date, weekday, high and low temperature,
 * rain chance and icon for each day. setData parses weather JSON into mInfos and calls
 * refreshView, which walks the forecast list and writes into the day-slot views that findView
 * caches from the inflated layout. onCreateView picks a round or regular layout, binds the views
 * and replays stored data, so data may arrive before or after the views exist. onDestroy clears
 * the view fields, and every write in refreshView is null-checked. Temperatures pass through
 * setTemperature, which applies the unit option from OptionDataCenter each time the view is drawn.
 */
package com.teltario.wear.weather;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.watchface.datacenter.OptionDataCenter;
import com.teltario.wear.watchfacedatalayer.watchface.ForecastWeatherInfo;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;
import com.teltario.wear.weather.utils.WeatherUtil;

import java.util.Calendar;
import java.util.List;

public class FragmentPrediction extends Fragment{
	/**
	 * Last successfully parsed data. It survives view recreation so onCreateView can redraw it,
	 * and refreshView reads the city from it.
	 */
	WeatherInfo mInfos = null;
	
	TextView day1DateTv, day1WeekTv, day1TempHighTv, day1TempLowTv, day1RainProbTv, 
			day2DateTv, day2WeekTv, day2TempHighTv, day2TempLowTv, day2RainProbTv, 
			day3DateTv, day3WeekTv, day3TempHighTv, day3TempLowTv, day3RainProbTv,
			day4DateTv, day4WeekTv, day4TempHighTv, day4TempLowTv, day4RainProbTv, locationTv;
	ImageView day1WeatherIv, day2WeatherIv, day3WeatherIv, day4WeatherIv;
	/**
	 * Cached in onAttach and passed to WeatherUtil.getWeatherWeekIcon when each day's icon is
	 * chosen.
	 */
	Resources mRes;
	
	@Override
	public void onAttach(Activity activity) {
		mRes = getActivity().getResources();
		super.onAttach(activity);
	}

	private void findView(View view) {
		// One bold typeface instance is shared by all eight temperature views. Date and rain views
		// use the light face, and weekday views use the medium face.
		Typeface digitTypeface = TypefaceUtils.getInstance(getActivity().getApplicationContext()).getRobotoBoldface();

		day1DateTv = (TextView) view.findViewById(R.id.day1_date);
		day1DateTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
		
		day1WeekTv = (TextView) view.findViewById(R.id.day1_week);
		day1WeekTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getMediumTypeface());
		
		day1TempHighTv = (TextView) view.findViewById(R.id.day1_temp_high);
		day1TempHighTv.setTypeface(digitTypeface);
		
		day1TempLowTv = (TextView) view.findViewById(R.id.day1_temp_low);
		day1TempLowTv.setTypeface(digitTypeface);
		
		day1RainProbTv = (TextView) view.findViewById(R.id.day1_rain_prob);
		day1RainProbTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
		
		day1WeatherIv = (ImageView) view.findViewById(R.id.day1_weather);
		
		day2DateTv = (TextView) view.findViewById(R.id.day2_date);
		day2DateTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
		day2WeekTv = (TextView) view.findViewById(R.id.day2_week);
		day2WeekTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getMediumTypeface());
		
		day2TempHighTv = (TextView) view.findViewById(R.id.day2_temp_high);
		day2TempHighTv.setTypeface(digitTypeface);
		
		day2TempLowTv = (TextView) view.findViewById(R.id.day2_temp_low);
		day2TempLowTv.setTypeface(digitTypeface);
		
		day2RainProbTv = (TextView) view.findViewById(R.id.day2_rain_prob);
		day2RainProbTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
		day2WeatherIv = (ImageView) view.findViewById(R.id.day2_weather);
		
		day3DateTv = (TextView) view.findViewById(R.id.day3_date);
		day3DateTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
		day3WeekTv = (TextView) view.findViewById(R.id.day3_week);
		day3WeekTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getMediumTypeface());
		
		day3TempHighTv = (TextView) view.findViewById(R.id.day3_temp_high);
		day3TempHighTv.setTypeface(digitTypeface);
		day3TempLowTv = (TextView) view.findViewById(R.id.day3_temp_low);
		day3TempLowTv.setTypeface(digitTypeface);
		day3RainProbTv = (TextView) view.findViewById(R.id.day3_rain_prob);
		day3RainProbTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
		day3WeatherIv = (ImageView) view.findViewById(R.id.day3_weather);
		
		day4DateTv = (TextView) view.findViewById(R.id.day4_date);
		day4DateTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
		day4WeekTv = (TextView) view.findViewById(R.id.day4_week);
		day4WeekTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getMediumTypeface());
		
		day4TempHighTv = (TextView) view.findViewById(R.id.day4_temp_high);
		day4TempHighTv.setTypeface(digitTypeface);
		day4TempLowTv = (TextView) view.findViewById(R.id.day4_temp_low);
		day4TempLowTv.setTypeface(digitTypeface);
		
		day4RainProbTv = (TextView) view.findViewById(R.id.day4_rain_prob);
		day4RainProbTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
		day4WeatherIv = (ImageView) view.findViewById(R.id.day4_weather);
		
		locationTv = (TextView) view.findViewById(R.id.weather_location);
		
		// When the build's product name equals a fixed value (case ignored), sizes are reduced in
		// pixels from what the layout set: 3 px for date and weekday, 4 px for temperatures and
		// rain chance. getTextSize returns pixels, so a 20 px date becomes 17 px. findView runs on
		// freshly inflated views, so the reduction is applied once per inflation and does not
		// accumulate.
		if(SystemBuildUtils.getProduct().equalsIgnoreCase("wren")){
			day1DateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day1DateTv.getTextSize()-3);
			day1WeekTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day1WeekTv.getTextSize()-3);
			
			day1TempHighTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day1TempHighTv.getTextSize()-4);
			day1TempLowTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day1TempLowTv.getTextSize()-4);
			day1RainProbTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day1RainProbTv.getTextSize()-4);
			
			day2DateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day2DateTv.getTextSize()-3);
			day2WeekTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day2WeekTv.getTextSize()-3);
			
			day2TempHighTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day2TempHighTv.getTextSize()-4);
			day2TempLowTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day2TempLowTv.getTextSize()-4);
			day2RainProbTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day2RainProbTv.getTextSize()-4);
			
			day3DateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day3DateTv.getTextSize()-3);
			day3WeekTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day3WeekTv.getTextSize()-3);
			
			day3TempHighTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day3TempHighTv.getTextSize()-4);
			day3TempLowTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day3TempLowTv.getTextSize()-4);
			day3RainProbTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day3RainProbTv.getTextSize()-4);
			
			day4DateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day4DateTv.getTextSize()-3);
			day4WeekTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day4WeekTv.getTextSize()-3);
			
			day4TempHighTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day4TempHighTv.getTextSize()-4);
			day4TempLowTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day4TempLowTv.getTextSize()-4);
			day4RainProbTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,day4RainProbTv.getTextSize()-4);
		}
	}
	
	/**
	 * Forecast entry 0 is shown as tomorrow. Once the list is non-empty, entries 0 to 3 are read
	 * as far as the list reaches, and days beyond its size are left as they are.
	 */
	private void refreshView(WeatherInfo infos) {
		// Fallback icon, also used when a day's weather code is not an integer. It is reassigned
		// in both the try and the catch for each day, so one day's icon never carries into the
		// next slot.
		int weatherResId = R.drawable.asus_weather_cloudy_week_day;
		// Starts at the current time. Each populated slot advances it one day before reading it,
		// so slot N shows today plus N days. Calendar.add rolls over month ends, so after the 31st
		// of a 31-day month the next slot shows 1.
		Calendar cal = Calendar.getInstance();
		
		List<ForecastWeatherInfo>fwInfo = infos.getForecast();
		
		// An empty list returns without touching any view, including the location.
		if(fwInfo.size()!=0){
			ForecastWeatherInfo nextInfo = fwInfo.get(0);

			cal.add(Calendar.DAY_OF_MONTH, 1); // Day 1 add by 1
			if (day1DateTv != null) {
				day1DateTv.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			}
			if (day1WeekTv != null) {
				day1WeekTv.setText(getWeekDay(cal.get(Calendar.DAY_OF_WEEK)));
			}
			if (day1TempHighTv != null) {
				setTemperature(day1TempHighTv, nextInfo.getDayHighTemp());
			}
			if (day1TempLowTv != null) {
				setTemperature(day1TempLowTv, nextInfo.getDayLowTemp());
			}
			if (day1RainProbTv != null) {
				// The rain value is concatenated as-is with a percent sign, so 30 shows as "30%".
				day1RainProbTv.setText(nextInfo.getRainProbability() + "%");
			}
			try {
				// The weather code string is parsed to an int for the icon lookup, and the same
				// true flag is passed for every day.
				weatherResId = WeatherUtil.getWeatherWeekIcon(mRes, Integer.parseInt(nextInfo.getWeather()), true);
			} catch (NumberFormatException ex) {
				weatherResId = R.drawable.asus_weather_cloudy_week_day;
			}
			
			if (day1WeatherIv != null) {
				day1WeatherIv.setImageResource(weatherResId);
			}

			// A later slot runs only when the list is long enough. With two entries, days 3 and 4
			// keep whatever they showed before, and the calendar is not advanced for them.
			if (fwInfo.size() > 1) {
			nextInfo = fwInfo.get(1); // day 2
			cal.add(Calendar.DAY_OF_MONTH, 1);
			
			if (day2DateTv != null) {
				day2DateTv.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			}
			if (day2WeekTv != null) {
				day2WeekTv.setText(getWeekDay(cal.get(Calendar.DAY_OF_WEEK)));
			}
			if (day2TempHighTv != null) {
				setTemperature(day2TempHighTv, nextInfo.getDayHighTemp());
			}
			if (day2TempLowTv != null) {
				setTemperature(day2TempLowTv, nextInfo.getDayLowTemp());
			}
			if (day2RainProbTv != null) {
				day2RainProbTv.setText(nextInfo.getRainProbability() + "%");
			}
			try {
				weatherResId = WeatherUtil.getWeatherWeekIcon(mRes, Integer.parseInt(nextInfo.getWeather()), true);
			} catch (NumberFormatException ex) {
				weatherResId = R.drawable.asus_weather_cloudy_week_day;
			}
			if (day2WeatherIv != null) {
				day2WeatherIv.setImageResource(weatherResId);
			}
			}
			if (fwInfo.size() > 2) {
			nextInfo = fwInfo.get(2);// day 3
			cal.add(Calendar.DAY_OF_MONTH, 1);
			if (day3DateTv != null) {
				day3DateTv.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			}
			if (day3WeekTv != null) {
				day3WeekTv.setText(getWeekDay(cal.get(Calendar.DAY_OF_WEEK)));
			}
			if (day3TempHighTv != null) {
				setTemperature(day3TempHighTv, nextInfo.getDayHighTemp());
			}
			if (day3TempLowTv != null) {
				setTemperature(day3TempLowTv, nextInfo.getDayLowTemp());
			}
			if (day3RainProbTv != null) {
				day3RainProbTv.setText(nextInfo.getRainProbability() + "%");
			}
			try {
				weatherResId = WeatherUtil.getWeatherWeekIcon(mRes, Integer.parseInt(nextInfo.getWeather()), true);
			} catch (NumberFormatException ex) {
				weatherResId = R.drawable.asus_weather_cloudy_week_day;
			}

			if (day3WeatherIv != null) {
				day3WeatherIv.setImageResource(weatherResId);
			}

			}
			// Only the first four entries are displayed; any further list entries are not read.
			if (fwInfo.size() > 3) {
			nextInfo = fwInfo.get(3); // Day 4
			cal.add(Calendar.DAY_OF_MONTH, 1); // Day 4 add by 1
			if (day4DateTv != null) {
				day4DateTv.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			}
			if (day4WeekTv != null) {
				day4WeekTv.setText(getWeekDay(cal.get(Calendar.DAY_OF_WEEK)));
			}
			if (day4TempHighTv != null) {
				setTemperature(day4TempHighTv, nextInfo.getDayHighTemp());
			}
			if (day4TempLowTv != null) {
				setTemperature(day4TempLowTv, nextInfo.getDayLowTemp());
			}
			
			if (day4RainProbTv != null) {
				day4RainProbTv.setText(nextInfo.getRainProbability() + "%");
			}
			try {
				weatherResId = WeatherUtil.getWeatherWeekIcon(mRes, Integer.parseInt(nextInfo.getWeather()), true);
			} catch (NumberFormatException ex) {
				weatherResId = R.drawable.asus_weather_cloudy_week_day;
			}

			if (day4WeatherIv != null) {
				day4WeatherIv.setImageResource(weatherResId);
			}
	
			}
			// The city comes from the stored mInfos, not from the infos argument. Every caller in
			// this class passes mInfos, so the two are the same object.
			if (locationTv != null) {
				locationTv.setText(mInfos.getLocalCity());
			}
	    
		}
	}
	
	/**
	 * When getTempDegree returns true, the parsed value is rounded through halfGradeFloatToInt;
	 * otherwise it goes through CommonUtils.c2f. Any exception, such as from a null or non-numeric
	 * degree, is caught, and the raw string is shown unchanged, so "--" is displayed as "--".
	 */
	private void setTemperature(TextView tv, String degree) {
		try {
			String temp = "";
			if (OptionDataCenter.getInstance().getTempDegree()) {
				temp = String.valueOf(CommonUtils.halfGradeFloatToInt(Float.parseFloat(degree)));
			} else {
				temp = String.valueOf(CommonUtils.c2f(Float.parseFloat(degree)));
			}
			tv.setText(temp);
		} catch(Exception e) {
			tv.setText(degree);
		}
	}

	/**
	 * Converts a Calendar.DAY_OF_WEEK constant to a string resource id for setText. A value
	 * outside SUNDAY to SATURDAY keeps the Sunday default.
	 */
	int getWeekDay(int index) {
		int strIndex = R.string.week_sun;
		switch (index) {
		case Calendar.SUNDAY:
			strIndex = R.string.week_sun;
			break;

		case Calendar.MONDAY:
			strIndex = R.string.week_mon;
			break;

		case Calendar.TUESDAY:
			strIndex = R.string.week_tue;
			break;

		case Calendar.WEDNESDAY:
			strIndex = R.string.week_wed;
			break;

		case Calendar.THURSDAY:
			strIndex = R.string.week_thu;
			break;

		case Calendar.FRIDAY:
			strIndex = R.string.week_fri;
			break;

		case Calendar.SATURDAY:
			strIndex = R.string.week_sat;
			break;
		}
		return strIndex;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Both layouts must define every id that findView looks up, because findView calls
		// setTypeface on the text views without null checks.
		if (WeatherUtil.isSwift()) {
			view = inflater.inflate(R.layout.weather_fragment_prediction_round, container, false);
		} else {
			view = inflater.inflate(R.layout.weather_fragment_prediction, container, false);
		}
		findView(view);
		if (mInfos != null) {
			refreshView(mInfos);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// With the view fields cleared, a later setData still stores mInfos, but refreshView then
		// writes to no view until onCreateView binds new ones.
		day1DateTv = null;
		day1WeekTv = null;
		day1TempHighTv = null;
		day1TempLowTv = null;
		day1RainProbTv = null;
		day1WeatherIv = null;
		day2DateTv = null;
		day2WeekTv = null;
		day2TempHighTv = null;
		day2TempLowTv = null;
		day2RainProbTv = null;
		day2WeatherIv = null;
		day3DateTv = null;
		day3WeekTv = null;
		day3TempHighTv = null;
		day3TempLowTv = null;
		day3RainProbTv = null;
		day3WeatherIv = null;
		day4DateTv = null;
		day4WeekTv = null;
		day4TempHighTv = null;
		day4TempLowTv = null;
		day4RainProbTv = null;
		day4WeatherIv = null;
		locationTv = null;
		super.onDestroy();
	}

	public void setData(Bundle infos) {
		// Refreshes again after setData(String) has run. If the new string was rejected, this
		// redraws the previous forecast.
		setData(infos.getString("otherWeatherInfos"));
		if (mInfos != null) {
			refreshView(mInfos);
		}
	}

	public void setData(String jsonStr) {
		// Empty or invalid JSON is ignored, so mInfos and the views keep the previous forecast.
		if (!"".equals(jsonStr)) {
			if (WeatherInfo.isValid(jsonStr)) {
				mInfos = WeatherInfo.parser(jsonStr);
				refreshView(mInfos);
			}
		}
	}
}
