/*
 * Checks the start-up path: the manifest's launcher is StartUpActivity, after 2 s of looper time
 * it starts MainActivity, and the home screen then saves the "tel" of /getpayinfo under
 * "servicephone". The test asks /getpayinfo itself to learn the expected number.
 */
package com.dalvirex.xydlogistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class AppStartTest extends AppTestBase {

	@Test
	public void launcherSplashOpensHomeWhichStoresServicePhone() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(StartUpActivity.class.getName(), launch.getComponent().getClassName());
		StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		follow(splash, MainActivity.class);
		String tel = call("/getpayinfo").getAsJsonObject("result").get("tel").getAsString();
		// The home screen's request answers asynchronously, so the test waits until the stored
		// copy matches.
		waitFor(() -> tel.equals(stored("servicephone")));
		assertEquals(tel, stored("servicephone"));
	}
}
