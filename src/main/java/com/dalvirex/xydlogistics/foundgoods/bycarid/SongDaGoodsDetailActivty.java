/*
 * Loads and shows the details of one goods listing, chosen by a goodsId passed in the intent
 * extras, and starts delivery confirmation. onCreate reads the extras and requests /getInfo; a
 * successful reply stores the result in bean, and initViewData copies it into the views. The
 * confirm button needs bean to be loaded, then asks for bank card or Alipay. AlertItemClick then
 * opens SongDaFuKuanActivity with the amount, goodsId and fukuanType 1 or 2. A separate call icon
 * dials the stored service number after a prompt.
 */
package com.dalvirex.xydlogistics.foundgoods.bycarid;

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

public class SongDaGoodsDetailActivty extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.goods_songda)
	private Button goods_songda;
	@ViewInject(R.id.car_carmodel)
	private TextView car_carmodel;
	@ViewInject(R.id.car_long)
	private TextView car_long;
	@ViewInject(R.id.car_carshaft)
	private TextView car_carshaft;
	@ViewInject(R.id.car_carriagetype)
	private TextView car_carriagetype;
	@ViewInject(R.id.goods_chufadi)
	private TextView goods_chufadi;
	@ViewInject(R.id.goods_endarea)
	private TextView goods_endarea;
	@ViewInject(R.id.goods_goodsname)
	private TextView goods_goodsname;
	@ViewInject(R.id.goods_weight)
	private TextView goods_weight;
	@ViewInject(R.id.good_weighttypet)
	private Button good_weighttypet;
	@ViewInject(R.id.good_weighttypekg)
	private Button good_weighttypekg;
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
	@ViewInject(R.id.iv_common_call)
	private ImageView iv_common_call;
	private String goodsId;
	/**
	 * Null until /getInfo returns "ok" with a non-null result; onClick checks it, and
	 * AlertItemClick reads it without a check.
	 */
	private NewGoodsDetailResultBean.NewGoodsDetailBean bean;
	private int showcar = 0;
	int orderStatus;
	String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsdetailinfo_activity);
		setTitleWithBack("货源详情");
		// With no extras no request is made, the button keeps its layout state and bean stays
		// null.
		if (getIntent().getExtras() != null) {
			goodsId = getIntent().getExtras().getString("goodsId");
			showcar = getIntent().getExtras().getInt("showcar");
			orderStatus = getIntent().getExtras().getInt("orderStatus");
			goods_songda.setVisibility(View.VISIBLE);
			goods_songda.setText("确认送达");
			goods_songda.setOnClickListener(this);
			// An orderStatus of 2 hides the confirm button.
			if (orderStatus == 2) {
				goods_songda.setVisibility(View.GONE);
			}
			initData();
		}
		// 拨打客服电话
		iv_common_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String servicephone = SharedDataUtil
						.getSharedStringData(getDefineContext(),
								"servicephone");
				// The prompt appears only when the stored number is not the empty string.
				if (!"".equals(servicephone)) {
					new AlertDialog.Builder(SongDaGoodsDetailActivty.this)
							.setTitle("提示")
							.setMessage("是否拨打客服电话")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ servicephone));
											startActivity(intent);
										}
									})
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}

									}).show();
				}
			}
		});
	}

	/**
	 * 查看货源详情
	 */
	private void initData() {

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The request asks for a goods record ("huo") by its id "huoid".
		paramsMap.put("command", "huo");
		paramsMap.put("huoid", goodsId);
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL + "/getInfo",
				new BaseRequestParams(SongDaGoodsDetailActivty.this, paramsMap),
				new BaseRequestCallBack<String>(SongDaGoodsDetailActivty.this) {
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
							NewGoodsDetailResultBean basebean = Tools
									.getInstance()
									.getGson()
									.fromJson(responseInfo.result,
											NewGoodsDetailResultBean.class);
							// bean is replaced only on "ok" with a non-null result; otherwise the
							// views keep their layout text and the server message is toasted.
							if ("ok".equals(basebean.getErrorCode())) {
								bean = basebean.getResult();
								if (bean != null) {
									initViewData();
								}
							} else {
								ToastUtils.showToastInThread(getDefineContext(),
										basebean.getMsg());
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						}
					}
				});
	}

	/**
	 * 设置详情数据
	 */
	private void initViewData() {
		car_carmodel.setText(bean.getTruck_type());
		car_long.setText(bean.getTruck_length());
		car_carshaft.setText(bean.getTruck_lunzhou());
		car_carriagetype.setText(bean.getTruck_xiang());
		goods_chufadi.setText(bean.getStart());
		goods_endarea.setText(bean.getEnd());
		goods_goodsname.setText(bean.getGoods());
		goods_weight.setText(bean.getWeight());
		// The unit buttons are hidden, so the weight is shown as the raw text from the server.
		good_weighttypet.setVisibility(View.INVISIBLE);
		good_weighttypekg.setVisibility(View.INVISIBLE);
		goods_volume.setText(bean.getTiji());
		goods_startdate.setText(bean.getStart_time());
		goods_enddate.setText(bean.getEnd_time());
		goods_intentfee.setText(bean.getReal_pay());
		goods_remark.setText(bean.getRemark());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_songda:
			// 弹出选择对话框，并跳转确认付款界面
			if (bean == null) {
				ToastUtils.showToastInThread(getDefineContext(), "未找到该货源");
				break;
			}
			new AlertDialog.Builder(this).setTitle("请选择")
					.setItems(new String[] { "银行卡", "支付宝" }, new AlertItemClick())
					.show();

			break;

		default:
			break;
		}
	}

	class AlertItemClick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Item index maps to payment type: 0 gives 1 (bank card) and 1 gives 2 (Alipay). For
			// example, tapping the second item sends fukuanType 2, so the payment screen shows and
			// validates the Alipay fields.
			Intent toConfirm = new Intent(SongDaGoodsDetailActivty.this,
					SongDaFuKuanActivity.class);
			// The ""+ turns a null real_pay into the string "null", which the next screen shows as
			// the amount.
			toConfirm.putExtra("fukuanjine", ""+bean.getReal_pay());
			toConfirm.putExtra("goodsId", goodsId);
			switch (which) {
			case 0:
				dialog.dismiss();
				toConfirm.putExtra("fukuanType", 1);
				break;
			case 1:
				dialog.dismiss();
				toConfirm.putExtra("fukuanType", 2);
				break;
			// Here no fukuanType extra is added, so Bundle.getInt on the next screen yields 0 and
			// that screen neither validates nor submits.
			default:
				break;
			}
			baseStartActivityWithClearStack(toConfirm);
		}

	}
}
