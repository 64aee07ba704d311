/*
 * Lists items fetched for the stored uid so one can be paired with the item named by the "grabId"
 * extra, then sends that pairing to the server. The stored "usertype" fixes the mode. With "1",
 * goods orders come from /huo_rob as OrderGoodsBean; with any other value, vehicles come from
 * /che_rob as CarBean. The same mode picks the row casts, how carid and goodsid are filled, and
 * which screen follows. Tapping a row fills carid and goodsid, then grapOrder posts them to /rob
 * and, on success, opens the found-car or found-goods screen. The button instead opens the
 * matching new-order form, carrying grabId.
 */
package com.dalvirex.xydlogistics.grab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.CarInfoResultBean;
import com.dalvirex.xydlogistics.bean.OrderGoodsBean;
import com.dalvirex.xydlogistics.bean.OrderGoodsResultBean;
import com.dalvirex.xydlogistics.bean.SendGoodsResultBean;
import com.dalvirex.xydlogistics.fondcar.FoundCardActivity;
import com.dalvirex.xydlogistics.foundgoods.FoundGoodsActivity;
import com.dalvirex.xydlogistics.sendcar.GoSendCarActivity;
import com.dalvirex.xydlogistics.sendgoods.GoSendGoodsActivity;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.ToastUtils;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.utils.Urls;
import com.dalvirex.xydlogistics.xlistview.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrabCarOrGoodsActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	@ViewInject(R.id.listView)
	private XListView listView;
	private OrderAdapter adapter;

	@ViewInject(R.id.tosend)
	private Button tosend;

	/**
	 * onCreate always sets this to 1 or 2, so the default branches of the switches on it are not
	 * reached.
	 */
	private int usertype;// 1->货多 2->车多
	/**
	 * Holds Object because mode 1 stores OrderGoodsBean and mode 2 stores
	 * CarInfoResultBean.CarBean. The adapter casts back by usertype.
	 */
	private List<Object> list = new ArrayList<Object>();

	/**
	 * One-based. The request sends only uid, so this value only decides whether a response
	 * replaces the list (1) or is appended to it.
	 */
	private int currIndex = 1;
	/**
	 * Stays null when the screen is opened without extras.
	 */
	private String grabId;// 抢单用到的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grab_myorder_activity);
		tosend.setOnClickListener(this);

		if (getIntent().getExtras() != null) {
			grabId = getIntent().getExtras().getString("grabId");
		}

		String type = SharedDataUtil.getSharedStringData(getDefineContext(),
				"usertype");

		// equals on the literal also covers a missing preference: a null type falls to mode 2.
		if ("1".equals(type)) {// 货多
			usertype = 1;
			tosend.setText("新增订单");
			setTitleWithBack("选择发货");
		} else {// 车多
			usertype = 2;
			tosend.setText("新增订单");
			setTitleWithBack("选择发车");
		}

		adapter = new OrderAdapter(GrabCarOrGoodsActivity.this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshTime(Tools.getDataTime());// 最后一次更新时间
		listView.setXListViewListener(this);// 设置监听器
		// With both pulls off, the list is normally filled only by the initData call below.
		listView.setPullLoadEnable(false);// 设置是否可以上拉加载
		listView.setPullRefreshEnable(false);// 设置是否可以下拉刷新

		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tosend:
			// Both forms receive the same grabId extra. Only the target screen differs by mode.
			switch (usertype) {
			case 1:// 货多
				Intent toGoSendGoodsActivity = new Intent(
						GrabCarOrGoodsActivity.this, GoSendGoodsActivity.class);
				toGoSendGoodsActivity.putExtra("grabId", grabId);
				baseStartActivityWithClearStack(toGoSendGoodsActivity);
				break;
			case 2:// 车多
				Intent toGoSendCarActivity = new Intent(
						GrabCarOrGoodsActivity.this, GoSendCarActivity.class);
				toGoSendCarActivity.putExtra("grabId", grabId);
				baseStartActivityWithClearStack(toGoSendCarActivity);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private void initData() {

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(
				getDefineContext(), "uid"));

		HttpUtils http = new HttpUtils();
		// Two-second timeout in milliseconds for this request.
		http.configTimeout(2000);
		String url = "";

		// The endpoint depends on the mode, but the body is the same uid map.
		switch (usertype) {
		case 1:// 货多
			url = Urls.SERVER_URL + "/huo_rob";
			break;
		case 2:// 车多
			url = Urls.SERVER_URL + "/che_rob";
			break;
		default:
			break;
		}

		http.send(HttpRequest.HttpMethod.POST, url, new BaseRequestParams(
				GrabCarOrGoodsActivity.this, paramsMap),
				new BaseRequestCallBack<String>(GrabCarOrGoodsActivity.this) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException e, String responseInfo) {
						super.onFailure(e, responseInfo);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// Clearing first makes a refresh replace the rows instead of adding to
							// them.
							if (currIndex == 1) {
								list.clear();
							}

							switch (usertype) {
							case 1:// 货多

								OrderGoodsResultBean baseBean = Tools.getInstance()
										.getGson()
										.fromJson(responseInfo.result,
												OrderGoodsResultBean.class);

								// Only errorCode "ok" adds rows. Otherwise the server message is
								// toasted, and after a clear the list stays empty.
								if ("ok".equals(baseBean.getErrorCode())) {
									list.addAll(baseBean.getResult());
								} else {
									ToastUtils.showToastInThread(
											getDefineContext(),
											baseBean.getMsg());
								}

								break;
							case 2:// 车多

								CarInfoResultBean baseBean2 = Tools.getInstance()
										.getGson()
										.fromJson(responseInfo.result,
												CarInfoResultBean.class);

								if ("ok".equals(baseBean2.getErrorCode())) {
									list.addAll(baseBean2.getResult());
								} else {
									ToastUtils.showToastInThread(
											getDefineContext(),
											baseBean2.getMsg());
								}

								break;

							default:
								break;
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						} finally {
							// Runs even when parsing throws, so a list cleared above is still
							// redrawn as empty.
							adapter.notifyDataSetChanged();
						}
					}
				});

	}

	/**
	 * Filled by ItemClickListen right before grapOrder reads them.
	 */
	private String carid,goodsid;
	
	private void grapOrder() {// 抢单

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(
				getDefineContext(), "uid"));

		// In both modes rid ends up as grabId and mid as the tapped row's id. Mode 1: rid = carid
		// = grabId, mid = goodsid = order id. Mode 2: rid = goodsid = grabId, mid = carid = car
		// id.
		switch (usertype) {
		case 1:// 货多
			paramsMap.put("rid", carid);
			paramsMap.put("mid", goodsid);
			break;
		case 2:// 车多
			paramsMap.put("rid", goodsid);
			paramsMap.put("mid", carid);
			break;
		default:
			break;
		}
		
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		
		String url = Urls.SERVER_URL + "/rob";
		http.send(HttpRequest.HttpMethod.POST, url, new BaseRequestParams(
				GrabCarOrGoodsActivity.this, paramsMap),
				new BaseRequestCallBack<String>(GrabCarOrGoodsActivity.this) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException e, String responseInfo) {
						super.onFailure(e, responseInfo);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							SendGoodsResultBean baseBean = Tools.getInstance().getGson()
									.fromJson(responseInfo.result,
											SendGoodsResultBean.class);

							if ("ok".equals(baseBean.getErrorCode())) {
								Map<String, String> result = baseBean.getResult();
								// An "ok" reply with a null result shows nothing and stays on this
								// screen.
								if (result != null) {
									switch (usertype) {
									case 1:// 货多
										ToastUtils.showToastInThread(getDefineContext(), "抢车成功，请等待系统分配");
										
										Intent toFoundCardActivity = new Intent(getDefineContext(),FoundCardActivity.class);
										baseStartActivityWithClearStack(toFoundCardActivity);
										
										break;
									case 2:// 车多
										ToastUtils.showToastInThread(getDefineContext(), "抢货成功，请等待系统分配");
										
										Intent toFoundGoodsActivity = new Intent(getDefineContext(),FoundGoodsActivity.class);
										baseStartActivityWithClearStack(toFoundGoodsActivity);
										
										break;

									default:
										break;
									}
								}
							} else {
								ToastUtils.showToastInThread(getDefineContext(),
										baseBean.getMsg());
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						}
					}
				});

	}

	class OrderAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;

		public OrderAdapter(Context context) {
			super();
			this.context = context;
			mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call without using convertView. The tag and listener
			// set below therefore always match this position.
			View view = mInflater.inflate(R.layout.mycenter_myorder_item, null);

			TextView item_sendTime = (TextView) view
					.findViewById(R.id.item_sendTime);

			TextView item_Type = (TextView) view.findViewById(R.id.item_Type);

			TextView item_lineinfo = (TextView) view
					.findViewById(R.id.item_lineinfo);

			Object item = list.get(position);
			// ItemClickListen reads this bean back from the clicked view.
			view.setTag(item);// 每一条item的数据

			switch (usertype) {
			case 1:// 货多

				// The cast relies on the list holding the type that the current usertype stored.
				OrderGoodsBean currbean = (OrderGoodsBean) item;
				item_sendTime.setText(currbean.getCreatetime());
				item_Type.setText(currbean.getGoods());
				item_lineinfo.setText(currbean.getStart_city() + "——"
						+ currbean.getEnd_city());

				break;
			case 2:// 车多

				CarInfoResultBean.CarBean carbean = (CarInfoResultBean.CarBean) item;
				item_sendTime.setText(carbean.getCreatetime());
				item_Type.setText(carbean.getTruck_type());
				item_lineinfo.setText(carbean.getStart_city() + "——"
						+ carbean.getEnd_city());

				break;

			default:
				break;
			}

			// The click is handled on the row view itself rather than through an item click
			// listener on the list.
			view.setOnClickListener(new ItemClickListen());

			return view;
		}

		class ItemClickListen implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				Object bean = v.getTag();
				switch (usertype) {
				case 1:// 货多
					OrderGoodsBean goodsBean = (OrderGoodsBean) bean;
					// Mode 1: grabId names the car and the tapped row names the goods.
					carid = grabId;
					goodsid = goodsBean.getId();
					break;
				case 2:// 车多
					CarInfoResultBean.CarBean carBean = (CarInfoResultBean.CarBean) bean;
					// Mode 2 reverses the roles: grabId names the goods and the row names the car.
					goodsid = grabId;
					carid = carBean.getId();
					break;
				default:
					break;
				}

				grapOrder();
			}
		}
	}

	@Override
	public void onRefresh() {
		listView.setRefreshTime(Tools.getDataTime());// 最后一次更新时间
		// Resetting to 1 makes the next response replace the list.
		currIndex = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// The next fetch sends the same uid. With currIndex above 1 its items are added after the
		// current rows instead of replacing them.
		currIndex++;
		initData();
	}

}
