/*
 * Drives MainActivity's tiles and its logintext view, with and without login data seeded by
 * loggedIn, and checks which screen each tap opens by the simple name of the started activity.
 * With no uid stored, every account tile and logintext lead to LoginActivity, while the two list
 * tiles open for anyone. With a uid stored, the send tiles depend on usertype and logintext
 * becomes a logout that clears storage.
 */
package com.dalvirex.xydlogistics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's tiles and its login / logout text. */
public class HomeTest extends AccountTestBase {

	/** Taps the view and returns the simple name of the screen it started (null when none). */
	private static String tap(MainActivity main, int id) {
		click(main, id);
		Intent next = shadowOf(main).getNextStartedActivity();
		// replaceAll drops everything up to the last dot, e.g.
		// "com.dalvirex.xydlogistics.login.LoginActivity" becomes "LoginActivity";
		// getNextStartedActivity also consumes the intent, so each tap is checked on its own.
		return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void listsOpenForAnyoneAndAccountTilesAskForLogin() {
		MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
		assertEquals("登录", text(main, R.id.logintext));
		assertEquals("FoundCardActivity", tap(main, R.id.main_foundcar));
		assertEquals("FoundGoodsActivity", tap(main, R.id.mian_foundgoods));
		assertEquals("LoginActivity", tap(main, R.id.main_mycenter));
		assertEquals("LoginActivity", tap(main, R.id.main_sendcar));
		assertEquals("LoginActivity", tap(main, R.id.main_sendgoods));
		assertEquals("LoginActivity", tap(main, R.id.logintext));
	}

	@Test
	public void sendTilesFollowTheUserType() {
		loggedIn("7", "1", "张三", "13800000001");
		MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
		assertEquals("注销", text(main, R.id.logintext));
		assertEquals("MyCenterActivity", tap(main, R.id.main_mycenter));
		assertEquals("GoSendGoodsActivity", tap(main, R.id.main_sendgoods));
		// With usertype "1" goods may be sent but trucks may not: the tap starts nothing and only
		// a toast shows.
		assertNull(tap(main, R.id.main_sendcar));
		assertEquals("您不是车源用户，无法进行发车操作", ShadowToast.getTextOfLatestToast());

		// Storage is overwritten while the same screen stays open, so the tiles read usertype when
		// tapped, not when the screen was built.
		loggedIn("8", "2", "李四", "13800000002");
		assertEquals("GoSendCarActivity", tap(main, R.id.main_sendcar));
		assertNull(tap(main, R.id.main_sendgoods));
		assertEquals("您不是货源用户，无法进行发货操作", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutConfirmClearsStoredDataAndOpensLogin() {
		loggedIn("7", "1", "张三", "13800000001");
		MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
		// With a user stored, logintext opens a dialog instead of a screen.
		assertNull(tap(main, R.id.logintext));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The negative button carries the confirming action here; started then waits for the login
		// screen's intent.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		// After the logout both keys read back as the empty string.
		assertEquals("", stored("uid"));
		assertEquals("", stored("login_username"));
	}
}
