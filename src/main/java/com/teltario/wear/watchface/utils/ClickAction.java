/*
 * Routes a tap on a watch-face item to a screen: onClickItem maps each ItemRectInfo.ItemType to a
 * handler, and the handlers open the local WeatherActivity, the wellness app, the email app, the
 * call app or the agenda activity of the wearable home app. init must supply the Context before
 * taps arrive, since handlers such as onClickEmail call mContext.getPackageManager() directly;
 * unInit sets it back to null.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.content.Intent;

import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.weather.WeatherActivity;

public class ClickAction {
	/**
	 * Null until init is called and again after unInit.
	 */
	private Context mContext = null;

	private void onClickAQI() {
		openWeather();
	}

	private void onClickCalenderEventNumber() {
		Intent page1Intent = new Intent();
		// Targets an activity in another package by explicit class name, so this handler depends
		// on that package and activity being installed on the watch.
		page1Intent.setClassName("com.google.android.wearable.app",
				"com.google.android.clockwork.home.calendar.AgendaActivity");
		// FLAG_ACTIVITY_NEW_TASK is needed because the stored Context need not be an Activity, and
		// Android requires a new task when starting from a non-activity context.
		page1Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (mContext != null)
			mContext.startActivity(page1Intent);
	}

	private void onClickCalorie() {
		openWellness();
	}

	private void onClickDailySteps() {
		openWellness();
	}

	private void onClickEmail() {
		// getLaunchIntentForPackage returns null when the package has no launcher entry or is not
		// installed, and the tap is then ignored.
		Intent intent = mContext.getPackageManager()
				.getLaunchIntentForPackage("com.teltario.email");
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	private void onClickExerciseGoal() {
		openWellness();
	}

	private void onClickHumidity() {
		openWeather();
	}

	private void onClickMissedCall() {
		Intent intent = mContext.getPackageManager()
				.getLaunchIntentForPackage("com.teltario.asusincallui");
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	private void onClickRelaxation() {
		openWellness();
	}

	private void onClickSunRise() {
		openWeather();
	}

	private void onClickSunSet() {
		openWeather();
	}

	private void onClickUV() {
		openWeather();
	}

	private void onClickWeather() {
		openWeather();
	}

	private void openWeather() {
		// In factory mode, as reported by CommonUtils.getIsFactory, weather taps open nothing.
		if (!CommonUtils.getIsFactory(mContext)){
			Intent intent = new Intent(mContext, WeatherActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (mContext != null)
				mContext.startActivity(intent);
		}
	}

	private void openWellness() {
		Intent page1Intent = mContext.getPackageManager()
				.getLaunchIntentForPackage("com.teltario.wellness");
		if (page1Intent != null) {
			page1Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (mContext != null)
				mContext.startActivity(page1Intent);
		}
	}

	public void init(Context context) {
		mContext = context;
	}

	public void onClickItem(ItemRectInfo.ItemType type) {
		switch (type) {
		// The four activity items (DailySteps, Calorie, Relaxation, ExerciseGoal) all end in
		// openWellness, and the six weather items from Weather to SunSet all end in openWeather.
		case DailySteps:
			onClickDailySteps();
			break;
		case Calorie:
			onClickCalorie();
			break;
		case Relaxation:
			onClickRelaxation();
			break;
		case ExerciseGoal:
			onClickExerciseGoal();
			break;
		case Weather:
			onClickWeather();
			break;
		case UV:
			onClickUV();
			break;
		case Humidity:
			onClickHumidity();
			break;
		case AQI:
			onClickAQI();
			break;
		case SunRise:
			onClickSunRise();
			break;
		case SunSet:
			onClickSunSet();
			break;
		case MissedCall:
			onClickMissedCall();
			break;
		case CalenderEventNumber:
			onClickCalenderEventNumber();
			break;
		case CalenderDetail:
			// CalenderDetail shares the event-count handler, so both calendar items open the same
			// agenda screen.
			onClickCalenderEventNumber();
			break;
		case Email:
			onClickEmail();
			break;
		// Item types without a case here are ignored.
		default:
			break;
		}

	}

	public void unInit() {
		mContext = null;
	}
}
