package com.example.loadermanage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.common.prefs.PreferenceHelper;
import com.zaltaro.shell.ShellService;

/**
 * The service Android runs for the plug-in ShellService, which skips super and reads its
 * preferences through the context that setActivity gives it. The intent's "service_run_type" is
 * stored first, so ShellService picks its delegate by it.
 */
public class LoaderService extends Service {
	private final ShellService shell = new ShellService();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		shell.setActivity(this);
		shell.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String type = intent == null ? null : intent.getStringExtra("service_run_type");
		if (type != null) {
			PreferenceHelper.getPrefs(this).edit().putString("service_run_type", type).commit();
		}
		int result = shell.onStartCommand(intent, flags, startId);
		shell.onStart(intent, startId);
		return result;
	}

	@Override
	public void onDestroy() {
		shell.onDestroy();
		super.onDestroy();
	}
}
