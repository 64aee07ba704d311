/*
 * Lists the signed-in user's saved addresses from the server's "/user_address" endpoint. It also
 * lets the user add or edit one in a popup, where three chained spinners are filled from the local
 * nation.db. When started with fromType 1 to 4, a tapped address is handed back to the caller.
 * initData posts "addr_show", refills `list`, and AddressAdapter draws it. Each row's edit icon
 * carries its bean as a tag into onClick. saveAddress posts "add" or "update" depending on
 * currAddressId, then reloads. The spinner listeners write province, city and region, which
 * saveAddress reads, so showPopUpWindow must run before any of these fields are used.
 */
package com.dalvirex.xydlogistics.mycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.BaseBean;
import com.dalvirex.xydlogistics.bean.MyAddressResultBean;
import com.dalvirex.xydlogistics.bean.MyAddressResultBean.MyAddressBean;
import com.dalvirex.xydlogistics.bean.NationDBBean;
import com.dalvirex.xydlogistics.sendcar.GoSendCarActivity;
import com.dalvirex.xydlogistics.sendgoods.GoSendGoodsActivity;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.ToastUtils;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.utils.Urls;
import com.dalvirex.xydlogistics.xlistview.XListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**  	 
 * c_name: 我的地址
 */
public class MyAddressActivity extends BaseActivity
		implements XListView.IXListViewListener, OnClickListener {

	/**
	 * Environment.getDataDirectory() yields "/data", so this resolves to
	 * "/data/data/com.dalvirex.xydlogistics/". That is the app's private data folder, where
	 * nation.db is opened from.
	 */
	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.dalvirex.xydlogistics/";

	@ViewInject(R.id.listView)
	private XListView listView;
	@ViewInject(R.id.tv_common_add)
	private ImageView tv_common_add;
	/**
	 * Reads the activity's `list` directly, so every change to `list` has to be followed by
	 * notifyDataSetChanged.
	 */
	private AddressAdapter adapter;

	private LayoutInflater mInflater;

	/**
	 * One adapter per spinner level; initSpinner1/2/3 replace them with new instances each time
	 * they run.
	 */
	private MyAdapter myAdapter1;
	private MyAdapter myAdapter2;
	private MyAdapter myAdapter3;

	private Spinner spinner1 = null;
	private Spinner spinner2 = null;
	private Spinner spinner3 = null;
	private EditText addressedit_detailaddress;
	/**
	 * Rows last loaded for the province, city and district spinners; each initSpinnerN passes its
	 * list into a new MyAdapter.
	 */
	private List<NationDBBean> myList1 = new ArrayList<NationDBBean>();
	private List<NationDBBean> myList2 = new ArrayList<NationDBBean>();
	private List<NationDBBean> myList3 = new ArrayList<NationDBBean>();

	/**
	 * Names of the rows currently selected in the three spinners, set by the selection listeners.
	 * They stay null until a selection fires, and saveAddress sends them as they are.
	 */
	private String province = null;
	private String city = null;
	private String region = null;
	/**
	 * Opened once in onCreate from DB_PATH and read by every spinner query.
	 */
	private DbUtils db = null;

	/**
	 * Addresses from the last successful "addr_show" reply; item clicks index into it with
	 * position - 1.
	 */
	private List<MyAddressBean> list = new ArrayList<MyAddressBean>();
	/**
	 * Page counter: reset to 1 on refresh and after every save, incremented on load-more.
	 */
	private int currIndex = 1;
	private int usertype = 0;

	/**
	 * Empty means the next save is an "add"; otherwise it holds the id sent with an "update".
	 */
	private String currAddressId = "";
	/**
	 * 0 shows a plain list where taps do nothing. 1 and 2 return to the send-car screen and 3 and
	 * 4 to the send-goods screen, with the value also used as the result code.
	 */
	private int fromType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycenter_address_activity);
		setTitleWithBack("我的地址");
		mInflater = LayoutInflater.from(this);
		// initNationDb runs first, before DbUtils opens "nation.db" under DB_PATH.
		if (db == null) {
			Tools.getInstance().initNationDb(getDefineContext());
			db = DbUtils.create(getDefineContext(), DB_PATH, "nation.db");
			db.configDebug(true);
		}
		// Without extras, usertype and fromType stay 0 and the title remains "我的地址". With extras
		// but a missing key, getInt yields 0, so the title becomes "常用地址".
		if(getIntent().getExtras() != null){
			usertype = getIntent().getExtras().getInt("usertype");
			fromType = getIntent().getExtras().getInt("fromType");
			switch (fromType) {
			case 0:
				setTitleWithBack("常用地址");
				break;
			case 1:
				setTitleWithBack("选择出发地");
				break;
			case 2:
				setTitleWithBack("选择目的地");
				break;
			case 3:
				setTitleWithBack("选择出发地");
				break;
			case 4:
				setTitleWithBack("选择目的地");
				break;

			default:
				break;
			}
		}
		// The adapter is attached before initData so the reply callback has an adapter to notify.
		adapter = new AddressAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshTime(Tools.getDataTime());
		listView.setXListViewListener(this);
		// Both pull gestures are off, so reloads come from the initData calls in onCreate and
		// after each save.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		tv_common_add.setOnClickListener(this);
		initData();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one for the list's header row: tapping the first address gives
				// position 1, which reads list.get(0).
				MyAddressBean addressBean = list.get(position - 1);
				// Only the extras reach the caller through setResult; the target class named in
				// each Intent plays no part. Cases 1/2 and 3/4 differ only in that class.
				switch (fromType) {
				case 1:
					Intent toGoSendCarActivity1 = new Intent(getDefineContext(), GoSendCarActivity.class);
					toGoSendCarActivity1.putExtra("addressBean", addressBean);
					setResult(fromType, toGoSendCarActivity1);
					MyAddressActivity.this.finish();
					break;
				case 2:
					Intent toGoSendCarActivity2 = new Intent(getDefineContext(), GoSendCarActivity.class);
					toGoSendCarActivity2.putExtra("addressBean", addressBean);
					setResult(fromType, toGoSendCarActivity2);
					MyAddressActivity.this.finish();
					break;
				case 3:
					Intent toGoSendGoodsActivity3 = new Intent(getDefineContext(), GoSendGoodsActivity.class);
					toGoSendGoodsActivity3.putExtra("addressBean", addressBean);
					setResult(fromType, toGoSendGoodsActivity3);
					MyAddressActivity.this.finish();
					break;
				case 4:
					Intent toGoSendGoodsActivity4 = new Intent(getDefineContext(), GoSendGoodsActivity.class);
					toGoSendGoodsActivity4.putExtra("addressBean", addressBean);
					setResult(fromType, toGoSendGoodsActivity4);
					MyAddressActivity.this.finish();
					break;
				default:
					break;
				}
			}
		});
	}

	private void initData() {
		// The request body carries just the command and the uid stored in shared preferences.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("command", "addr_show");
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
			
		HttpUtils http = new HttpUtils();
		// A 2000 ms timeout; a timeout ends in onFailure, which leaves the current list untouched.
		http.configTimeout(2000);
		http.send(HttpMethod.POST, Urls.SERVER_URL + "/user_address" , new BaseRequestParams(this,paramsMap) ,new BaseRequestCallBack<String>(this) {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					// The list is cleared before parsing, so a reply that fails to parse or
					// carries an error code leaves the screen empty.
					list.clear();
					adapter.notifyDataSetChanged();
					MyAddressResultBean baseBean = Tools.getInstance().getGson().fromJson(responseInfo.result, MyAddressResultBean.class);
					// Only an errorCode of "ok" fills the list; any other code shows the server's
					// msg as a toast.
					if("ok".equals(baseBean.getErrorCode())){
						list.addAll(baseBean.getResult());
						adapter.notifyDataSetChanged();
					}else{
						ToastUtils.showToastInThread(getDefineContext(), baseBean.getMsg());
					}
				} catch (Exception e) {
					
					LLog.e(getDefineContext(), e);
				}
			}
		});
		
	}
	

	@Override
	public void onClick(View v) {
		// Shared by the add icon, the popup's submit button and every row's edit icon (wired in
		// AddressAdapter.getView).
		switch (v.getId()) {
		case R.id.addressedit_submit:
			// 保存
		    popWindow.dismiss();
			saveAddress();
			break;
		case R.id.tv_common_add:
			// 添加常用地址
			currAddressId = "";
			showPopUpWindow();
			break;
		case R.id.mycenter_address_edit:
			// The popup is built first so that addressedit_detailaddress and the spinner adapters
			// exist. Then currAddressId is set to the bean's id, turning the next submit into an
			// "update".
			currAddressId = "";
			showPopUpWindow();
			MyAddressBean currbean = (MyAddressBean) v.getTag();
			String sheng = currbean.getProvince();
			String shi = currbean.getCity();
			String qu = currbean.getRegion();
			String address = 	currbean.getAddress();
			currAddressId = currbean.getId();
			addressedit_detailaddress.setText(address);
            try {
				// Looks up nation rows whose district name equals the saved province, city and
				// region, and stores the results in myList1..3.
				myList1 = db.findAll(Selector.from(NationDBBean.class).where(WhereBuilder.b("district", "=", sheng)));
				myAdapter1.notifyDataSetChanged();
				myList2 = db.findAll(Selector.from(NationDBBean.class).where(WhereBuilder.b("district", "=", shi)));
				myAdapter2.notifyDataSetChanged();
				myList3 = db.findAll(Selector.from(NationDBBean.class).where(WhereBuilder.b("district", "=", qu)));
				myAdapter3.notifyDataSetChanged();
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void saveAddress() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		String url = Urls.SERVER_URL + "/user_address";
		// An update sends the same fields as an add plus "addressid". For example, currAddressId
		// "" sends command "add", while "17" sends "update" with addressid "17".
		if (!"".equals(currAddressId)) {
			paramsMap.put("command", "update");
			paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
			paramsMap.put("addressid", currAddressId);
			paramsMap.put("province", province);
			paramsMap.put("city", city);
			paramsMap.put("region", region);
			paramsMap.put("address", addressedit_detailaddress.getText().toString());
		}else{
			paramsMap.put("command", "add");
			paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
			paramsMap.put("province", province);
			paramsMap.put("city", city);
			paramsMap.put("region", region);
			paramsMap.put("address", addressedit_detailaddress.getText().toString());
		}
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.send(HttpMethod.POST, url, new BaseRequestParams(this,paramsMap) , new BaseRequestCallBack<String>(this) {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// Reloads even on failure, so the list reflects whatever the server now holds.
				currIndex = 1;
				initData();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					BaseBean baseBean = Tools.getInstance().getGson().fromJson(responseInfo.result, BaseBean.class);
					ToastUtils.showToastInThread(getDefineContext(), baseBean.getMsg());
				} catch (Exception e) {
					LLog.e(getDefineContext(), e);
				}finally{
				 currIndex = 1;
				 initData();
				}
			}
		});
	}
	
	
	
	private PopupWindow popWindow;
	private void showPopUpWindow() {
		// A fresh popup view is inflated on each call, and the spinner, edit-text and adapter
		// fields are rebound to it.
		View popWindowView = LayoutInflater.from(this).inflate(R.layout.addressedit_pop, null, false);
		// Full width, height fitted to content.
		popWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popWindow.setOutsideTouchable(true);
		// A non-null background lets the popup close on outside touches.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
		Button addressedit_submit = (Button) popWindowView.findViewById(R.id.addressedit_submit);
		addressedit_submit.setOnClickListener(this);
		spinner1 = (Spinner) popWindowView.findViewById(R.id.addressedit_pop_select_province);
		spinner2 = (Spinner) popWindowView.findViewById(R.id.addressedit_pop_select_city);
		spinner3 = (Spinner) popWindowView.findViewById(R.id.addressedit_pop_select_district);
		addressedit_detailaddress = (EditText) popWindowView.findViewById(R.id.addressedit_detailaddress);
		spinner1.setPrompt("省");
		spinner2.setPrompt("城市");
		spinner3.setPrompt("地区");
		// Provinces are rows with parent 1. Cities and districts start as children of id 1 until
		// the first province selection fires and reloads them.
		initSpinner1();
		initSpinner2(1);
		initSpinner3(1);
	}

	@Override
	public void onRefresh() {
		listView.setRefreshTime(Tools.getDataTime());
		currIndex = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		currIndex++;
		initData();
	}

	class AddressAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public AddressAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView.
			View view = mInflater.inflate(R.layout.mycenter_address_item, null);
			TextView myaddresss_address = (TextView) view.findViewById(R.id.myaddresss_address);
			ImageView mycenter_address_edit = (ImageView) view.findViewById(R.id.mycenter_address_edit);
			MyAddressBean currbean = list.get(position);
			// The parts are joined with no separator, e.g. province "A", city "B", region "C",
			// address "D" shows "ABCD".
			myaddresss_address.setText(currbean.getProvince() + currbean.getCity()
					+ currbean.getRegion() + currbean.getAddress());
			// The bean travels as the tag so onClick's edit branch can recover which address was
			// tapped.
			mycenter_address_edit.setTag(currbean);
			mycenter_address_edit.setOnClickListener(MyAddressActivity.this);
			return view;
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
	}

	private void initSpinner1() {
		try {
			// Top-level rows are those whose parent column equals 1.
			myList1 = db.findAll(Selector.from(NationDBBean.class).where(WhereBuilder.b("parent", "=","1")));
			myAdapter1 = new MyAdapter(this, myList1);
			spinner1.setAdapter(myAdapter1);
			spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
			myAdapter1.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initSpinner2(int pcode) {
		try {
			// Loads the rows whose parent is pcode, i.e. the cities of the chosen province.
			myList2 = db.findAll(Selector.from(NationDBBean.class).where(WhereBuilder.b("parent", "=",pcode)));
			myAdapter2 = new MyAdapter(this, myList2);
			spinner2.setAdapter(myAdapter2);
			spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
			myAdapter2.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initSpinner3(int pcode) {
		try {
			// Loads the rows whose parent is pcode, i.e. the districts of the chosen city.
			myList3 = db.findAll(Selector.from(NationDBBean.class).where(WhereBuilder.b("parent", "=",pcode)));
			myAdapter3 = new MyAdapter(this, myList3);
			spinner3.setAdapter(myAdapter3);
			spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
			myAdapter3.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	class SpinnerOnSelectedListener1 implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// The row's district field is the display name, and its id becomes the parent code for
			// the next level.
			province = ((NationDBBean) adapterView.getItemAtPosition(position)).getDistrict();
			int pcode = ((NationDBBean) adapterView.getItemAtPosition(position)).getId();
			MyAddressActivity.this.initSpinner2(pcode);
			// Spinner3 is first filled with the province's own children. It is refilled once
			// spinner2's listener fires for the new city list.
			MyAddressActivity.this.initSpinner3(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}

	}

	class SpinnerOnSelectedListener2 implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Records the city name and reloads districts for that city's id.
			city = ((NationDBBean) adapterView.getItemAtPosition(position)).getDistrict();
			int pcode = ((NationDBBean) adapterView.getItemAtPosition(position)).getId();
			MyAddressActivity.this.initSpinner3(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

	class SpinnerOnSelectedListener3 implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// The district name chosen here is what saveAddress sends as "region".
			region = ((NationDBBean) adapterView.getItemAtPosition(position)).getDistrict();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

	class MyAdapter extends BaseAdapter {

		private List<NationDBBean> myList;
		private Context context;

		public MyAdapter(Context context, List<NationDBBean> myList) {
			this.context = context;
			this.myList = myList;
		}

		@Override
		public int getCount() {
			// Goes through getMyList so a null list counts as zero items.
			return getMyList().size();
		}

		@Override
		public Object getItem(int position) {
			return getMyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NationDBBean currbean = getMyList().get(position);
			// A new row view is built for every call.
			return new MyAdapterView(context, currbean);
		}

		public List<NationDBBean> getMyList() {
			// A null list becomes an empty one, so getCount and getItem never see null.
			return myList == null ? new ArrayList<NationDBBean>() : myList;
		}

		public void setMyList(List<NationDBBean> myList) {
			this.myList = myList;
		}

		class MyAdapterView extends LinearLayout {
			public MyAdapterView(Context context, NationDBBean currbean) {
				super(context);
				this.setOrientation(LinearLayout.HORIZONTAL);

				// Each entry is a fixed 200 px wide, with margins left 10, top 20, right 1 and
				// bottom 20 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 20, 1, 20);
				TextView name = new TextView(context);
				name.setText(currbean.getDistrict());
				this.addView(name, params);
			}
		}
	}
}
