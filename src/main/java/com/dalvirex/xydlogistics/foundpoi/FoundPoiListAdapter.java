/*
 * Adapter that shows place search results as list rows. The caller hands in a list with setList,
 * and getCount and getItem read it through getList, which treats a null list as empty. getView
 * builds one row per result with its name and address and tags the row with that result.
 */
package com.dalvirex.xydlogistics.foundpoi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索列表：每行显示名称和地址，行的 tag 为该行的 PoiBean。
 */
public class FoundPoiListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PoiBeanResult.PoiBean> list;

	public FoundPoiListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so rows are never
		// reused.
		View view = mInflater.inflate(R.layout.foundpoi_list_item, null);
		TextView foundpoi_item_address = (TextView) view.findViewById(R.id.foundpoi_item_address);
		PoiBeanResult.PoiBean currbean = getList().get(position);
		foundpoi_item_address.setText(currbean.getAddressName() + "\n" + currbean.getAddress());
		// SearchPOIActivity reads the chosen place back from the row's tag.
		view.setTag(currbean);
		return view;
	}

	/**
	 * Returns a fresh empty list when none is set, so the count is 0 and the list draws nothing
	 * instead of throwing.
	 */
	private List<PoiBeanResult.PoiBean> getList() {
		return list == null ? new ArrayList<PoiBeanResult.PoiBean>() : list;
	}

	/**
	 * Stores the reference as given; notifyDataSetChanged has to be called afterwards for the list
	 * to redraw.
	 */
	public void setList(List<PoiBeanResult.PoiBean> list) {
		this.list = list;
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
		// The row position doubles as the id, so ids are not stable across list changes.
		return position;
	}
}
