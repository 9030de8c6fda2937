/*
 * Builds intents for WatchFaceDataSendService that ask it to start, or in one case stop, capturing
 * one kind of phone data, and hands each intent to WatchFaceDataSendService.startSendData. The
 * methods differ only in the action string and in the integer type code put in the
 * "watchface.intent.action.capture_data_types" extra.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.content.Intent;

import com.teltario.wear.watchface.communication.WatchFaceDataSendService;

public class CapturePhoneDataUtils {
	
	public static void StartCaptureCalendar(Context mContext) {
		 Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
		 intent.setAction("stratCaptureSpecData");
		 // The type codes used across these methods are distinct powers of two (1, 2, 4, 8, 32 and
		 // 64), so each request sets a single bit; no method combines codes.
		 intent.putExtra("watchface.intent.action.capture_data_types", 4);
		 WatchFaceDataSendService.startSendData(mContext, intent);
	}
	
	public static void StartCaptureMinimumRequiredVersion(Context mContext) {
		 Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
		 intent.setAction("stratCaptureSpecData");
		 intent.putExtra("watchface.intent.action.capture_data_types", 64);
		 WatchFaceDataSendService.startSendData(mContext, intent);
	}
	
	public static void StartCaptureMissedCall(Context mContext) {
		 Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
		 intent.setAction("stratCaptureSpecData");
		 intent.putExtra("watchface.intent.action.capture_data_types", 2);
		 WatchFaceDataSendService.startSendData(mContext, intent);
	}
	
	public static void StartCaptureUnreadGmail(Context mContext) {
		 Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
		 intent.setAction("stratCaptureSpecData");
		 intent.putExtra("watchface.intent.action.capture_data_types", 32);
		 WatchFaceDataSendService.startSendData(mContext, intent);
	}
	
	public static void StartCaptureWeather(Context mContext) {
		Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
		intent.setAction("stratCaptureSpecData");
		intent.putExtra("watchface.intent.action.capture_data_types", 1);
		WatchFaceDataSendService.startSendData(mContext, intent);
	}
	
	/**
	 * Despite the name lacking "Capture", this sends the same start action as the others, with
	 * type code 8.
	 */
	public static void StartPhoneBattery(Context mContext) {
		 Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
		 intent.setAction("stratCaptureSpecData");
		 intent.putExtra("watchface.intent.action.capture_data_types", 8);
		 WatchFaceDataSendService.startSendData(mContext, intent);
	}
	
	public static void StopCaptureWeather(Context mContext) {
		 Intent intent = new Intent(mContext, WatchFaceDataSendService.class);
		 // Stopping uses the "stopCaptureSpecData" action with the same code 1 that
		 // StartCaptureWeather starts, so the two methods must keep matching codes.
		 intent.setAction("stopCaptureSpecData");
		 intent.putExtra("watchface.intent.action.capture_data_types", 1);
		 WatchFaceDataSendService.startSendData(mContext, intent);
	}
}
