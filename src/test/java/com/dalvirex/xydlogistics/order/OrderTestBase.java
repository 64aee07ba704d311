package com.dalvirex.xydlogistics.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvirex.xydlogistics.AppTestBase;
import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.bean.MyAddressResultBean.MyAddressBean;
import com.dalvirex.xydlogistics.bean.newbean.NewOrderCarsResultBean.NewOrderCarsBean;
import com.dalvirex.xydlogistics.bean.newbean.NewOrderGoodsResultBean.NewOrderGoodsBean;
import com.dalvirex.xydlogistics.mycenter.MyAddressActivity;
import com.dalvirex.xydlogistics.mycenter.MyCenterActivity;
import com.dalvirex.xydlogistics.mycenter.MyOrderActivity;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Set-up through the server for the order tests: owners with two addresses, their records, pairing. */
abstract class OrderTestBase extends AppTestBase {

	/**
	 * ISO yyyy-MM-dd, computed once when the class loads. A run that crosses midnight keeps the
	 * old day.
	 */
	static final String TODAY = LocalDate.now().toString();

	/** A user of that type ("1" goods owner, "2" truck owner) with a 郑州 and a 北京 address. */
	static class Owner {
		/**
		 * start and end are address ids from /user_address, not place names.
		 */
		String uid, type, start, end, mobile;
	}

	static Owner owner(String mobile, String type) throws IOException {
		Owner o = new Owner();
		o.mobile = mobile;
		o.type = type;
		// result() throws an AssertionError with the whole answer when errorCode is not "ok".
		o.uid = result(call("/user_add", "command", "insert", "nickname", "用户" + mobile, "password", "123456",
				"mobile", mobile, "usertype", type), "uid");
		// The 郑州 address is added first and used as start. The 北京 address is added second and used
		// as end.
		o.start = result(call("/user_address", "command", "add", "uid", o.uid, "province", "河南省", "city", "郑州市",
				"region", "二七区", "address", "大学路1号"), "addressid");
		o.end = result(call("/user_address", "command", "add", "uid", o.uid, "province", "北京市", "city", "北京市",
				"region", "朝阳区", "address", "建国路2号"), "addressid");
		return o;
	}

	/**
	 * Only end_time varies: start_time is always today, and the fee is always 1200. The pay
	 * screens show that fee as "1200(…)".
	 */
	static String goods(Owner o, String name, String endTime) throws IOException {
		return result(call("/huoyuan_add", "uid", o.uid, "starting", o.start, "end", o.end, "goods", name,
				"goods_weight", "5t", "goods_tiji", "10", "start_time", TODAY, "end_time", endTime, "truck_type", "高栏车",
				"truck_length", "9.6米", "truck_lunzhou", "双桥", "truck_xiang", "高栏", "truck_pay", "1200", "remark", "时间最快"),
				"huoid");
	}

	/**
	 * Start and end times are both today, so a truck published here is never expired on the day it
	 * is made.
	 */
	static String truck(Owner o, String num) throws IOException {
		return result(call("/cheyuan_add", "uid", o.uid, "starting", o.start, "end", o.end, "start_time", TODAY,
				"end_time", TODAY, "truck_num", num, "truck_tiji", "40", "truck_zaizhong", "20t", "truck_type", "高栏车",
				"truck_length", "9.6米", "truck_lunzhou", "双桥", "truck_xiang", "高栏", "truck_pay", "1000", "remark", "价格最低"),
				"cheid");
	}

	/** The goods owner grabs the truck with the goods and the platform pairs them. */
	static void pair(Owner goodsOwner, String huoid, String cheid) throws IOException {
		// The grab is recorded first, then the platform's pipei command pairs the two records.
		ok(call("/rob", "uid", goodsOwner.uid, "rid", cheid, "mid", huoid));
		ok(call("/operator", "command", "pipei", "huoid", huoid, "cheid", cheid));
	}

	/** Pairs them, then the goods owner pays, the platform confirms and the goods owner confirms receipt. */
	static void finish(Owner goodsOwner, String huoid, String cheid) throws IOException {
		pair(goodsOwner, huoid, cheid);
		// Bank fields are filled and the Alipay fields are left empty. Next the platform marks the
		// payment paid, and sh_stuate "1" confirms receipt.
		ok(call("/setHuoPayInfo", "uid", goodsOwner.uid, "huoid", huoid, "bank", "建设银行", "bank_num", "6217000000000000", "bank_name",
				"郑州支行", "bank_user", "货主", "alipay_name", "", "alipay", ""));
		ok(call("/operator", "command", "paid", "huoid", huoid));
		ok(call("/setPayInfo", "uid", goodsOwner.uid, "sh_stuate", "1", "huoid", huoid));
	}

	/** What LoginActivity stores after a login. */
	void login(Owner o) {
		// The nickname matches the one owner() registered for that mobile.
		loggedIn(o.uid, o.type, "用户" + o.mobile, o.mobile);
	}

	/** The home screen, as the launcher reaches it (it stores the platform's phone and accounts). */
	MainActivity home() {
		// An explicit component intent is used, as the launcher would give.
		return open(MainActivity.class, new Intent(context, MainActivity.class));
	}

	/** A row of 个人中心 (我的订单, 我的消息), reached from the home screen. */
	<T extends Activity> T fromMyCenter(int item, Class<T> screen) {
		MainActivity home = home();
		home.findViewById(R.id.main_mycenter).performClick();
		MyCenterActivity center = follow(home, MyCenterActivity.class);
		center.findViewById(item).performClick();
		return follow(center, screen);
	}

	/** The record ids the order list shows. */
	static List<String> ids(MyOrderActivity orders) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < rows(list(orders)).getCount(); i++) {
			// Goods owners get goods beans. Anything that is not a goods bean is cast as a truck
			// bean.
			Object item = rows(list(orders)).getItem(i);
			ids.add(item instanceof NewOrderGoodsBean ? ((NewOrderGoodsBean) item).getId() : ((NewOrderCarsBean) item).getId());
		}
		return ids;
	}

	/** Taps the address button of a publish screen, picks the address with that id in 常用地址 and hands the result back. */
	static void pickAddress(Activity screen, int button, String addressId) {
		screen.findViewById(button).performClick();
		// Kept so the picker's result is delivered against the very request the screen made.
		// Peeking does not remove it from the queue.
		Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
		MyAddressActivity picker = follow(screen, MyAddressActivity.class);
		ListView list = picker.findViewById(R.id.listView);
		waitFor(() -> rows(list).getCount() > 0);
		// Every matching row is tapped. If none matches, nothing is tapped, and whatever result
		// the picker holds is delivered.
		for (int i = 0; i < rows(list).getCount(); i++) {
			if (addressId.equals(((MyAddressBean) rows(list).getItem(i)).getId())) {
				tapRow(list, i);
			}
		}
		// Robolectric does not route the result back by itself, so it is handed over by hand.
		shadowOf(screen).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static String result(JsonObject answer, String key) {
		return ok(answer).getAsJsonObject("result").get(key).getAsString();
	}

	static JsonObject ok(JsonObject answer) {
		// A missing errorCode fails here with a NullPointerException rather than the
		// AssertionError.
		if (!"ok".equals(answer.get("errorCode").getAsString())) {
			throw new AssertionError(answer.toString());
		}
		return answer;
	}

	/** The adapter behind an XListView (without its header and footer). */
	static ListAdapter rows(ListView list) {
		// The cast holds only while the list wraps its adapter with header or footer views, as
		// XListView does.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Row n as the adapter builds it (with the listeners the adapter sets). */
	static View row(ListView list, int n) {
		// A null convertView builds a fresh View on every call. Two calls for the same row give
		// two different Views.
		return rows(list).getView(n, null, list);
	}

	/** Taps adapter row n through the list's item click (XListView's header is position 0). */
	static void tapRow(ListView list, int n) {
		// The adapter row n is list position n + 1, and n is also passed as the id.
		list.performItemClick(row(list, n), n + 1, n);
	}

	static ListView list(Activity screen) {
		return screen.findViewById(R.id.listView);
	}

	/** A finger drags the list down 300 px and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// The finger goes from y 100 to 400, a 300 px drag, then lifts. Events are 50 ms apart at
		// x 50.
		float[] ys = { 100, 400, 400 };
		for (int i = 0; i < 3; i++) {
			list.onTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
		}
	}

	/** A private field of a screen, read only to know when its background answer has arrived. */
	static Object field(Object screen, String name) {
		try {
			// Only fields declared on the screen's own class are found. A superclass field fails
			// with an AssertionError.
			java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
