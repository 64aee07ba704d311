/*
 * Covers 个人中心 (MyCenterActivity) reached from the home tile, password changes in
 * ChangePwdActivity, renaming in SetGoodsUserInfoActivty and a truck owner's paper edits in
 * UploadCarUserInfoActivity. Tests that need state at the server register the user with user() and
 * also seed storage with loggedIn. The others only seed storage with uid "7". Effects at the
 * server are read back through /getUserInfo or /user_login. approvedPapers and camera hold the
 * multi-step set-up that the paper tests share.
 */
package com.dalvirex.xydlogistics.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.login.LoginActivity;
import com.dalvirex.xydlogistics.message.MyMessageActivity;
import com.dalvirex.xydlogistics.mycenter.MyAddressActivity;
import com.dalvirex.xydlogistics.mycenter.MyCenterActivity;
import com.dalvirex.xydlogistics.mycenter.MyOrderActivity;
import com.dalvirex.xydlogistics.mycenter.changepwd.ChangePwdActivity;
import com.dalvirex.xydlogistics.mycenter.myinfo.SetGoodsUserInfoActivty;
import com.dalvirex.xydlogistics.mycenter.myinfo.UploadCarUserInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Changing the password, editing the profile, and 个人中心. */
public class ProfileTest extends AccountTestBase {

	private static final String PHONE = "13700000031";

	/** 个人中心 as the home screen opens it. */
	private MyCenterActivity myCenter() {
		// MainActivity opens MyCenterActivity only when a uid is stored, so callers must call
		// loggedIn first; otherwise follow fails because LoginActivity was started.
		MainActivity home = open(MainActivity.class, new Intent(context, MainActivity.class));
		click(home, R.id.main_mycenter);
		return follow(home, MyCenterActivity.class);
	}

	/**
	 * This relies on the row's context being the Activity that hosts it; each call consumes the
	 * intent, so successive rows are checked one at a time.
	 */
	private static String startedName(View row) {
		row.performClick();
		return shadowOf((android.app.Activity) row.getContext()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void myCenterShowsTheUserAndOpensItsRows() {
		// Name and phone come from what loggedIn stored, so no user at the server is needed.
		loggedIn("7", "1", "郑货主", PHONE);
		MyCenterActivity center = myCenter();
		assertEquals("郑货主", text(center, R.id.mycenter_username));
		assertEquals(PHONE, text(center, R.id.mycenter_tel));
		assertEquals(MyOrderActivity.class.getName(), startedName(center.findViewById(R.id.mycenter_myorder)));
		assertEquals(MyAddressActivity.class.getName(), startedName(center.findViewById(R.id.mycenter_myaddress)));
		assertEquals(MyMessageActivity.class.getName(), startedName(center.findViewById(R.id.mycenter_mymessage)));
	}

	@Test
	public void changedPasswordLogsOutAndTheNewOneLogsIn() throws Exception {
		String uid = user(PHONE, "old", "吴货主", "1");
		loggedIn(uid, "1", "吴货主", PHONE);
		MyCenterActivity center = myCenter();
		click(center, R.id.mycenter_changepwd);
		ChangePwdActivity change = follow(center, ChangePwdActivity.class);
		type(change, R.id.changepwd_oldpwd, "old");
		type(change, R.id.changepwd_newpwd, "new");
		type(change, R.id.changepwd_newpwd2, "new");
		click(change, R.id.changepwd_submit);
		toast("密码修改成功");
		// getIntExtra falls back to 0, so a result of 1 shows that the extra "tag" was set to 1.
		assertEquals(1, started(change).getIntExtra("tag", 0));
		// Once the uid has been cleared, home starts LoginActivity by itself, which is followed
		// without any tap.
		MainActivity home = follow(change, MainActivity.class);
		assertEquals("", stored("uid"));
		LoginActivity login = follow(home, LoginActivity.class);
		login(login, PHONE, "new");
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals(uid, stored("uid"));
	}

	@Test
	public void passwordChangeRefusesUnequalNewPasswordsAndAWrongOldOne() throws Exception {
		String uid = user(PHONE, "old", "吴货主", "1");
		loggedIn(uid, "1", "吴货主", PHONE);
		ChangePwdActivity change = open(ChangePwdActivity.class, new Intent(context, ChangePwdActivity.class));
		type(change, R.id.changepwd_oldpwd, "old");
		type(change, R.id.changepwd_newpwd, "new");
		// "neu" differs from "new", so the mismatch toast comes first; the second attempt fixes it
		// but gives a wrong old password.
		type(change, R.id.changepwd_newpwd2, "neu");
		click(change, R.id.changepwd_submit);
		toast("两次输入的密码不一致");
		type(change, R.id.changepwd_oldpwd, "bad");
		type(change, R.id.changepwd_newpwd2, "new");
		click(change, R.id.changepwd_submit);
		toast("原密码错误");
		assertNull(shadowOf(change).getNextStartedActivity());
		// The password was not changed: logging in with "old" still returns errorCode "ok".
		assertEquals("ok", call("/user_login", "mobile", PHONE, "password", "old").get("errorCode").getAsString());
	}

	@Test
	public void goodsOwnerRenamesAndMyCenterShowsIt() throws Exception {
		String uid = user(PHONE, "pw", "郑货主", "1");
		loggedIn(uid, "1", "郑货主", PHONE);
		MyCenterActivity center = myCenter();
		click(center, R.id.mycenter_editinfo);
		SetGoodsUserInfoActivty edit = follow(center, SetGoodsUserInfoActivty.class);
		assertEquals("郑货主", text(edit, R.id.mycent_goodsusername));
		type(edit, R.id.mycent_goodsusername, "郑老板");
		click(edit, R.id.mycent_setusername);
		toast("修改成功");
		// The new name is then both stored on the phone and held at the server, and a freshly
		// opened 个人中心 shows it.
		follow(edit, MainActivity.class);
		assertEquals("郑老板", stored("nickname"));
		assertEquals("郑老板", call("/getUserInfo", "uid", uid).getAsJsonObject("result").get("nickname").getAsString());
		assertEquals("郑老板", text(myCenter(), R.id.mycenter_username));
	}

	@Test
	public void renameRefusesEmptyAndUnchangedNames() {
		loggedIn("7", "1", "郑货主", PHONE);
		SetGoodsUserInfoActivty edit = open(SetGoodsUserInfoActivty.class, new Intent(context, SetGoodsUserInfoActivty.class));
		// The field starts with the stored nickname, so submitting it unchanged is refused; an
		// empty name is refused with a different toast.
		click(edit, R.id.mycent_setusername);
		toast("用户名重复");
		type(edit, R.id.mycent_goodsusername, "");
		click(edit, R.id.mycent_setusername);
		toast("姓名不能为空");
		// Neither refusal starts a screen.
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	@Test
	public void truckOwnerEditsHisPapersAndGoesBackToReview() throws Exception {
		String uid = user(PHONE, "pw", "冯车主", "2");
		// The screen comes back with both photos loaded and papers D1 and X1.
		UploadCarUserInfoActivity edit = approvedPapers(uid);
		assertEquals("D1", text(edit, R.id.regest_mycenter_license));
		assertEquals("X1", text(edit, R.id.regest_mycenter_vehiclenum));
		assertEquals("修改", text(edit, R.id.mycenter_uploadimage));
		type(edit, R.id.regest_mycenter_license, "D2");
		click(edit, R.id.mycenter_uploadimage);
		confirm("修改资料后将重新进入审核流程，确定修改?");
		Intent home = started(edit);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The edit returns home with "tag" 1, as a password change does.
		assertEquals(1, home.getIntExtra("tag", 0));
		JsonObject info = call("/getUserInfo", "uid", uid).getAsJsonObject("result");
		assertEquals("D2", info.get("driver_num").getAsString());
		// Changing a paper number resets shenhe to "0".
		assertEquals("0", info.get("shenhe").getAsString());
	}

	@Test
	public void aCancelledPhotoKeepsThePhotoTakenBeforeIt() throws Exception {
		String uid = user(PHONE, "pw", "冯车主", "2");
		UploadCarUserInfoActivity edit = approvedPapers(uid);
		File taken = camera(edit, Activity.RESULT_OK);
		// photos are named by the time they are taken
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The second attempt is cancelled, so no file is written for it.
		camera(edit, Activity.RESULT_CANCELED);
		click(edit, R.id.mycenter_uploadimage);
		confirm("修改资料后将重新进入审核流程，确定修改?");
		assertEquals(MainActivity.class.getName(), started(edit).getComponent().getClassName());
		// The server's driver_img URL must serve exactly the first photo's bytes, which shows that
		// the cancelled attempt did not replace the choice.
		String url = call("/getUserInfo", "uid", uid).getAsJsonObject("result").get("driver_img").getAsString();
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(taken.toPath()), in.readAllBytes());
		}
	}

	/** An approved truck owner's 个人资料 (papers D1, X1), opened from 个人中心 with his photos loaded. */
	private UploadCarUserInfoActivity approvedPapers(String uid) throws IOException {
		// Upload the papers, approve them with no "shenhe" value, then seed storage as usertype
		// "2" so that 个人中心 opens.
		papers(uid, "冯车主", "D1", "X1");
		call("/operator", "command", "shenhe", "uid", uid);
		loggedIn(uid, "2", "冯车主", PHONE);
		MyCenterActivity center = myCenter();
		click(center, R.id.mycenter_editinfo);
		// started only peeks to check the uid extra; follow then consumes the same intent.
		assertEquals(uid, started(center).getStringExtra("uid"));
		UploadCarUserInfoActivity edit = follow(center, UploadCarUserInfoActivity.class);
		View image = edit.findViewById(R.id.mycenter_drivercard_image), image2 = edit.findViewById(R.id.mycenter_drivercard_image2);
		waitFor(() -> image.getTag() != null && image2.getTag() != null);
		return edit;
	}

	/** Takes 拍照 for the driver's licence; the camera leaves a photo only when it returns RESULT_OK. */
	private static File camera(UploadCarUserInfoActivity edit, int result) throws IOException {
		click(edit, R.id.mycenter_drivercard_camera);
		// Item 0 of the chooser dialog starts a camera intent whose EXTRA_OUTPUT Uri names the
		// file to write.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivity();
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		if (result == Activity.RESULT_OK) {
			// Only RESULT_OK writes a 64x48 JPEG there; on a cancel the returned File may not
			// exist.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		}
		// receiveResult hands the result to the screen as if the camera had returned.
		shadowOf(edit).receiveResult(camera, result, null);
		return photo;
	}
}
