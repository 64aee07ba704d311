/*
 * Covers the 找车 list as a goods owner sees it: eight trucks posted straight to the server are
 * paged six then two, newest first. A search by both ends filters the list, a refresh clears the
 * filter, and a tapped row opens the truck's detail. Truck owners get the 我要发车 button instead,
 * which opens GoSendCarActivity. Each truck's type, T1 to T8, is what its row shows, which makes
 * the order easy to check.
 */
package com.dalvirex.xydlogistics.freight;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.fondcar.CarDetailInfoActivty;
import com.dalvirex.xydlogistics.fondcar.FoundCardActivity;
import com.dalvirex.xydlogistics.sendcar.GoSendCarActivity;
import com.dalvirex.xydlogistics.xlistview.XListView;

import org.junit.Test;

import java.io.IOException;

/** 找车: FoundCardActivity's pages, search and refresh, and a truck's detail. */
public class FindTrucksTest extends FreightTestBase {

	/** Eight trucks T1..T8 of one owner: odd ones 郑州 -> 广州, even ones 北京 -> 郑州. */
	private void eightTrucks() throws IOException {
		// The truck owner posts them: odd i goes from zz to gz and even i from bj to zz.
		String owner = login("2");
		String zz = address(owner, "河南省", "郑州市", "金水区", "花园路1号");
		String gz = address(owner, "广东省", "广州市", "天河区", "体育西路2号");
		String bj = address(owner, "北京市", "北京市", "海淀区", "中关村3号");
		for (int i = 1; i <= 8; i++) {
			truck(owner, i % 2 == 1 ? zz : bj, i % 2 == 1 ? gz : zz, "T" + i);
		}
	}

	@Test
	public void goodsOwnerPagesThroughTrucksNewestFirstAndOpensOne() throws Exception {
		eightTrucks();
		// A new goods-owner user views the trucks.
		login("1");
		MainActivity home = open(MainActivity.class, new Intent());
		home.findViewById(R.id.main_foundcar).performClick();
		FoundCardActivity screen = follow(home, FoundCardActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.foundcar_tosendcar).getVisibility());
		ListView list = screen.findViewById(R.id.listView);
		// The first page is six rows, newest first: T8 down to T3.
		waitFor(() -> rows(list) == 6);
		assertEquals("T8,T7,T6,T5,T4,T3", column(list, R.id.foundcar_item_carType));
		loadMore(list);
		waitFor(() -> rows(list) == 8);
		assertEquals("T8,T7,T6,T5,T4,T3,T2,T1", column(list, R.id.foundcar_item_carType));
		// Row 1 is T7, an odd one, so its route reads 郑州市——广州市.
		assertEquals("郑州市——广州市", text(row(list, 1), R.id.foundcar_item_lineinfo));

		// Position 2 is row 1 plus the header, with id 1.
		list.performItemClick(row(list, 1), 2, 1);
		CarDetailInfoActivty detail = follow(screen, CarDetailInfoActivty.class);
		View d = detail.getWindow().getDecorView();
		// car_carmodel shows the truck type, so "T7" shows the right detail has loaded.
		waitFor(() -> "T7".equals(text(d, R.id.car_carmodel)));
		// 豫AT7 is the plate truck() builds from 豫A plus the type; the other values are its fixed
		// ones.
		assertEquals(String.join("|", "河南省郑州市金水区花园路1号", "广东省广州市天河区体育西路2号", "豫AT7", TODAY, TODAY, "10t",
				"30", "9.6米", "双桥", "厢式", "3000", "时间最快"),
				texts(d, R.id.car_startarea, R.id.car_endarea, R.id.car_num, R.id.car_startdate, R.id.car_enddate,
						R.id.car_weight, R.id.car_volume, R.id.car_long, R.id.car_shaft, R.id.car_riagetype, R.id.car_fee,
						R.id.car_remark));
	}

	@Test
	public void searchByStartAndEndFiltersTheListAndRefreshDropsTheFilter() throws Exception {
		eightTrucks();
		login("1");
		FoundCardActivity screen = open(FoundCardActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 6);
		// With both ends given, 郑州 to 广州 matches only the odd trucks.
		search(screen, "郑州", "广州");
		waitFor(() -> "T7,T5,T3,T1".equals(column(list, R.id.foundcar_item_carType)));

		((XListView.IXListViewListener) screen).onRefresh();
		waitFor(() -> "T8,T7,T6,T5,T4,T3".equals(column(list, R.id.foundcar_item_carType)));
	}

	@Test
	public void truckOwnersGetTheSendTruckButton() throws Exception {
		login("2");
		FoundCardActivity screen = open(FoundCardActivity.class, new Intent());
		View send = screen.findViewById(R.id.foundcar_tosendcar);
		// A truck owner sees 我要发车, and tapping it opens GoSendCarActivity.
		assertEquals(View.VISIBLE, send.getVisibility());
		assertEquals("我要发车", text(screen, R.id.foundcar_tosendcar));
		send.performClick();
		follow(screen, GoSendCarActivity.class);
	}
}
