package com.zaltaro.exitpop;

import android.content.Context;
import android.os.Bundle;

import com.common.prefs.PreferenceHelper;
import com.zaltaro.exitpop.util.Logger;

/** Gets the lifecycle that ShellActivity forwards, for the activity it was given. */
public class ActivityAdHelper {
	private final Context context;

	public ActivityAdHelper(Context context) {
		this.context = context;
	}

	/** The float (type "4") is not shown again once the user closed it. */
	public static boolean shouldShow(Context context, String type) {
		return !PreferenceHelper.getPrefs(context).getBoolean("float_is_close", false);
	}

	private void log(String method) {
		Logger.info("ActivityAdHelper." + method + " " + context);
	}

	public void onCreate(Bundle savedInstanceState) {
		log("onCreate");
	}

	public void onStart() {
		log("onStart");
	}

	public void onRestart() {
		log("onRestart");
	}

	public void onResume() {
		log("onResume");
	}

	public void onStop() {
		log("onStop");
	}

	public void onDestroy() {
		log("onDestroy");
	}
}
