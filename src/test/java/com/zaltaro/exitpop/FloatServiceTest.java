/*
 * Tests the float window that FloatService runs inside LoaderService: its starting place from
 * saved preferences, the ads it lists and caches, a server that is down or has no ads, dragging,
 * tapping and closing, and icon loading from the network, memory and file. Each test starts the
 * service the way the exit popup does and waits for the window, because the ad request and the
 * window setup finish on other threads. FloatService's checked fields are static and outlive a
 * start, so a test that restarts clears the one it checks.
 */
package com.zaltaro.exitpop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.common.prefs.PreferenceHelper;
import com.example.loadermanage.LoaderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class FloatServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceHelper.getPrefs(app);
	ServiceController<LoaderService> controller;
	FloatService service;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	/** Starts the float as the exit popup does: the loader service with type "float". */
	void start() {
		// Clearing the holder makes getInstance build a fresh FloatService for this start instead
		// of returning the one left by an earlier test or start.
		ServiceHolder.instance = null;
		Intent intent = new Intent(app, LoaderService.class).putExtra("service_run_type", "float");
		// create and startCommand go through LoaderService, which stores "float" in the
		// preferences before ShellService picks its delegate.
		controller = Robolectric.buildService(LoaderService.class, intent).create().startCommand(0, 1);
		service = FloatService.getInstance(app);
	}

	void startAndWaitForWindow() throws Exception {
		start();
		// The window appears only after the ad answer comes back on another thread, so this polls
		// until windowManager is set.
		TestSupport.until(() -> FloatService.windowManager != null);
		assertTrue(FloatService.floatView.isAttachedToWindow());
	}

	@Test
	public void showsTheServedAdsAtTheSavedPlaceThenFromTheCache() throws Exception {
		// x and y are the preference keys the float reads for its starting place, so 10 and 20
		// must appear in layoutParams.
		prefs.edit().putInt("x", 10).putInt("y", 20).commit();
		startAndWaitForWindow();
		assertEquals(10, FloatService.layoutParams.x);
		assertEquals(20, FloatService.layoutParams.y);
		assertEquals(4, FloatService.adapter.getCount());
		assertEquals(View.GONE, service.container.getVisibility());
		assertEquals(View.VISIBLE, service.numberView.getVisibility());
		// The served answer must also be written to "addata" in the files dir, which is why an ad
		// name from it is found there.
		assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "addata").toPath())).contains("Canyon Jump"));
		// stat_4_1 is the Statistics key for type 4, the float, and ad id 1; it shows one view was
		// counted on the first start.
		assertEquals(1, prefs.getInt("stat_4_1", 0));

		// A second start, with the server down, reads the cached file and records nothing again today.
		controller.destroy();
		AdServer.stop();
		// adapter is static, so it is set to null to prove that the second start builds a new one
		// from the saved file.
		FloatService.adapter = null;
		startAndWaitForWindow();
		assertEquals(4, FloatService.adapter.getCount());
		assertEquals(1, prefs.getInt("stat_4_1", 0));
	}

	@Test
	public void anInstalledAdIsLeftOutAndTheNextPageAskedFor() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.ad2";
		shadowOf(app.getPackageManager()).installPackage(installed);
		startAndWaitForWindow();
		// One ad on page 1 is installed, so AdRequest leaves it out and the float asks for page 2.
		// The combined list then holds five ads, with ad 5 at index 3.
		assertEquals(2, service.pageIndex);
		assertEquals(5, FloatService.adapter.getCount());
		assertEquals("5", FloatService.adapter.getItem(3).id);
	}

	@Test
	public void aServerDownOrWithoutAdsToastsAndClearsTheShownFlag() throws Exception {
		AdServer.stop();
		start();
		// With the server stopped the request fails, so a toast is shown and float_is_show is set
		// false without any window being added.
		TestSupport.until(() -> ShadowToast.getLatestToast() != null);
		assertFalse(prefs.getBoolean("float_is_show", true));
		assertNull(FloatService.windowManager);

		// An empty file makes the restarted server answer with no ads. That gives the second
		// toast, with the same text PopupAd uses for an empty answer.
		File empty = File.createTempFile("ads", ".jsonl");
		AdServer.start(empty.toPath());
		start();
		TestSupport.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("\u6CA1\u6709\u6709\u6548\u5E7F\u544A\u6570\u636E", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("float_is_show", true));
		assertNull(FloatService.windowManager);
	}

	void touch(int action, float y) {
		service.logoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
	}

	@Test
	public void dragsTapsAndCloses() throws Exception {
		startAndWaitForWindow();
		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_MOVE, 105);
		// Pressing at 5 and moving to 105 puts the window at 100, which is the finger's 105 less
		// the 5 it was pressed inside the logo. A 100-pixel move counts as a drag, so the click
		// that follows does not expand the float.
		assertEquals(100, FloatService.layoutParams.y);
		service.logoView.performClick();
		assertFalse(service.expanded);

		touch(MotionEvent.ACTION_DOWN, 5);
		// A 2-pixel move leaves y at 100 and counts as a tap. The click then expands the float to
		// full height, shows the container, hides the number and stores today's day of the year.
		touch(MotionEvent.ACTION_MOVE, 7);
		assertEquals(100, FloatService.layoutParams.y);
		service.logoView.performClick();
		assertTrue(service.expanded);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, FloatService.layoutParams.height);
		assertEquals(View.VISIBLE, service.container.getVisibility());
		assertEquals(View.GONE, service.numberView.getVisibility());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), prefs.getInt("float_number_show_day", -1));
		service.logoView.performClick();
		assertFalse(service.expanded);
		assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, FloatService.layoutParams.height);

		GridView grid = (GridView) service.container.getChildAt(1);
		// The grid item at position 2 and a click on floatRoot each show their own toast, and the
		// test checks that text.
		grid.performItemClick(null, 2, 2);
		assertEquals("click2", ShadowToast.getTextOfLatestToast());
		service.floatRoot.performClick();
		assertEquals("floatservice on clikc 123", ShadowToast.getTextOfLatestToast());

		// Child 0 of the container closes the float: it clears float_is_show, sets float_is_close
		// so that ActivityAdHelper.shouldShow returns false, and stops LoaderService.
		service.container.getChildAt(0).performClick();
		assertFalse(prefs.getBoolean("float_is_show", true));
		assertTrue(prefs.getBoolean("float_is_close", false));
		assertEquals(LoaderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		View window = FloatService.floatView;
		// Destroying the service removes the window and saves the last y, 100, under "y".
		controller.destroy();
		assertFalse(window.isAttachedToWindow());
		assertEquals(100, prefs.getInt("y", 0));
	}

	static boolean hasIcon(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	@Test
	public void iconsAreDownloadedOnceThenTakenFromMemoryOrTheFileCache() throws Exception {
		startAndWaitForWindow();
		service.logoView.performClick();
		GridView grid = (GridView) service.container.getChildAt(1);
		TestSupport.until(() -> grid.getChildCount() == 4 && hasIcon((ImageView) grid.getChildAt(3)));
		String url = FloatService.adapter.getItem(0).icon;
		// Icon files are named by the url's last segment plus "_pic", so ad 1's icon is stored as
		// 1.png_pic in the cache dir.
		assertTrue(new File(service.cache.getDirectory() + "1.png_pic").exists());

		ImageView fromMemory = new ImageView(app);
		// The bitmap is already in memory, so the view gets it without waiting.
		service.inflateImage(url, fromMemory);
		assertTrue(hasIcon(fromMemory));

		AdServer.stop();
		// The new ImageCache starts with empty memory and the server is stopped, so the icon can
		// only come from the file saved earlier, loaded on a worker thread.
		service.cache = new com.zaltaro.exitpop.image.ImageCache(app);
		ImageView fromFile = new ImageView(app);
		service.inflateImage(url, fromFile);
		TestSupport.until(() -> hasIcon(fromFile));
	}
}
