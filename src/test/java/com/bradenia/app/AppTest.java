package com.bradenia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradenia.app.bean.Person;
import com.bradenia.app.network.BaseHttpRequest;
import com.bradenia.stub.StubServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: points the app at the stand-in server (started once a JVM on loopback)
 * before any app class reads Constants.SERVICE_URL.
 */
public abstract class AppTest {
	static {
		// Locking on System.class means test classes initialised on separate threads still start
		// only one server, and the property check makes that once per JVM.
		synchronized (System.class) {
			if (System.getProperty("service.url") == null) {
				try {
					// the server's clock stands at 14:00 today: the morning's trips have left
					StubServer server = StubServer.start(0, Clock.fixed(LocalDate.now().atTime(14, 0)
							.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
					// Request paths are appended with no leading slash, so the base URL ends in
					// "/".
					System.setProperty("service.url", "http://127.0.0.1:" + server.getPort() + "/");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static final AtomicInteger users = new AtomicInteger();

	/** POSTs form fields (name, value, ...) to the server under the app's session, as the app does. */
	public static String post(String path, String... fields) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("service.url") + path).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		// Sends the app's session cookie, so the server treats these posts as the app's own
		// session.
		if (BaseHttpRequest.JSESSIONID != null) {
			http.setRequestProperty("Cookie", "JSESSIONID=" + BaseHttpRequest.JSESSIONID);
		}
		StringBuilder body = new StringBuilder();
		// Fields come in name, value pairs; ("a","1","b","x y") gives "a=1&b=x+y". An odd count
		// throws.
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Expects a header of the form "JSESSIONID=<id>;...". The id is cut out and shared with
		// the app.
		String cookie = http.getHeaderField("Set-Cookie");
		if (cookie != null) {
			BaseHttpRequest.JSESSIONID = cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
		}
		// getInputStream throws on an error status, so a failed request fails the test.
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a new member and logs the app in as it: returns the user name (password "abc123"). */
	public static String login() throws Exception {
		String user = "user" + System.nanoTime() % 100000 + users.incrementAndGet();
		// Starts a fresh session so the new member is not mixed with an earlier one.
		BaseHttpRequest.JSESSIONID = null;
		post("com/yxd/pris/openapi/registerPersonal.action", "member.userName", user, "member.password", "abc123",
				"passwordTwo", "abc123");
		post("com/yxd/pris/openapi/personLogin.action", "username", user, "password", "abc123");
		// Sets the app's member directly instead of going through a login screen; the session
		// comes from the posts above.
		MyApplication.user = new Person(user, "abc123");
		return user;
	}

	/** Runs the main looper until the condition holds (the app's requests run on background threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before testing, so results that background threads posted to the main looper
			// are delivered first.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The test fails once ten seconds have passed.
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
