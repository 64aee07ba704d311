/*
 * Shows one goods listing that is fetched from the server by the id passed in the launching
 * Intent, and lets the user call customer service. onCreate reads the extras and calls initData,
 * which posts to an endpoint chosen by orderStatus. On an "ok" reply it stores the result in bean
 * and fills the views through initViewData. bean is the state shared with onClick, which forwards
 * its fields to the car-detail payment screen. Until a reply arrives, the views keep their layout
 * contents.
 */
package com.dalvirex.xydlogistics.foundgoods;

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
import com.dalvirex.xydlogistics.bean.newbean.NewGoodsDetailResultBean;
import com.dalvirex.xydlogistics.fondcar.CarDetailInfoActivtyFukuan;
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

public class GoodsDetailInfoActivty extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.iv_common_call)
	private ImageView iv_common_call;
	@ViewInject(R.id.car_carmodel)
	private TextView car_carmodel;
	@ViewInject(R.id.car_carriagetype)
	private TextView car_carriagetype;
	@ViewInject(R.id.car_carshaft)
	private TextView car_carshaft;
	@ViewInject(R.id.car_long)
	private TextView car_long;

	@ViewInject(R.id.goods_chufadi)
	private TextView goods_chufadi;
	@ViewInject(R.id.goods_endarea)
	private TextView goods_endarea;
	@ViewInject(R.id.goods_goodsname)
	private TextView goods_goodsname;

	@ViewInject(R.id.goods_weight)
	private TextView goods_weight;
	@ViewInject(R.id.good_weighttypekg)
	private Button good_weighttypekg;
	@ViewInject(R.id.good_weighttypet)
	private Button good_weighttypet;
	@ViewInject(R.id.goods_volume)
	private TextView goods_volume;
	@ViewInject(R.id.goods_startdate)
	private TextView goods_startdate;
	@ViewInject(R.id.goods_enddate)
	private Button goods_enddate;
	@ViewInject(R.id.goods_intentfee)
	private TextView goods_intentfee;
	@ViewInject(R.id.goods_remark)
	private TextView goods_remark;

	@ViewInject(R.id.goods_ispeiche)
	private Button goods_ispeiche;
	@ViewInject(R.id.goodsdetail_getcarinfo)
	private Button goodsdetail_getcarinfo;
	// 0-不显示
	private int showcar = 0;

	/**
	 * Null until the first "ok" reply. Both initViewData and onClick read it.
	 */
	private NewGoodsDetailResultBean.NewGoodsDetailBean bean;

	private String goodsId;
	/**
	 * Bundle.getInt yields 0 when the extra is absent. With 0, the request goes to /huoyuan_info
	 * and the waiting hint is shown. Any other value uses /getInfo and can show the car-info
	 * button.
	 */
	private int orderStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsdetailinfo_activity);
		setTitleWithBack("货源详情");

		// Without extras, no request is sent and the car-info button gets no listener, so only the
		// call icon responds.
		if (getIntent().getExtras() != null) {
			goodsId = getIntent().getExtras().getString("goodsId");
			showcar = getIntent().getExtras().getInt("showcar");
			orderStatus = getIntent().getExtras().getInt("orderStatus");
			goodsdetail_getcarinfo.setOnClickListener(this);
			initData();
		}
		iv_common_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String servicephone = SharedDataUtil
						.getSharedStringData(getDefineContext(), "servicephone");
				// An empty stored number makes the tap do nothing; no dialog appears.
				if (!"".equals(servicephone)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GoodsDetailInfoActivty.this)
							.setTitle("提示")
							.setMessage("是否拨打客服电话")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// ACTION_CALL places the call directly with a tel: URI
											// built from the stored number, rather than opening
											// the dialer for the user to confirm.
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
											// The cancel choice only closes the dialog; no call is
											// made.
											dialog.dismiss();
										}
									});
					builder.show();
				}
			}
		});
	}

	private void initData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		String urls;
		// For example, orderStatus 0 posts huoid alone to /huoyuan_info, while orderStatus 2 posts
		// command=huo plus huoid to /getInfo. Both replies are parsed into the same
		// NewGoodsDetailResultBean.
		if (orderStatus == 0) {
			urls = Urls.SERVER_URL + "/huoyuan_info";
			paramsMap.put("huoid", goodsId);
		} else {
			paramsMap.put("command", "huo");
			paramsMap.put("huoid", goodsId);
			urls = Urls.SERVER_URL + "/getInfo";
		}
		BaseRequestParams params = new BaseRequestParams(this, paramsMap);
		HttpUtils http = new HttpUtils();
		// Allows 2000 ms before the request fails and onFailure runs.
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, urls, params,
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException e, String arg1) {
						// Failure is only passed to the base callback, so bean stays null and the
						// views stay unfilled.
						super.onFailure(e, arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							NewGoodsDetailResultBean basebean = Tools
									.getInstance()
									.getGson()
									.fromJson(responseInfo.result,
											NewGoodsDetailResultBean.class);
							// Only errorCode "ok" fills the screen. Any other code shows the
							// server's msg as a toast.
							if ("ok".equals(basebean.getErrorCode())) {
								bean = basebean.getResult();
								initViewData();
							} else {
								ToastUtils.showToastInThread(
										getDefineContext(), basebean.getMsg());
							}
						} catch (Exception e) {
							// A reply that Gson cannot parse is logged, and the screen shows
							// nothing new.
							LLog.e(getDefineContext(), e);
						}
					}
				});
	}

	private void initViewData() {
		car_carmodel.setText(bean.getTruck_type());
		car_long.setText(bean.getTruck_length());
		car_carshaft.setText(bean.getTruck_lunzhou());
		car_carriagetype.setText(bean.getTruck_xiang());
		goods_chufadi.setText(bean.getStart());
		goods_endarea.setText(bean.getEnd());
		goods_goodsname.setText(bean.getGoods());
		goods_weight.setText(bean.getWeight());
		// Both unit buttons are hidden, so the weight appears only as the server's text.
		good_weighttypet.setVisibility(View.INVISIBLE);
		good_weighttypekg.setVisibility(View.INVISIBLE);
		goods_volume.setText(bean.getTiji());
		goods_startdate.setText(bean.getStart_time());
		goods_enddate.setText(bean.getEnd_time());
		goods_intentfee.setText(bean.getTruck_pay());
		goods_remark.setText(bean.getRemark());
		// When showcar is 0, both buttons keep their layout visibility. Otherwise, orderStatus
		// decides which of the two is shown.
		if (showcar != 0) {
			// 查看车辆基础信息
			if (orderStatus != 0) {
				goodsdetail_getcarinfo.setVisibility(View.VISIBLE);
				goods_ispeiche.setVisibility(View.GONE);
			} else {
				goodsdetail_getcarinfo.setVisibility(View.GONE);
				goods_ispeiche.setVisibility(View.VISIBLE);
				ToastUtils.showToastInThread(getDefineContext(), "系统为您配车中，请耐心等待");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsdetail_getcarinfo:
			// 跳转到车辆详情--付款界面
			Intent toCarDetailInfoActivty_Fukuan = new Intent(
					getDefineContext(), CarDetailInfoActivtyFukuan.class);
			// Each value is concatenated with "", so every extra is a String. A null reference
			// returned by a getter would arrive as "null".
			toCarDetailInfoActivty_Fukuan.putExtra("carId",
					bean.getCheid() + "");
			toCarDetailInfoActivty_Fukuan.putExtra("goodsId", bean.getId() + "");
			toCarDetailInfoActivty_Fukuan.putExtra("order_stuate",
					bean.getOrder_stuate() + "");
			toCarDetailInfoActivty_Fukuan.putExtra("fukuanjine",
					bean.getReal_pay() + "");
			baseStartActivityWithClearStack(toCarDetailInfoActivty_Fukuan);
			break;
		}
	}
}
