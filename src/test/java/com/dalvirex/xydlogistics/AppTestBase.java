package com.dalvirex.xydlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.Urls;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/** Starts the back-end stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Context context;

	@Before
	public void startServer() throws IOException {
		Urls.SERVER_URL = StandInServer.start(0);
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Idles the main looper until the condition holds and every request the app sent has been answered (at most
	 * 10 s), so that a late answer to an earlier request cannot change the screen after the check.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is measured in wall-clock time, not looper time, because the answers arrive
		// on real threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// A request counts as pending while a thread named "HttpUtils" is alive. This is read
			// before idling, so an answer posted by a thread that has just finished is run by the
			// idle below before the condition is checked.
			boolean answered = Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "HttpUtils".equals(t.getName()));
			shadowOf(Looper.getMainLooper()).idle();
			if (answered && condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, which ends the loop.
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the screen with the given intent (as its caller made it) and returns it. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The null check comes first, so getComponent is never called on null. A missing start
		// prints as "null".
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " but started " + next);
		}
		return open(expected, next);
	}

	/** Stores what LoginActivity stores after a login. */
	protected void loggedIn(String uid, String usertype, String nickname, String mobile) {
		// The keys and values are paired. Both "username" and "login_username" hold the phone
		// number.
		String[] kv = { "uid", uid, "usertype", usertype, "nickname", nickname, "username", mobile,
				"login_username", mobile };
		for (int i = 0; i < kv.length; i += 2) {
			SharedDataUtil.setSharedStringData(context, kv[i], kv[i + 1]);
		}
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Checks the dialog's question and presses its 确定 (the app puts it on the negative button). */
	protected static void confirm(String question) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/** Does the step while every request to the server fails, and waits for the failures to arrive. */
	protected static void failing(Runnable step) {
		String url = Urls.SERVER_URL;
		// Every request goes under the "/failing" prefix. The finally block restores the URL even
		// when the step throws, so later steps reach the normal paths.
		Urls.SERVER_URL = url + "/failing";
		try {
			step.run();
			// The condition is always true, so this waits only until no HttpUtils thread is left.
			// The failures therefore arrive while the prefix is still in place.
			waitFor(() -> true);
		} finally {
			Urls.SERVER_URL = url;
		}
	}

	/** An XListView's footer (查看更多), as the list builds it. */
	protected static View footer(ListView list) {
		// The footer is the adapter's last position. Passing null as convertView makes the adapter
		// build a new view.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Taps the list's footer (查看更多). */
	protected static void loadMore(ListView list) {
		footer(list).performClick();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected String stored(String key) {
		return SharedDataUtil.getSharedStringData(context, key);
	}

	/** A form POST to the stand-in, as the platform's staff or a second phone would make it; returns the JSON answer. */
	protected static JsonObject call(String path, String... keyValues) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			// Only the values are URL-encoded, as UTF-8; keys go in as they are. An odd number of
			// arguments throws ArrayIndexOutOfBoundsException.
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(Urls.SERVER_URL + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on an error status, so a failed call fails the test
		// instead of returning JSON.
		try (InputStream in = connection.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
