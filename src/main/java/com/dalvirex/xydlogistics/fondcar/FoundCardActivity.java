/*
 * Lists available vehicles page by page in a pull-to-refresh XListView, optionally filtered by a
 * start and an end area chosen in a search screen. initData posts the current page, a fixed page
 * size of 6 and an optional filter string to cheyuan_list, and its callback fills the list that
 * the adapter holds by reference. onResume, onRefresh and a returned search each restart from page
 * 1, while onLoadMore moves to the next page. Alongside this, initUserResource asks huoyuan_list
 * whether the user has goods listings, and that answer decides where a grab click in a row leads;
 * the rows send those clicks back to this activity's onClick.
 */
package com.dalvirex.xydlogistics.fondcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.CarInfoResultBean;
import com.dalvirex.xydlogistics.bean.OrderGoodsResultBean;
import com.dalvirex.xydlogistics.foundgoods.FoundGoodsSearchActivity;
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

/**
 * 找车，车源列表
 * 
 */
public class FoundCardActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.foundcar_tosendcar)
	private Button foundcar_tosendcar;
	@ViewInject(R.id.iv_common_search)
	private ImageView iv_common_search;
	@ViewInject(R.id.listView)
	private XListView listView;
	private FoundCardListAdapter adapter;
	/**
	 * The page number is 1-based. A refresh, a resume or a new search resets it to 1, and
	 * load-more adds one (taken back when the request fails).
	 */
	private int currIndex = 1;
	/**
	 * The adapter holds this same list through setList, so the callbacks in initData change it in
	 * place and then only need notifyDataSetChanged.
	 */
	private List<CarInfoResultBean.CarBean> list = new ArrayList<CarInfoResultBean.CarBean>();
	/**
	 * Filter areas, where an empty string means no filter on that end. onActivityResult sets them
	 * and onRefresh clears them; onResume leaves them as they are.
	 */
	private String startarea = "";
	private String endarea = "";
	/**
	 * Becomes true when huoyuan_list returns a non-empty result; nothing in this class sets it
	 * back to false.
	 */
	private boolean havaGoods = false;
	private String usertype;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.foundcar_activity);
		setTitleWithBack("车源列表");

		usertype = SharedDataUtil.getSharedStringData(getDefineContext(),"usertype");
		foundcar_tosendcar.setOnClickListener(this);
		foundcar_tosendcar.setText("我要发车");
		iv_common_search.setOnClickListener(this);
		
		adapter = new FoundCardListAdapter(this);
		adapter.setList(list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshTime(Tools.getDataTime());
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter sets the vehicle id as the row's tag, and showgoods 0 is passed on
				// to the detail screen.
				if(view.getTag()!=null){
					Intent toCarDetailInfoActivty = new Intent(FoundCardActivity.this,CarDetailInfoActivty.class);
					toCarDetailInfoActivty.putExtra("carId", (String)view.getTag());
		    		toCarDetailInfoActivty.putExtra("showgoods", 0);
					baseStartActivity(toCarDetailInfoActivty);
				}
			}
		});

		// Only user type "2" sees the send-car button.
		if ("2".equals(usertype)) {
			foundcar_tosendcar.setVisibility(View.VISIBLE);
		} else {
			foundcar_tosendcar.setVisibility(View.GONE);
		}
	}

	private void initData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
		paramsMap.put("page", currIndex);
		paramsMap.put("pageSize", 6);
		String sql = "";
		// Builds the w filter. Both areas give "starting@A,end@B", a start alone gives
		// "starting@A" and an end alone gives "end@B". With neither, the w key is left out.
		if(!"".equals(startarea)&&!"".equals(endarea)){
			sql="starting@"+startarea+",end@"+endarea;
		}else{
			if(!"".equals(startarea)){
				sql="starting@"+startarea;
			}
			if(!"".equals(endarea)){
				sql="end@"+endarea;
			}
		}
		if(!"".equals(sql)){
			paramsMap.put("w", sql);
		}
		
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		// A cache size of 0 keeps repeated page requests from being answered out of the HTTP
		// cache.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST,
				Urls.SERVER_URL + "/cheyuan_list",
				new BaseRequestParams(this, paramsMap),
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException e, String responseInfo) {
						super.onFailure(e, responseInfo);
						listView.stopRefresh();
						listView.stopLoadMore();
						// Taking the page back leaves currIndex on the last page that loaded, and
						// it never drops below 1.
						if (currIndex > 1) {
							currIndex--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// The list is cleared only once the first-page response arrives, so
							// the old rows stay visible during a refresh; a response that then
							// fails to parse leaves the list empty.
							if (currIndex == 1)
								list.clear();
							CarInfoResultBean basebean = Tools.getInstance()
									.getGson()
									.fromJson(responseInfo.result,
											CarInfoResultBean.class);
							// A non-ok answer shows the server message. On page 1 the list has
							// already been cleared by then, so the screen shows no rows.
							if ("ok".equals(basebean
									.getErrorCode())) {
								List<CarInfoResultBean.CarBean> currList = basebean.getResult();
								// If the server returns a null result list, addAll throws. The
								// catch below logs it, and the finally block still tells the
								// adapter and stops both indicators.
								list.addAll(currList);
							} else {
								ToastUtils.showToastInThread(
										FoundCardActivity.this,
										basebean.getMsg());
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						}finally{
							adapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.setRefreshTime(Tools.getDataTime());
		// Each return to this screen reloads from page 1 with the current filters and checks again
		// whether the user has goods.
		currIndex = 1;
		initData();// 实时刷新数据
		initUserResource();
	}

	@Override
	public void onClick(View v) {
		// uid is read on each click, so a login made in another screen counts at once; null or
		// empty means not logged in.
		String uid = SharedDataUtil.getSharedStringData(getDefineContext(),
				"uid");

		switch (v.getId()) {
		case R.id.iv_common_search:
			Intent toChange = new Intent(getDefineContext(),
					FoundGoodsSearchActivity.class);
			// Request code 2 ties this search to the case 2 branch of onActivityResult.
			toChange.putExtra("types", 2);
			startActivityForResult(toChange, 2);
			break;
		case R.id.foundcar_tosendcar:
			if (uid != null && !"".equals(uid)) {
				Intent tosendcar = new Intent(this, GoSendCarActivity.class);
				baseStartActivity(tosendcar);
			} else {
				Intent tologinIntent = new Intent(getDefineContext(),LoginActivity.class);
				baseStartActivity(tologinIntent);
			}
			break;
		// Each row sets this activity as the listener of its car_grab view and stores the vehicle
		// id as the tag, which is passed on here as grabId.
		case R.id.car_grab:
			// 拥有货源才能进行抢单
			if (uid != null && !"".equals(uid)) {
				// havaGoods comes from the asynchronous initUserResource call in onResume. A click
				// made before that answer arrives is handled as if the user had no goods.
				if (havaGoods) {
					Intent toGrabCarOrGoodsActivity = new Intent(
							getDefineContext(), GrabCarOrGoodsActivity.class);
					toGrabCarOrGoodsActivity.putExtra("grabId", (String) v.getTag());
					baseStartActivity(toGrabCarOrGoodsActivity);
				} else {
					Intent toGoSendGoodsActivity = new Intent(this,
							GoSendGoodsActivity.class);
					toGoSendGoodsActivity.putExtra("grabId", (String) v.getTag());
					baseStartActivity(toGoSendGoodsActivity);
				}
			} else {
				Intent tologinIntent = new Intent(getDefineContext(),LoginActivity.class);
				baseStartActivity(tologinIntent);
			}
			break;
		default:
			break;
		}
	}

	/**如果有货源，进行进一步是抢单动作
	 */
	void initUserResource() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
		// Asks for page 1 only, which is enough to learn whether at least one goods listing
		// exists.
		paramsMap.put("page", 1);  // 默认１第一页
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.configHttpCacheSize(0);
		String url=Urls.SERVER_URL+"/huoyuan_list";
		http.send(HttpRequest.HttpMethod.POST,url
				,
				new BaseRequestParams(this, paramsMap),
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onStart() {
						super.onStart();
					}

					// A failed request leaves havaGoods unchanged.
					@Override
					public void onFailure(HttpException e, String responseInfo) {
						super.onFailure(e, responseInfo);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);					
						try {
							OrderGoodsResultBean baseBean = Tools
									.getInstance()
									.getGson()
									.fromJson(
											responseInfo.result,
											OrderGoodsResultBean.class);
							if ("ok".equals(baseBean
									.getErrorCode())) {
								if (baseBean.getResult() != null
										&& baseBean.getResult().size() > 0) {
									havaGoods = true;
								}
							} 
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			if (data != null) {
				// Both extras must be present; if either is missing, the current filters and list
				// stay as they were.
				if (data.getSerializableExtra("search_startarea") != null&& data.getSerializableExtra("search_endarea") != null) {
							startarea = (String)data.getSerializableExtra("search_startarea");
							endarea = (String)data.getSerializableExtra("search_endarea");
							if(startarea==null){
								startarea="";
							}
							if(endarea==null){
								endarea="";
							}
							currIndex = 1;
							initData();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		listView.setRefreshTime(Tools.getDataTime());
		// Pull-to-refresh goes back to the unfiltered list at page 1.
		currIndex = 1;
		this.startarea = "";// 恢复默认
		this.endarea = "";
		initData();
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request; a failed request takes it back, so the
		// next load-more asks for that page again.
		currIndex = currIndex + 1;
		initData();
	}
}
