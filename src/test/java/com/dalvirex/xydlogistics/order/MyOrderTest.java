/*
 * Tests 我的订单 for both owner types, whose three tabs split the user's own records by state. The
 * first tab (myorder_alreadysend) shows unpaired records, marking goods past their end date with "
 * (已过期)". myorder_alreadyregest shows paired records, which cannot be long-pressed, and
 * myorder_alreadycomplete shows finished ones. Other users' records never appear. A long press
 * with a confirmation deletes a record, proved by the server no longer finding it. The remaining
 * tests cover a retried load-more and a delete refused because the record was paired after the
 * list loaded.
 */
package com.dalvirex.xydlogistics.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.foundgoods.GoodsDetailInfoActivty;
import com.dalvirex.xydlogistics.mycenter.MyOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** 我的订单 for each kind of owner. */
public class MyOrderTest extends OrderTestBase {

	@Test
	public void goodsOwnerSeesOwnOrdersByStateAndDeletesAnExpiredOne() throws Exception {
		Owner shipper = owner("13800000002", "1"), driver = owner("13800000001", "2");
		String done = goods(shipper, "完成货", TODAY);
		finish(shipper, done, truck(driver, "豫A1"));
		String going = goods(shipper, "在途货", TODAY);
		pair(shipper, going, truck(driver, "豫A2"));
		// An end date of yesterday makes this record expired.
		String old = goods(shipper, "过期货", LocalDate.now().minusDays(1).toString());
		// Another goods owner's record, which must not show in this user's list.
		goods(owner("13800000003", "1"), "别人的货", TODAY);
		login(shipper);
		MyOrderActivity orders = fromMyCenter(R.id.mycenter_myorder, MyOrderActivity.class);
		// Only the expired record is unpaired; done and going are both paired, so the first tab
		// shows it alone.
		waitFor(() -> ids(orders).equals(List.of(old)));
		assertEquals("过期货", text(row(list(orders), 0), R.id.item_Type));
		assertTrue(text(row(list(orders), 0), R.id.item_sendTime).endsWith(" (已过期)"));

		orders.findViewById(R.id.myorder_alreadyregest).performClick();
		waitFor(() -> ids(orders).equals(List.of(going)));
		// A paired record cannot be long-pressed, so it cannot be deleted from here.
		assertFalse(row(list(orders), 0).isLongClickable());
		orders.findViewById(R.id.myorder_alreadycomplete).performClick();
		waitFor(() -> ids(orders).equals(List.of(done)));
		row(list(orders), 0).performClick();
		GoodsDetailInfoActivty detail = follow(orders, GoodsDetailInfoActivty.class);
		assertEquals(done, detail.getIntent().getStringExtra("goodsId"));
		// The detail text is read through the window's decor view once the goods answer arrives.
		waitFor(() -> "完成货".equals(text(detail.getWindow().getDecorView(), R.id.goods_goodsname)));

		orders.findViewById(R.id.myorder_alreadysend).performClick();
		waitFor(() -> ids(orders).equals(List.of(old)));
		row(list(orders), 0).performLongClick();
		confirm("是否删除?");
		waitFor(() -> ids(orders).isEmpty());
		// After the delete, the server answers "error" for that id.
		assertEquals("error", call("/huoyuan_info", "huoid", old).get("errorCode").getAsString());
	}

	@Test
	public void truckOwnerSeesOwnOrdersByStateAndDeletesAPendingOne() throws Exception {
		Owner shipper = owner("13800000002", "1"), driver = owner("13800000001", "2");
		String done = truck(driver, "豫A1");
		finish(shipper, goods(shipper, "完成货", TODAY), done);
		String going = truck(driver, "豫A2");
		pair(shipper, goods(shipper, "在途货", TODAY), going);
		String open = truck(driver, "豫A3");
		login(driver);
		MyOrderActivity orders = fromMyCenter(R.id.mycenter_myorder, MyOrderActivity.class);
		waitFor(() -> ids(orders).equals(List.of(open)));
		// Trucks are published with today as their end date, so this row carries no expired mark.
		assertFalse(text(row(list(orders), 0), R.id.item_sendTime).contains("已过期"));
		orders.findViewById(R.id.myorder_alreadyregest).performClick();
		waitFor(() -> ids(orders).equals(List.of(going)));
		orders.findViewById(R.id.myorder_alreadycomplete).performClick();
		waitFor(() -> ids(orders).equals(List.of(done)));

		orders.findViewById(R.id.myorder_alreadysend).performClick();
		waitFor(() -> ids(orders).equals(List.of(open)));
		row(list(orders), 0).performLongClick();
		confirm("是否删除?");
		waitFor(() -> ids(orders).isEmpty());
		assertEquals("error", call("/cheyuan_info", "cheid", open).get("errorCode").getAsString());
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() throws Exception {
		Owner shipper = owner("13800000002", "1");
		for (int i = 1; i <= 11; i++) {
			goods(shipper, "货" + i, TODAY);
		}
		login(shipper);
		MyOrderActivity orders = fromMyCenter(R.id.mycenter_myorder, MyOrderActivity.class);
		// Eleven records and a first page of ten.
		waitFor(() -> ids(orders).size() == 10);
		failing(() -> loadMore(list(orders)));
		loadMore(list(orders));
		waitFor(() -> ids(orders).size() == 11);
		// The list is newest first, so the eleventh row is the first record made, 货1.
		assertEquals("货1", text(row(list(orders), 10), R.id.item_Type));
	}

	@Test
	public void deletingARecordPairedMeanwhileIsRefusedWithTheReason() throws Exception {
		Owner shipper = owner("13800000002", "1");
		String huoid = goods(shipper, "钢材", TODAY);
		login(shipper);
		MyOrderActivity orders = fromMyCenter(R.id.mycenter_myorder, MyOrderActivity.class);
		waitFor(() -> ids(orders).equals(List.of(huoid)));
		// The pairing happens after the list loaded, so the screen still shows the record as
		// deletable.
		pair(shipper, huoid, truck(owner("13800000001", "2"), "豫A1"));
		row(list(orders), 0).performLongClick();
		confirm("是否删除?");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已配对的货源不能删除", ShadowToast.getTextOfLatestToast());
		// The refused record still exists on the server.
		ok(call("/huoyuan_info", "huoid", huoid));
	}
}
