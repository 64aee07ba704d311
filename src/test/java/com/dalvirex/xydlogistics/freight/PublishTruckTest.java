/*
 * Follows 发车 from the home screen: a truck owner with two saved addresses picks them, an end date,
 * fields and spinners in GoSendCarActivity and submits. The truck then shows in 找车, and the server
 * record is checked field by field. Another test submits an empty form and fills one field after
 * each refusal, ending with the date check. Others refuse one address for both ends and stop a
 * goods owner at the home screen.
 */
package com.dalvirex.xydlogistics.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.fondcar.FoundCardActivity;
import com.dalvirex.xydlogistics.sendcar.GoSendCarActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

/** 发车: GoSendCarActivity from the home screen to /cheyuan_add and 找车. */
public class PublishTruckTest extends FreightTestBase {

	/** A logged-in owner with two addresses, rows 0 and 1 of the address list. */
	private String ownerWithTwoAddresses() throws IOException {
		String uid = login("2");
		address(uid, "河南省", "郑州市", "金水区", "花园路1号");
		address(uid, "广东省", "广州市", "天河区", "体育西路2号");
		return uid;
	}

	@Test
	public void truckOwnerPublishesATruckThatThenShowsInFindTrucks() throws Exception {
		String uid = ownerWithTwoAddresses();
		MainActivity home = open(MainActivity.class, new Intent());
		home.findViewById(R.id.main_sendcar).performClick();
		GoSendCarActivity screen = follow(home, GoSendCarActivity.class);

		// Start row 0 (郑州) and end row 1 (广州), which gives the route 郑州市——广州市 below.
		pickAddress(screen, R.id.address_edit_start, 0);
		pickAddress(screen, R.id.address_edit_end, 1);
		// Only the end date is picked; the start stays as it was, and the stored start_time is
		// TODAY.
		String end = LocalDate.now().plusDays(3).toString();
		pickDate(screen.findViewById(R.id.car_enddate), LocalDate.parse(end));
		// 500 with the kg unit tapped is stored as "500kg".
		type(screen, R.id.car_weight, "500");
		screen.findViewById(R.id.car_weighttypekg).performClick();
		type(screen, R.id.car_volume, "30");
		// These positions give the stored 高栏车, 9.6米, 双桥 and 厢式.
		select(screen, R.id.car_carmodel, 3);
		select(screen, R.id.car_long, 4);
		select(screen, R.id.car_carshaft, 2);
		select(screen, R.id.car_carriagetype, 7);
		// Remark row 1 fills in 时间最快, while row 3 empties the field for free text.
		select(screen, R.id.car_remark_spinner, 1);
		assertEquals("时间最快", text(screen, R.id.car_remark));
		select(screen, R.id.car_remark_spinner, 3);
		assertEquals("", text(screen, R.id.car_remark));
		type(screen, R.id.car_remark, "可拼车");
		type(screen, R.id.car_carnum, "豫A12345");
		type(screen, R.id.car_fee, "3000");
		screen.findViewById(R.id.carinfo_sendcar_submit).performClick();
		// Success finishes the screen after the server answers.
		waitFor(screen::isFinishing);
		assertEquals("发车成功", ShadowToast.getTextOfLatestToast());

		MainActivity back = follow(screen, MainActivity.class);
		back.findViewById(R.id.main_foundcar).performClick();
		FoundCardActivity found = follow(back, FoundCardActivity.class);
		ListView list = found.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 1);
		assertEquals("高栏车", text(row(list, 0), R.id.foundcar_item_carType));
		assertEquals("郑州市——广州市", text(row(list, 0), R.id.foundcar_item_lineinfo));
		// The row's tag holds the truck id, which is used to fetch the full record.
		JsonObject truck = call("/cheyuan_info", "cheid", (String) row(list, 0).getTag()).getAsJsonObject("result");
		assertFields(truck, "start", "河南省郑州市金水区花园路1号", "end", "广东省广州市天河区体育西路2号",
				"start_time", TODAY, "end_time", end, "truck_zaizhong", "500kg", "tiji", "30", "truck_type", "高栏车",
				"truck_length", "9.6米", "truck_lunzhou", "双桥", "truck_xiang", "厢式", "remark", "可拼车",
				"truck_num", "豫A12345", "truck_pay", "3000");
	}

	@Test
	public void eachMissingFieldIsRefusedInTurnThenAnEndBeforeTheStart() throws Exception {
		String uid = ownerWithTwoAddresses();
		GoSendCarActivity screen = open(GoSendCarActivity.class, new Intent());
		// The start is set to tomorrow and the end date is left untouched, so once every field is
		// filled, the last submit is refused for an end before the start.
		pickDate(screen.findViewById(R.id.car_startdate), LocalDate.now().plusDays(1));
		// Refusal order: addresses, weight, remark, plate, fee, then dates; the final refusal has
		// no fill, so nothing is posted.
		assertRefusedInTurn(screen, R.id.carinfo_sendcar_submit, new String[] { "出发地不能为空", "目的地不能为空", "请填写承载重量",
				"请填写备注信息", "请填写车牌号", "请填写意向车费", "发车时间的结束时间不能小于开始时间" },
				() -> pickAddress(screen, R.id.address_edit_start, 0),
				() -> pickAddress(screen, R.id.address_edit_end, 1),
				() -> type(screen, R.id.car_weight, "5"),
				() -> select(screen, R.id.car_remark_spinner, 2),
				() -> type(screen, R.id.car_carnum, "豫A12345"),
				() -> type(screen, R.id.car_fee, "3000"));
		// The server holds no trucks for this owner, so no submit got through.
		assertEquals(0, call("/cheyuan_list", "uid", uid).getAsJsonArray("result").size());
	}

	@Test
	public void oneAddressForBothEndsIsRefused() throws Exception {
		String uid = login("2");
		address(uid, "河南省", "郑州市", "金水区", "花园路1号");
		GoSendCarActivity screen = open(GoSendCarActivity.class, new Intent());
		// The start is chosen first and then the same row as end: the end pick is refused and
		// car_endarea stays empty.
		pickAddress(screen, R.id.address_edit_start, 0);
		pickAddress(screen, R.id.address_edit_end, 0);
		assertEquals("出发地和目的地不能相同", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, R.id.car_endarea));
	}

	@Test
	public void goodsOwnerCannotOpenPublishTruck() throws Exception {
		login("1");
		MainActivity home = open(MainActivity.class, new Intent());
		// A goods owner tapping 发车 gets the refusal toast and nothing is started.
		home.findViewById(R.id.main_sendcar).performClick();
		assertEquals("您不是车源用户，无法进行发车操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
