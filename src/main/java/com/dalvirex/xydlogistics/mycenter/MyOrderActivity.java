/*
 * Shows the signed-in user's orders in a pull-to-refresh list split across three tabs, listing
 * goods records or vehicle records depending on the stored user type. Each tab change slides an
 * underline, resets to page 1 and calls initData. initData builds a POST from usertype,
 * orderStatus and currIndex, and its callback clears the list on page 1 or appends to it, then
 * notifies the adapter. Tapping a row opens the matching detail screen, and long-pressing a
 * pending row offers to delete it, which reloads page 1 on success. The list, usertype,
 * orderStatus and currIndex are shared by all of these paths.
 */
package com.dalvirex.xydlogistics.mycenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.BaseBean;
import com.dalvirex.xydlogistics.bean.newbean.NewOrderCarsResultBean;
import com.dalvirex.xydlogistics.bean.newbean.NewOrderGoodsResultBean;
import com.dalvirex.xydlogistics.fondcar.CarDetailInfoActivty;
import com.dalvirex.xydlogistics.foundgoods.GoodsDetailInfoActivty;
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

/**
 * @describe:订单列表
 */
public class MyOrderActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.mycenter_myorder_topbar)
	private RadioGroup mycenter_myorder_topbar;
	@ViewInject(R.id.myorder_alreadysend)
	private RadioButton myorder_alreadysend;
	@ViewInject(R.id.myorder_alreadyregest)
	private RadioButton myorder_alreadyregest;
	@ViewInject(R.id.myorder_alreadycomplete)
	private RadioButton myorder_alreadycomplete;
	@ViewInject(R.id.mycenter_myorder_topbar_redline)
	private View mycenter_myorder_topbar_redline;
	@ViewInject(R.id.listView)
	private XListView listView;
	/**
	 * Holds goods beans when usertype is 1 and vehicle beans when it is 2; getView and the
	 * listeners cast each element by usertype, so the two kinds must not be mixed.
	 */
	private List<Object> list = new ArrayList<Object>();
	private OrderAdapter adapter;
	/**
	 * Left offsets of the tab underline before and after the latest tab change, used as the start
	 * and end of its slide animation.
	 */
	private float currentX, preX;
	private int usertype;// 1为货源，2为车源

	// toolbar滚动动画相关
	private int SCREEN_WIDTH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycenter_myorder_activity);
		setTitleWithBack("我的订单");
		mycenter_myorder_topbar.setOnCheckedChangeListener(new RGroupChangeLinister());

		String type = SharedDataUtil.getSharedStringData(getDefineContext(),
				"usertype");
		// Any stored value other than "1", including a missing one, gives usertype 2.
		if ("1".equals(type))
			usertype = 1;
		else
			usertype = 2;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		// The underline is one third of the screen wide, one tab's width; on a 1080-pixel screen
		// it is 360 pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SCREEN_WIDTH / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mycenter_myorder_topbar_redline.setLayoutParams(lp);
		adapter = new OrderAdapter(MyOrderActivity.this);
		// No request is sent here; the first load comes from onResume.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshTime(Tools.getDataTime());
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
	}

	/**
	 * 1-based page number sent as "page"; reset to 1 on refresh, tab change and after a delete,
	 * and raised by onLoadMore.
	 */
	private int currIndex = 1;// 当前页

	/**
	 * 订单列表适配器
	 */
	class OrderAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public OrderAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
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
			View view = mInflater.inflate(R.layout.mycenter_myorder_item, null);
			TextView item_sendTime = (TextView) view
					.findViewById(R.id.item_sendTime);
			TextView item_Type = (TextView) view.findViewById(R.id.item_Type);
			TextView item_lineinfo = (TextView) view
					.findViewById(R.id.item_lineinfo);
			Object item = list.get(position);
			// The bean is stored as the row's tag so ItemClickListen can read it back from the
			// clicked view rather than from a position.
			view.setTag(item);
			switch (usertype) {
			case 1:// 货源
				NewOrderGoodsResultBean.NewOrderGoodsBean currbean = (NewOrderGoodsResultBean.NewOrderGoodsBean) item;
				item_Type.setText(currbean.getGoods());
				item_lineinfo.setText(currbean.getStart_city() + "——"
						+ currbean.getEnd_city());
				view.setOnClickListener(new ItemClickListen(1));
				// Only rows in the pending tab (orderStatus 0) can be deleted and can show the
				// expired marker; a non-empty bad field marks the order as expired.
				if (orderStatus == 0) {
					view.setOnLongClickListener(new DeleteOnLongClickListener(1,
							currbean));
					if (!"".equals(currbean.getBad())) {
						item_sendTime.setText(currbean.getCreatetime() + " (已过期)");
					} else {
						item_sendTime.setText(currbean.getCreatetime());
					}
				} else {
					item_sendTime.setText(currbean.getCreatetime());
				}

				break;
			case 2:// 车源
				NewOrderCarsResultBean.NewOrderCarsBean carbean = (NewOrderCarsResultBean.NewOrderCarsBean) item;
				item_sendTime.setText(carbean.getCreatetime());
				item_Type.setText(String.valueOf(carbean.getTruck_type()));
				item_lineinfo.setText(carbean.getStart_city() + "——"
						+ carbean.getEnd_city());
				view.setOnClickListener(new ItemClickListen(2));
				if (orderStatus == 0) {
					view.setOnLongClickListener(new DeleteOnLongClickListener(2,
							carbean));
					if (!"".equals(carbean.getBad())) {
						item_sendTime.setText(carbean.getCreatetime() + " (已过期)");
					} else {
						item_sendTime.setText(carbean.getCreatetime());
					}
				} else {
					item_sendTime.setText(carbean.getCreatetime());
				}
				break;
			}
			return view;
		}

		/**
		 * 长按监听器，用于删除对应的订单
		 */
		class DeleteOnLongClickListener implements View.OnLongClickListener {
			/**
			 * type selects how o is cast when deleting: 1 for a goods bean, 2 for a vehicle bean.
			 */
			private int type;
			private Object o;

			public DeleteOnLongClickListener(int type, Object o) {
				this.type = type;
				this.o = o;
			}

			@Override
			public boolean onLongClick(View v) {
				// The negative button, labelled confirm, runs the delete; the positive button,
				// labelled cancel, only closes the dialog.
				new AlertDialog.Builder(MyOrderActivity.this)
						.setTitle("提示")
						.setMessage("是否删除?")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										switch (type) {
										case 1:// 货源
											NewOrderGoodsResultBean.NewOrderGoodsBean currbean = (NewOrderGoodsResultBean.NewOrderGoodsBean) o;
											deleteGoods(currbean);
											break;
										case 2:// 车源
											NewOrderCarsResultBean.NewOrderCarsBean carbean = (NewOrderCarsResultBean.NewOrderCarsBean) o;
											deleteCar(carbean);
											break;
										}
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				// Returning true consumes the long press, so the row's click listener does not
				// also open the detail screen.
				return true;
			}

		}

		/**
		 * 列表点击
		 */
		class ItemClickListen implements View.OnClickListener {
			/**
			 * 货源1     车源2
			 */
			private int usertype = 0;

			public ItemClickListen(int usertype) {
				this.usertype = usertype;
			}

			@Override
			public void onClick(View v) {
				// The bean comes from the tag set in getView, and usertype decides which bean
				// class it is cast to.
				Object bean = v.getTag();
				switch (usertype) {
				case 1:// 货源
					NewOrderGoodsResultBean.NewOrderGoodsBean goodsBean = (NewOrderGoodsResultBean.NewOrderGoodsBean) bean;
					Intent toGoodsDetailInfoActivty = new Intent(
							getDefineContext(), GoodsDetailInfoActivty.class);
					toGoodsDetailInfoActivty
							.putExtra("goodsId", goodsBean.getId() + "");
					toGoodsDetailInfoActivty.putExtra("showcar", 1);
					toGoodsDetailInfoActivty.putExtra("orderStatus",
							orderStatus);
					baseStartActivity(toGoodsDetailInfoActivty);
					break;
				case 2:// 车源
					NewOrderCarsResultBean.NewOrderCarsBean carBean = (NewOrderCarsResultBean.NewOrderCarsBean) bean;
					Intent toCarDetailInfoActivty = new Intent(
							getDefineContext(), CarDetailInfoActivty.class);
					toCarDetailInfoActivty.putExtra("carId", carBean.getId() + "");
					toCarDetailInfoActivty.putExtra("showgoods", 1);
					toCarDetailInfoActivty.putExtra("orderStatus",
							orderStatus);
					baseStartActivity(toCarDetailInfoActivty);
					break;
				}
			}
		}
	}

	/**
	 * radioButton切换监听器
	 */
	class RGroupChangeLinister implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each tab sets the underline target to its index times a third of the screen width;
			// on a 1080-pixel screen, moving from the completed tab to the pending tab animates
			// from 720 to 0.
			switch (checkedId) {
			case R.id.myorder_alreadysend:// 待配送
				preX = currentX;
				currentX = 0;
				orderStatus = 0;
				break;
			case R.id.myorder_alreadyregest:// 已配送
				preX = currentX;
				currentX = SCREEN_WIDTH * 1 / 3;
				orderStatus = 1;
				break;
			case R.id.myorder_alreadycomplete:// 已完成
				preX = currentX;
				currentX = SCREEN_WIDTH * 2 / 3;
				orderStatus = 2;
				break;
			}
			Animation animation = new TranslateAnimation(preX, currentX, 0, 0);
			// setFillAfter keeps the underline drawn at its end offset after the animation; the
			// next slide starts from preX, the previous end.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mycenter_myorder_topbar_redline.startAnimation(animation);
			// A new tab always starts from page 1, so onSuccess clears the previous tab's rows.
			currIndex = 1;
			initData();
		}
	}

	/**
	 * 0 is pending, 1 is delivered and 2 is completed; set by the tabs and read by initData,
	 * getView and the click listeners.
	 */
	private int orderStatus = 0;

	private void initData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// This filter with the user id is used only for the pending tab; the other two tabs
		// replace "w" below with a status-only filter, so this put must come before that switch.
		paramsMap
				.put("w",
						"pipeistuate@0,user_id@"
								+ SharedDataUtil.getSharedStringData(
										getDefineContext(), "uid"));
		paramsMap.put("page", currIndex);

		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		// url stays empty if orderStatus is outside 0 to 2.
		String url = "";
		switch (usertype) {
		// 货源
		case 1:
			paramsMap.put("resource", "huoyuan");
			break;
		// 车源
		case 2:
			paramsMap.put("resource", "cheyuan");
			break;
		default:
			break;
		}

		switch (orderStatus) {

		// 待配送
		case 0:
			url = Urls.SERVER_URL + "/order_daipipeilist";
			break;

		// 已配送
		case 1:
			url = Urls.SERVER_URL + "/order_pipeilist";
			paramsMap.put("w", "pipeistuate@1,stuate@0");
			break;

		// 已完成
		case 2:
			url = Urls.SERVER_URL + "/order_finish";
			paramsMap.put("w",
					"pipeistuate@1,paystuate@1,shouhuostuate@1,stuate@1");
			break;

		default:
			break;
		}

		// The user id is also sent on its own as "uid", for every tab.
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(
				getDefineContext(), "uid"));

		http.send(HttpRequest.HttpMethod.POST, url, new BaseRequestParams(MyOrderActivity.this,
				paramsMap), new BaseRequestCallBack<String>(MyOrderActivity.this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				listView.stopLoadMore();
				listView.stopRefresh();
				// Undoes the increment from onLoadMore so the next load asks for the same page
				// again; page 1 is never lowered.
				if (currIndex > 1) {
					currIndex--;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> ri) {
				super.onSuccess(ri);
				try {
					// Page 1 replaces the rows and later pages append to them; a load-more from
					// page 1 to 2 keeps the first page's rows and adds the second's.
					if (currIndex == 1)
						list.clear();
					switch (usertype) {
					case 1:// 货源
						NewOrderGoodsResultBean baseBean = Tools.getInstance()
								.getGson()
								.fromJson(ri.result,
										NewOrderGoodsResultBean.class);
						// Only errorCode "ok" adds rows; any other code shows the server's msg and
						// leaves the list as it is, already empty if this was page 1.
						if ("ok".equals(baseBean.getErrorCode())) {
							list.addAll(baseBean.getResult());
						} else {
							ToastUtils.showToastInThread(getDefineContext(),
									baseBean.getMsg());
						}
						break;
					case 2:// 车源
						NewOrderCarsResultBean baseBean2 = Tools.getInstance()
								.getGson()
								.fromJson(ri.result,
										NewOrderCarsResultBean.class);
						if ("ok".equals(baseBean2.getErrorCode())) {
							list.addAll(baseBean2.getResult());
						} else {
							ToastUtils.showToastInThread(getDefineContext(),
									baseBean2.getMsg());
						}
						break;
					}
				} catch (Exception e) {
					LLog.e(getDefineContext(), e);
				} finally {
					adapter.notifyDataSetChanged();
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}

		});

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh updates the shown refresh time and reloads from page 1.
		listView.setRefreshTime(Tools.getDataTime());
		currIndex = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// The page number is increased before the request is sent, so initData asks for the next
		// page; a failed request takes it back.
		currIndex++;
		initData();
	}

	/**
	 * 删除货源
	 * 
	 * @param goodsBean
	 */
	private void deleteGoods(NewOrderGoodsResultBean.NewOrderGoodsBean goodsBean) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The goods delete sends the bean's id as huoid to huoyuan_del; deleteCar sends it as
		// cheid to cheyuan_del.
		paramsMap.put("huoid", goodsBean.getId());

		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL + "/huoyuan_del",
				new BaseRequestParams(MyOrderActivity.this, paramsMap),
				new BaseRequestCallBack<String>(MyOrderActivity.this) {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> ri) {
						super.onSuccess(ri);
						try {
							BaseBean baseBean = Tools.getInstance().getGson()
									.fromJson(ri.result, BaseBean.class);
							if ("ok".equals(baseBean.getErrorCode())) {
								// On success page 1 of the current tab is reloaded so the deleted
								// row disappears; on failure the list is left unchanged.
								currIndex = 1;
								initData();
							} else {
								ToastUtils.showToastInThread(
										getDefineContext(), baseBean.getMsg());
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						}
					}

				});

	}

	/**
	 * 删除车源
	 * 
	 * @param carBean
	 */
	private void deleteCar(NewOrderCarsResultBean.NewOrderCarsBean carBean) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("cheid", carBean.getId());

		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL + "/cheyuan_del",
				new BaseRequestParams(MyOrderActivity.this, paramsMap),
				new BaseRequestCallBack<String>(MyOrderActivity.this) {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> ri) {
						super.onSuccess(ri);
						try {
							BaseBean baseBean = Tools.getInstance().getGson()
									.fromJson(ri.result, BaseBean.class);
							if ("ok".equals(baseBean.getErrorCode())) {
								currIndex = 1;
								initData();
							} else {
								ToastUtils.showToastInThread(
										getDefineContext(), baseBean.getMsg());
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						}
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 刷新当前页面
		RadioButton currRadioButton;
		// Clicking an unchecked button fires RGroupChangeLinister, which resets to page 1 and
		// loads; a click on a button that is already checked changes nothing, so only the initData
		// call below loads, using whatever page currIndex holds.
		switch (orderStatus) {
		case 0:
			currRadioButton = (RadioButton) findViewById(R.id.myorder_alreadysend);
			currRadioButton.performClick();
			break;
		case 1:
			currRadioButton = (RadioButton) findViewById(R.id.myorder_alreadyregest);
			currRadioButton.performClick();
			break;
		case 2:
			currRadioButton = (RadioButton) findViewById(R.id.myorder_alreadycomplete);
			currRadioButton.performClick();
			break;
		}
		// Runs after any load started by the click above, so a tab change here can send two
		// requests for page 1.
		initData();
	}
}
