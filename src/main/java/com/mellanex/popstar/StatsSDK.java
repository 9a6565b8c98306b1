/*
 * Wraps analytics calls. Flurry is configured by init or initOnActivity, and the event methods log
 * to Flurry. trackEvent parses a pipe-separated string and routes it to a plain event, an event
 * with a value, or the level/usage form, which is also forwarded to QHStatDo.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.qihoo.stat.QHStatDo;

import java.util.HashMap;
import java.util.Map;

public class StatsSDK {
	private static Context context;
	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	
	private final static String TAG = "StatsSDK";
	public final static boolean isEnableLog = true;
	
	public static void init(Context context) {
		StatsSDK.context = context;

		new FlurryAgent.Builder()
        .withDataSaleOptOut(false) // CCPA - California consumers
        .withCaptureUncaughtExceptions(true)
        .withIncludeBackgroundSessionsInMetrics(true)
        .withLogEnabled(true)
        .withLogLevel(Log.VERBOSE)
        .withPerformanceMetrics(FlurryPerformance.ALL)
        .build(context, FLURRY_API_KEY);
	}

	public static void onEvent(String eventId) {
		trackCustonEvent(eventId);
	}

	/**
	 * The single parameter uses eventId as its key, so "coins|5" passed through trackEvent logs
	 * event coins with {coins=5}.
	 */
	public static void onEvent(String eventId,String str) {

		Map<String,String> params = new HashMap<String,String>();

		params.put(eventId,str);

		FlurryAgent.logEvent(eventId, params);
	}

	public static void initOnActivity(Activity activity) {
		StatsSDK.context = activity;

		new FlurryAgent.Builder()
		.withDataSaleOptOut(false) // CCPA - California consumers
		.withCaptureUncaughtExceptions(true)
		.withIncludeBackgroundSessionsInMetrics(true)
		.withLogEnabled(true)
		.withLogLevel(Log.VERBOSE)
		.withPerformanceMetrics(FlurryPerformance.ALL)
		.build(activity, FLURRY_API_KEY);
	}

	public static void onPause(Activity activity) {
		StatsSDK.context = activity;
	}

	/**
	 *SDK切换前台时的调用 
	 */
	public static void onResume(Activity activity) {
		StatsSDK.context = activity;
	}
	
	public static void onDestroy(Activity activity) {
	}

	/**
	 * 自定义事件，上报到Flurry
	 */
	public static void trackCustonEvent(String eventId) {
		FlurryAgent.logEvent(eventId);
		Log.d(TAG, "trackCustonEvent --> " + eventId);
	}

	/**
	 * 触发自定义事件，格式为 "id"、"id|value" 或 "id|type|state"
	 * 
	 * @param event
	 * 
	 */
	public static void trackEvent(String event) {
		// split takes a regex, so the pipe is escaped; a string with four or more parts matches no
		// branch and logs nothing.
		String[] params = event.split("\\|");
		if (params.length == 1) {
			StatsSDK.onEvent(params[0]);
		} else if (params.length == 2) {
			StatsSDK.onEvent(params[0], params[1]);
		} else if (params.length == 3) {
			String levelId = params[0];
			// Both numeric parts go through Integer.parseInt, which throws NumberFormatException
			// on non-numeric text. For example, "12|1|2" gives level "12", type 1 and state 2,
			// calls QHStatDo.finishLevel("12"), then logs Flurry event "12".
			int eventType = Integer.parseInt(params[1]);
			int eventState = Integer.parseInt(params[2]);
			switch (eventType) {
				case 1: // 关卡打点
					switch (eventState) { // 1开始 2通过 3失败
						case 1:
							QHStatDo.startLevel(levelId);
							break;
						case 2:
							QHStatDo.finishLevel(levelId);
							break;
						case 3:
							QHStatDo.failLevel(levelId, "通关失败");
							break;
					}
					break;
				case 2: // 游戏数据记录
					// Type 2 reports levelId with a count of 1 and eventState as the third
					// argument; unknown types or states skip QHStatDo but still log the Flurry
					// event below.
					QHStatDo.use(levelId, 1, eventState);
					break;
			}
			StatsSDK.onEvent(params[0]);
		}
	}
	

}
