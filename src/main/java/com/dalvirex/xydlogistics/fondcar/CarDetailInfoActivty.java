/*
 * Shows one vehicle listing fetched from the server and, depending on flags in the launching
 * intent, lets the user move on to the goods matched to that vehicle. onCreate reads the car id
 * and the showgoods and orderStatus flags, then initData posts a request whose endpoint depends on
 * orderStatus. The parsed response replaces the shared bean and triggers initView, which copies it
 * into the views. The goods-list button gets its click listener only inside initView, so it routes
 * nothing until a successful response arrives. A separate header icon offers a call to a stored
 * service number.
 */
package com.dalvirex.xydlogistics.fondcar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.newbean.NewCarDetailResultBean;
import com.dalvirex.xydlogistics.foundgoods.bycarid.FoundGoodsListByCarIdActivity;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.ToastUtils;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.utils.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class CarDetailInfoActivty extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_common_call)
	private ImageView iv_common_call;

	@ViewInject(R.id.car_startarea)
	private TextView car_startarea;
	@ViewInject(R.id.car_endarea)
	private TextView car_endarea;
	@ViewInject(R.id.car_riagetype)
	private TextView car_riagetype;
	@ViewInject(R.id.car_long)
	private TextView car_long;
	@ViewInject(R.id.car_shaft)
	private TextView car_shaft;
	@ViewInject(R.id.car_carmodel)
	private TextView car_carmodel;
	@ViewInject(R.id.car_num)
	private TextView car_num;
	@ViewInject(R.id.car_startdate)
	private TextView car_startdate;
	@ViewInject(R.id.car_enddate)
	private TextView car_enddate;
	@ViewInject(R.id.car_weight)
	private TextView car_weight;
	@ViewInject(R.id.car_fee)
	private TextView car_fee;
	@ViewInject(R.id.car_volume)
	private TextView car_volume;
	@ViewInject(R.id.car_remark)
	private TextView car_remark;
	@ViewInject(R.id.car_weighttypet)
	private Button car_weighttypet;
	@ViewInject(R.id.car_weighttypekg)
	private Button car_weighttypekg;
	@ViewInject(R.id.cardinfo_getgoodslist)
	private Button cardinfo_getgoodslist;
	@ViewInject(R.id.goods_chufadi)
	private TextView goods_chufadi;
	private String carId;// 车源id
	@ViewInject(R.id.cardinfo_ispeihuo)
	private Button cardinfo_ispeihuo;
	/**
	 * Starts as an empty instance and is replaced wholesale by the server result in initData
	 * before initView reads it.
	 */
	private NewCarDetailResultBean.NewCarDetailBean bean = new NewCarDetailResultBean.NewCarDetailBean();
	/**
	 * Read from the intent extra of the same name; 0, which is also the value when the extra is
	 * absent, leaves both order buttons untouched in initView.
	 */
	private int showgoods = 0;
	/**
	 * 0 selects the listing endpoint and, with a nonzero showgoods, the waiting notice; any other
	 * value selects the order-info endpoint and the goods-list button. It is also forwarded to the
	 * goods list screen.
	 */
	private int orderStatus = 0;// 对应订单状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardetailinfo_activity);
		setTitleWithBack("车辆信息");
		// Without extras no request is made, so the views keep the layout's contents and carId
		// stays null.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras() != null) {
				carId = getIntent().getExtras().getString("carId");
				showgoods = getIntent().getExtras().getInt("showgoods");
				orderStatus = getIntent().getExtras().getInt("orderStatus");
				initData();
			}
		}

		// 拨打客服电话
		iv_common_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number comes from shared preferences; when it equals the empty string no
				// dialog appears.
				final String servicephone = SharedDataUtil.getSharedStringData(getDefineContext(), "servicephone");
				if (!"".equals(servicephone)) {
					new AlertDialog.Builder(CarDetailInfoActivty.this).setTitle("提示").setMessage("是否拨打客服电话?")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								// The negative slot carries the confirm label here, so this is the
								// branch that places the call.
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicephone));
									startActivity(intent);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();

								}
							}).show();
				}
			}
		});
	}

	/**
	 * Runs only from the success callback of initData; both weight unit buttons are hidden on
	 * every call.
	 */
	private void initView() {
		car_startarea.setText(bean.getStart());
		car_endarea.setText(bean.getEnd());
		car_riagetype.setText(bean.getTruck_xiang());
		car_long.setText(bean.getTruck_length());
		car_shaft.setText(bean.getTruck_lunzhou());
		car_carmodel.setText(bean.getTruck_type());
		car_num.setText(bean.getTruck_num());
		car_startdate.setText(bean.getStart_time());
		car_enddate.setText(bean.getEnd_time());
		car_weight.setText(bean.getTruck_zaizhong());
		car_fee.setText(bean.getTruck_pay());
		car_volume.setText(bean.getTiji());
		car_remark.setText(bean.getRemark());
		car_weighttypet.setVisibility(View.INVISIBLE);
		car_weighttypekg.setVisibility(View.INVISIBLE);
		// Worked cases: showgoods 1 with orderStatus 2 shows the goods-list button and hooks it to
		// onClick; showgoods 1 with orderStatus 0 shows the other button and a toast instead;
		// showgoods 0 skips both, keeping the layout defaults.
		if (showgoods != 0) {
			if (orderStatus != 0) {
				cardinfo_getgoodslist.setVisibility(View.VISIBLE);
				cardinfo_ispeihuo.setVisibility(View.GONE);
				cardinfo_getgoodslist.setOnClickListener(this);
			} else {
				cardinfo_getgoodslist.setVisibility(View.GONE);
				cardinfo_ispeihuo.setVisibility(View.VISIBLE);
				ToastUtils.showToastInThread(getDefineContext(), "系统为您配货中，请耐心等待");
			}
		}
	}

	/**
	 * Both branches send cheid; only the nonzero orderStatus branch also sends command=che. The
	 * request is asynchronous, so onCreate returns before any data is shown.
	 */
	private void initData() {
		String url = "";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (orderStatus == 0) {
			url = Urls.SERVER_URL + "/cheyuan_info";
			paramsMap.put("cheid", carId);

		} else {
			paramsMap.put("command", "che");
			paramsMap.put("cheid", carId);
			url = Urls.SERVER_URL + "/getInfo";
		}

		HttpUtils http = new HttpUtils();
		// The timeout is 2000 milliseconds.
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, url, new BaseRequestParams(this, paramsMap),
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							NewCarDetailResultBean baseBean = Tools.getInstance().getGson()
									.fromJson(responseInfo.result, NewCarDetailResultBean.class);
							// Only an errorCode of exactly "ok" updates the screen; otherwise the
							// server's msg is toasted. Parse failures and any exception thrown
							// while filling views are logged and swallowed, leaving the previous
							// contents visible.
							if ("ok".equals(baseBean.getErrorCode())) {
								bean = baseBean.getResult();
								initView();
							} else {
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
		// Only the goods-list button reaches this method, since initView is the one place that
		// registers this activity as a listener.
		switch (v.getId()) {
		case R.id.cardinfo_getgoodslist:
			Intent toFoundGoodsListByCarIdActivity = new Intent(this, FoundGoodsListByCarIdActivity.class);
			toFoundGoodsListByCarIdActivity.putExtra("carId", carId);
			// showcar is always 0 from this screen, while carId and orderStatus are passed through
			// unchanged.
			toFoundGoodsListByCarIdActivity.putExtra("showcar", 0);
			toFoundGoodsListByCarIdActivity.putExtra("orderStatus", orderStatus);
			baseStartActivity(toFoundGoodsListByCarIdActivity);
			break;
		default:
			break;
		}
	}
}
