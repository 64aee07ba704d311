/*
 * Follows 发货 from the home screen: a goods owner with two saved addresses picks them, dates,
 * fields and spinners in GoSendGoodsActivity and submits. The goods then show in 找货, and the
 * server record is checked field by field. Another test submits an empty form and fills one field
 * after each refusal, so the order of the checks is fixed. Others refuse one address for both ends
 * and stop a truck owner at the home screen.
 */
package com.dalvirex.xydlogistics.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.foundgoods.FoundGoodsActivity;
import com.dalvirex.xydlogistics.sendgoods.GoSendGoodsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

/** 发货: GoSendGoodsActivity from the home screen to /huoyuan_add and 找货. */
public class PublishGoodsTest extends FreightTestBase {

	/** A logged-in owner with two addresses, rows 0 and 1 of the address list. */
	private String ownerWithTwoAddresses() throws IOException {
		String uid = login("1");
		address(uid, "河南省", "洛阳市", "西工区", "中州路1号");
		address(uid, "北京市", "北京市", "海淀区", "中关村3号");
		return uid;
	}

	@Test
	public void goodsOwnerPublishesGoodsThatThenShowInFindGoods() throws Exception {
		String uid = ownerWithTwoAddresses();
		MainActivity home = open(MainActivity.class, new Intent());
		home.findViewById(R.id.main_sendgoods).performClick();
		GoSendGoodsActivity screen = follow(home, GoSendGoodsActivity.class);

		// Start row 1 (北京) and end row 0 (洛阳), which is why the list shows 北京市——洛阳市.
		pickAddress(screen, R.id.address_edit_start, 1);
		pickAddress(screen, R.id.address_edit_end, 0);
		// Tomorrow and the day after, so the end date falls after the start.
		String start = LocalDate.now().plusDays(1).toString(), end = LocalDate.now().plusDays(2).toString();
		pickDate(screen.findViewById(R.id.goods_startdate), LocalDate.parse(start));
		pickDate(screen.findViewById(R.id.goods_enddate), LocalDate.parse(end));
		type(screen, R.id.goods_goodsname, "钢材");
		type(screen, R.id.goods_weight, "12");
		// Taps kg then t; the stored weight "12t" shows the last unit tapped is the one sent.
		screen.findViewById(R.id.good_weighttypekg).performClick();
		screen.findViewById(R.id.good_weighttypet).performClick();
		type(screen, R.id.goods_volume, "20");
		// These positions give the stored 平板车, 13米, 四桥 and 高栏.
		select(screen, R.id.car_carmodel, 2);
		select(screen, R.id.car_long, 6);
		select(screen, R.id.car_carshaft, 3);
		select(screen, R.id.car_carriagetype, 2);
		// Remark row 3 leaves the remark field empty for free text, which is typed next.
		select(screen, R.id.goods_remark_spinner, 3);
		assertEquals("", text(screen, R.id.goods_remark));
		type(screen, R.id.goods_remark, "需要苫布");
		type(screen, R.id.goods_intentfee, "2000");
		screen.findViewById(R.id.sendgoods_submit).performClick();
		// Success finishes the screen; waiting on isFinishing covers the server round trip.
		waitFor(screen::isFinishing);
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());

		// Finishing returns to MainActivity, and 找货 is opened from there.
		MainActivity back = follow(screen, MainActivity.class);
		back.findViewById(R.id.mian_foundgoods).performClick();
		FoundGoodsActivity found = follow(back, FoundGoodsActivity.class);
		ListView list = found.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 1);
		assertEquals("钢材", text(row(list, 0), R.id.foundcar_item_carType));
		assertEquals("北京市——洛阳市", text(row(list, 0), R.id.foundcar_item_lineinfo));
		// The row's tag holds the goods id, which is used to fetch the full record.
		JsonObject goods = call("/huoyuan_info", "huoid", (String) row(list, 0).getTag()).getAsJsonObject("result");
		assertFields(goods, "start", "北京市北京市海淀区中关村3号", "end", "河南省洛阳市西工区中州路1号", "goods", "钢材",
				"weight", "12t", "tiji", "20", "start_time", start, "end_time", end, "truck_type", "平板车",
				"truck_length", "13米", "truck_lunzhou", "四桥", "truck_xiang", "高栏", "truck_pay", "2000", "remark", "需要苫布");
	}

	@Test
	public void eachMissingFieldIsRefusedInTurnWithTheDateCheckBeforeTheAddresses() throws Exception {
		String uid = ownerWithTwoAddresses();
		GoSendGoodsActivity screen = open(GoSendGoodsActivity.class, new Intent());
		// Only the start is set, two days out, so the date check fails until the fourth fill moves
		// the end to three days out.
		pickDate(screen.findViewById(R.id.goods_startdate), LocalDate.now().plusDays(2));
		// Each refusal is followed by the fill that clears it; the last, 请选择目的地, has none, so
		// nothing ever reaches the server.
		assertRefusedInTurn(screen, R.id.sendgoods_submit, new String[] { "重量不能为空", "意向车费不能为空", "备注不能为空",
				"发车时间的结束时间不能小于开始时间", "请选择出发地", "请选择目的地" },
				() -> type(screen, R.id.goods_weight, "12"),
				() -> type(screen, R.id.goods_intentfee, "2000"),
				() -> select(screen, R.id.goods_remark_spinner, 1),
				() -> pickDate(screen.findViewById(R.id.goods_enddate), LocalDate.now().plusDays(3)),
				() -> pickAddress(screen, R.id.address_edit_start, 0));
		// The server holds no goods for this owner, so no submit got through.
		assertEquals(0, call("/huoyuan_list", "uid", uid).getAsJsonArray("result").size());
	}

	@Test
	public void oneAddressForBothEndsIsRefused() throws Exception {
		String uid = login("1");
		address(uid, "河南省", "洛阳市", "西工区", "中州路1号");
		GoSendGoodsActivity screen = open(GoSendGoodsActivity.class, new Intent());
		// The end is chosen first and then the same row as start: the start pick is refused and
		// goods_chufadi stays empty.
		pickAddress(screen, R.id.address_edit_end, 0);
		pickAddress(screen, R.id.address_edit_start, 0);
		assertEquals("出发地和目的地不能相同", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, R.id.goods_chufadi));
	}

	@Test
	public void truckOwnerCannotOpenPublishGoods() throws Exception {
		login("2");
		MainActivity home = open(MainActivity.class, new Intent());
		// A truck owner tapping 发货 gets the refusal toast and nothing is started.
		home.findViewById(R.id.main_sendgoods).performClick();
		assertEquals("您不是货源用户，无法进行发货操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
