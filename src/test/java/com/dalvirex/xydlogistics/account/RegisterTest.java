package com.dalvirex.xydlogistics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.login.LoginActivity;
import com.dalvirex.xydlogistics.mycenter.RegestActivity;
import com.dalvirex.xydlogistics.mycenter.SetPassWordActivtiy;
import com.dalvirex.xydlogistics.mycenter.myinfo.UploadCarUserInfoActivity;
import com.dalvirex.xydlogistics.utils.Urls;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import backend.StandInServer;

/** Registering a goods owner and a truck owner, and resetting a forgotten password. */
public class RegisterTest extends AccountTestBase {

	/**
	 * The one number checkCode and loginReachesHome always use, so a test running both needs this
	 * phone either newly registered or inserted with user().
	 */
	private static final String PHONE = "13900000021";

	private LoginActivity loginScreen() {
		return open(LoginActivity.class, new Intent(context, LoginActivity.class));
	}

	/** 注册 on the login screen, then the given row of the type popup. */
	private static RegestActivity register(LoginActivity login, int typeRow) {
		// The popup is read as the application's latest popup window, so the 注册 click has to come
		// first; clicking the type row is what starts RegestActivity for follow to pick up.
		click(login, R.id.login_regest);
		shadowOf(login.getApplication()).getLatestPopupWindow().getContentView().findViewById(typeRow).performClick();
		return follow(login, RegestActivity.class);
	}

	/** Phone, 获取验证码 (its countdown runs), the code the stand-in made, 下一步; returns the password screen. */
	private static SetPassWordActivtiy checkCode(RegestActivity regest) {
		type(regest, R.id.regest_userphone, PHONE);
		click(regest, R.id.regest_getsms);
		// Waits until the button text shows the countdown before reading the code, then checks the
		// button can't be tapped again while it counts.
		waitFor(() -> text(regest, R.id.regest_getsms).endsWith("秒后重试"));
		assertFalse(regest.findViewById(R.id.regest_getsms).isClickable());
		type(regest, R.id.regest_checkcode, StandInServer.lastCode(PHONE));
		click(regest, R.id.regest_next);
		started(regest);
		return follow(regest, SetPassWordActivtiy.class);
	}

	/**
	 * Fills both fields and taps regest_setting; unequal values are refused with a toast, as the
	 * last test shows.
	 */
	private static void setPassword(SetPassWordActivtiy screen, String password, String confirm) {
		type(screen, R.id.regest_userpassword, password);
		type(screen, R.id.regest_userpassword_confirm, confirm);
		click(screen, R.id.regest_setting);
	}

	/**
	 * Logs in with PHONE and checks that the next activity the login screen started is
	 * MainActivity.
	 */
	private static void loginReachesHome(LoginActivity login, String password) {
		login(login, PHONE, password);
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
	}

	@Test
	public void goodsOwnerRegistersAndLogsIn() {
		SetPassWordActivtiy set = checkCode(register(loginScreen(), R.id.regest_regestgoods));
		type(set, R.id.regest_username, "钱货主");
		setPassword(set, "pw123", "pw123");
		started(set);
		loginReachesHome(follow(set, LoginActivity.class), "pw123");
		// The goods-owner row ends with usertype "1" stored after login, and the truck-owner flow
		// expects "2".
		assertEquals("1", stored("usertype"));
		assertEquals("钱货主", stored("nickname"));
	}

	@Test
	public void truckOwnerRegistersWithPapersAndLogsInOnceApproved() throws Exception {
		// On the truck-owner path the password screen leads to UploadCarUserInfoActivity rather
		// than back to login, and it carries the nickname typed here.
		SetPassWordActivtiy set = checkCode(register(loginScreen(), R.id.regest_regestcar));
		type(set, R.id.regest_username, "孙车主");
		setPassword(set, "pw123", "pw123");
		UploadCarUserInfoActivity upload = follow(set, UploadCarUserInfoActivity.class);
		assertEquals("孙车主", text(upload, R.id.regest_mycenter_username));
		type(upload, R.id.regest_mycenter_license, "D123");
		type(upload, R.id.regest_mycenter_vehiclenum, "X456");

		// First photo by camera: item 0 of the chooser starts an image-capture intent, the test
		// writes a JPEG to the file its EXTRA_OUTPUT names, and then it returns RESULT_OK with no
		// data, as a camera does.
		click(upload, R.id.mycenter_drivercard_camera);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(upload).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);

		// Second photo from the gallery: item 1 starts GET_CONTENT, and the result carries a file
		// Uri to a JPEG written to the cache dir.
		click(upload, R.id.mycenter_drivercard_camera2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(upload).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picked = jpeg(new File(context.getCacheDir(), "picked.jpg"));
		shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		assertEquals("上传", text(upload, R.id.mycenter_uploadimage));
		// Submitting shows the await-review toast and returns to the login screen.
		click(upload, R.id.mycenter_uploadimage);
		toast("操作已成功,请等待审核");
		LoginActivity login = follow(upload, LoginActivity.class);

		// Takes the uid from the server's own login answer, then checks the stored record: shenhe
		// is "0" before the operator call, and both images sit under the server's /files/ path.
		String uid = call("/user_login", "mobile", PHONE, "password", "pw123").getAsJsonObject("result").get("id").getAsString();
		JsonObject info = call("/getUserInfo", "uid", uid).getAsJsonObject("result");
		assertEquals("0", info.get("shenhe").getAsString());
		assertEquals("D123", info.get("driver_num").getAsString());
		assertEquals("X456", info.get("xingshi_num").getAsString());
		assertTrue(info.get("driver_img").getAsString().startsWith(Urls.SERVER_URL + "/files/"));
		assertTrue(info.get("xingshi_img").getAsString().startsWith(Urls.SERVER_URL + "/files/"));

		// Approves the account through the operator command; the app login is tried only after
		// this.
		call("/operator", "command", "shenhe", "uid", uid);
		loginReachesHome(login, "pw123");
		assertEquals("2", stored("usertype"));
	}

	@Test
	public void forgottenPasswordIsResetByCode() throws Exception {
		// Inserts the account with password "old" straight on the server, so the reset flow finds
		// an existing user.
		String uid = user(PHONE, "old", "周货主", "1");
		LoginActivity login = loginScreen();
		// The reset entry opens RegestActivity directly, without the type popup.
		click(login, R.id.login_resetpassword);
		SetPassWordActivtiy set = checkCode(follow(login, RegestActivity.class));
		assertEquals(View.GONE, set.findViewById(R.id.tempabc).getVisibility());
		setPassword(set, "new", "new");
		started(set);
		loginReachesHome(follow(set, LoginActivity.class), "new");
		// The same uid as inserted shows the reset changed the existing account rather than making
		// a new one.
		assertEquals(uid, stored("uid"));
	}

	@Test
	public void registrationRefusesTakenOrUnknownPhoneWrongCodeUnequalPasswordsAndNoLicence() throws Exception {
		user("13900000022", "pw", "已注册", "1");
		// Extras regest "0" and regestType "1" are the register mode, where asking a code for the
		// taken number 13900000022 is refused.
		RegestActivity regest = open(RegestActivity.class,
				new Intent(context, RegestActivity.class).putExtra("regest", "0").putExtra("regestType", "1"));
		type(regest, R.id.regest_userphone, "13900000022");
		click(regest, R.id.regest_getsms);
		toast("该手机号已注册");
		type(regest, R.id.regest_userphone, PHONE);
		click(regest, R.id.regest_getsms);
		toast("验证码已发送");
		// Picks a code sure to differ from the one issued: "000000", unless that happens to be the
		// real code, in which case "111111".
		type(regest, R.id.regest_checkcode, "000000".equals(StandInServer.lastCode(PHONE)) ? "111111" : "000000");
		click(regest, R.id.regest_next);
		toast("验证码错误");
		// No started activity means the wrong code kept the screen in place.
		assertNull(shadowOf(regest).getNextStartedActivity());

		// regest "1" is the reset mode, where asking a code for the unregistered 13900000023 is
		// refused.
		RegestActivity reset = open(RegestActivity.class, new Intent(context, RegestActivity.class).putExtra("regest", "1"));
		type(reset, R.id.regest_userphone, "13900000023");
		click(reset, R.id.regest_getsms);
		toast("该手机号尚未注册");

		// Opened straight with the extras the code check passes on, so the unequal-password
		// refusal is tested alone.
		SetPassWordActivtiy set = open(SetPassWordActivtiy.class, new Intent(context, SetPassWordActivtiy.class)
				.putExtra("regestType", "1").putExtra("phoneNum", PHONE).putExtra("regest", "0"));
		type(set, R.id.regest_username, "钱货主");
		setPassword(set, "pw123", "pw124");
		toast("两次密码输入不一致");
		assertNull(shadowOf(set).getNextStartedActivity());

		// Only the vehicle number is filled, so the missing licence number is the refusal that
		// shows.
		UploadCarUserInfoActivity upload = open(UploadCarUserInfoActivity.class, new Intent(context,
				UploadCarUserInfoActivity.class).putExtra("nickname", "孙车主").putExtra("password", "pw123").putExtra("mobile", PHONE));
		type(upload, R.id.regest_mycenter_vehiclenum, "X456");
		click(upload, R.id.mycenter_uploadimage);
		toast("请输入驾驶证号");
	}
}
