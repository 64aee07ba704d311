/*
 * Each test registers a user at StandInServer through user(), then drives LoginActivity and checks
 * which screen comes next and what is stored. Goods owners (usertype "1") go straight to
 * MainActivity. Truck owners (usertype "2") are sent to UploadCarUserInfoActivity with their uid
 * and review state, and nothing is stored until /operator approves them. After a login,
 * GlobalApplicationService writes the push client id, and the next login sends that id to the
 * server.
 */
package com.dalvirex.xydlogistics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.login.LoginActivity;
import com.dalvirex.xydlogistics.mycenter.myinfo.UploadCarUserInfoActivity;
import com.dalvirex.xydlogistics.push.GlobalApplicationService;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging in (/user_login), per user type and review state, and the push client id kept after it. */
public class LoginTest extends AccountTestBase {

	private static final String PHONE = "13800000011";

	private LoginActivity loginScreen() {
		return open(LoginActivity.class, new Intent(context, LoginActivity.class));
	}

	@Test
	public void goodsOwnerLogsInFromHomeAndThePushIdIsKept() throws Exception {
		String uid = user(PHONE, "secret", "王货主", "1");
		MainActivity home = open(MainActivity.class, new Intent(context, MainActivity.class));
		click(home, R.id.main_mycenter);
		LoginActivity login = follow(home, LoginActivity.class);
		login(login, PHONE, "secret");
		// started only peeks and waits; the intent stays queued, so the next line takes it.
		started(login);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(uid, stored("uid"));
		assertEquals("1", stored("usertype"));
		assertEquals("王货主", stored("nickname"));
		assertEquals(PHONE, stored("username"));
		// The password is not kept: login_password stays empty after a successful login.
		assertEquals("", stored("login_password"));

		// Robolectric records the service intent but does not run the service, so the test builds
		// the service and calls startCommand itself.
		Intent service = shadowOf(login).getNextStartedService();
		assertEquals(GlobalApplicationService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(GlobalApplicationService.class, service).create().startCommand(0, 1);
		// The service stores the push SDK's client id under "cid".
		assertNotEquals("", stored("cid"));
		assertEquals(PushManager.getInstance().getClientid(context), stored("cid"));

		LoginActivity again = loginScreen();
		login(again, PHONE, "secret");
		started(again);
		// A second login sends the stored cid, and the server's user record keeps it as
		// "clientid".
		assertEquals(stored("cid"), call("/getUserInfo", "uid", uid).getAsJsonObject("result").get("clientid").getAsString());
	}

	@Test
	public void truckOwnerIsSentToHisPapersUntilApproved() throws Exception {
		String uid = user(PHONE, "secret", "赵车主", "2");
		LoginActivity login = loginScreen();
		login(login, PHONE, "secret");
		started(login);
		Intent papers = shadowOf(login).getNextStartedActivity();
		assertEquals(UploadCarUserInfoActivity.class.getName(), papers.getComponent().getClassName());
		assertEquals(uid, papers.getStringExtra("uid"));
		// A freshly registered truck owner has shenhe "0" and gets no session stored.
		assertEquals("0", papers.getStringExtra("shenhe"));
		assertEquals("", stored("uid"));

		// With no "shenhe" value, this operator call lets the next login reach MainActivity; the
		// same login screen is reused for that attempt.
		call("/operator", "command", "shenhe", "uid", uid);
		login(login, PHONE, "secret");
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals(uid, stored("uid"));
		assertEquals("2", stored("usertype"));
		assertEquals("赵车主", stored("nickname"));
		assertEquals("", stored("login_password"));
	}

	@Test
	public void truckOwnerRefusedByReviewCorrectsHisPapersAndIsReviewedAgain() throws Exception {
		String uid = user(PHONE, "secret", "赵车主", "2");
		// The papers are uploaded first so that the edit screen has two photos to load.
		papers(uid, "赵车主", "D1", "X1");
		// Passing "2" sends the next login back to the papers screen instead of home.
		call("/operator", "command", "shenhe", "uid", uid, "shenhe", "2");
		LoginActivity login = loginScreen();
		login(login, PHONE, "secret");
		started(login);
		UploadCarUserInfoActivity edit = follow(login, UploadCarUserInfoActivity.class);
		View image = edit.findViewById(R.id.mycenter_drivercard_image), image2 = edit.findViewById(R.id.mycenter_drivercard_image2);
		// The photos load asynchronously; a non-null tag on each image view is taken as the sign
		// that it has loaded.
		waitFor(() -> image.getTag() != null && image2.getTag() != null);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.mycenter_uploadimage).getVisibility());
		assertEquals("修改", text(edit, R.id.mycenter_uploadimage));
		type(edit, R.id.regest_mycenter_vehiclenum, "X2");
		click(edit, R.id.mycenter_uploadimage);
		confirm("修改资料后将重新进入审核流程，确定修改?");
		assertEquals(MainActivity.class.getName(), started(edit).getComponent().getClassName());
		JsonObject info = call("/getUserInfo", "uid", uid).getAsJsonObject("result");
		assertEquals("X2", info.get("xingshi_num").getAsString());
		// The changed papers put the owner back under review (shenhe "0").
		assertEquals("0", info.get("shenhe").getAsString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		user(PHONE, "secret", "王货主", "1");
		LoginActivity login = loginScreen();
		login(login, PHONE, "wrong");
		// The toast shows the message the server sent back with the refused login.
		toast("手机号或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", stored("uid"));
	}
}
