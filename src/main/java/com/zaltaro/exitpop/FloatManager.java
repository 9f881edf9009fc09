package com.zaltaro.exitpop;

import android.content.Context;
import android.content.Intent;

import com.example.loadermanage.LoaderService;

public class FloatManager {
	/** Stops the service that hosts the float; its onDestroy removes the window. */
	public static void stop(Context context) {
		context.stopService(new Intent(context, LoaderService.class));
	}
}
