/*
 * Tests grabbing in both directions: a goods owner grabs a listed truck and a truck owner grabs
 * listed goods. When the user already owns a record of their own kind, the list's grab button
 * opens GrabCarOrGoodsActivity with the listed record's id as "grabId". Tapping one of the user's
 * own records there sends the grab, finishes with a toast and reopens the list, which then marks
 * the row 已抢. When the user owns none, the same button opens the publish screen with that
 * "grabId", and submitting it publishes and grabs at once. browse() waits until the screen has
 * both its list and its "havaGoods" answer, because which of the two paths the button takes
 * depends on it.
 */
package com.dalvirex.xydlogistics.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.fondcar.FoundCardActivity;
import com.dalvirex.xydlogistics.foundgoods.FoundGoodsActivity;
import com.dalvirex.xydlogistics.grab.GrabCarOrGoodsActivity;
import com.dalvirex.xydlogistics.sendcar.GoSendCarActivity;
import com.dalvirex.xydlogistics.sendgoods.GoSendGoodsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A goods owner grabs a truck, a truck owner grabs goods. */
public class GrabTest extends OrderTestBase {

	@Test
	public void goodsOwnerGrabsTruckWithOwnGoods() throws Exception {
		// The truck owner publishes one truck; its id is what every later screen must carry as
		// "grabId".
		String cheid = truck(owner("13800000001", "2"), "豫A12345");
		Owner shipper = owner("13800000002", "1");
		goods(shipper, "钢材", TODAY);
		login(shipper);
		// true because the shipper already owns one goods record, so the button should lead to the
		// grab screen.
		FoundCardActivity found = browse(R.id.main_foundcar, FoundCardActivity.class, true);
		row(list(found), 0).findViewById(R.id.car_grab).performClick();
		GrabCarOrGoodsActivity grab = follow(found, GrabCarOrGoodsActivity.class);
		assertEquals(cheid, grab.getIntent().getStringExtra("grabId"));
		// The grab screen lists the user's own goods; one was published, so exactly one row is
		// expected.
		waitFor(() -> rows(list(grab)).getCount() == 1);
		assertEquals("钢材", text(row(list(grab), 0), R.id.item_Type));
		// Tapping the row is the grab itself; no further confirmation is asked.
		row(list(grab), 0).performClick();
		waitFor(grab::isFinishing);
		assertEquals("抢车成功，请等待系统分配", ShadowToast.getTextOfLatestToast());
		// The finished grab screen starts a fresh truck list, which reloads and must now show this
		// row as grabbed.
		FoundCardActivity after = follow(grab, FoundCardActivity.class);
		waitFor(() -> rows(list(after)).getCount() == 1);
		assertEquals("已抢", text(row(list(after), 0), R.id.car_grabtext));
	}

	@Test
	public void goodsOwnerWithoutGoodsPublishesThenGrabs() throws Exception {
		String cheid = truck(owner("13800000001", "2"), "豫A12345");
		Owner shipper = owner("13800000002", "1");
		login(shipper);
		// false because the shipper owns no goods yet, so the button should lead to the publish
		// screen instead.
		FoundCardActivity found = browse(R.id.main_foundcar, FoundCardActivity.class, false);
		row(list(found), 0).findViewById(R.id.car_grab).performClick();
		GoSendGoodsActivity send = follow(found, GoSendGoodsActivity.class);
		assertEquals(cheid, send.getIntent().getStringExtra("grabId"));
		// Both addresses are chosen through 常用地址 using the ids owner() created, as a user would
		// pick them.
		pickAddress(send, R.id.address_edit_start, shipper.start);
		pickAddress(send, R.id.address_edit_end, shipper.end);
		type(send, R.id.goods_goodsname, "水泥");
		type(send, R.id.goods_weight, "8");
		type(send, R.id.goods_intentfee, "900");
		type(send, R.id.goods_remark, "时间最快");
		send.findViewById(R.id.sendgoods_submit).performClick();
		waitFor(send::isFinishing);
		assertEquals("抢车成功，请等待系统分配", ShadowToast.getTextOfLatestToast());
		follow(send, FoundCardActivity.class);
		// Reading the server's truck list as this user proves the grab happened: the first row's
		// "rob" is "1".
		assertEquals("1", firstRob("/cheyuan_list", shipper));
	}

	@Test
	public void goodsOwnerGrabbingTheSameTruckAgainIsToldWhy() throws Exception {
		String cheid = truck(owner("13800000001", "2"), "豫A12345");
		Owner shipper = owner("13800000002", "1");
		// The grab is made beforehand straight through the server, so the list opens with the row
		// already marked 已抢.
		ok(call("/rob", "uid", shipper.uid, "rid", cheid, "mid", goods(shipper, "钢材", TODAY)));
		login(shipper);
		FoundCardActivity found = browse(R.id.main_foundcar, FoundCardActivity.class, true);
		assertEquals("已抢", text(row(list(found), 0), R.id.car_grabtext));
		// For a goods owner the grabbed row keeps its button, so the grab screen still opens and
		// the refusal comes from the server.
		row(list(found), 0).findViewById(R.id.car_grab).performClick();
		GrabCarOrGoodsActivity grab = follow(found, GrabCarOrGoodsActivity.class);
		waitFor(() -> rows(list(grab)).getCount() == 1);
		row(list(grab), 0).performClick();
		// Nothing finishes on a refusal, so the test waits for any toast instead of for the screen
		// to close.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您已用该货源抢过此单", ShadowToast.getTextOfLatestToast());
		// The refused grab leaves the screen open and starts nothing.
		assertFalse(grab.isFinishing());
		assertNull(shadowOf(grab).getNextStartedActivity());
	}

	@Test
	public void truckOwnerGrabsGoodsWithOwnTruck() throws Exception {
		String huoid = goods(owner("13800000002", "1"), "钢材", TODAY);
		Owner driver = owner("13800000001", "2");
		truck(driver, "豫A12345");
		login(driver);
		// The tile id is spelled mian_foundgoods in the resources.
		FoundGoodsActivity found = browse(R.id.mian_foundgoods, FoundGoodsActivity.class, true);
		row(list(found), 0).findViewById(R.id.goods_grab).performClick();
		GrabCarOrGoodsActivity grab = follow(found, GrabCarOrGoodsActivity.class);
		assertEquals(huoid, grab.getIntent().getStringExtra("grabId"));
		waitFor(() -> rows(list(grab)).getCount() == 1);
		assertEquals("高栏车", text(row(list(grab), 0), R.id.item_Type));
		row(list(grab), 0).performClick();
		waitFor(grab::isFinishing);
		assertEquals("抢货成功，请等待系统分配", ShadowToast.getTextOfLatestToast());
		FoundGoodsActivity after = follow(grab, FoundGoodsActivity.class);
		waitFor(() -> rows(list(after)).getCount() == 1);
		// The goods list marks a grabbed row in a different view than the truck list does.
		assertEquals("已抢", text(row(list(after), 0), R.id.foundcar_item_test));
		// a truck owner's grabbed row no longer grabs
		assertFalse(row(list(after), 0).findViewById(R.id.goods_grab).hasOnClickListeners());
	}

	@Test
	public void truckOwnerWithoutTruckPublishesThenGrabs() throws Exception {
		String huoid = goods(owner("13800000002", "1"), "钢材", TODAY);
		Owner driver = owner("13800000001", "2");
		login(driver);
		FoundGoodsActivity found = browse(R.id.mian_foundgoods, FoundGoodsActivity.class, false);
		row(list(found), 0).findViewById(R.id.goods_grab).performClick();
		GoSendCarActivity send = follow(found, GoSendCarActivity.class);
		assertEquals(huoid, send.getIntent().getStringExtra("grabId"));
		pickAddress(send, R.id.address_edit_start, driver.start);
		pickAddress(send, R.id.address_edit_end, driver.end);
		// Weight, remark, plate and fee are filled before submitting, the same fields the publish
		// screen sends.
		type(send, R.id.car_weight, "20");
		type(send, R.id.car_remark, "价格最低");
		type(send, R.id.car_carnum, "豫A54321");
		type(send, R.id.car_fee, "1000");
		send.findViewById(R.id.carinfo_sendcar_submit).performClick();
		waitFor(send::isFinishing);
		assertEquals("抢货成功，请等待系统分配", ShadowToast.getTextOfLatestToast());
		follow(send, FoundGoodsActivity.class);
		// The mirror of the goods-owner check: the driver's view of the goods list marks the first
		// row as grabbed.
		assertEquals("1", firstRob("/huoyuan_list", driver));
	}

	/** 找车 or 找货 from the home screen, once its list has arrived and it knows whether the user owns a record. */
	private <T extends Activity> T browse(int tile, Class<T> screen, boolean ownsOne) {
		// Each browse starts again from the home screen, which opens the tile's list screen.
		MainActivity home = home();
		home.findViewById(tile).performClick();
		T found = follow(home, screen);
		// "havaGoods" is read by reflection and compared with the boxed ownsOne. Both conditions
		// must hold before the button is pressed, otherwise the click could take the other path.
		waitFor(() -> rows(list(found)).getCount() == 1 && field(found, "havaGoods").equals(ownsOne));
		return found;
	}

	private static String firstRob(String path, Owner o) throws Exception {
		// Takes page "1" of the server list and reads row 0; an empty result makes get(0) throw
		// instead of returning a value.
		return call(path, "uid", o.uid, "page", "1").getAsJsonArray("result").get(0).getAsJsonObject().get("rob").getAsString();
	}
}
