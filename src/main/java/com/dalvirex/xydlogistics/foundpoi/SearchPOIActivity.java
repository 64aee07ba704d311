/*
 * Searches the Baidu map POI service for a typed keyword within one city, lists the matches, and
 * returns the tapped one to the calling screen. Each text edit resets to page 0 and starts a city
 * search. Pull-down repeats page 0 with the last key, and pull-up asks for the next page. Results
 * arrive in poiListener, which drops bus and subway lines, turns each other PoiInfo into a PoiBean
 * and appends it to the list the adapter shows. A tapped row ends the screen with result code 1
 * and the bean under "PoiBean".
 */
package com.dalvirex.xydlogistics.foundpoi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.xlistview.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SearchPOIActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.listView)
	private XListView listView;
	private FoundPoiListAdapter adapter;

	@ViewInject(R.id.foundpoi_searchkey)
	private EditText foundpoi_searchkey;

	private String city = "";
	private String searchKey = "";
	/**
	 * Zero-based page number passed to pageNum; the value 0 also means the list is emptied before
	 * the request.
	 */
	private int currIndex = 0;

	/**
	 * Same list object handed to the adapter through setList, so appending here and notifying is
	 * enough to update the rows.
	 */
	private List<PoiBeanResult.PoiBean> list = new ArrayList<PoiBeanResult.PoiBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foundpoi_activity);

		ImageView backIv = (ImageView) findViewById(R.id.iv_common_back);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (getIntent().getExtras() != null) {
			// The "city" extra limits every search. Without extras initview never runs, so there
			// is no adapter, watcher or search object.
			city = getIntent().getExtras().getString("city");
			initview();
		}
	}

	private PoiSearch search = null;
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		public void onGetPoiResult(PoiResult result) {

			// Both indicators are stopped because either a refresh or a load-more may have started
			// this search.
			listView.stopRefresh();
			listView.stopLoadMore();

			// A null or empty page leaves the list as it is, so a load-more past the last page
			// adds nothing.
			if (result.getAllPoi() == null || result.getAllPoi().size() <= 0) {

			} else {
				List<PoiBeanResult.PoiBean> tempList = new ArrayList<PoiBeanResult.PoiBean>();
				for (PoiInfo poi : result.getAllPoi()) {

					// 跳过公交线路和地铁线路
					if (poi.type == PoiInfo.POITYPE.BUS_LINE
							|| poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
						continue;
					}

					PoiBeanResult.PoiBean bean = new PoiBeanResult.PoiBean();
					bean.setAddress(poi.address);
					bean.setAddressName(poi.name);

					bean.setLat(poi.location.latitude);
					bean.setLng(poi.location.longitude);
					bean.setSshi(poi.city);

					tempList.add(bean);
				}

				if (tempList.size() > 0) {
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit starts over at page 0, so results for the old text are cleared first.
			currIndex = 0;
			initData(s.toString());
		}
	};

	private void initData(String key) {
		if (currIndex == 0) {
			list.clear();
			adapter.notifyDataSetChanged();
		}

		// An empty key sends no request. Deleting the last character therefore only empties the
		// list.
		if (key.length() >= 1) {
			searchKey = key;

			// Ten results per page. For example, after two load-mores currIndex is 2, so this asks
			// for the third block of ten.
			search.searchInCity(new PoiCitySearchOption().city(city)
					.keyword(searchKey).pageCapacity(10).pageNum(currIndex));
		}

	}

	@SuppressWarnings("deprecation")
	private void initview() {
		adapter = new FoundPoiListAdapter(SearchPOIActivity.this);
		adapter.setList(list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshTime(Tools.getDataTime());//最后一次更新时间
		listView.setXListViewListener(this);//设置监听器
		listView.setPullLoadEnable(true);//设置是否可以上拉加载
		listView.setPullRefreshEnable(true);//设置是否可以下拉刷新

		foundpoi_searchkey.addTextChangedListener(watcher);

		listView.setOnItemClickListener(new listItemClickListener());

		// 初始化搜索模块，注册事件监听
		search = PoiSearch.newInstance();
		search.setOnGetPoiSearchResultListener(poiListener);
	}

	@Override
	public void onRefresh() {
		listView.setRefreshTime(Tools.getDataTime());// 最后一次更新时间
		currIndex = 0;
		initData(searchKey);
	}

	@Override
	public void onLoadMore() {
		// Keeps the last searched key and asks for the following page; results are appended.
		currIndex++;
		initData(searchKey);
	}

	class listItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// Rows without a tag are ignored. Otherwise the tag is taken as the row's PoiBean.
			if (itemView.getTag() != null) {
				PoiBeanResult.PoiBean currbea = (PoiBeanResult.PoiBean) itemView.getTag();
				
				Intent intent = new Intent();
				intent.putExtra("PoiBean",currbea);
				setResult(1,intent);
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released only when the screen goes away, so a search still works after coming back to it;
		// without extras no search was made.
		if (search != null) {
			search.destroy();
		}
	}
	
	
}
