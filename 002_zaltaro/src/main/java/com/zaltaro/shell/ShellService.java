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
	private HashMap<String, BaseFloatService> serviecs = new HashMap<String, BaseFloatService>();

	@Override
	public IBinder onBind(Intent arg0) {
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

		createServiec();

	}

	/**
	 * A missing or empty type and "down" both give DownloadService. An unrecognised type keeps
	 * curService as it is.
	 */
	private void createServiec() {
		type = PreferenceHelper.getPrefs(context).getString("service_run_type", "");
		Logger.info("ShellService.createServiec(===========)" + type+" :"+context);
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
		// The first instance stored for a type is kept; later ones never replace it.
		if (!serviecs.containsKey(type)) {
			serviecs.put(type, curService);
		}
		curService.onReady();

	}

	@Override
	public void onDestroy() {
		if (!isPlug_in) {
			super.onDestroy();
		}

		SharedPreferences sp = PreferenceHelper.getPrefs(context);
		if (serviecs.get(type) != null) {
			serviecs.get(type).onDestroy();
		}
		// The stored type may have changed since creation, so both the old and the current
		// delegate are destroyed.
		String typeTemp=sp.getString("service_run_type", "");
		if (!typeTemp.equals(type) && serviecs.get(typeTemp) != null) {
			serviecs.get(typeTemp).onDestroy();
		}
	
		// Clearing the stored type makes the next creation default to DownloadService.
		sp.edit().putString("service_run_type", "").commit();
	}

	protected void onHandleIntent(Intent intent) {
		if (serviecs.get(type) != null) {
			serviecs.get(type).onHandleIntent(intent);
		}
	}

	@Override
	public void onStart(Intent paramIntent, int startId) {
		if (!isPlug_in) {
			super.onStart(paramIntent, startId);
		}
		if (serviecs.get(type) != null) {
			serviecs.get(type).onStart(paramIntent, startId);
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
					+ serviecs.get("down") + " " + type);
			if (type.equals("float")) {
				if (serviecs.get("down") == null) {
					serviecs.put("down", new DownloadService(context));
				}
				serviecs.get("down").onStartCommand(intent, flags, startId);
			}
			if (type.equals("down")) {
				if (serviecs.get("float") == null) {
					serviecs.put("float", FloatService.getInstance(context));
				}
				serviecs.get("float").onStartCommand(intent, flags, startId);
			}
		}
		// The type is read again first, so dispatch follows the current preference. Without a
		// delegate, START_REDELIVER_INTENT is returned.
		createServiec();
		return serviecs.get(type) != null ? serviecs.get(type)
		.onStartCommand(intent, flags, startId)
		: (!isPlug_in ? super.onStartCommand(intent, flags, startId)
		: Service.START_REDELIVER_INTENT);
	}

	/**
	 * createServiec reads preferences through this context.
	 */
	public void setActivity(Context context) {
		lifeCycleMethod("setActivity..." + context);
		this.context = context;
	}

}
