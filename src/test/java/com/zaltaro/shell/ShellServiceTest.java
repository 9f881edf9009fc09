/*
 * Checks how ShellService picks a delegate service from the "service_run_type" preference, how a
 * redelivered start also creates the paired delegate, and what onDestroy clears. create stores the
 * type before onCreate because the delegate is chosen there from the stored value. field reads
 * private members by reflection so the tests can inspect curService and the services map directly.
 */
package com.zaltaro.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.common.prefs.PreferenceHelper;
import com.zaltaro.exitpop.DownloadService;
import com.zaltaro.exitpop.FloatService;
import com.zaltaro.exitpop.HomeService;
import com.zaltaro.exitpop.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ShellServiceTest {
	Application context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceHelper.getPrefs(context);

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// The float counts as shown already, so a float delegate loads nothing.
		prefs.edit().putBoolean("float_is_show", true).commit();
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	ShellService create(String type) {
		// commit rather than apply, so the value is already written when onCreate reads it.
		prefs.edit().putString("service_run_type", type).commit();
		ShellService shell = new ShellService();
		shell.setActivity(context);
		shell.onCreate();
		return shell;
	}

	/**
	 * getDeclaredField finds only fields declared on ShellService itself and throws
	 * NoSuchFieldException if the name is wrong.
	 */
	static Object field(ShellService shell, String name) throws Exception {
		Field f = ShellService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(shell);
	}

	@Test
	public void picksTheDelegateByTheStoredType() throws Exception {
		// An empty type falls back to DownloadService, the same as "down".
		assertTrue(field(create(""), "curService") instanceof DownloadService);
		assertTrue(field(create("down"), "curService") instanceof DownloadService);
		assertTrue(field(create("home"), "curService") instanceof HomeService);
		ShellService shell = create("float");
		assertSame(FloatService.getInstance(context), field(shell, "curService"));
		// An unknown type on a later start command leaves the current delegate in place, and a
		// null intent is accepted.
		prefs.edit().putString("service_run_type", "other").commit();
		shell.onStartCommand(null, 0, 1);
		assertSame(FloatService.getInstance(context), field(shell, "curService"));
	}

	@Test
	public void redeliveryFeedsThePairedDelegateAndNoNetworkIsNotSticky() throws Exception {
		// With no active network the command returns START_NOT_STICKY, and
		// FloatService.windowManager staying null shows the float delegate set up no window.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShellService floatShell = create("float");
		assertEquals(Service.START_NOT_STICKY, floatShell.onStartCommand(new Intent(), Service.START_FLAG_REDELIVERY, 1));
		assertTrue(((Map) field(floatShell, "services")).get("down") instanceof DownloadService);
		assertNull(FloatService.windowManager);
		// Switching to "down" makes curService the DownloadService already stored in the map
		// rather than a new one.
		prefs.edit().putString("service_run_type", "down").commit();
		floatShell.onStartCommand(new Intent(), 0, 2);
		assertSame(((Map) field(floatShell, "services")).get("down"), field(floatShell, "curService"));
		ShellService downShell = create("down");
		// Redelivery also pairs the other way: a down service gets a "float" entry, here with the
		// retry flag added.
		downShell.onStartCommand(new Intent(), Service.START_FLAG_REDELIVERY | Service.START_FLAG_RETRY, 2);
		assertTrue(((Map) field(downShell, "services")).get("float") instanceof FloatService);
	}

	@Test
	public void onDestroyDestroysTheOldAndCurrentDelegatesAndClearsTheType() {
		// Running float and then down leaves an old and a current delegate for onDestroy to
		// destroy.
		ShellService shell = create("float");
		shell.onStartCommand(null, 0, 1);
		prefs.edit().putString("service_run_type", "down").commit();
		shell.onStartCommand(null, 0, 2);
		prefs.edit().putString("service_run_type", "float").commit();
		shell.onDestroy();
		// The default of true means only a stored false passes, so the float flag was written
		// back, and the type is cleared to an empty string.
		assertFalse(prefs.getBoolean("float_is_show", true));
		assertEquals("", prefs.getString("service_run_type", null));
	}
}
