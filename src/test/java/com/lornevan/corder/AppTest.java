/*
 * Subclasses share one BackendServer per JVM, started by the first test class to run, and its URL
 * is published in the corder.server property before any screen is built. Screens run on
 * Robolectric's main looper: start builds and sets up an activity, type and click act on its
 * views, and waitFor repeatedly idles the looper until a condition holds. Test data is set up by
 * calling the server directly over HTTP through call. loginNewUser then writes the same SaveSp
 * entries a real login would, so screens started afterwards see a logged-in user.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.lornevan.corder.tools.SaveSp;

import corder.server.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the screen tests: one backend stand-in for the run, the app pointed at it through
 * corder.server, and helpers that wait for replies and read the screens back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static BackendServer server;
	/**
	 * Counter behind newUser's mobiles: the first call gives "13800000001", the second
	 * "13800000002".
	 */
	private static final AtomicInteger users = new AtomicInteger();

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("corder.server", server.baseUrl());
		}
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds (10 s cap). */
	protected static void waitFor(Callable<Boolean> condition) {
		// Each pass idles the looper before checking, so replies posted to the main thread run
		// first; the 10 ms sleep lets the network threads make progress. The loop gives up after
		// 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// An exception thrown by the condition ends the wait at once as a test failure.
			throw new AssertionError(e);
		}
		fail("timed out waiting");
	}

	protected static void waitForToast(final String text) {
		// Only the latest toast counts, so a matching toast followed by any other toast will not
		// satisfy the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Intent waitForNextActivity(final Activity activity) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so it is kept in the array for
		// the caller; the array is needed because a lambda cannot assign a local variable.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void assertStarted(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup takes the activity through create, start and resume, so its views and listeners
		// are in place when start returns.
		return controller.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	/** Opens the screen, closes it and waits until the request queue threads it started have ended. */
	protected static <T extends Activity> void assertQueueStopsWhenClosed(Class<T> screen, Intent intent) {
		// Example: with 0 dispatcher threads before, the screen passes only if the count returns
		// to 0 within waitFor's 10 seconds after destroy.
		int before = queueThreads();
		Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
		waitFor(() -> queueThreads() <= before);
	}

	private static int queueThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Volley's dispatchers are Thread subclasses, so the type check is enough to find them
			// among all live threads.
			if (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) {
				count++;
			}
		}
		return count;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly without key events; any text watchers still fire.
	 */
	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick calls the listener synchronously; any server reply still needs waitFor to
		// be delivered.
		view.performClick();
	}

	/** A registered user on the stand-in, as {mobile, password}. */
	protected static String[] newUser() {
		String mobile = "138" + String.format("%08d", users.incrementAndGet());
		// The code must be sent first so that lastCaptcha has a code for this mobile when
		// registering.
		call("captcha/send", "{\"mobile\":\"" + mobile + "\"}", null);
		JSONObject reply = call("user/register", "{\"mobile\":\"" + mobile + "\",\"password\":\"pw123\",\"captcha\":\""
				+ server.lastCaptcha(mobile) + "\"}", null);
		assertEquals("00-00", reply.getString("flag"));
		return new String[] { mobile, "pw123" };
	}

	/** Logs a new user in on the stand-in and saves the session as LoginActivity does; returns the token. */
	protected static String loginNewUser() {
		String[] user = newUser();
		JSONObject reply = call("user/login", "{\"mobile\":\"" + user[0] + "\",\"password\":\"" + user[1] + "\"}", null);
		SaveSp.saveTokenID(app(), reply.getString("token"));
		SaveSp.saveUserName(app(), user[0]);
		SaveSp.saveJiguangID(app(), reply.getString("id"));
		SaveSp.saveFirstLoad(app(), 1);
		return reply.getString("token");
	}

	protected static String token() {
		return SaveSp.getTokenID(app());
	}

	/** Calls the stand-in directly: a POST with a body, or a GET without one. */
	protected static JSONObject call(String path, String body, String token) {
		try {
			// path is appended to baseUrl as given, for example "user/login", so paths are written
			// without a leading slash.
			HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			if (token != null) {
				conn.setRequestProperty("token", token);
			}
			if (body != null) {
				// Enabling output makes HttpURLConnection send a POST; with no body the request
				// stays a GET.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Status 400 and above is read from the error stream, so the server's JSON error reply
			// is still parsed rather than thrown away.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return JSON.parseObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			// Network and parse failures both surface as a test failure.
			throw new AssertionError(e);
		}
	}

	/** Creates an order as the given user and returns its no. */
	protected static String newOrder(String token, String name) {
		// Every field except name is fixed; the token decides which user owns the order.
		JSONObject reply = call("auth/order/add", "{\"name\":\"" + name + "\",\"address\":\"A路1号\",\"content\":\"c\","
				+ "\"projectId\":1,\"projectName\":\"p\",\"serviceTime\":\"2030-01-01 09:00\",\"type1\":\"安装调试\","
				+ "\"type2\":\"设备仓库\",\"type3\":\"网络\"}", token);
		assertEquals("00-00", reply.getString("flag"));
		return reply.getString("no");
	}

	/** Accepts an order as the given user and returns the acceptId. */
	protected static int accept(String no, String token) {
		return call("auth/order/accept", "{\"no\":\"" + no + "\"}", token).getIntValue("acceptId");
	}
}
