/*
 * Shows a paged list of goods entries fetched by POST from the huoyuan_list endpoint, six per
 * page. It supports pull-to-refresh, load-more, a start/end area filter, opening an entry's detail
 * and acting on an entry's grab button. Each onResume resets to page 1 and sends two independent
 * requests: one fills the list, and the other checks whether the user has any cheyuan_list entries
 * and sets havaGoods, which the grab click reads to choose its target. Area criteria arrive
 * through onActivityResult from FoundGoodsSearchActivity. The inner adapter renders straight from
 * the shared list field.
 */
package com.dalvirex.xydlogistics.foundgoods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.CarInfoResultBean;
import com.dalvirex.xydlogistics.bean.OrderGoodsBean;
import com.dalvirex.xydlogistics.bean.OrderGoodsResultBean;
import com.dalvirex.xydlogistics.grab.GrabCarOrGoodsActivity;
import com.dalvirex.xydlogistics.login.LoginActivity;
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

public class FoundGoodsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Page number for the next request. Refresh, resume and a new search set it back to 1.
	 * Load-more increments it before requesting, and a failed request takes it back.
	 */
	private int currIndex = 1;

	@ViewInject(R.id.listView)
	private XListView listView;

	private FoundGoodsListAdapter adapter;

	private List<OrderGoodsBean> list = new ArrayList<OrderGoodsBean>();

	/**
	 * Area filters, where empty means no filter. They are set from the search reply and cleared by
	 * onRefresh.
	 */
	private String startarea = "";

	private String endarea = "";

	@ViewInject(R.id.foundcar_tosendcar)
	private Button foundcar_tosendcar;

	@ViewInject(R.id.iv_common_search)
	private ImageView iv_common_search;

	private String uid;

	private String usertype;

	/**
	 * Set to true only when cheyuan_list answers errorCode ok with a non-empty result, and nothing
	 * here sets it back to false. The goods_grab click reads it to pick GrabCarOrGoodsActivity
	 * over GoSendCarActivity.
	 */
	private boolean havaGoods = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.foundgoods_activity);
		setTitleWithBack("货源列表");
		// uid and usertype are read once here for the adapter's per-row checks, while onClick
		// reads uid from storage again on each click.
		uid = SharedDataUtil.getSharedStringData(getDefineContext(), "uid");
		usertype = SharedDataUtil.getSharedStringData(getDefineContext(), "usertype");
		foundcar_tosendcar.setOnClickListener(this);
		foundcar_tosendcar.setText("我要发货");
		foundcar_tosendcar.setVisibility(View.VISIBLE);

		iv_common_search.setOnClickListener(this);
		adapter = new FoundGoodsListAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshTime(Tools.getDataTime());
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
				// Only views with a tag open the detail screen; rows built by the adapter carry
				// the entry id as their tag.
				if (view.getTag() != null)
				{
					Intent toGoodsDetailInfoActivty = new Intent(FoundGoodsActivity.this,
							GoodsDetailInfoActivty.class);
					toGoodsDetailInfoActivty.putExtra("goodsId", (String) view.getTag());
					toGoodsDetailInfoActivty.putExtra("showcar", 0);
					baseStartActivity(toGoodsDetailInfoActivty);
				}
			}
		});

		// usertype "2" hides the send-goods button, overriding the visibility set just above.
		if ("2".equals(usertype))
		{
			foundcar_tosendcar.setVisibility(View.GONE);
		} else
		{
			foundcar_tosendcar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Requests page currIndex with status 0 and page size 6, adding a w filter when either area is
	 * set. On success, page 1 replaces the list and later pages append to it, and the adapter is
	 * notified and both indicators stop whatever the outcome.
	 */
	private void initData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
		String url = Urls.SERVER_URL + "/huoyuan_list";
		paramsMap.put("status", 0);
		paramsMap.put("page", currIndex);
		paramsMap.put("pageSize", 6);

		String sql = "";
		// Example: start A and end B give "starting@A,end@B", only A gives "starting@A", only B
		// gives "end@B". In the else branch at most one area is non-empty, so the second
		// assignment never overwrites the first.
		if (!"".equals(startarea) && !"".equals(endarea))
		{
			sql = "starting@" + startarea + ",end@" + endarea;
		} else
		{
			if (!"".equals(startarea))
			{
				sql = "starting@" + startarea;
			}
			if (!"".equals(endarea))
			{
				sql = "end@" + endarea;
			}
		}

		if (!"".equals(sql))
		{
			paramsMap.put("w", sql);
		}

		BaseRequestParams params = new BaseRequestParams(FoundGoodsActivity.this, paramsMap);
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST, url, params, new BaseRequestCallBack<String>(this) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException e, String responseInfo) {
				super.onFailure(e, responseInfo);
				// Both indicators are stopped whichever gesture started the request, so neither
				// stays spinning after a failure, and a failed page is asked for again next time.
				listView.stopRefresh();
				listView.stopLoadMore();
				if (currIndex > 1)
				{
					currIndex--;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try
				{
					// Clearing comes before parsing, so on page 1 a reply that fails to parse or
					// is not ok leaves an empty list rather than stale entries.
					if (currIndex == 1)
					{
						list.clear();
					}
					OrderGoodsResultBean basebean = Tools.getInstance().getGson()
							.fromJson(responseInfo.result, OrderGoodsResultBean.class);
					if ("ok".equals(basebean.getErrorCode()))
					{
						if (basebean.getResult() != null)
						{
							list.addAll(basebean.getResult());
						}
					} else
					{
						// A non-ok reply only shows the server message; unlike onFailure,
						// currIndex is not taken back here.
						ToastUtils.showToastInThread(FoundGoodsActivity.this, basebean.getMsg());
					}
				} catch (Exception e)
				{
					LLog.e(getDefineContext(), e);
				} finally
				{
					adapter.notifyDataSetChanged();
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		});
	}

	/**
	 * Fetches page 1 of the user's cheyuan_list entries only to decide havaGoods, and failures or
	 * parse errors leave the flag unchanged. It runs alongside initData, so a grab click before
	 * its reply arrives sees the earlier value.
	 */
	void initUserResource() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
		paramsMap.put("page", 1);
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		String url = Urls.SERVER_URL + "/cheyuan_list";
		http.send(HttpRequest.HttpMethod.POST, url, new BaseRequestParams(FoundGoodsActivity.this, paramsMap),
				new BaseRequestCallBack<String>(FoundGoodsActivity.this) {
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
						try
						{
							CarInfoResultBean basebean = Tools.getInstance().getGson()
									.fromJson(responseInfo.result, CarInfoResultBean.class);

							if ("ok".equals(basebean.getErrorCode()))
							{
								List<CarInfoResultBean.CarBean> currList = basebean.getResult();
								if (currList != null && currList.size() > 0)
								{
									havaGoods = true;
								}
							}

						} catch (Exception e)
						{
							LLog.e(getDefineContext(), e);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.setRefreshTime(Tools.getDataTime());
		// Every return to the screen reloads from page 1 but keeps the current area filter, since
		// only onRefresh clears it. After a search reply, Android calls onActivityResult before
		// this, so page 1 is requested twice with the same filter.
		currIndex = 1;
		initUserResource();
		initData();
	}

	@Override
	public void onClick(View v) {
		// This local shadows the field, so a login made after onCreate is seen here.
		String uid = SharedDataUtil.getSharedStringData(getDefineContext(), "uid");
		switch (v.getId())
		{
		case R.id.iv_common_search:
			Intent toChange = new Intent(getDefineContext(), FoundGoodsSearchActivity.class);
			toChange.putExtra("types", 1);
			// types 1 makes the search screen answer for goods, and request code 1 is what
			// onActivityResult matches.
			startActivityForResult(toChange, 1);
			break;

		case R.id.foundcar_tosendcar:
			if (uid == null || "".equals(uid))
			{
				Intent tologinIntent = new Intent(getDefineContext(), LoginActivity.class);
				baseStartActivity(tologinIntent);
			} else
			{
				Intent toGoSendGoodsActivity = new Intent(this, GoSendGoodsActivity.class);
				baseStartActivity(toGoSendGoodsActivity);
			}
			break;

		// These clicks come only from rows where getView attached this listener (usertype "2" and
		// rob not "1"), and the view's tag holds the entry id.
		case R.id.goods_grab :
			if (uid == null || "".equals(uid))
			{
				Intent tologinIntent = new Intent(getDefineContext(), LoginActivity.class);
				baseStartActivity(tologinIntent);
			} else
			{

				if (havaGoods)
				{
					Intent toGrabCarOrGoodsActivity = new Intent(getDefineContext(), GrabCarOrGoodsActivity.class);
					toGrabCarOrGoodsActivity.putExtra("grabId",(String)v.getTag());
					baseStartActivity(toGrabCarOrGoodsActivity);
				} else
				{
					Intent toGoSendCarActivity = new Intent(this, GoSendCarActivity.class);
					toGoSendCarActivity.putExtra("grabId",(String)v.getTag());
					baseStartActivity(toGoSendCarActivity);
				}
			}
			break;

		default :
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any reply to request 1 carrying both extras applies the
		// filter. The null-to-empty mapping keeps initData from building a filter containing null.
		switch (requestCode)
		{
		case 1:
			if (data != null)
			{
				if (data.getSerializableExtra("search_startarea") != null
						&& data.getSerializableExtra("search_endarea") != null)
				{
					startarea = (String) data.getSerializableExtra("search_startarea");
					endarea = (String) data.getSerializableExtra("search_endarea");
					if (startarea == null)
					{
						startarea = "";
					}
					if (endarea == null)
					{
						endarea = "";
					}
					currIndex = 1;
					initData();
				}
			}
			break;

		default :
			break;
		}
	}

	@Override
	public void onRefresh() {
		listView.setRefreshTime(Tools.getDataTime());
		currIndex = 1;
		startarea = "";
		endarea = "";
		initData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; onFailure takes it back so the same page is retried next
		// time.
		currIndex++;
		initData();
	}

	/**
	 * Inflates a new item layout on every getView call and fills it from getList(); both the row
	 * and its grab area carry the entry id as tag.
	 */
	class FoundGoodsListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局

		private Context context;

		public FoundGoodsListAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.foundgoods_list_item, null);

			TextView foundcar_item_sendTime = (TextView) view.findViewById(R.id.foundcar_item_sendTime);
			TextView foundcar_item_carType = (TextView) view.findViewById(R.id.foundcar_item_carType);
			TextView foundcar_item_lineinfo = (TextView) view.findViewById(R.id.foundcar_item_lineinfo);

			OrderGoodsBean currbean = getList().get(position);

			RelativeLayout goods_grab = (RelativeLayout) view.findViewById(R.id.goods_grab);
			goods_grab.setTag(currbean.getId());
			ImageView foundcar_item_redround = (ImageView) view.findViewById(R.id.foundcar_item_redround);

			TextView foundcar_item_test = (TextView) view.findViewById(R.id.foundcar_item_test);

			// The red marker and its text are hidden when usertype is "1" or uid is empty. For
			// usertype "2", a row whose rob is "1" shows 已抢 with a grey marker and gets no grab
			// listener.
			if ("1".equals(usertype) ||"".equals(uid))
			{
				foundcar_item_redround.setVisibility(View.GONE);
				foundcar_item_test.setVisibility(View.GONE);
			}

			if("2".equals(usertype)){
				if (!"1".equals(currbean.getRob()))
				{
					goods_grab.setOnClickListener(FoundGoodsActivity.this);
				} else
				{
					foundcar_item_test.setText("已抢");
					foundcar_item_redround.setImageResource(R.drawable.greyround);
				}
			}

			foundcar_item_sendTime.setText(currbean.getCreatetime());
			foundcar_item_carType.setText(currbean.getGoods());
			// Start and end city are joined by a long dash.
			foundcar_item_lineinfo.setText(currbean.getStart_city()+"——"+currbean.getEnd_city());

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
			return position;
		}

	}

	/**
	 * Returns a fresh empty list when list is null, so the adapter's count and lookups never see
	 * null; setList can replace the list initData fills.
	 */
	public List<OrderGoodsBean> getList() {
		return list == null ? (new ArrayList<OrderGoodsBean>()) : list;
	}

	public void setList(List<OrderGoodsBean> list) {
		this.list = list;
	}
}
