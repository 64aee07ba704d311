/*
 * Collects the details of a shipment on a form and posts it to the server. The start and end
 * addresses come back from MyAddressActivity through onActivityResult and are kept in addressBean3
 * and addressBean4. Truck options and the remark come from spinners filled by initCarData with
 * hard-coded lists, and each spinner's listener stores the chosen entry in a map field. Submitting
 * runs the checks in onClick, then sendGoods reads those fields and posts to "/huoyuan_add". When
 * the screen was opened with a non-empty "grabId" extra, a successful post is followed by
 * grapOrder, which posts to "/rob"; otherwise the user is sent back to MainActivity.
 */
package com.dalvirex.xydlogistics.sendgoods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.MyAddressResultBean;
import com.dalvirex.xydlogistics.bean.SendGoodsResultBean;
import com.dalvirex.xydlogistics.fondcar.FoundCardActivity;
import com.dalvirex.xydlogistics.mycenter.MyAddressActivity;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.ToastUtils;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.utils.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoSendGoodsActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * The t and kg buttons form a two-way toggle that sets wunit, which sendGoods appends to the
	 * typed weight.
	 */
	@ViewInject(R.id.good_weighttypet)
	private Button good_weighttypet;

	@ViewInject(R.id.good_weighttypekg)
	private Button good_weighttypekg;
	/**
	 * Starts as "t" so the weight has a unit even if neither toggle is tapped; typing 12 and
	 * tapping kg sends "12kg", while tapping nothing sends "12t".
	 */
	private String wunit = "t";

	@ViewInject(R.id.goods_startdate)
	private Button goods_startdate;

	@ViewInject(R.id.goods_enddate)
	private Button goods_enddate;

	@ViewInject(R.id.sendgoods_submit)
	private Button sendgoods_submit;

	@ViewInject(R.id.goods_chufadi)
	private TextView goods_chufadi;

	@ViewInject(R.id.goods_endarea)
	private TextView goods_endarea;

	@ViewInject(R.id.goods_goodsname)
	private EditText goods_goodsname;

	@ViewInject(R.id.goods_weight)
	private EditText goods_weight;

	@ViewInject(R.id.goods_volume)
	private EditText goods_volume;

	@ViewInject(R.id.car_long)
	private Spinner car_long;

	@ViewInject(R.id.car_carshaft)
	private Spinner car_carshaft;

	@ViewInject(R.id.car_carriagetype)
	private Spinner car_carriagetype;

	@ViewInject(R.id.car_carmodel)
	private Spinner car_carmodel;

	// 备注下拉
	@ViewInject(R.id.goods_remark_spinner)
	private Spinner goods_remark_spinner;

	@ViewInject(R.id.goods_intentfee)
	private EditText goods_intentfee;

	@ViewInject(R.id.address_edit_start)
	private ImageView address_edit_start;

	@ViewInject(R.id.address_edit_end)
	private ImageView address_edit_end;

	@ViewInject(R.id.goods_remark)
	private EditText goods_remark;

	private MyAddressResultBean.MyAddressBean addressBean;

	@ViewInject(R.id.iv_common_call)
	private ImageView iv_common_call;

	private Calendar calendar = null;

	/**
	 * Date-only pattern used to put today's date on both date buttons in onCreate.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat formatall = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private LayoutInflater mInflater;

	/**
	 * Truck id passed in by the caller; when non-empty, a successful submission goes on to
	 * grapOrder, which sends it as "rid".
	 */
	private String grabId;


	/**
	 * Wires the form's buttons to this activity's onClick, fills both date buttons with today so
	 * the date-order check passes until the user changes them, and builds the spinners last
	 * through initSpaner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.goodsinfo_edit_activity);
		setTitleWithBack("发货信息");

		sendgoods_submit.setOnClickListener(this);
		goods_startdate.setOnClickListener(this);
		goods_enddate.setOnClickListener(this);
		good_weighttypet.setOnClickListener(this);
		good_weighttypekg.setOnClickListener(this);
		goods_startdate.setText(format.format(new Date()));
		goods_enddate.setText(format.format(new Date()));

		// When there are no extras, grabId stays null, which sendGoods treats the same as an empty
		// id.
		if (getIntent().getExtras() != null) {
			grabId = getIntent().getExtras().getString("grabId");
		}

        iv_common_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Read on each tap; an empty stored number means the tap does nothing and no
                // dialog is shown.
                final String servicephone = SharedDataUtil.getSharedStringData(getDefineContext(),"servicephone");
				if (!"".equals(servicephone)) {
					// The "确定" button is attached as the negative button and is the one that
					// dials; "取消" is the positive button and only dismisses.
					new AlertDialog.Builder(GoSendGoodsActivity.this)
							.setTitle("提示")
							.setMessage("是否拨打客服电话?")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// ACTION_CALL places the call directly rather than
											// opening the dialer, which on Android needs the
											// CALL_PHONE permission.
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ servicephone));
											startActivity(intent);
										}
									})
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			}
		});


		mInflater = LayoutInflater.from(this);
		// The start icon opens the address list with fromType 3 and request code 3; the picked
		// address is handled under result code 3 in onActivityResult.
		address_edit_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toMyAddressActivity = new Intent(getDefineContext(),
						MyAddressActivity.class);
				toMyAddressActivity.putExtra("fromType", 3);
				startActivityForResult(toMyAddressActivity, 3);
			}
		});


		// The end icon does the same with fromType 4 and request code 4, handled under result code
		// 4.
		address_edit_end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toMyAddressActivity = new Intent(getDefineContext(),
						MyAddressActivity.class);
				toMyAddressActivity.putExtra("fromType", 4);
				startActivityForResult(toMyAddressActivity, 4);
			}
		});

		initSpaner();
	}

	/**
	 * Picked start (3) and end (4) addresses; sendGoods sends their ids as "starting" and "end",
	 * and each is checked against the other when picked.
	 */
	MyAddressResultBean.MyAddressBean addressBean3;
	MyAddressResultBean.MyAddressBean addressBean4;
	/**
	 * The branch is chosen by resultCode, and requestCode is only logged, so which field gets
	 * filled depends on the code MyAddressActivity returns. A null intent or a missing
	 * "addressBean" extra leaves both the field and the bean unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LLog.v(requestCode+"-"+resultCode+":");
		switch (resultCode) {
		case 3:
			if (data != null) {
				if (data.getSerializableExtra("addressBean") != null) {
					if (data.getSerializableExtra("addressBean") != null) {
						MyAddressResultBean.MyAddressBean addressBean = (MyAddressResultBean.MyAddressBean) data
								.getSerializableExtra("addressBean");
						if (addressBean != null) {

							// Rejects a start equal to the current end by id. For example, if the
							// end has id 7 and id 7 is picked as the start, a toast is shown and
							// the break leaves the previous start in place.
							if(addressBean4!=null && addressBean4.getId().equals(addressBean.getId())){
								ToastUtils.showToastInThread(getDefineContext(),"出发地和目的地不能相同");
								break;
							}
							addressBean3 = addressBean;
							// Province, city, region and street are joined with no separator. The
							// bean is assigned in the same step, so this text and addressBean3
							// stay in step; the submit check reads the text.
							goods_chufadi.setText(addressBean.getProvince()
									+ addressBean.getCity() + addressBean.getRegion()
									+ addressBean.getAddress());

						}
					}
				}
			}
			break;
		case 4:
			if (data != null) {
				if (data.getSerializableExtra("addressBean") != null) {
					if (data.getSerializableExtra("addressBean") != null) {
						MyAddressResultBean.MyAddressBean addressBean = (MyAddressResultBean.MyAddressBean) data
								.getSerializableExtra("addressBean");
						if (addressBean != null) {

							// Same id check in the other direction: an end equal to the current
							// start is refused and the old end is kept.
							if(addressBean3!=null && addressBean3.getId().equals(addressBean.getId())){
								ToastUtils.showToastInThread(getDefineContext(),"出发地和目的地不能相同");
								break;
							}
							addressBean4 = addressBean;
							goods_endarea.setText(addressBean.getProvince()
									+ addressBean.getCity() + addressBean.getRegion()
									+ addressBean.getAddress());

						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the unit toggle, the two date buttons and the submit button; every other view id
	 * falls through to default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good_weighttypet:
			// Swaps the pressed and normal backgrounds so only the chosen unit looks selected.
			v.setBackgroundResource(R.drawable.roundbg_press);
			good_weighttypekg.setBackgroundResource(R.drawable.roundbg_normal);
			wunit = "t";
			break;
		case R.id.good_weighttypekg:
			v.setBackgroundResource(R.drawable.roundbg_press);
			good_weighttypet.setBackgroundResource(R.drawable.roundbg_normal);
			wunit = "kg";
			break;
		case R.id.goods_startdate:
			// The picker is given the button itself; the submit path later reads both dates back
			// from the buttons' text.
			Tools.showDataTimePicker(this, (Button) v);
			break;
		case R.id.goods_enddate:
			Tools.showDataTimePicker(this, (Button) v);
			break;
		// Checks run in this order: weight, fee, remark, start date not after end date, start
		// address, end address. The first failure shows a toast and breaks, so only one message
		// appears per tap. Goods name and volume are not checked and may be sent empty.
		case R.id.sendgoods_submit:
			if (goods_weight.getText().toString().equals("")) {
				ToastUtils.showToastInThread(this, "重量不能为空");
				break;
			}
			if (goods_intentfee.getText().toString().equals("")) {
				ToastUtils.showToastInThread(this, "意向车费不能为空");
				break;
			}
			if (goods_remark.getText().toString().equals("")) {
				ToastUtils.showToastInThread(this, "备注不能为空");
				break;
			}
			// Tools.compareTo returns false when the pair is out of order, and that blocks
			// submission.
			if (!Tools.compareTo(goods_startdate.getText().toString(),
					goods_enddate.getText().toString())) {
				ToastUtils.showToastInThread(this, "发车时间的结束时间不能小于开始时间");
				break;
			}
			if (!Tools.compareTo(goods_startdate.getText().toString(),
					goods_enddate.getText().toString())) {
				ToastUtils.showToastInThread(this, "发车时间的结束时间不能小于开始时间");
				break;
			}

			// An empty field means no start was accepted, and sendGoods dereferences addressBean3
			// without its own null check.
			if (goods_chufadi.getText().toString().equals("")) {
				ToastUtils.showToastInThread(this, "请选择出发地");
				break;
			}
			if (goods_endarea.getText().toString().equals("")) {
				ToastUtils.showToastInThread(this, "请选择目的地");
				break;
			}
			// Reached only after every check above has passed.
			sendGoods();
			break;
		default:
			break;
		}
	}

	/**
	 * Current selection of each spinner, read by "value". initCarData points each one at its
	 * list's first entry, and the listeners replace it on every selection. remarkMap only drives
	 * the remark text box and is not sent.
	 */
	private Map<String, String> carlongMap = new HashMap<String, String>();
	private Map<String, String> lunzhouMap = new HashMap<String, String>();
	private Map<String, String> xiangxingMap = new HashMap<String, String>();
	private Map<String, String> chexinggMap = new HashMap<String, String>();
	private Map<String, String> remarkMap = new HashMap<String, String>();
	/**
	 * Builds the post from the form. The truck fields are the "value" of each spinner's current
	 * map, the weight carries the unit suffix, and the remark is taken from the text box rather
	 * than the remark spinner. The timeout is 2 * 1000 = 2000 ms.
	 */
	private void sendGoods() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
		paramsMap.put("starting", addressBean3.getId());
		paramsMap.put("end", addressBean4.getId());
		paramsMap.put("goods", goods_goodsname.getText().toString());
		paramsMap.put("goods_weight", goods_weight.getText().toString()+""+wunit);

		paramsMap.put("goods_tiji", goods_volume.getText().toString());
		paramsMap.put("start_time", goods_startdate.getText().toString());
		paramsMap.put("end_time", goods_enddate.getText().toString());

		paramsMap.put("truck_type", chexinggMap.get("value"));
		paramsMap.put("truck_length", carlongMap.get("value"));
		paramsMap.put("truck_lunzhou", lunzhouMap.get("value"));
		paramsMap.put("truck_xiang", xiangxingMap.get("value"));
		paramsMap.put("truck_pay", goods_intentfee.getText().toString());
		paramsMap.put("remark", goods_remark.getText().toString());
		HttpUtils http = new HttpUtils();
		http.configTimeout(2 * 1000);
		// BaseRequestParams wraps the map together with this activity; the callback's base class
		// also receives this activity.
		http.send(HttpMethod.POST, Urls.SERVER_URL+"/huoyuan_add",
						new BaseRequestParams(this, paramsMap),
						new BaseRequestCallBack<String>(this) {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								try {
									// The reply is parsed as SendGoodsResultBean; a parse failure
									// or a null field is caught below and only logged.
									SendGoodsResultBean basebean = Tools
											.getInstance().getGson()
											.fromJson(responseInfo.result,
													SendGoodsResultBean.class);
									// Success needs errorCode "ok", a non-empty result map and a
									// non-empty "huoid". An "ok" reply with a null or empty result
									// shows nothing at all.
									if ("ok".equals(basebean.getErrorCode())) {
										if (basebean.getResult() != null
												&& basebean.getResult().size() > 0) {
											Map<String, String> goodsMap = basebean.getResult();
											String orderId = goodsMap.get("huoid");
											if (orderId != null
													&& !orderId
															.equals("")) {
												// With a truck id present, the new goods id is
												// passed on to grapOrder instead of finishing here.
												if (grabId != null && !"".equals(grabId)) {
													grapOrder(goodsMap.get("huoid"));
												}else{
													ToastUtils.showToastInThread(
															getDefineContext(),
															"发货成功");
													Intent toMainActivity = new Intent(getDefineContext(), MainActivity.class);
													// Plain submission ends by going to MainActivity
													// through baseStartActivityWithClearStack.
													baseStartActivityWithClearStack(toMainActivity);
												}

											} else {
												ToastUtils
														.showToastInThread(
																getDefineContext(),
																"服务器返回失败");
											}
										}

									} else {
										// Any errorCode other than "ok" shows the server's message
										// as it is.
										ToastUtils.showToastInThread(
												getDefineContext(),
												basebean.getMsg());
									}

								} catch (Exception e) {
									LLog.e(getDefineContext(), e);
								}
							}

						});

	}

	/**
	 * Second request after a post with a grabId: sends uid, "rid" = grabId and "mid" = the goods
	 * id returned by "/huoyuan_add" to "/rob". On "ok" with a non-null result it shows a toast and
	 * opens FoundCardActivity; "ok" with a null result does nothing. The onStart and onFailure
	 * overrides only defer to the base callback.
	 */
	private void grapOrder(String goodsid) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid",
				SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
		paramsMap.put("rid", grabId); //车辆Id
		paramsMap.put("mid", goodsid); //货源Id
		HttpUtils http = new HttpUtils();
		http.configTimeout(2 * 1000);
		String url = Urls.SERVER_URL + "/" + "rob";
		http.send(HttpMethod.POST, url, new BaseRequestParams(this, paramsMap),
				new BaseRequestCallBack<String>(this) {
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

							SendGoodsResultBean baseBean = Tools.getInstance()
							.getGson()
							.fromJson(responseInfo.result, SendGoodsResultBean.class);
							if ("ok".equals(baseBean.getErrorCode())) {
								Map<String, String> result = baseBean.getResult();
								if(result != null){
									ToastUtils.showToastInThread(getDefineContext(),
											"抢车成功，请等待系统分配");

									Intent toFoundCardActivity = new Intent(
											getDefineContext(), FoundCardActivity.class);
									baseStartActivityWithClearStack(toFoundCardActivity);

								}
							} else {
								ToastUtils.showToastInThread(getDefineContext(), baseBean.getMsg());
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						}
					}
				});
	}

	/**
	 * Backing lists for the five spinners. initCarData fills them once from initSpaner, and
	 * calling it again would append a second copy of every entry.
	 */
	private List<Map<String, String>> carlongList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> lunzhouList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> xiangxingList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> chexingList = new ArrayList<Map<String, String>>();

	private List<Map<String, String>> remarkList = new ArrayList<Map<String, String>>();

	private GoodsInfoAdapter carlongAdapter;
	private GoodsInfoAdapter lunzhouAdapter;
	private GoodsInfoAdapter xiangxingAdapter;
	private GoodsInfoAdapter chexingAdapter;
	private GoodsInfoAdapter remarkAdapter;
	/**
	 * Fills the data first so that each adapter wraps a full list. Then each spinner gets its own
	 * adapter and a listener that stores the chosen entry's map in the matching selection field
	 * that sendGoods reads. The type numbers given to the adapters are not read anywhere.
	 */
	private void initSpaner() {
		initCarData();
		// 车长
		carlongAdapter = new GoodsInfoAdapter(this, 1, carlongList);
		car_long.setAdapter(carlongAdapter);
		car_long.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				carlongMap = (Map<String, String>) parent
						.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		carlongAdapter.notifyDataSetChanged();
		// 轮州
		lunzhouAdapter = new GoodsInfoAdapter(this, 2, lunzhouList);
		car_carshaft.setAdapter(lunzhouAdapter);
		car_carshaft.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				lunzhouMap = (Map<String, String>) parent
						.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		lunzhouAdapter.notifyDataSetChanged();
		// 箱形
		xiangxingAdapter = new GoodsInfoAdapter(this, 3, xiangxingList);
		car_carriagetype.setAdapter(xiangxingAdapter);
		car_carriagetype.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				xiangxingMap = (Map<String, String>) parent
						.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		xiangxingAdapter.notifyDataSetChanged();
		// 车型
		chexingAdapter = new GoodsInfoAdapter(this, 3, chexingList);
		car_carmodel.setAdapter(chexingAdapter);
		car_carmodel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				chexinggMap = (Map<String, String>) parent
						.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		chexingAdapter.notifyDataSetChanged();
		// 备注
		remarkAdapter = new GoodsInfoAdapter(this, 4, remarkList);
		goods_remark_spinner.setAdapter(remarkAdapter);
		goods_remark_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// "其他" clears the remark box and clicks it so the user can type; any other
						// entry copies its value into the box. The blank first entry, when
						// selected, empties the box, and then the non-empty remark check blocks
						// submission until an entry is chosen or text is typed.
						remarkMap = (Map<String, String>) parent
								.getItemAtPosition(position);
						if("其他".equals(remarkMap.get("value"))){
							goods_remark.setText("");
							goods_remark.performClick();
						}else{
							goods_remark.setText(remarkMap.get("value"));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		remarkAdapter.notifyDataSetChanged();

	}

	/**
	 * Each list's first entry is also assigned to its selection map, so sendGoods has a value even
	 * if a spinner's listener has not fired yet. Every entry is a one-key map under "value", which
	 * the adapter uses as the label and sendGoods uses as the field value.
	 */
	private void initCarData() {
		// 车长；首项同时作为默认选中
		carlongMap = new HashMap<String, String>();
		carlongMap.put("value", "不限");
		carlongList.add(carlongMap);
		Map<String, String> carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "6.2米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "6.8米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "8.6米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "9.6米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "12.5米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "13米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "16米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "17.5米");
		carlongList.add(carlongItem);

		// Length ranges follow the fixed lengths in the same list, so both kinds are offered in
		// one spinner.
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "6米以下");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "6-9米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "9-11米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "11-15米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "15-18米");
		carlongList.add(carlongItem);
		carlongItem = new HashMap<String, String>();
		carlongItem.put("value", "18米以上");
		carlongList.add(carlongItem);

		// 轮州
		lunzhouMap = new HashMap<String, String>();
		lunzhouMap.put("value", "不限");
		lunzhouList.add(lunzhouMap);
		Map<String, String> lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "单桥");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "双桥");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "四桥");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "五桥");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "六桥");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "前四后四");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "前四后六");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "前四后八");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "半挂一拖二");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "半挂一拖三");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "半挂二拖二");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "半挂二拖三");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "前四后十");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "后八轮");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "五轮车");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "前四后四半挂");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "半挂");
		lunzhouList.add(lunzhouItem);
		lunzhouItem = new HashMap<String, String>();
		lunzhouItem.put("value", "全挂");
		lunzhouList.add(lunzhouItem);
		// 箱形
		xiangxingMap = new HashMap<String, String>();
		// The box-type list starts with a blank entry ahead of "不限", so by default "truck_xiang"
		// is sent as an empty string.
		xiangxingMap.put("value", "");
		xiangxingList.add(xiangxingMap);
		Map<String, String> xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "不限");
		xiangxingList.add(xiangxingItem);
		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "高栏");
		xiangxingList.add(xiangxingItem);
		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "平板");
		xiangxingList.add(xiangxingItem);
		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "高低平板");
		xiangxingList.add(xiangxingItem);
		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "集装箱");
		xiangxingList.add(xiangxingItem);
		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "普通");
		xiangxingList.add(xiangxingItem);
		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "厢式");
		xiangxingList.add(xiangxingItem);
		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "封闭");
		xiangxingList.add(xiangxingItem);
		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "罐式");
		xiangxingList.add(xiangxingItem);
		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "自卸");
		xiangxingList.add(xiangxingItem);

		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "笼子车");
		xiangxingList.add(xiangxingItem);

		xiangxingItem = new HashMap<String, String>();
		xiangxingItem.put("value", "开顶厢");
		xiangxingList.add(xiangxingItem);

		// 车辆
		chexinggMap = new HashMap<String, String>();
		chexinggMap.put("value", "不限");
		chexingList.add(chexinggMap);
		Map<String, String> chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "集装车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "平板车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "高栏车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "冷藏车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "单桥车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "双桥车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "封闭车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "特种车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "商品运输车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "危险品车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "挂车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "爬车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "可拼车");
		chexingList.add(chexingItem);
		chexingItem = new HashMap<String, String>();
		chexingItem.put("value", "半挂车");
		chexingList.add(chexingItem);

		// 备注
		remarkMap = new HashMap<String, String>();
		// A blank first remark entry; selecting it clears the remark box through the spinner
		// listener.
		remarkMap.put("value", "");
		remarkList.add(remarkMap);
		Map<String, String> remarkItem = new HashMap<String, String>();
		remarkItem.put("value", "时间最快");
		remarkList.add(remarkItem);
		remarkItem = new HashMap<String, String>();
		remarkItem.put("value", "价格最低");
		remarkList.add(remarkItem);
		remarkItem = new HashMap<String, String>();
		remarkItem.put("value", "其他");
		remarkList.add(remarkItem);

	}


	/**
	 * Spinner adapter over a list of maps with a "value" key. getItem returns the map itself,
	 * which is what the spinner listeners cast and store. getView builds a new row view on every
	 * call and ignores convertView.
	 */
	class GoodsInfoAdapter extends BaseAdapter {
		private int type;
		private Context context;
		private List<Map<String, String>> myList;

		public GoodsInfoAdapter(Context context, int type,List<Map<String, String>> myList) {
			this.context = context;
			this.myList = myList;
			this.type = type;
		}

		@Override
		public int getCount() {

			// Goes through getMyList, so a null list gives a count of 0 instead of throwing.
			return getMyList().size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return getMyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because entries carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> currbean = getMyList().get(position);

			return new MyAdapterView(context, type,currbean);

		}

		public List<Map<String, String>> getMyList() {
			// A null list yields a new empty list on each call, so a null list is never replaced
			// and nothing added to the returned list is kept.
			return myList == null ? new ArrayList<Map<String, String>>() : myList;
		}

		public void setMyList(List<Map<String, String>> myList) {
			this.myList = myList;
		}

		/**
		 * Row view for one entry: a horizontal layout holding a single TextView labelled with the
		 * entry's "value".
		 */
		class MyAdapterView extends LinearLayout {
			/**
			 * The adapter's type is passed in but not read.
			 */
			public MyAdapterView(Context context,int type,
					Map<String, String> currbean) {
				super(context);

				this.setOrientation(LinearLayout.HORIZONTAL);
				String itemName = currbean.get("value");


				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Margins are in pixels: 1 left and right, 10 top and bottom, which sets the row
				// height around the text.
				params.setMargins(1, 10, 1, 10);

				TextView name = new TextView(context);
				name.setText(itemName);

				this.addView(name, params);
			}
		}
	}
}
