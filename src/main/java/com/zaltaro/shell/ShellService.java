package com.zaltaro.shell;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.common.prefs.PreferenceHelper;
import com.zaltaro.exitpop.HomeService;
import com.zaltaro.exitpop.util.Logger;
import com.zaltaro.exitpop.BaseFloatService;
import com.zaltaro.exitpop.DownloadService;
import com.zaltaro.exitpop.FloatService;

import java.util.HashMap;

/**
 * isPlug_in is never cleared here, so super lifecycle calls are skipped. The work goes to a
 * BaseFloatService picked by the stored "service_run_type".
 */
public class ShellService extends Service {
	private boolean isPlug_in = true;
	private String type;
	private Context context;
	private BaseFloatService curService;
	private HashMap<String, BaseFloatService> services = new HashMap<String, BaseFloatService>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void lifeCycleMethod(String method) {
		Logger.info("ShellService.lifeCycleMethod()" + method);

	}

	@Override
	public void onCreate() {

		if (!isPlug_in) {
			super.onCreate();
		}

		createService();

	}

	/**
	 * A missing or empty type and "down" both give DownloadService. An unrecognised type keeps
	 * curService as it is.
	 */
	private void createService() {
		type = PreferenceHelper.getPrefs(context).getString("service_run_type", "");
		Logger.info("ShellService.createService(===========)" + type+" :"+context);
		if (type == null || type.equals("")) {
			if (curService == null || !(curService instanceof DownloadService)) {
				curService = new DownloadService(context);
			}
		} else if (type.equals("down")) {
			if (curService == null || !(curService instanceof DownloadService)) {
				curService = new DownloadService(context);
			}
		} else if (type.equals("home")) {
			if (curService == null || !(curService instanceof HomeService)) {
				curService = new HomeService(context);
			}
		} else if (type.equals("float")) {
			if (curService == null || !(curService instanceof FloatService)) {
				curService = FloatService.getInstance(context);
			}
		}
		// The first instance stored for a type is kept and becomes curService, so the delegate that
		// gets onReady is the one that commands are dispatched to.
		if (!services.containsKey(type)) {
			services.put(type, curService);
		}
		curService = services.get(type);
		curService.onReady();

	}

	@Override
	public void onDestroy() {
		if (!isPlug_in) {
			super.onDestroy();
		}

		SharedPreferences sp = PreferenceHelper.getPrefs(context);
		if (services.get(type) != null) {
			services.get(type).onDestroy();
		}
		// The stored type may have changed since creation, so both the old and the current
		// delegate are destroyed.
		String currentType=sp.getString("service_run_type", "");
		if (!currentType.equals(type) && services.get(currentType) != null) {
			services.get(currentType).onDestroy();
		}
		// Delegates held under other types, such as the one the redelivery pairing added, go too.
		for (String key : services.keySet()) {
			if (!key.equals(type) && !key.equals(currentType)) {
				services.get(key).onDestroy();
			}
		}
	
		// Clearing the stored type makes the next creation default to DownloadService.
		sp.edit().putString("service_run_type", "").commit();
	}

	protected void onHandleIntent(Intent intent) {
		if (services.get(type) != null) {
			services.get(type).onHandleIntent(intent);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (!isPlug_in) {
			super.onStart(intent, startId);
		}
		if (services.get(type) != null) {
			services.get(type).onStart(intent, startId);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			Logger.info("ShellService.onStartCommand(0)" + intent.getStringExtra("service_run_type"));
		} else {
			Logger.info("ShellService.onStartCommand(0)" + intent);
		}

		// On redelivery the paired service also gets the intent: "float" feeds "down" and "down"
		// feeds "float".
		if (flags == Service.START_FLAG_REDELIVERY
		|| flags == (Service.START_FLAG_REDELIVERY | Service.START_FLAG_RETRY)) {

			Logger.info("ShellService.onStartCommand(START_FLAG_REDELIVERY)"
					+ services.get("down") + " " + type);
			if (type.equals("float")) {
				if (services.get("down") == null) {
					services.put("down", new DownloadService(context));
				}
				services.get("down").onStartCommand(intent, flags, startId);
			}
			if (type.equals("down")) {
				if (services.get("float") == null) {
					services.put("float", FloatService.getInstance(context));
				}
				services.get("float").onStartCommand(intent, flags, startId);
			}
		}
		// The type is read again first, so dispatch follows the current preference. Without a
		// delegate, START_REDELIVER_INTENT is returned.
		createService();
		return services.get(type) != null ? services.get(type)
		.onStartCommand(intent, flags, startId)
		: (!isPlug_in ? super.onStartCommand(intent, flags, startId)
		: Service.START_REDELIVER_INTENT);
	}

	/**
	 * createService reads preferences through this context.
	 */
	public void setActivity(Context context) {
		lifeCycleMethod("setActivity..." + context);
		this.context = context;
	}

}
