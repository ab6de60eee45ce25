package com.bradenia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradenia.stub.StubServer;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests: points the app at the stand-in server (started once a JVM on loopback)
 * before any app class reads Constants.SERVICE_URL.
 */
public abstract class AppTest {
	static {
		synchronized (System.class) {
			if (System.getProperty("service.url") == null) {
				try {
					StubServer server = StubServer.start(0);
					System.setProperty("service.url", "http://127.0.0.1:" + server.getPort() + "/");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** Runs the main looper until the condition holds (the app's requests run on background threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
