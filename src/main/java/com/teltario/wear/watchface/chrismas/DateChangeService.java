/*
 * Background service that keeps watch-face data fresh on a schedule and offers holiday themes.
 * Each start with the date-check action restarts an hourly request to the phone for fresh weather.
 * It also checks whether today ends a holiday and, if so, posts a notification whose tap and
 * buttons start this same service with other actions. Weather and calendar data arriving by
 * broadcast are scanned for the next sunrise, sunset or event end, and the handler mTick is armed
 * to fire a minute later and re-broadcast the stored data. Receivers registered in onCreate and
 * removed in onDestroy drive the screen wake lock, face-designer type changes and the confirmation
 * animations for the phone settings request.
 */
package com.teltario.wear.watchface.chrismas;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.activity.ConfirmationActivity;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.watchface.communication.WatchFaceDataCommingListener;
import com.teltario.wear.watchface.communication.WatchFaceDataSendService;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.typeBase.EventCenter;
import com.teltario.wear.watchface.utils.WatchInfoProviderReceiver;
import com.teltario.wear.watchfacedatalayer.watchface.CalendarInfo;
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacedatalayer.watchface.ForecastWeatherInfo;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateChangeService extends Service
{
	/**
	 * Marks broadcasts that mTick sends itself. mWeatherInfoReceiver ignores them because the
	 * handler reschedules directly after sending.
	 */
	private static final String FOR_REFRESH = "forRefresh";
	private static final int REFRESH_CALENDAR_MESSAGE = 1;
	private static final int REFRESH_PHONE_TO_GET_WEATHER = 3;
	private static final int REFRESH_WEATHER_MESSAGE = 2;
	private static final String TAG = "DateChangeService";
	/**
	 * Used as the id of the one holiday notification, so a new offer replaces an earlier one and
	 * every cancel removes it.
	 */
	private static final int TRANSLATION_NOTIFY = 1001;
	/**
	 * Static, so it is shared by every instance. It is false from onCreate until onDestroy and
	 * gates the hourly weather loop and the date check.
	 */
	private static boolean mIsStopped;
	/**
	 * Set in onCreate and cleared in onDestroy. The holiday offer and the notification actions
	 * handled in onStartCommand rely on it being set.
	 */
	private static NotificationManager mNotificationManager = null;
	/**
	 * Name of the holiday last offered. The apply path reloads it from preferences, because a
	 * fresh process starts with it empty.
	 */
	private static String mHolidayName = "";
	private Context mContext;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Makes registerReceiver and unregisterReceiver each take effect at most once per pairing.
	 */
	private boolean mRegisteredTimeZoneReceiver = false;

	/**
	 * A Handler created without a looper binds to the thread that constructs the service, so all
	 * three refresh jobs run one after another on that thread.
	 */
	private final Handler mTick = new Handler()
	{
		public void handleMessage(Message message)
		{
			Log.v("DateChangeService", "handleMessage mag=" + message.what);

			if (message.what == REFRESH_PHONE_TO_GET_WEATHER)
			{
				if (!mIsStopped)
				{
					askPhoneToRefreshWeather();
					// Time left until the next whole hour of epoch time. For example, if now %
					// 3600000 is 900000 (15 minutes past), the delay is 2700000 ms (45 minutes).
					long delay = 3600000L - System.currentTimeMillis() % 3600000L;
					// Removing first keeps exactly one hourly message pending, even when a
					// date-check start has already queued one.
					mTick.removeMessages(REFRESH_PHONE_TO_GET_WEATHER);
					mTick.sendEmptyMessageDelayed(REFRESH_PHONE_TO_GET_WEATHER, delay);
				}
			} else if (message.what == REFRESH_CALENDAR_MESSAGE)
			{
				// Re-broadcasts the stored calendar JSON flagged forRefresh, then re-arms this
				// message for the next event end in that same data.
				Bundle bundle = new Bundle();
				bundle.putString("CalendarInfo", DataCenterHelper.getInstance().getCalenderEvent());
				bundle.putBoolean("forRefresh", true);

				Intent intent = new Intent();
				intent.putExtra("data",
						"com.teltario.wear.watchface.sendcalendarinfo");
				intent.setAction("com.teltario.wear.watchface.senddata");
				intent.putExtras(bundle);
				// Limits delivery to receivers inside this app's package.
				intent.setPackage(getPackageName());
				getApplicationContext().sendBroadcast(intent);
				notifyNextCalendarInfo(DataCenterHelper.getInstance()
						.getCalenderEvent());
			} else if (message.what == REFRESH_WEATHER_MESSAGE)
			{
				// Re-broadcasts the stored weather JSON flagged forRefresh, then re-arms this
				// message for the next sunrise or sunset in that data.
				Bundle bundle = new Bundle();
				bundle.putString("otherWeatherInfos", DataCenterHelper
						.getInstance().getOtherWeatherInfo());
				bundle.putBoolean("forRefresh", true);

				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.putExtra("data",
						"com.teltario.wear.watchface.sendweatherdata");
				intent.setAction("com.teltario.wear.watchface.senddata");
				getApplicationContext().sendBroadcast(intent);
				notifyNextSunRiseSet(DataCenterHelper.getInstance()
						.getOtherWeatherInfo());
			}
		}
	};

	private final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			// Both branches stamp the sync time with the current time. The "time-zone" extra only
			// comes with TIMEZONE_CHANGED, so it only decides which line is logged.
			if (intent.getStringExtra("time-zone") != null)
			{
				Log.d(TAG, "onReceive timezone changed");
				WatchFaceDataCommingListener.last_sync_time = System.currentTimeMillis();
			}else{
				Log.d(TAG, "onReceive time changed");
				WatchFaceDataCommingListener.last_sync_time = System.currentTimeMillis();
			}
		}
	};

	private final BroadcastReceiver mDimReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			// Hands the wake-lock work to a new thread, which calls wakeLock to restart the
			// screen-on timeout.
			new Thread(new Runnable()
			{
				public void run()
				{
					DateChangeService.this.wakeLock();
				}
			}).start();
		}
	};

	/**
	 * Registered through LocalBroadcastManager, so it only hears broadcasts from this process. A
	 * result for the settings-page path goes through onError or onSuccessful, which restart this
	 * service so that onStartCommand shows the matching animation.
	 */
	private final BroadcastReceiver mDataItemResultReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.v(TAG,
					"mReceiver  onReceive  intent.getAction(): "
							+ intent.getAction());

			if (intent.getAction().equals("action_dataitem_result"))
			{
				String path = intent
						.getStringExtra("path");
				if (path != null
						&& path.equalsIgnoreCase("/watchface/data/watchface_setting_page"))
				{
					boolean result = intent.getBooleanExtra(
							"result", false);
					if (!result)
					{
						onError(getApplicationContext());
					} else
					{
						onSuccessful(getApplicationContext());
					}
				}
			}
		}

	};

	private final BroadcastReceiver mFaceDesignerReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.v(TAG,
					"mReceiver  onReceive  intent.getAction(): "
							+ intent.getAction());
			if ("FACEDESIGNER_WATCH_FACE_CREATE".equals(intent
					.getAction()))
			{
				// Selecting type 1000 on create, and -1 on destroy, is how the face designer's
				// presence is recorded in DataCenterHelper.
				int typeId = 1000;
				DataCenterHelper.getInstance().saveSelectType(typeId);
				// send signal to ui
				EventCenter.sendConfigChange_json(mContext, typeId, false);
			} else if ("FACEDESIGNER_WATCH_FACE_DESTROY".equals(intent
					.getAction()))
			{
				DataCenterHelper.getInstance().saveSelectType(-1);
				// This Handler binds to the thread running onReceive. After 2000 ms, runnable
				// tells the UI only if the type is still -1, so a create arriving in between
				// suppresses the destroy signal.
				new Handler().postDelayed(runnable, 2000);

			}
		}

	};

	private final BroadcastReceiver mWeatherInfoReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.teltario.wear.watchface.senddata".equals(intent.getAction()))
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					// Skips broadcasts flagged forRefresh, which come from mTick, whose handler
					// has already rescheduled.
					if (!bundle.getBoolean(FOR_REFRESH, false))
					{
						if (bundle.containsKey("otherWeatherInfos"))
						{
							String weather = bundle.getString("otherWeatherInfos");
							Log.v(TAG, "mReceiver  weather info: " + weather);
	
							if (weather != null
									&& !weather.equalsIgnoreCase(""))
							{
								// A malformed payload is logged instead of crashing the receiver.
								// The parsing in notifyNextSunRiseSet and notifyNextCalendarInfo
								// can throw runtime exceptions such as NumberFormatException.
								try
								{
									notifyNextSunRiseSet(weather);
								} catch (RuntimeException e)
								{
									Log.e(TAG, "malformed weather info", e);
								}
							}
						}
						if (bundle.containsKey("CalendarInfo"))
						{
							String calendar = bundle.getString("CalendarInfo");
							Log.v(TAG, "mReceiver  calendar info: " + calendar);
							if (calendar != null
									&& !calendar.equalsIgnoreCase(""))
							{
								try
								{
									notifyNextCalendarInfo(calendar);
								} catch (RuntimeException e)
								{
									Log.e(TAG, "malformed calendar info", e);
								}
							}
						}
					}
				}
			}

		}

	};

	/**
	 * Runs 2 s after a face-designer destroy and re-reads the selected type, so only an unchanged
	 * -1 reaches the UI.
	 */
	private final Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			int typeId = DataCenterHelper.getInstance().getSelectType();
			if (typeId == -1)
			{
				// send signal to ui
				EventCenter.sendConfigChange_json(mContext, typeId, false);
			}

		}

	};

	/**
	 * Sent once from onCreate, through WatchFaceDataSendService.
	 */
	private void askPhoneLocal()
	{
		Intent intent = new Intent(this.mContext,
				WatchFaceDataSendService.class);
		intent.setAction("action.askPhoneLocal");
		WatchFaceDataSendService.startSendData(this.mContext, intent);
	}

	private void askPhoneToRefreshWeather()
	{

		Intent intent = new Intent(this.mContext, WatchFaceDataSendService.class);
		intent.setAction("action.askPhoneToRefreshWeather");
		WatchFaceDataSendService.startSendData(this.mContext, intent);
	}

	/**
	 * Broadcast after changeWearWatchFace has saved the new config, marked as not switched from
	 * the phone.
	 */
	private static void autoSwitch(Context context)
	{
		Intent intent = new Intent();
		intent.setAction("com.teltario.wear.watchface.sendfacetype");
		intent.putExtra("isSwicthFromPhone", false);
		context.sendBroadcast(intent);
	}

	/**
	 * On the date a holiday of SingleConfig1 ends (any year), offers its theme once that day:
	 * "apply" puts it on the current face, "no" dismisses it, a tap opens the face settings on the
	 * phone.
	 */
	private void offerHolidayTheme()
	{
		// The date is formatted in Locale.US so the digits and separators match the stored end
		// times whatever the device language.
		String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
		SharedPreferences sp = mContext.getSharedPreferences(TAG, 0);
		for (int i = 0; i < SingleConfig1.HolidaysName.length; i++)
		{
			// substring(0, 6) keeps the month, day and following slash, so an end time in the same
			// MM/dd/yyyy layout matches in any year.
			if (SingleConfig1.HolidaysEndTime[i].startsWith(today.substring(0, 6))
					&& !today.equals(sp.getString("lastShowChristmasDate", "")))
			{
				mHolidayName = SingleConfig1.HolidaysName[i];
				sp.edit().putString("lastShowChristmasDate", today).putString("lastHolidayName", mHolidayName).apply();
				// The tap and both buttons are PendingIntents back to this service, handled in
				// onStartCommand as opening phone settings, applying the theme, or dismissing the
				// offer.
				mNotificationManager.notify(TRANSLATION_NOTIFY, new NotificationCompat.Builder(mContext)
						.setSmallIcon(R.mipmap.asus_watchmanager_appicon_notification)
						.setContentTitle(getString(R.string.xmas_title))
						.setContentText(getString(R.string.xmas_content1))
						.setContentIntent(serviceIntent("watchface.intent.notification"))
						.addAction(0, getString(R.string.xmas_action1_yes), serviceIntent("watchface.intent.notification_apply"))
						.addAction(0, getString(R.string.xmas_action1_no), serviceIntent("watchface.intent.notification_no"))
						.build());
			}
		}
	}

	private PendingIntent serviceIntent(String action)
	{
		// Using action.hashCode() as the request code gives each action its own PendingIntent, so
		// the three don't overwrite each other. FLAG_UPDATE_CURRENT reuses an existing one.
		return PendingIntent.getService(mContext, action.hashCode(),
				new Intent(mContext, DateChangeService.class).setAction(action), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * If the selected type has no config, nothing is changed. Otherwise the config gets the
	 * holiday index for mHolidayName and is saved back as JSON.
	 */
	private static void changeWearWatchFace()
	{
		SingleConfig1 singleConfig1 = EventCenter
				.getConfig(DataCenterHelper.getInstance().getSelectType());
		if (singleConfig1 != null)
		{
			singleConfig1.setHolidayIndexFromString(mHolidayName);
			DataCenterHelper.getInstance().saveConfig(
					DataCenterHelper.getInstance().getSelectType(),
					SingleConfig1Parser.toJson(singleConfig1), true);
		}
	}

	private void notifyNextCalendarInfo(String calendarInfoJson)
	{
		CalendarInfo calenderInfo = null;
		// An empty string, "0" or a parse failure all count as no data and schedule nothing.
		if (calendarInfoJson != null && !calendarInfoJson.equals("")
				&& !calendarInfoJson.equals("0"))
		{
			try
			{
				calenderInfo = CalendarInfo.FromString(calendarInfoJson);
			} catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "exception in get calendar info");
			}
		}

		if (calenderInfo == null
				|| calenderInfo.getInfoList().size() <= 0)
		{
			return;
		}

		// Takes the first entry whose end, parsed as epoch milliseconds, is still ahead, so the
		// list order decides which event is used.
		for (int i = 0; i < calenderInfo.getInfoList().size(); i++)
		{
			long nextTime = Long.parseLong(((EventTime) calenderInfo.getInfoList().get(i)).getEnd());
			if (System.currentTimeMillis() < nextTime)
			{
				Log.e(TAG, "next to refresh calendar=" + nextTime);

				mTick.removeMessages(REFRESH_CALENDAR_MESSAGE);
				// Fires one minute after that end. For example, an end 10 minutes ahead gives
				// 600000 + 60000 = 660000 ms.
				mTick.sendEmptyMessageDelayed(REFRESH_CALENDAR_MESSAGE, nextTime - System.currentTimeMillis() + 60000L);
				break;
			}
		}
	}

	/**
	 * Works out whether today's sunrise, today's sunset or tomorrow's sunrise comes next, and arms
	 * REFRESH_WEATHER_MESSAGE one minute after it. The weather JSON must parse and its times must
	 * be "H:mm" style.
	 */
	private void notifyNextSunRiseSet(String weatherInfoJson)
	{
		int hour = TimeUtils.getCurrentHour();
		int min = TimeUtils.getCurrentMinute();
		String sunRise = "-/-";
		String sunSet = "-/-";

		WeatherInfo weatherInfo = WeatherInfo.parser(weatherInfoJson);
		List<ForecastWeatherInfo> rafList = weatherInfo.getForecast();
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(Long.valueOf(System.currentTimeMillis()));
		String refreshDate = weatherInfo.getTime();
		int index = 0;
		boolean isfind = true;

		//today's weather info may not exist, so we need to check it.
		if (!date.equalsIgnoreCase(refreshDate))
		{
			// The feed is dated another day, so this looks for today's date among the forecasts
			// and takes that entry's index. If it is absent, isfind stays false and nothing is
			// scheduled.
			isfind = false;
			for (int i = 0; i < rafList.size(); i++)
			{
				if (date.equalsIgnoreCase(rafList.get(i).getDate()))
				{
					index = rafList.get(i).getIndex();
					isfind = true;
					break;
				}
			}
		}

		if (isfind == true)
		{
			// Index 0 means the top-level sunrise and sunset fields describe today. A nonzero
			// index takes them from the matching forecast entry.
			if (index != 0)
			{
				for (int i = 0; i < rafList.size(); i++)
				{
					if (rafList.get(i).getIndex() == index)
					{
						refreshDate = rafList.get(i).getDate();
						sunRise = rafList.get(i).getSunRise();
						sunSet = rafList.get(i).getSunSet();
						break;
					}
				}
			} else
			{
				refreshDate = weatherInfo.getTime();
				sunRise = weatherInfo.getSunrise_time();
				sunSet = weatherInfo.getSunset_time();
			}

			// A placeholder such as "-/-" or any value without a colon skips scheduling entirely.
			if (sunRise.contains(":") && sunSet.contains(":"))
			{
				int hour1try = Integer.parseInt(sunRise.substring(0, sunRise.indexOf(":")));
				int minute1try = Integer.parseInt(sunRise.substring(sunRise.indexOf(":") + 1));
				int hour2try = Integer.parseInt(sunSet.substring(0, sunSet.indexOf(":")));
				int minute2try = Integer.parseInt(sunSet.substring(sunSet.indexOf(":") + 1));

				String nextDate = "";
				String nextSunRise = "-/-";
				// Tomorrow is the entry with index + 1. If there is none, nextSunRise stays "-/-"
				// and nextDate stays empty, so the check below rejects an after-sunset case.
				for (int i = 0; i < rafList.size(); i++)
				{
					// get tomorrow's weather in case sun rise/set time is over
					// today
					if (rafList.get(i).getIndex() == (index + 1))
					{
						nextDate = rafList.get(i).getDate();
						nextSunRise = rafList.get(i).getSunRise();
						break;
					}
				}

				String current = sunRise;
				// True once the clock has reached sunrise. Example with sunrise 06:10 and sunset
				// 18:45: at 05:50 the target stays sunrise, at 12:00 it is sunset, and at 19:30 it
				// is tomorrow's sunrise with tomorrow's date.
				if ((hour >= hour1try)
						&& (hour != hour1try || min >= minute1try))
				{
					if (hour < hour2try || (hour == hour2try && min < minute2try))
					{
						current = sunSet;
					} else
					{
						current = nextSunRise;
						refreshDate = nextDate;
					}
				}

				Log.e(TAG, "next to refresh current=" + current
						+ " refreshDate=" + refreshDate + " current=" + current);

				if (refreshDate != null && !refreshDate.equalsIgnoreCase("")
						&& !current.equalsIgnoreCase("-/-") && current.contains(":"))
				{
					Calendar c = Calendar.getInstance(TimeZone
							.getTimeZone(TimeZone.getDefault().getID()));

					// refreshDate is split as yyyy-MM-dd at its first and last dash. The month is
					// lowered by one because Calendar months start at zero, and seconds are set to
					// zero.
					int year = Integer.parseInt(refreshDate.substring(0,
							refreshDate.indexOf("-")));
					int month = Integer.parseInt(refreshDate.substring(
							refreshDate.indexOf("-") + 1,
							refreshDate.lastIndexOf("-")));
					int day = Integer.parseInt(refreshDate.substring(refreshDate
							.lastIndexOf("-") + 1));
					int hour1 = Integer.parseInt(current.substring(0,
							current.indexOf(":")));
					int minute1 = Integer.parseInt(current.substring(current
							.indexOf(":") + 1));

					c.set(year, month - 1, day, hour1, minute1, 0);

					// make a delay after sun rise or set time in case msg coming
					// too early
					long refresh_time = c.getTimeInMillis();

					mTick.removeMessages(REFRESH_WEATHER_MESSAGE);
					Message message = new Message();
					message.what = REFRESH_WEATHER_MESSAGE;

					// The target plus one minute, minus now. For example, a sunset 45 minutes
					// ahead gives 2760000 ms. A target already past gives a negative delay, which
					// Handler treats as zero, so the message fires at once.
					long msgDelay = refresh_time - System.currentTimeMillis() + 60000L;
					Log.e(TAG, "delay-" + msgDelay + " year=" + year + " month=" + month
							+ " day=" + day + " hour1=" + hour1 + " minute1=" + minute1);

					mTick.sendMessageDelayed(message, msgDelay);
				}
			}
		}
	}

	/**
	 * Static so the result receiver can reach it. The service start carries the failure action,
	 * and onStartCommand turns it into the failure animation.
	 */
	public static void onError(Context context)
	{
		Log.d(TAG, "onError action=" + "watchface.intent.notification.failed");
		Intent intent = new Intent(context, DateChangeService.class);
		intent.setAction("watchface.intent.notification.failed");
		context.startService(intent);
	}

	/**
	 * Its action leads onStartCommand to play the open-on-phone animation and cancel the holiday
	 * notification.
	 */
	public static void onSuccessful(Context context)
	{
		Log.d(TAG,
				"onSuccessful action=" + "watchface.intent.notification.successful");
		Intent intent = new Intent(context, DateChangeService.class);
		intent.setAction("watchface.intent.notification.successful");
		context.startService(intent);
	}

	private static void openPhoneSetting(Context context)
	{
		Intent intent = new Intent(context, WatchFaceDataSendService.class);
		intent.setAction("watchface.intent.action.setting_page");
		WatchFaceDataSendService.startSendData(context, intent);
	}

	/**
	 * mDimReceiver and mFaceDesignerReceiver are each registered twice with separate filters, one
	 * for each action they handle.
	 */
	private void registerReceiver()
	{
		if (!this.mRegisteredTimeZoneReceiver)
		{
			this.mRegisteredTimeZoneReceiver = true;
			IntentFilter filter = new IntentFilter("android.intent.action.TIMEZONE_CHANGED");
			filter.addAction("android.intent.action.TIME_SET");
			filter.addAction("android.intent.action.DATE_CHANGED");

			mContext.registerReceiver(this.mTimeZoneReceiver, filter);
			mContext.registerReceiver(this.mDimReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));
			mContext.registerReceiver(
					this.mDimReceiver,
					new IntentFilter("com.teltario.wear.watchface.DimAfter"));
			mContext.registerReceiver(
					mFaceDesignerReceiver,
					new IntentFilter("FACEDESIGNER_WATCH_FACE_CREATE"));

			mContext.registerReceiver(mFaceDesignerReceiver,
					new IntentFilter("FACEDESIGNER_WATCH_FACE_DESTROY"));

			
			mContext.registerReceiver(this.mWeatherInfoReceiver, new IntentFilter(
					"com.teltario.wear.watchface.senddata"));

			// This receiver listens only for local broadcasts; the others above are registered
			// with the context.
			LocalBroadcastManager.getInstance(getApplicationContext())
					.registerReceiver(mDataItemResultReceiver, new IntentFilter("action_dataitem_result"));

		}

	}

	private void sendFailed(Context context)
	{
		Log.d(TAG, "on failed ");
		try
		{
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
			// context. If the confirmation activity is missing, that is only logged, and the
			// notification is left in place.
			Intent intent = new Intent(context, ConfirmationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(
					"android.support.wearable.activity.extra.ANIMATION_TYPE",
					ConfirmationActivity.FAILURE_ANIMATION);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e)
		{
			Log.d(TAG, "ActivityNotFoundException occur");
		}
	}

	private void sendSuccessful(Context context)
	{
		Log.d(TAG, "on sendSuccessful ");
		try
		{
			Intent intent = new Intent(context, ConfirmationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(
					"android.support.wearable.activity.extra.ANIMATION_TYPE",
					ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e)
		{
			Log.d(TAG, "ActivityNotFoundException occur");
		}
		// Clears the holiday offer once the phone settings page has opened successfully.
		mNotificationManager.cancel(TRANSLATION_NOTIFY);
	}

	public static void sendXmasToPhone(Context context)
	{
		Intent intent = new Intent(context, WatchFaceDataSendService.class);
		intent.setAction("watchface.intent.action.send_xmas_status_to_phone");
		WatchFaceDataSendService.startSendData(context, intent);
	}

	/**
	 * One unregisterReceiver call removes every filter registered for that receiver, so the double
	 * registrations need only one call each.
	 */
	private void unregisterReceiver()
	{
		if (!this.mRegisteredTimeZoneReceiver)
			return;
		this.mRegisteredTimeZoneReceiver = false;

		mContext.unregisterReceiver(this.mTimeZoneReceiver);
		mContext.unregisterReceiver(this.mDimReceiver);
		mContext.unregisterReceiver(this.mFaceDesignerReceiver);
		mContext.unregisterReceiver(this.mWeatherInfoReceiver);

		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(this.mDataItemResultReceiver);

	}

	private void wakeLock()
	{
		// Releasing first restarts the timeout. The lock is not reference counted, so one release
		// clears it however often it was acquired.
		if (mWakeLock.isHeld())
			mWakeLock.release();

		try
		{
			Log.d(TAG,
					"keep screen on " + WearApplication.getDimAfterTime());
			// The timed acquire keeps the screen on for getDimAfterTime() ms and then lets it dim.
			// A failure is only printed.
			mWakeLock.acquire(WearApplication.getDimAfterTime());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null because the service is only started, never bound.
	 */
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public void onCreate()
	{
		super.onCreate();
		Log.v(TAG, "onCreate");

		// mContext must be set first, because every later step and every receiver uses it.
		mContext = getApplicationContext();

		WatchInfoProviderReceiver.sendGetDefaultWatchfaceBroadcast(this.mContext);
		
		mIsStopped = false;
		mNotificationManager = (NotificationManager) getSystemService("notification");

		DataCenterHelper.getInstance().setApplicationContext(mContext);

		// Created before registerReceiver because mDimReceiver's thread calls wakeLock on it.
		// These flags turn the screen on at full brightness when acquired.
		mWakeLock = ((PowerManager) mContext.getSystemService("power"))
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "DimAfter");

		mWakeLock.setReferenceCounted(false);
		registerReceiver();
		// The phone location request goes out once per service creation, after the global configs
		// are saved.
		DataCenterHelper.getInstance().saveGlobalConfigs();
		askPhoneLocal();
	}

	public void onDestroy()
	{
		super.onDestroy();
		Log.v(TAG, "onDestroy");

		// Receivers go first so no new broadcast can re-arm mTick after its pending messages are
		// cleared.
		unregisterReceiver();

		mTick.removeMessages(REFRESH_PHONE_TO_GET_WEATHER);
		mTick.removeMessages(REFRESH_CALENDAR_MESSAGE);
		mTick.removeMessages(REFRESH_WEATHER_MESSAGE);

		mIsStopped = true;

		if ((this.mWakeLock != null) && (this.mWakeLock.isHeld()))
			this.mWakeLock.release();

		this.mWakeLock = null;
		mNotificationManager = null;
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{

		// START_REDELIVER_INTENT makes the system restart a killed service with the last
		// undelivered intent.
		String action = intent.getAction();

		Log.v(TAG, "onStartCommand action=" + action);

		if (action != null
				&& action.equals("watchface.intent.action.check_date_change"))
		{
			// Sends the hourly message without delay, so the phone is asked at once and later
			// requests align to whole hours. The holiday check then runs.
			if (!mIsStopped)
			{
				mTick.removeMessages(REFRESH_PHONE_TO_GET_WEATHER);
				mTick.sendEmptyMessage(REFRESH_PHONE_TO_GET_WEATHER);
				offerHolidayTheme();
			}
		} else if (action != null)
		{
			if (action.equals("watchface.intent.notification"))
			{
				openPhoneSetting(mContext);
			} else if (action.equals("watchface.intent.notification_apply"))
			{
				// Restores the holiday name saved with the offer, keeping the in-memory value only
				// if the preference is missing.
				mHolidayName = mContext.getSharedPreferences(TAG, 0).getString("lastHolidayName", mHolidayName);
				changeWearWatchFace();
				autoSwitch(mContext);
				mNotificationManager.cancel(TRANSLATION_NOTIFY);
			} else if (action.equals("watchface.intent.notification_no"))
			{
				mNotificationManager.cancel(TRANSLATION_NOTIFY);
			} else if (action.equals("watchface.intent.notification.failed"))
			{
				sendFailed(mContext);
			} else if (action
					.equals("watchface.intent.notification.successful"))
			{
				sendSuccessful(mContext);
			}

			// Every notification or result action ends by starting this service again with the
			// date-check action, which restarts the hourly loop and the holiday check.
			BootReceiver.startXmasService(mContext);
		}
		return START_REDELIVER_INTENT;
	}

}
