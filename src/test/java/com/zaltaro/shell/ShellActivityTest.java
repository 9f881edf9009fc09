/*
 * Checks ShellActivity against a real Robolectric activity: the timed start popup, reuse of the
 * exit popup, no popup for a null or finishing activity, a toast for a failed request, and
 * forwarding of lifecycle calls. Each test starts from TestSupport.setUp, which clears the shared
 * static service state and restarts the ad server. tearDown stops the server again. Timing rests
 * on the paused main looper, which the tests advance by hand.
 */
package com.zaltaro.shell;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;

import com.example.loadermanage.ExitListener;
import com.zaltaro.exitpop.ExitPopupAd;
import com.zaltaro.exitpop.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ShellActivityTest {
	Activity activity;
	/**
	 * JUnit makes a new test instance per method, so each test gets its own ShellActivity with no
	 * activity set.
	 */
	ShellActivity shell = new ShellActivity();
	ExitListener listener = () -> {};

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	@Test
	public void startAd1ShowsTheStartPopupAfterTheDelayInSeconds() {
		shell.setActivity(activity);
		shell.startAd1(5, 3);
		// The delay of 3 seconds is 3000 ms, so at 2999 ms there is still no popup, and the next 1
		// ms reaches exactly 3000, when the popup of type 5 is built and shown.
		ShadowLooper.idleMainLooper(2999, MILLISECONDS);
		assertNull(shell.startPopup);
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertEquals(5, shell.startPopup.type);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPopupToastsAFailedAnswer() throws Exception {
		// With the server stopped the request cannot connect, and until keeps running the looper
		// because the failure comes back from background work.
		AdServer.stop();
		shell.setActivity(activity);
		shell.initAd2(activity);
		TestSupport.until(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
	}

	@Test
	public void nullOrFinishingActivitiesGetNoPopup() {
		// The first three calls run with no activity or a null one, and the last three after the
		// activity has finished, and even after the looper runs queued work neither group may
		// leave a popup or dialog.
		shell.startAd1();
		shell.initAd2(null);
		shell.startAd2(listener);
		shell.setActivity(activity);
		activity.finish();
		shell.startAd1();
		shell.initAd2(activity);
		shell.startAd2(listener);
		ShadowLooper.idleMainLooper();
		assertNull(shell.startPopup);
		assertNull(shell.exitPopup);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void startAd2KeepsTheShownExitPopupUnlessItsActivityFinished() {
		shell.setActivity(activity);
		shell.initAd2(activity);
		ExitPopupAd shown = shell.exitPopup;
		shell.startAd2(listener);
		// While its activity is still live, startAd2 reuses the popup built by initAd2 instead of
		// building another.
		assertSame(shown, shell.exitPopup);
		activity.finish();
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		shell.setActivity(next);
		shell.startAd2(listener);
		// Once the old activity has finished, startAd2 builds a new popup bound to the newly set
		// activity.
		assertSame(next, shell.exitPopup.activity);
	}

	@Test
	public void lifecycleReachesTheHelperAfterSetActivityAndBackIsConsumed() {
		// Before setActivity, lifecycle calls must not reach the helper, which is seen through its
		// log lines.
		shell.onResume();
		assertFalse(logged("ActivityAdHelper.onResume"));
		shell.setActivity(activity);
		shell.onCreate(null);
		shell.onStart();
		shell.onRestart();
		shell.onResume();
		shell.onStop();
		shell.onDestroy();
		for (String method : new String[] {"onCreate", "onStart", "onRestart", "onResume", "onStop", "onDestroy"}) {
			assertTrue(method, logged("ActivityAdHelper." + method));
		}
		// Returning true means the back press is consumed rather than passed on.
		assertTrue(shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	static boolean logged(String prefix) {
		return ShadowLog.getLogsForTag("zaltaro").stream().anyMatch(item -> item.msg.startsWith(prefix));
	}
}
