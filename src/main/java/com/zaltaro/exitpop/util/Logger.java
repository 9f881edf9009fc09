package com.zaltaro.exitpop.util;

import android.util.Log;

/** The kit's log, written to android.util.Log under one tag. */
public class Logger {
	public static final String TAG = "zaltaro";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
