/*
 * Runs the whole app inside Robolectric against a local StandInServer and captures the screen that
 * the launcher activity opens next. The server's URL goes into the static Urls.SERVER_URL before
 * any activity is built, so the app's first request already reaches it. The launcher activity is
 * found through the package manager rather than named in code. Its successor is built from the
 * intent it started, given time for answers to arrive, laid out at a fixed 480x800, printed as
 * text and drawn into a bitmap.
 */
package com.dalvirex.xydlogistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvirex.xydlogistics.utils.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.StandInServer;

/**
 * The app's start (not a test; it asserts nothing): Robolectric is the host. It starts the back-end
 * stand-in on 127.0.0.1 (port: -Dserver.port, default 8080), points Urls.SERVER_URL at it, starts the
 * launcher intent's activity, lets the splash run its 2 s, then prints the home screen's visible texts
 * and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Urls.SERVER_URL = StandInServer.start(Integer.getInteger("server.port", 8080));
		System.out.println("server: " + Urls.SERVER_URL);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from whatever the manifest marks as the launcher; asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// idleFor moves Robolectric's clock forward by 2 s and runs every main-looper task that
		// falls due in that span, so a delayed start fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The next line reads this intent's component, so the code expects the first screen to
		// have started another one within those 2 s.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
		// Fifty rounds of idle plus a 20 ms real sleep give about 1 s of wall time, so background
		// threads can post their answers to the main looper and have them run.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = home.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at exactly 480x800 so that draw has a
		// size; the bitmap below uses the same numbers.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("screen: " + home.getClass().getSimpleName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory and named after the screen's class, e.g.
		// target/start/MainActivity.png.
		File png = new File("target/start/" + home.getClass().getSimpleName() + ".png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("png: " + png);
		StandInServer.stop();
	}

	/**
	 * Walks the tree depth-first in pre-order. A view that is not VISIBLE is skipped together with
	 * its whole subtree, and TextViews with empty text are left out; buttons are TextViews, so
	 * their labels print too.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
