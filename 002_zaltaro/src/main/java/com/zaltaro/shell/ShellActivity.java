package com.zaltaro.shell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.example.loadermanage.ExitListener;
import com.zaltaro.exitpop.ActivityAdHelper;
import com.zaltaro.exitpop.StartPopupAd;
import com.zaltaro.exitpop.util.Logger;
import com.zaltaro.exitpop.ExitPopupAd;

/**
 * Lifecycle callbacks are forwarded to an ActivityAdHelper only after setActivity has run; until
 * then they only log.
 */
public class ShellActivity extends Activity {
	public static final boolean isDebug = false;

	Handler handler = new Handler();
	/**
	 * Uses the Activity field, which stays null if only the Context overload of setActivity was
	 * called.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			initAd2(context);
		}
	};

	private void lifeCycleMethod(String method) {
		Logger.info("ShellActivity.lifeCycleMethod() " + this + " " + method);
	}

	Context context2;
	Activity context;
	StartPopupAd startpopupsActivity;
	ExitPopupAd exitpopupsActivity;

	/**
	 * Returns without showing when the activity is null or finishing, since the popup is built on
	 * it.
	 */
	public void initAd2(Activity context) {
		if (context == null) {
			System.out.println("initAd2(初始化错误 传入的contex为null)");
			return;
		} else if (context != null && context.isFinishing()) {
			System.out.println("initAd2(初始化错误 传入的contex为fFinishing状态)");
			return;
		}
		// Each call builds and shows a new ExitPopupAd, replacing any previous one.
		exitpopupsActivity = new ExitPopupAd(context);
		exitpopupsActivity.onCreate(null);
		exitpopupsActivity.onStart();
		exitpopupsActivity.show();
	}

	private ActivityAdHelper curActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (curActivity != null) {
			curActivity.onCreate(savedInstanceState);
		}
		lifeCycleMethod("onCreate");
	}

	@Override
	protected void onDestroy() {
		lifeCycleMethod("onDestroy");
		if (curActivity != null) {
			curActivity.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // BACK is consumed here and never reaches super; every other key gets default handling.
		 if (keyCode == KeyEvent.KEYCODE_BACK ) 
	        {
			 Logger.info("ShellActivity.onKeyDown(==================eeeeee==================)");
	            return true;
	        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		lifeCycleMethod("onRestart");
		if (curActivity != null) {
			curActivity.onRestart();
		}
	}

	@Override
	protected void onResume() {
		lifeCycleMethod("onResume");
		if (curActivity != null) {
			curActivity.onResume();
		}
	}

	@Override
	protected void onStart() {
		lifeCycleMethod("onStart");
		if (curActivity != null) {
			curActivity.onStart();
		}
	}

	@Override
	protected void onStop() {
		lifeCycleMethod("onStop");
		if (curActivity != null) {
			curActivity.onStop();
		}
	}

	public void setActivity(Activity activity) {
		lifeCycleMethod("setActivity..." + activity);
		this.context = activity;
		curActivity = new ActivityAdHelper(activity);
	}

	/**
	 * Sets only context2, so initAd2 and startAd2 still see a null context afterwards.
	 */
	public void setActivity(Context activity) {
		lifeCycleMethod("setActivity..." + activity);
		this.context2 = activity;
		curActivity = new ActivityAdHelper(activity);
	}

	/**
	 * The delay is in seconds, so second = 3 waits 3000 ms. The checks run when the message
	 * arrives, not when it is scheduled.
	 */
	public void startAd1(final int type, int second) {
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (context == null&&context2==null) {
					System.out.println("startAd1(初始化错误 传入的contex为null)");
					return;
				} else if (context != null && context.isFinishing()) {
					System.out.println("startAd1(初始化错误 传入的contex为Finishing状态)");
					return;
				}
				// The Activity is preferred over the plain Context when both are set.
				Context temp = context == null ? context2 : context;
				startpopupsActivity = new StartPopupAd(temp);
				startpopupsActivity.onCreate(null);
				startpopupsActivity.onStart();
				startpopupsActivity.type = type;
				startpopupsActivity.show();
			}
		};

		Message m = handler.obtainMessage();
		handler.sendMessageDelayed(m, second*1000);
	}

	public void startAd1() {
		startAd1(1, 0);
	}

	/**
	 * Needs the Activity; context2 alone is not enough. The popup is only prepared and given the
	 * listener, not shown.
	 */
	public void startAd2(ExitListener startAd2) {
		if (context == null) {
			System.out.println("startAd2(初始化错误 传入的contex为null)");
			return;
		} else if (context != null && context.isFinishing()) {
			System.out.println("startAd2(初始化错误 传入的contex为Finishing状态)");
			return;
		}
		if (exitpopupsActivity == null) {
			exitpopupsActivity = new ExitPopupAd(context);
			exitpopupsActivity.onCreate(null);
			exitpopupsActivity.onStart();
		}
		// Rebuilds the popup when its activity is gone or finishing, so the listener never lands
		// on a dead one.
		if (exitpopupsActivity.activity==null ||  exitpopupsActivity.activity.isFinishing()) {
			exitpopupsActivity = new ExitPopupAd(context);
			exitpopupsActivity.onCreate(null);
			exitpopupsActivity.onStart();
		}
		exitpopupsActivity.setListener(startAd2);
	}

	public void startAd3() {
		
	}
}
