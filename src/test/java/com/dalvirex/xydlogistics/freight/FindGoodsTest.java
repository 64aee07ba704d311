/*
 * Covers the 找货 list as a truck owner sees it: eight goods posted straight to the server are paged
 * six then two, newest first. A failed page is asked for again, a search by destination filters
 * the list, a refresh clears the filter, and a tapped row opens its detail. Goods owners get the
 * 我要发货 button instead, which opens GoSendGoodsActivity. Rows are read through the base helpers,
 * which skip the XListView header.
 */
package com.dalvirex.xydlogistics.freight;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.foundgoods.FoundGoodsActivity;
import com.dalvirex.xydlogistics.foundgoods.GoodsDetailInfoActivty;
import com.dalvirex.xydlogistics.sendgoods.GoSendGoodsActivity;
import com.dalvirex.xydlogistics.xlistview.XListView;

import org.junit.Test;

import java.io.IOException;

/** 找货: FoundGoodsActivity's pages, search and refresh, and the goods' detail. */
public class FindGoodsTest extends FreightTestBase {

	/** Eight goods G1..G8 of one owner: odd ones 洛阳 -> 北京, even ones 北京 -> 郑州. */
	private void eightGoods() throws IOException {
		// The goods owner posts them: odd i goes from ly to bj and even i from bj to zz, so G1,
		// G3, G5 and G7 end in 北京.
		String owner = login("1");
		String ly = address(owner, "河南省", "洛阳市", "西工区", "中州路1号");
		String bj = address(owner, "北京市", "北京市", "海淀区", "中关村3号");
		String zz = address(owner, "河南省", "郑州市", "金水区", "花园路1号");
		for (int i = 1; i <= 8; i++) {
			goods(owner, i % 2 == 1 ? ly : bj, i % 2 == 1 ? bj : zz, "G" + i);
		}
	}

	@Test
	public void truckOwnerPagesThroughGoodsNewestFirstAndOpensOne() throws Exception {
		eightGoods();
		// login makes a new user each call, so this is a separate truck owner viewing the owner's
		// goods.
		login("2");
		MainActivity home = open(MainActivity.class, new Intent());
		home.findViewById(R.id.mian_foundgoods).performClick();
		FoundGoodsActivity screen = follow(home, FoundGoodsActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.foundcar_tosendcar).getVisibility());
		ListView list = screen.findViewById(R.id.listView);
		// The first page holds six rows, newest first: G8 down to G3.
		waitFor(() -> rows(list) == 6);
		assertEquals("G8,G7,G6,G5,G4,G3", column(list, R.id.foundcar_item_carType));
		// a page that failed is asked for again
		failing(() -> loadMore(list));
		// The retried load brings the remaining two, G2 and G1.
		loadMore(list);
		waitFor(() -> rows(list) == 8);
		assertEquals("G8,G7,G6,G5,G4,G3,G2,G1", column(list, R.id.foundcar_item_carType));
		// Row 0 is G8, an even one, so its route reads 北京市——郑州市.
		assertEquals("北京市——郑州市", text(row(list, 0), R.id.foundcar_item_lineinfo));

		// Position 1 because the header takes position 0.
		list.performItemClick(row(list, 0), 1, 0);
		GoodsDetailInfoActivty detail = follow(screen, GoodsDetailInfoActivty.class);
		View d = detail.getWindow().getDecorView();
		waitFor(() -> "G8".equals(text(d, R.id.goods_goodsname)));
		// Expected values are the fixed ones goods() posts, with both addresses spelled out in
		// full.
		assertEquals(String.join("|", "北京市北京市海淀区中关村3号", "河南省郑州市金水区花园路1号", "12t", "20", TODAY, TODAY,
				"高栏车", "9.6米", "双桥", "厢式", "2000", "价格最低"),
				texts(d, R.id.goods_chufadi, R.id.goods_endarea, R.id.goods_weight, R.id.goods_volume, R.id.goods_startdate,
						R.id.goods_enddate, R.id.car_carmodel, R.id.car_long, R.id.car_carshaft, R.id.car_carriagetype,
						R.id.goods_intentfee, R.id.goods_remark));
	}

	@Test
	public void searchByEndAloneFiltersTheListAndRefreshDropsTheFilter() throws Exception {
		eightGoods();
		login("2");
		FoundGoodsActivity screen = open(FoundGoodsActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 6);
		// Empty start and 北京 as end keep only the odd goods, G7,G5,G3,G1.
		search(screen, "", "北京");
		waitFor(() -> "G7,G5,G3,G1".equals(column(list, R.id.foundcar_item_carType)));

		((XListView.IXListViewListener) screen).onRefresh();
		waitFor(() -> "G8,G7,G6,G5,G4,G3".equals(column(list, R.id.foundcar_item_carType)));
	}

	@Test
	public void goodsOwnersGetTheSendGoodsButton() throws Exception {
		login("1");
		FoundGoodsActivity screen = open(FoundGoodsActivity.class, new Intent());
		View send = screen.findViewById(R.id.foundcar_tosendcar);
		// A goods owner sees the button with the text 我要发货, and tapping it opens
		// GoSendGoodsActivity.
		assertEquals(View.VISIBLE, send.getVisibility());
		assertEquals("我要发货", text(screen, R.id.foundcar_tosendcar));
		send.performClick();
		follow(screen, GoSendGoodsActivity.class);
	}
}
