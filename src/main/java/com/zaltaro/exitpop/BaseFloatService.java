package com.zaltaro.exitpop;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * A piece of work that ShellService runs by the stored "service_run_type". It is no Android
 * service: it lives in the one that hosts ShellService, whose context it keeps.
 */
public class BaseFloatService {
	protected Context context;

	public BaseFloatService(Context context) {
		this.context = context;
	}

	public void onReady() {
	}

	public void onStart(Intent intent, int startId) {
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY;
	}

	public void onDestroy() {
	}

	public void onHandleIntent(Intent intent) {
	}

	public void onResume() {
	}
}
