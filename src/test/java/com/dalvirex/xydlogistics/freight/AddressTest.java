/*
 * Exercises the 常用地址 screen: adding an address through a popup whose province, city and district
 * spinners are fed from nation.db, editing it, and a refusal for a missing detail. Each spinner
 * choice idles the main looper so its listener reloads the spinners below before they are read,
 * and popup() idles before it takes the latest popup window. Results are checked on the list rows
 * and, after the edit, on the server's stored record.
 */
package com.dalvirex.xydlogistics.freight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.bean.NationDBBean;
import com.dalvirex.xydlogistics.mycenter.MyAddressActivity;
import com.dalvirex.xydlogistics.mycenter.MyCenterActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 常用地址: the list, the pop-up fed by nation.db, adding and editing. */
public class AddressTest extends FreightTestBase {

	@Test
	public void addsAnAddressPickedFromNationDbAndEditsIt() throws Exception {
		// Logs in a goods owner and keeps the uid for the server check at the end.
		String uid = login("1");
		MyCenterActivity center = open(MyCenterActivity.class, new Intent());
		center.findViewById(R.id.mycenter_myaddress).performClick();
		MyAddressActivity screen = follow(center, MyAddressActivity.class);
		ListView list = screen.findViewById(R.id.listView);

		// The add button opens the popup; popup() returns its content view once pending
		// main-thread work has run.
		screen.findViewById(R.id.tv_common_add).performClick();
		View pop = popup();
		// Province row 2 loads 郑州市,洛阳市,开封市 into the city spinner, so city row 1 is 洛阳市, whose
		// first district is 老城区.
		choose(pop, R.id.addressedit_pop_select_province, 2);
		assertEquals("郑州市,洛阳市,开封市", names(pop, R.id.addressedit_pop_select_city));
		choose(pop, R.id.addressedit_pop_select_city, 1);
		assertEquals("老城区", names(pop, R.id.addressedit_pop_select_district).split(",")[0]);
		((EditText) pop.findViewById(R.id.addressedit_detailaddress)).setText("中州路1号");
		pop.findViewById(R.id.addressedit_submit).performClick();
		// The save goes to the server, so the test waits for the row instead of reading the list
		// at once.
		waitFor(() -> rows(list) == 1);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The row shows province, city, district and detail joined with no separators.
		assertEquals("河南省洛阳市老城区中州路1号", text(row(list, 0), R.id.myaddresss_address));

		// The row's edit button reopens the popup filled with the saved detail.
		row(list, 0).findViewById(R.id.mycenter_address_edit).performClick();
		pop = popup();
		assertEquals("中州路1号", text(pop, R.id.addressedit_detailaddress));
		choose(pop, R.id.addressedit_pop_select_province, 3);
		choose(pop, R.id.addressedit_pop_select_city, 1);
		// The district is read from whatever the spinner selected, so the expected text doesn't
		// rely on nation.db's district order.
		String district = ((NationDBBean) ((Spinner) pop.findViewById(R.id.addressedit_pop_select_district)).getSelectedItem()).getDistrict();
		((EditText) pop.findViewById(R.id.addressedit_detailaddress)).setText("深南大道2号");
		pop.findViewById(R.id.addressedit_submit).performClick();
		String edited = "广东省深圳市" + district + "深南大道2号";
		// Waits on both the count and the text, since the list can still show the old row until it
		// reloads.
		waitFor(() -> rows(list) == 1 && edited.equals(text(row(list, 0), R.id.myaddresss_address)));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The server holds one address, so the edit changed the record rather than adding a
		// second.
		JsonArray stored = call("/user_address", "command", "addr_show", "uid", uid).getAsJsonArray("result");
		assertEquals(1, stored.size());
		assertFields(stored.get(0).getAsJsonObject(), "province", "广东省", "city", "深圳市", "region", district);
	}

	@Test
	public void addressWithoutDetailIsRefusedWithTheServersMessage() throws Exception {
		login("1");
		MyAddressActivity screen = open(MyAddressActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.listView);
		screen.findViewById(R.id.tv_common_add).performClick();
		View pop = popup();
		// Only a province is chosen and the detail is left empty; the server's refusal shows as
		// the toast and the list stays empty.
		choose(pop, R.id.addressedit_pop_select_province, 1);
		pop.findViewById(R.id.addressedit_submit).performClick();
		waitFor(() -> "请填写详细地址".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));
	}

	private static View popup() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Chooses a row of a pop-up spinner; its listener then reloads the spinners below it. */
	private static void choose(View pop, int spinner, int position) {
		((Spinner) pop.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins the district name of every spinner item with commas, e.g. 郑州市,洛阳市,开封市 for the city
	 * spinner.
	 */
	private static String names(View pop, int spinner) {
		Spinner s = pop.findViewById(spinner);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.getCount(); i++) {
			b.append(i == 0 ? "" : ",").append(((NationDBBean) s.getItemAtPosition(i)).getDistrict());
		}
		return b.toString();
	}
}
