/*
 * Shows the vehicle attached to one goods order together with payment details, and takes the user
 * through the order's payment and receipt steps. onCreate reads car and goods ids, the order state
 * string and the amount to pay from the intent, then initData posts to /showOrder. A successful,
 * non-null result fills the shared bean, and initView renders it, labelling the fee and the single
 * action button according to the state. The button's handler branches on the same intent-supplied
 * state. State "0" opens a payment-method picker that launches the confirmation screen, and state
 * "2" asks for confirmation before goodsQueRenShouHuo reports receipt and closes the screen.
 */
package com.dalvirex.xydlogistics.fondcar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.BaseBean;
import com.dalvirex.xydlogistics.bean.newbean.FuKuanCheInfoResultBean;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.ToastUtils;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.utils.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class CarDetailInfoActivtyFukuan extends BaseActivity implements View.OnClickListener {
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
	@ViewInject(R.id.car_carfee)
	private TextView car_carfee;
	@ViewInject(R.id.cardinfofukuan_par)
	private Button cardinfofukuan_par;
	/**
	 * Sent to /showOrder as cheid.
	 */
	private String carId;
	/**
	 * Sent as huoid to both /showOrder and /setPayInfo, and forwarded to the confirmation screen.
	 */
	private String goodsId;
	private CarDetailInfoActivtyFukuan activty;
	@ViewInject(R.id.dgzh)
	private TextView dgzh;
	@ViewInject(R.id.khh)
	private TextView khh;

	private FuKuanCheInfoResultBean.FuKuanCheInfoBean bean = new FuKuanCheInfoResultBean.FuKuanCheInfoBean();
	private LayoutInflater mInflater;
	private View dialog_layout;
	/**
	 * Order state as a string from the intent; initView and onClick recognise "0" through "3" and
	 * do nothing state-specific for any other value, including null.
	 */
	private String order_stuate;
	/**
	 * Amount string that replaces the server's real_pay in the fee view once a known state is
	 * matched, and is forwarded to the confirmation screen.
	 */
	private String fukuanjine;
	String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardetailinfo_activity_fukuan);
		setTitleWithBack("车辆信息");
		activty = this;
		// The button listener and the request are set up only when extras exist; without them the
		// button does nothing and no data loads.
		if (getIntent().getExtras() != null) {
			carId = getIntent().getExtras().getString("carId");
			goodsId = getIntent().getExtras().getString("goodsId");
			order_stuate = getIntent().getExtras().getString("order_stuate");
			fukuanjine = getIntent().getExtras().getString("fukuanjine");
			cardinfofukuan_par.setOnClickListener(this);
			initData();
		}

		// 拨打客服电话
		iv_common_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dialog appears when the stored number is the empty string; the negative
				// button, labelled as confirm, is the one that dials.
				final String servicephone = SharedDataUtil.getSharedStringData(getDefineContext(), "servicephone");
				if (!"".equals(servicephone)) {
					new AlertDialog.Builder(CarDetailInfoActivtyFukuan.this).setTitle("提示").setMessage("是否拨打客服电话")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 点击"确认"按钮之后的操作
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicephone));
									startActivity(intent);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// 点击"取消"按钮之后的操作
									dialog.dismiss();
								}
							}).show();
				}
			}
		});
		mInflater = LayoutInflater.from(this);
		dialog_layout = mInflater.inflate(R.layout.pop_fukuan, null);
	}

	private void initView() {
		// Account number and bank name come from shared preferences, not from the response.
		dgzh.setText(SharedDataUtil.getSharedStringData(this, "bank_num"));
		khh.setText(SharedDataUtil.getSharedStringData(this, "bank"));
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
		// real_pay is only a fallback: each recognised state below overwrites this text with
		// fukuanjine plus a status suffix.
		car_fee.setText(bean.getReal_pay());
		car_volume.setText(bean.getTiji());
		car_remark.setText(bean.getRemark());
		car_weighttypet.setVisibility(View.INVISIBLE);
		car_weighttypekg.setVisibility(View.INVISIBLE);
		// Worked cases: "0" shows the button for confirming payment info, "2" shows it for
		// confirming receipt, "1" and "3" hide it; an unrecognised state leaves the fee as
		// real_pay and the button as laid out.
		if ("0".equals(order_stuate)) {
			// 未付款
			car_fee.setText(fukuanjine + "(未付款)");
			cardinfofukuan_par.setVisibility(View.VISIBLE);
			cardinfofukuan_par.setText("确认付款信息");
		} else if ("1".equals(order_stuate)) {
			car_fee.setText(fukuanjine + "(等待系统确认)");
			cardinfofukuan_par.setVisibility(View.GONE);
		} else if ("2".equals(order_stuate)) {
			car_fee.setText(fukuanjine + "(已付款)");
			cardinfofukuan_par.setText("确认收货");
			cardinfofukuan_par.setVisibility(View.VISIBLE);
		} else if ("3".equals(order_stuate)) {
			car_fee.setText(fukuanjine + "(已完成)");
			cardinfofukuan_par.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardinfofukuan_par:
			// Branches on the intent's order_stuate, not on the response, so a click before
			// initData finishes still acts on the passed state.
			if ("0".equals(order_stuate)) {
				// 未付款
				car_fee.setText(fukuanjine + "(未付款)");
				// The rows map by index in AlertItemClick: 0 for the first item and 1 for the
				// second.
				new AlertDialog.Builder(this).setTitle("请选择")
						.setItems(new String[] { "银行卡", "支付宝" }, new AlertItemClick()).show();
			} else if ("1".equals(order_stuate)) {// 已经确认付款信息
			} else if ("2".equals(order_stuate)) {// 已经付款状态
				new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认收货？")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 点击"确认"按钮之后的操作
								goodsQueRenShouHuo();
							}
						}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// 点击"取消"按钮之后的操作
								dialog.dismiss();
							}
						}).show();
			}
			break;
		}
	}

	/**
	 * Index 0 sends fukuanType 1 and index 1 sends fukuanType 2; the picker offers only these two
	 * rows, so fukuanType is always set.
	 */
	class AlertItemClick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent toConfirm = new Intent(CarDetailInfoActivtyFukuan.this, CarDetailInfoActivtyFukuanConfirm.class);
			toConfirm.putExtra("fukuanjine", fukuanjine);
			toConfirm.putExtra("goodsId", goodsId);
			switch (which) {
			case 0:
				toConfirm.putExtra("fukuanType", 1);
				break;
			case 1:
				toConfirm.putExtra("fukuanType", 2);
				break;
			}
			baseStartActivityWithClearStack(toConfirm);
		}
	}

	// 确认收货
	private void goodsQueRenShouHuo() {
		// Reports receipt for goodsId with sh_stuate fixed at "1" and the user id read from shared
		// preferences.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(this, "uid"));
		paramsMap.put("sh_stuate", "1");
		paramsMap.put("huoid", goodsId);
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL + "/setPayInfo", new BaseRequestParams(this, paramsMap),
				new BaseRequestCallBack<String>(this) {
					// onStart and onFailure only defer to the base callback, so any progress or
					// error display happens there.
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							BaseBean baseBean = Tools.getInstance().getGson().fromJson(responseInfo.result,
									BaseBean.class);
							// On "ok" the server message is toasted and the activity finishes; any
							// other code only toasts, leaving the screen open for another try.
							if ("ok".equals(baseBean.getErrorCode())) {
								ToastUtils.showToastInThread(getDefineContext(), baseBean.getMsg());
								finish();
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
	 * Requests the order with command=huo and both ids; the timeout, as in goodsQueRenShouHuo, is
	 * 2000 milliseconds.
	 */
	private void initData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("command", "huo");
		paramsMap.put("huoid", goodsId);
		paramsMap.put("cheid", carId);
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL + "/showOrder", new BaseRequestParams(this, paramsMap),
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							FuKuanCheInfoResultBean baseBean = Tools.getInstance().getGson().fromJson(responseInfo.result,
									FuKuanCheInfoResultBean.class);
							if ("ok".equals(baseBean.getErrorCode())) {
								// A null result is ignored without a message, so initView never
								// reads a null bean and the layout keeps its defaults.
								if (baseBean.getResult() != null) {
									bean = baseBean.getResult();
									initView();
								}
							} else {
								ToastUtils.showToastInThread(getDefineContext(), baseBean.getMsg());
							}
						} catch (Exception e) {
							// Parsing or rendering errors are logged and otherwise ignored,
							// leaving the screen as it was.
							LLog.e(getDefineContext(), e);
						}
					}
				});
	}
}
