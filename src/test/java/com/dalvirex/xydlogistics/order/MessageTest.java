/*
 * Tests 我的消息: pairing a goods record with a truck leaves a message for each side, titled 配车成功 for
 * the goods owner and 配货成功 for the truck owner. The list opens a detail screen showing the same
 * title, time and content; its source button opens the goods or truck the message is about. A long
 * press deletes after a confirmation, and the server list is checked to be empty. Paging loads ten
 * at a time, a failed load-more can be asked for again, and coming back to the screen reloads only
 * the first page. Pull-to-refresh picks up messages created after the list loaded.
 */
package com.dalvirex.xydlogistics.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.bean.MessageResultBean;
import com.dalvirex.xydlogistics.fondcar.CarDetailInfoActivty;
import com.dalvirex.xydlogistics.foundgoods.GoodsDetailInfoActivty;
import com.dalvirex.xydlogistics.message.MessageDetailActivity;
import com.dalvirex.xydlogistics.message.MyMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 我的消息. */
public class MessageTest extends OrderTestBase {

	@Test
	public void goodsOwnerReadsThePairingMessageOpensItsGoodsAndDeletesIt() throws Exception {
		Owner shipper = owner("13800000002", "1");
		String huoid = goods(shipper, "钢材", TODAY);
		// The pairing is what creates the message; without it the list would stay empty.
		pair(shipper, huoid, truck(owner("13800000001", "2"), "豫A12345"));
		login(shipper);
		MyMessageActivity messages = fromMyCenter(R.id.mycenter_mymessage, MyMessageActivity.class);
		waitFor(() -> rows(list(messages)).getCount() == 1);
		assertEquals("配车成功", text(row(list(messages), 0), R.id.mymessage_title));
		row(list(messages), 0).performClick();
		MessageDetailActivity detail = follow(messages, MessageDetailActivity.class);
		assertEquals("配车成功", text(detail, R.id.message_detail_title));
		// The detail screen must show the same time text the list row shows.
		assertEquals(text(row(list(messages), 0), R.id.mymessage_messagetime), text(detail, R.id.message_detail_createdate));
		// The content names the truck by its plate number.
		assertTrue(text(detail, R.id.message_detail_mcontent).contains("车牌号豫A12345"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.getmessagesource).getVisibility());
		detail.findViewById(R.id.getmessagesource).performClick();
		GoodsDetailInfoActivty goods = follow(detail, GoodsDetailInfoActivty.class);
		waitFor(() -> "钢材".equals(text(goods, R.id.goods_goodsname)));

		// The message list is still alive behind the detail screen, so its row can be long-pressed
		// to delete.
		row(list(messages), 0).performLongClick();
		confirm("是否删除消息?");
		waitFor(() -> rows(list(messages)).getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The server's own list is checked too, so a row dropped only on screen would fail.
		assertEquals(0, call("/getMessageList", "uid", shipper.uid).getAsJsonArray("result").size());
	}

	@Test
	public void truckOwnersMessageSourceOpensTheTruck() throws Exception {
		Owner shipper = owner("13800000002", "1"), driver = owner("13800000001", "2");
		String cheid = truck(driver, "豫A12345");
		pair(shipper, goods(shipper, "钢材", TODAY), cheid);
		login(driver);
		MyMessageActivity messages = fromMyCenter(R.id.mycenter_mymessage, MyMessageActivity.class);
		waitFor(() -> rows(list(messages)).getCount() == 1);
		row(list(messages), 0).performClick();
		MessageDetailActivity detail = follow(messages, MessageDetailActivity.class);
		assertEquals("配货成功", text(detail, R.id.message_detail_title));
		detail.findViewById(R.id.getmessagesource).performClick();
		CarDetailInfoActivty truck = follow(detail, CarDetailInfoActivty.class);
		waitFor(() -> "豫A12345".equals(text(truck, R.id.car_num)));
	}

	@Test
	public void loadMoreShowsTheMessagesPastTheFirstPageEvenAfterAFailureAndOnlyOnceAfterComingBack() throws Exception {
		Owner shipper = owner("13800000002", "1"), driver = owner("13800000001", "2");
		// Eleven pairings give eleven messages, one more than the first page of ten.
		for (int i = 1; i <= 11; i++) {
			pair(shipper, goods(shipper, "货物" + i, TODAY), truck(driver, "豫A" + i));
		}
		login(shipper);
		// The screen is built through a controller, which lets the test drive its lifecycle by
		// hand later.
		ActivityController<MyMessageActivity> screen = Robolectric.buildActivity(MyMessageActivity.class).setup();
		MyMessageActivity messages = screen.get();
		waitFor(() -> rows(list(messages)).getCount() == 10);
		// The first load-more runs under failing(...); the second attempt must still bring the
		// missing message.
		failing(() -> loadMore(list(messages)));
		loadMore(list(messages));
		waitFor(() -> rows(list(messages)).getCount() == 11);
		// Row 10 is the oldest message, the one about 货物1. The closing 」 keeps 货物10 and 货物11 from
		// matching too.
		assertTrue(((MessageResultBean.MessageBean) rows(list(messages)).getItem(10)).getContent().contains("货物1」"));
		// the footer is back to 查看更多, so the next page can be asked for
		assertEquals(View.VISIBLE, footer(list(messages)).findViewById(R.id.xlistview_footer_hint_textview).getVisibility());

		// back from a message, the list starts again from its first page
		row(list(messages), 10).performClick();
		follow(messages, MessageDetailActivity.class);
		// Stop and restart as when returning from the detail screen. The count must drop back to
		// 10; if the reload added the first page to the old rows there would be 21.
		screen.pause().stop().restart().start().resume();
		waitFor(() -> rows(list(messages)).getCount() == 10);
	}

	@Test
	public void pullToRefreshShowsNewMessagesAndPutsTheHeaderBack() throws Exception {
		Owner shipper = owner("13800000002", "1"), driver = owner("13800000001", "2");
		pair(shipper, goods(shipper, "钢材", TODAY), truck(driver, "豫A1"));
		login(shipper);
		MyMessageActivity messages = fromMyCenter(R.id.mycenter_mymessage, MyMessageActivity.class);
		waitFor(() -> rows(list(messages)).getCount() == 1);
		// A second pairing after the list has loaded gives one message the screen does not show
		// yet.
		pair(shipper, goods(shipper, "水泥", TODAY), truck(driver, "豫A2"));
		pull(list(messages));
		waitFor(() -> rows(list(messages)).getCount() == 2);
		// Position 0 of the full adapter is the XListView header; after the refresh its hint must
		// read 下拉刷新 again.
		assertEquals("下拉刷新", text(list(messages).getAdapter().getView(0, null, list(messages)),
				R.id.xlistview_header_hint_textview));
	}
}
