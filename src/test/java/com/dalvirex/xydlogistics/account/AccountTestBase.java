package com.dalvirex.xydlogistics.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalvirex.xydlogistics.AppTestBase;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.login.LoginActivity;
import com.dalvirex.xydlogistics.utils.Urls;
import com.lidroid.xutils.http.RequestParams;

import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import backend.StandInServer;

/** Set-up of users that a test needs before the steps it checks, and the steps the account screens share. */
abstract class AccountTestBase extends AppTestBase {

	/** A user made at the server the way the register screens make one; returns the uid. */
	protected static String user(String mobile, String password, String nickname, String usertype) throws IOException {
		// The order matters: /user_reg makes the code that lastCode reads, checkCode uses it, and
		// only then does insert create the user.
		call("/user_reg", "mobile", mobile);
		call("/user_add", "command", "checkCode", "mobile", mobile, "code", StandInServer.lastCode(mobile));
		return call("/user_add", "command", "insert", "mobile", mobile, "password", password, "nickname", nickname,
				"usertype", usertype).getAsJsonObject("result").get("uid").getAsString();
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Waits until the screen has started another one and returns that intent (left for follow). */
	protected static Intent started(Activity screen) {
		// peek leaves the intent in place, so follow or getNextStartedActivity can still take it
		// afterwards.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).peekNextStartedActivity();
	}

	/** Waits until the given toast shows. */
	protected static void toast(String text) {
		try {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(text, ShadowToast.getTextOfLatestToast());
			throw e;
		}
	}

	/** Writes a small JPEG, as a camera or the gallery would leave it. */
	protected static File jpeg(File file) throws IOException {
		file.getParentFile().mkdirs();
		// The image is RGB with no alpha, because the JPEG writer takes none. At 40×30 it differs
		// from the 64×48 camera photo.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Uploads a truck owner's papers (numbers and two photos) as UploadCarUserInfoActivity does. */
	protected void papers(String uid, String nickname, String driverNum, String xingshiNum) throws IOException {
		File photo = jpeg(new File(context.getCacheDir(), "paper.jpg"));
		RequestParams papers = new RequestParams();
		String[] kv = { "command", "updateUserInfo", "uid", uid, "nickname", nickname, "driver_num", driverNum, "xingshi_num", xingshiNum };
		for (int i = 0; i < kv.length; i += 2) {
			papers.addBodyParameter(kv[i], kv[i + 1]);
		}
		// Both photo fields carry the same file.
		papers.addBodyParameter("driver_img", photo);
		papers.addBodyParameter("driver_img1", photo);
		HttpURLConnection upload = (HttpURLConnection) new URL(Urls.SERVER_URL + "/user_add").openConnection();
		papers.writeTo(upload);
		// Only the status is checked; the body is never read.
		assertEquals(200, upload.getResponseCode());
	}

	/** Types phone and password into the login screen and submits. */
	protected static void login(LoginActivity screen, String mobile, String password) {
		type(screen, R.id.login_userphone, mobile);
		type(screen, R.id.login_userpassword, password);
		click(screen, R.id.login_submit);
	}
}
