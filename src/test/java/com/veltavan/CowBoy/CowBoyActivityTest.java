/*
 * Robolectric tests for the game activity. They check that it starts full screen without a title
 * and shows the start popup filled with the served ads. They also check that the exit popup's exit
 * button dismisses the popup, finishes the activity and starts the loader service for the float.
 * TestSupport.setUp runs before each activity is built, and the ad server is stopped after each
 * test.
 */
package com.veltavan.CowBoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;
import com.veltavan.unitydianjin.R;
import com.veltavan.utils.HLManager;
import com.zaltaro.exitpop.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class CowBoyActivityTest {
	CowBoyActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		activity = Robolectric.buildActivity(CowBoyActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	/** The ad rows of the latest popup, once the server's answer is in. */
	static ViewGroup adList() throws InterruptedException {
		// Walks from the dialog's content view to root and then to root's first child, which is
		// the list that PopupAd adds before any button. The answer arrives on another thread, so
		// this polls until a row appears.
		ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		final ViewGroup list = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		TestSupport.until(() -> list.getChildCount() > 0);
		return list;
	}

	@Test
	public void startsFullScreenWithoutTitleAndShowsTheStartPopup() throws Exception {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals("CowBoy", activity.getString(R.string.app_name));
		Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		assertEquals(CowBoyActivity.class.getName(), launcher.getComponent().getClassName());
		assertEquals(4, adList().getChildCount());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ad01ShowsTheStartPopupWithTheServedAds() throws Exception {
		adList();
		Dialog first = ShadowDialog.getLatestDialog();
		HLManager.Instance().AD_01();
		// Idling the main looper runs whatever was queued there, so the new dialog exists before
		// it is compared with the first one.
		shadowOf(activity.getMainLooper()).idle();
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertEquals(4, adList().getChildCount());
	}

	@Test
	public void ad02ExitButtonStartsTheFloatAndFinishes() throws Exception {
		HLManager.Instance().AD_02();
		shadowOf(activity.getMainLooper()).idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals(4, adList().getChildCount());
		LinearLayout root = (LinearLayout) adList().getParent();
		// Child 0 of root is the ad list and child 1 is the first button that ExitPopupAd adds,
		// the exit button.
		Button exit = (Button) root.getChildAt(1);
		assertEquals("退出", exit.getText().toString());
		exit.performClick();
		assertFalse(popup.isShowing());
		// The exit click handler only dismisses the popup, starts the service and calls the
		// listener, so the finishing comes from the ExitListener that the game passed in.
		assertTrue(activity.isFinishing());
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals("float", started.getStringExtra("service_run_type"));
	}
}
