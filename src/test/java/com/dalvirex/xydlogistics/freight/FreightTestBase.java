package com.dalvirex.xydlogistics.freight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalvirex.xydlogistics.AppTestBase;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.foundgoods.FoundGoodsSearchActivity;
import com.dalvirex.xydlogistics.mycenter.MyAddressActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

/** Set-up on the server and the few gestures the freight screens share. */
abstract class FreightTestBase extends AppTestBase {

	/**
	 * This is the ISO form, as in 2024-05-01 style yyyy-MM-dd. It is compared with dates the
	 * screens and the server show.
	 */
	protected static final String TODAY = LocalDate.now().toString();

	/**
	 * JUnit makes a fresh instance per test, so numbering restarts at 13800000001 in every test.
	 */
	private int mobiles;

	/** Registers a user of that type on the server and stores what LoginActivity stores; returns the uid. */
	protected String login(String usertype) throws IOException {
		// The first user gets 13800000001 and the second 13800000002. From the tenth on, the
		// number has twelve digits.
		String mobile = "1380000000" + (++mobiles);
		String uid = call("/user_add", "command", "insert", "nickname", "n" + mobile, "password", "pw",
				"mobile", mobile, "usertype", usertype).getAsJsonObject("result").get("uid").getAsString();
		loggedIn(uid, usertype, "n" + mobile, mobile);
		return uid;
	}

	protected static String address(String uid, String province, String city, String region, String detail) throws IOException {
		return call("/user_address", "command", "add", "uid", uid, "province", province, "city", city, "region", region,
				"address", detail).getAsJsonObject("result").get("addressid").getAsString();
	}

	/** A truck of that type posted by uid straight to the server; returns its id. */
	protected static String truck(String uid, String from, String to, String type) throws IOException {
		// The type is also the list's carType column and the plate's suffix, as in 豫AT3.
		return call("/cheyuan_add", "uid", uid, "starting", from, "end", to, "start_time", TODAY, "end_time", TODAY,
				"truck_num", "豫A" + type, "truck_tiji", "30", "truck_zaizhong", "10t", "truck_type", type,
				"truck_length", "9.6米", "truck_lunzhou", "双桥", "truck_xiang", "厢式", "truck_pay", "3000",
				"remark", "时间最快").getAsJsonObject("result").get("cheid").getAsString();
	}

	/** Goods of that name posted by uid straight to the server; returns its id. */
	protected static String goods(String uid, String from, String to, String name) throws IOException {
		// The goods name is what the list shows in its carType column.
		return call("/huoyuan_add", "uid", uid, "starting", from, "end", to, "goods", name, "goods_weight", "12t",
				"goods_tiji", "20", "start_time", TODAY, "end_time", TODAY, "truck_type", "高栏车", "truck_length",
				"9.6米", "truck_lunzhou", "双桥", "truck_xiang", "厢式", "truck_pay", "2000", "remark", "价格最低")
				.getAsJsonObject("result").get("huoid").getAsString();
	}

	/** Taps the screen's pick icon, taps row n of the address list it opens and hands that list's answer back. */
	protected static void pickAddress(Activity screen, int icon, int row) {
		screen.findViewById(icon).performClick();
		// The pick icon starts the picker for a result. The test opens that screen itself with the
		// same intent.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		MyAddressActivity picker = open(MyAddressActivity.class, started.intent);
		ListView list = picker.findViewById(R.id.listView);
		waitFor(() -> rows(list) > row);
		// Position row + 1 skips the list's header.
		list.performItemClick(null, row + 1, row);
		// This passes the picker's result back as onActivityResult would receive it.
		shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps the date button and confirms that date in the picker. */
	protected static void pickDate(Button button, LocalDate date) {
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker picker = dialog.findViewById(R.id.date_picker);
		// DatePicker months count from 0, while LocalDate's count from 1: March is passed as 2.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This lets the date listener write the button text before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Searches through FoundGoodsSearchActivity as the list screen opens it and hands its answer back. */
	protected static void search(Activity screen, String start, String end) {
		screen.findViewById(R.id.iv_common_search).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		FoundGoodsSearchActivity search = open(FoundGoodsSearchActivity.class, started.intent);
		type(search, R.id.search_startarea, start);
		type(search, R.id.search_endarea, end);
		search.findViewById(R.id.search_submit).performClick();
		shadowOf(screen).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	/** Submits once per refusal, expecting that toast, then fills the next field (fill[i] after refusal i). */
	protected static void assertRefusedInTurn(Activity screen, int submit, String[] refusals, Runnable... fill) {
		for (int i = 0; i < refusals.length; i++) {
			screen.findViewById(submit).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			if (i < fill.length) {
				fill[i].run();
			}
		}
	}

	protected static void select(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of those views, joined with "|". */
	protected static String texts(View parent, int... fields) {
		StringBuilder b = new StringBuilder();
		for (int field : fields) {
			b.append(b.length() == 0 ? "" : "|").append(text(parent, field));
		}
		return b.toString();
	}

	/** Rows of an XListView (its adapter adds a header and a footer). */
	protected static int rows(ListView list) {
		// An adapter count of 8 means 6 rows.
		return list.getAdapter().getCount() - 2;
	}

	/** The text of one view in every row, joined with commas. */
	protected static String column(ListView list, int field) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows(list); i++) {
			b.append(i == 0 ? "" : ",").append(text(row(list, i), field));
		}
		return b.toString();
	}

	/** The view of row n as the list's adapter makes it. */
	protected static View row(ListView list, int n) {
		// A null convertView asks the adapter for a fresh view built from its current data.
		return list.getAdapter().getView(n + 1, null, list);
	}

	protected static void assertFields(JsonObject record, String... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			// The key is the failure message, so a mismatch names its field. keyValues must have
			// an even length.
			assertEquals(keyValues[i], keyValues[i + 1], record.get(keyValues[i]).getAsString());
		}
	}
}
