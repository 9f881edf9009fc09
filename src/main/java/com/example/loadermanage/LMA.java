package com.example.loadermanage;

import android.app.Activity;

import com.zaltaro.shell.ShellActivity;

/**
 * What the game calls for ads. It drives one plug-in ShellActivity, handing it the caller's
 * activity first: ad 1 is the start popup, ad 2 the exit popup. initAD2 shows the exit popup, and
 * showAD2 gives that same popup its listener.
 */
public class LMA {
	private static ShellActivity shell;

	private static ShellActivity shell(Activity activity) {
		if (shell == null) {
			shell = new ShellActivity();
		}
		shell.setActivity(activity);
		return shell;
	}

	public static void showAD1(Activity activity) {
		shell(activity).startAd1();
	}

	public static void initAD2(Activity activity) {
		shell(activity).initAd2(activity);
	}

	public static void showAD2(Activity activity, ExitListener listener) {
		shell(activity).startAd2(listener);
	}
}
