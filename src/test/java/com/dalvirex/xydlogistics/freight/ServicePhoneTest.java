/*
 * Checks that the call icon on four screens (both publish screens and the truck and goods detail
 * screens) asks first and then starts an ACTION_CALL to the phone number MainActivity stored under
 * "servicephone". It also checks that the icon does nothing when no number is stored. screens()
 * builds the four screens afresh for each test. The first test must open MainActivity and wait for
 * the stored number before building them. The second test never opens MainActivity, so no number
 * is stored before its clicks.
 */
package com.dalvirex.xydlogistics.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.fondcar.CarDetailInfoActivty;
import com.dalvirex.xydlogistics.foundgoods.GoodsDetailInfoActivty;
import com.dalvirex.xydlogistics.sendcar.GoSendCarActivity;
import com.dalvirex.xydlogistics.sendgoods.GoSendGoodsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** The phone icon on the publish and detail screens calls the service phone MainActivity stored. */
public class ServicePhoneTest extends FreightTestBase {

	/** Both publish screens, and the two detail screens opened as the lists open them. */
	private List<Activity> screens() throws Exception {
		// One login per user type, "2" and "1"; the id each returns is the owner of the addresses
		// and record made under it below.
		String car = login("2"), cargo = login("1");
		String a = address(car, "河南省", "郑州市", "金水区", "花园路1号"), b = address(car, "广东省", "广州市", "天河区", "体育西路2号");
		String c = address(cargo, "河南省", "郑州市", "金水区", "花园路1号"), d = address(cargo, "广东省", "广州市", "天河区", "体育西路2号");
		// Each detail intent carries the id of a freshly published record plus the extra that the
		// lists also put in when they open a detail screen.
		Intent truck = new Intent().putExtra("carId", truck(car, a, b, "高栏车")).putExtra("showgoods", 0);
		Intent goods = new Intent().putExtra("goodsId", goods(cargo, c, d, "钢材")).putExtra("showcar", 0);
		return Arrays.asList(open(GoSendCarActivity.class, new Intent()), open(GoSendGoodsActivity.class, new Intent()),
				open(CarDetailInfoActivty.class, truck), open(GoodsDetailInfoActivty.class, goods));
	}

	@Test
	public void confirmingCallsTheStoredServicePhoneFromEachScreen() throws Exception {
		// The home screen is what stores the service phone, and it arrives in the background, so
		// the test waits until the stored value is non-empty before any screen is built.
		open(MainActivity.class, new Intent());
		waitFor(() -> !stored("servicephone").isEmpty());
		String tel = stored("servicephone");
		for (Activity screen : screens()) {
			// Each screen is checked in turn with the same steps: tap the icon, read the newest
			// dialog, confirm it, then read the started intent.
			screen.findViewById(R.id.iv_common_call).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(ask).getMessage().toString().startsWith("是否拨打客服电话"));
			// The call is placed from the dialog's negative button, so that is the button pressed
			// here.
			ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Runs the work the click posted on the main thread; without it the started activity
			// might not be recorded yet.
			shadowOf(Looper.getMainLooper()).idle();
			Intent call = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			// The number is passed through unchanged: a stored "400…" becomes "tel:400…".
			assertEquals("tel:" + tel, call.getDataString());
		}
	}

	@Test
	public void withoutAStoredPhoneTheIconDoesNothing() throws Exception {
		for (Activity screen : screens()) {
			// The newest dialog is captured before the tap; assertSame then proves the tap created
			// no new dialog rather than just checking for null.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			screen.findViewById(R.id.iv_common_call).performClick();
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}
}
