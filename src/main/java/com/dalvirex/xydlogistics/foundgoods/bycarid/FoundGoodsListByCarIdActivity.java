/*
 * Lists, page by page, the goods orders tied to one car id, with pull-to-refresh and load-more
 * through XListView. onResume and onRefresh reset currIndex to 1, and onLoadMore advances it; each
 * then calls initData. initData posts command che_huolist with the car filter and page number. Its
 * callback replaces the shared list on page 1 and appends on later pages, then notifies the
 * adapter. Tapping a row opens SongDaGoodsDetailActivty with that row's order id.
 */
package com.dalvirex.xydlogistics.foundgoods.bycarid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.OrderGoodsBean;
import com.dalvirex.xydlogistics.bean.OrderGoodsResultBean;
import com.dalvirex.xydlogistics.utils.LLog;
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

public class FoundGoodsListByCarIdActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.listView)
	private XListView listView;
	/**
	 * Reads the activity's list through getList rather than holding its own copy.
	 */
	private FoundGoodsListByCarIdAdapter adapter;

	/**
	 * Page numbers start at 1. Refresh and resume reset to 1, and load-more adds 1 before the
	 * request; a failed request takes it back.
	 */
	private int currIndex = 1;
	/**
	 * Written only by the request callback and read by the adapter, so the visible rows follow
	 * this list.
	 */
	private List<OrderGoodsBean> list = new ArrayList<OrderGoodsBean>();
	/**
	 * Stays null when the Intent has no extras. The filter then becomes "che_id@null" through
	 * string concatenation.
	 */
	private String carId = null;
	// 0-正向流程
	int orderStatus;
	// 发车类型
	String type;
	@ViewInject(R.id.foundcar_tosendcar)
	private Button foundcar_tosendcar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foundgoods_bycarid_activity);
		setTitleWithBack("配货列表");

		if (getIntent().getExtras() != null) {
			orderStatus = getIntent().getExtras().getInt("orderStatus");

			carId = getIntent().getExtras().getString("carId");
			if (carId == null && "".equals(carId)) {
				return;
			}
		}

		// The list is still empty here. The first rows arrive from the request made in onResume,
		// which runs after onCreate.
		adapter = new FoundGoodsListByCarIdAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshTime(Tools.getDataTime());
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is the row's order id, set in getView and cast back to String here. Rows
				// without a tag are ignored.
				if (view.getTag() != null) {
					// 跳转到货源详情界面
					Intent toSongDaGoodsDetailActivty = new Intent(
							getDefineContext(), SongDaGoodsDetailActivty.class);
					toSongDaGoodsDetailActivty.putExtra("goodsId",
							(String) view.getTag());
					toSongDaGoodsDetailActivty.putExtra("showcar", 0);
					toSongDaGoodsDetailActivty.putExtra("orderStatus",
							orderStatus);
					baseStartActivity(toSongDaGoodsDetailActivty);
				}
			}

		});

	}

	private void initData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		String url = Urls.SERVER_URL + "/showOrder";
		paramsMap.put("command", "che_huolist");
		// For example, carId "15" sends w="che_id@15".
		paramsMap.put("w", "che_id@" + carId);

		paramsMap.put("page", currIndex);

		BaseRequestParams params = new BaseRequestParams(this, paramsMap);

		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException e, String arg1) {
						super.onFailure(e, arg1);
						listView.stopRefresh();
						listView.stopLoadMore();
						// For example, load-more moves the page from 3 to 4; if that request
						// fails, it goes back to 3. Page 1 is never lowered.
						if (currIndex > 1) {
							currIndex--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// The list is cleared before parsing, so on page 1 a reply that fails
							// to parse leaves the list empty.
							if (currIndex == 1) {
								list.clear();
							}
							OrderGoodsResultBean basebean = Tools
									.getInstance()
									.getGson()
									.fromJson(responseInfo.result,
											OrderGoodsResultBean.class);
							if ("ok".equals(basebean.getErrorCode())) {
								// Entries are appended as received, with no check for items
								// already present from earlier pages.
								list.addAll(basebean.getResult());
							} else {
								ToastUtils.showToastInThread(
										getDefineContext(), basebean.getMsg());
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						} finally {
							// Runs on every success path, including parse errors, so the
							// adapter always hears of the list and both indicators stop.
							adapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
						}
					}
				});
	}

	class FoundGoodsListByCarIdAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		@SuppressWarnings("unused")
		private Context context;

		public FoundGoodsListByCarIdAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView, so each row's tag is
			// always set anew.
			View view = mInflater.inflate(R.layout.foundgoods_bycarid_list_item, null);
			TextView foundcar_item_sendTime = (TextView) view
					.findViewById(R.id.foundcar_item_sendTime);
			TextView foundcar_item_carType = (TextView) view
					.findViewById(R.id.foundcar_item_carType);
			TextView foundcar_item_lineinfo = (TextView) view
					.findViewById(R.id.foundcar_item_lineinfo);
			OrderGoodsBean currbean = getList().get(position);
			foundcar_item_sendTime.setText(currbean.getCreatetime());
			foundcar_item_carType.setText(currbean.getGoods());
			foundcar_item_lineinfo.setText(currbean.getStart_city() + "——"
					+ currbean.getEnd_city());
			view.setTag(currbean.getId());
			return view;
		}

		@Override
		public int getCount() {
			return getList().size();
		}

		@Override
		public Object getItem(int position) {
			return getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position; click handling relies on the view tag instead.
			return position;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.setRefreshTime(Tools.getDataTime());
		// Coming back from the detail screen reloads from page 1, which also replaces rows that
		// are already shown.
		currIndex = 1;
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onRefresh() {
		listView.setRefreshTime(Tools.getDataTime());
		currIndex=1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request. A successful reply with no items keeps the
		// advanced number.
		currIndex = currIndex + 1;
		initData();
	}

	public List<OrderGoodsBean> getList() {
		// A null list yields a new empty list that is not stored, so the adapter shows no rows.
		return list == null ? new ArrayList<OrderGoodsBean>() : list;
	}

	/**
	 * Replacing the list does not notify the adapter; the rows change only after
	 * notifyDataSetChanged.
	 */
	public void setList(List<OrderGoodsBean> list) {
		this.list = list;
	}
}
