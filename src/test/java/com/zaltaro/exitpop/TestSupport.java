package com.zaltaro.exitpop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts the ad server stand-in with the kit in a fresh state, and waits on background work. */
public class TestSupport {
	public static void setUp() throws Exception {
		ServiceHolder.instance = null;
		FloatService.adapter = null;
		FloatService.windowManager = null;
		AdServer.stop();
		AdServer.start(Paths.get("stubs/server/ads.jsonl"));
	}

	/** Runs the main looper until done holds, for up to 10 seconds. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
