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

	Context plainContext;
	Activity context;
	StartPopupAd startPopup;
	ExitPopupAd exitPopup;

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
		exitPopup = new ExitPopupAd(context);
		exitPopup.onCreate(null);
		exitPopup.onStart();
		exitPopup.show();
	}

	private ActivityAdHelper adHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (adHelper != null) {
			adHelper.onCreate(savedInstanceState);
		}
		lifeCycleMethod("onCreate");
	}

	@Override
	protected void onDestroy() {
		lifeCycleMethod("onDestroy");
		if (adHelper != null) {
			adHelper.onDestroy();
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
		if (adHelper != null) {
			adHelper.onRestart();
		}
	}

	@Override
	protected void onResume() {
		lifeCycleMethod("onResume");
		if (adHelper != null) {
			adHelper.onResume();
		}
	}

	@Override
	protected void onStart() {
		lifeCycleMethod("onStart");
		if (adHelper != null) {
			adHelper.onStart();
		}
	}

	@Override
	protected void onStop() {
		lifeCycleMethod("onStop");
		if (adHelper != null) {
			adHelper.onStop();
		}
	}

	public void setActivity(Activity activity) {
		lifeCycleMethod("setActivity..." + activity);
		this.context = activity;
		adHelper = new ActivityAdHelper(activity);
	}

	/**
	 * Sets only plainContext, so initAd2 and startAd2 still see a null context afterwards.
	 */
	public void setActivity(Context context) {
		lifeCycleMethod("setActivity..." + context);
		this.plainContext = context;
		adHelper = new ActivityAdHelper(context);
	}

	/**
	 * The delay is in seconds, so second = 3 waits 3000 ms. The checks run when the message
	 * arrives, not when it is scheduled.
	 */
	public void startAd1(final int type, int second) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (context == null&&plainContext==null) {
					System.out.println("startAd1(初始化错误 传入的contex为null)");
					return;
				} else if (context != null && context.isFinishing()) {
					System.out.println("startAd1(初始化错误 传入的contex为Finishing状态)");
					return;
				}
				// The Activity is preferred over the plain Context when both are set.
				startPopup = new StartPopupAd(context == null ? plainContext : context);
				startPopup.onCreate(null);
				startPopup.onStart();
				startPopup.type = type;
				startPopup.show();
			}
		};

		Message m = handler.obtainMessage();
		handler.sendMessageDelayed(m, second*1000);
	}

	public void startAd1() {
		startAd1(1, 0);
	}

	/**
	 * Needs the Activity; plainContext alone is not enough. The popup is only prepared and given the
	 * listener, not shown.
	 */
	public void startAd2(ExitListener listener) {
		if (context == null) {
			System.out.println("startAd2(初始化错误 传入的contex为null)");
			return;
		} else if (context != null && context.isFinishing()) {
			System.out.println("startAd2(初始化错误 传入的contex为Finishing状态)");
			return;
		}
		if (exitPopup == null) {
			exitPopup = new ExitPopupAd(context);
			exitPopup.onCreate(null);
			exitPopup.onStart();
		}
		// Rebuilds the popup when its activity is gone or finishing, so the listener never lands
		// on a dead one.
		if (exitPopup.activity==null ||  exitPopup.activity.isFinishing()) {
			exitPopup = new ExitPopupAd(context);
			exitPopup.onCreate(null);
			exitPopup.onStart();
		}
		exitPopup.setListener(listener);
	}

	public void startAd3() {
		
	}
}
