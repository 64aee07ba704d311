/*
 * Builds the rows of the vehicle list from a CarBean list that the owning activity passes in and
 * keeps filling. Each row shows the creation time, the truck type and the start and end cities,
 * and carries the vehicle id as its tag for item clicks. It also has a grab control whose
 * visibility and look depend on the user type and login state, both read once in the constructor.
 */
package com.dalvirex.xydlogistics.fondcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.bean.CarInfoResultBean;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;

import java.util.ArrayList;
import java.util.List;

public class FoundCardListAdapter extends BaseAdapter {
	private Context context;
	private FoundCardActivity activty;
	private LayoutInflater mInflater;
	private List<CarInfoResultBean.CarBean> list;
	String usertype;
	private String uid;

	public FoundCardListAdapter(Context context) {
		this.context = context;
		// The context must be a FoundCardActivity, because any other context makes this cast
		// throw. The activity serves as the click listener of each row's grab control.
		activty = (FoundCardActivity) context;
		this.mInflater = LayoutInflater.from(context);
		usertype=SharedDataUtil.getSharedStringData(context,"usertype");
		uid = SharedDataUtil.getSharedStringData(context,
				"uid");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so the tags and the listener below are set on a new view
		// every time.
		View view = mInflater.inflate(R.layout.foundcar_list_item, null);
		TextView foundcar_item_sendTime = (TextView) view
				.findViewById(R.id.foundcar_item_sendTime);
		TextView foundcar_item_carType = (TextView) view
				.findViewById(R.id.foundcar_item_carType);
		TextView foundcar_item_lineinfo = (TextView) view
				.findViewById(R.id.foundcar_item_lineinfo);
		// 抢单
		ImageView roundimag = (ImageView) view.findViewById(R.id.roundimag);
		RelativeLayout car_grab = (RelativeLayout) view
				.findViewById(R.id.car_grab);
		TextView car_grabtext = (TextView) view.findViewById(R.id.car_grabtext);
		CarInfoResultBean.CarBean currbean = list.get(position);
		// For user type "1" the grab control stays clickable, and a bean with rob "1" is only
		// drawn as already grabbed. For type "2", or an empty uid, the control is hidden; any
		// other case keeps the layout's default.
		if ("1".equals(usertype)) {
			//判断 是否被抢
			if (!"1".equals(currbean.getRob())) {
				car_grab.setOnClickListener(activty);
			} else {
				car_grabtext.setText("已抢");
				roundimag.setImageResource(R.drawable.greyround);
				car_grab.setOnClickListener(activty);
			}
		} else if ("2".equals(usertype)||"".equals(uid)) {
			car_grab.setVisibility(View.GONE);
		}
		
		car_grab.setTag(currbean.getId());//抢单的车源id
		foundcar_item_sendTime.setText(currbean.getCreatetime());
		foundcar_item_carType.setText(currbean.getTruck_type());
		foundcar_item_lineinfo.setText(currbean.getStart_city() + "——"
				+ currbean.getEnd_city());
		view.setTag(currbean.getId());//车源id
		return view;
	}

	// 实现getcount getlist getitem
	public List<CarInfoResultBean.CarBean> getList() {
		// A null list reads as empty, so getCount is 0 until setList is called.
		return list == null ? new ArrayList<CarInfoResultBean.CarBean>() : list;
	}

	public void setList(List<CarInfoResultBean.CarBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return this.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the item id.
		return position;
	}

}
