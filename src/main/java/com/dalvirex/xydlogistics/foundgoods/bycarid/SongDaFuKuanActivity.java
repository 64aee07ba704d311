/*
 * Shows a payment-details confirmation form for one goods listing and sends what the user enters
 * to the server. onCreate reads the goods id, payment type (1 = bank card, 2 = Alipay) and amount
 * from the intent extras, shows the matching section and fills the labels from shared preferences.
 * Pressing the button checks that section's required fields and then calls checkPayUserInfo, which
 * posts the form to /setPayInfo. fukuanType and goodsId are set only in onCreate, so the click
 * handling depends on it having run.
 */
package com.dalvirex.xydlogistics.foundgoods.bycarid;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.BaseBean;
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

public class SongDaFuKuanActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.car_fee)
	private TextView car_fee;
	@ViewInject(R.id.car_feezfb)
	private TextView car_feezfb;
	@ViewInject(R.id.yinhangka)
	private LinearLayout yinhangka;
	@ViewInject(R.id.zhifubao)
	private LinearLayout zhifubao;
	@ViewInject(R.id.dgzh)
	private TextView dgzh;
	@ViewInject(R.id.palipay)
	private TextView palipay;
	@ViewInject(R.id.palipay_name)
	private TextView palipay_name;
	@ViewInject(R.id.khh)
	private TextView khh;
	@ViewInject(R.id.alertinfo)
	private LinearLayout alertinfo;
	
	@ViewInject(R.id.bank_num)
	private EditText bank_num;
	@ViewInject(R.id.bank)
	private EditText bank;
	@ViewInject(R.id.bank_name)
	private EditText bank_name;
	@ViewInject(R.id.bank_user)
	private EditText bank_user;
	@ViewInject(R.id.alipay_name)
	private EditText alipay_name;
	@ViewInject(R.id.alipay)
	private EditText alipay;
	
	@ViewInject(R.id.checkPayUserInfo)
	private Button checkPayUserInfo;
	private String usertype;
	
	/**
	 * Stays 0 when there are no extras or the type is neither 1 nor 2; then neither section is
	 * toggled and onClick neither validates nor sends anything.
	 */
	private int fukuanType = 0;
	private String goodsId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardetailinfo_activity_fukuan_confirm);
		setTitleWithBack("确认信息");
		usertype = SharedDataUtil.getSharedStringData(getDefineContext(), "usertype");
		// The hint block shows only when the stored usertype is exactly "2"; a missing or
		// different value hides it.
		if("2".equals(usertype)){
			alertinfo.setVisibility(View.VISIBLE);
		}else{
			alertinfo.setVisibility(View.GONE);
		}
		if(getIntent().getExtras() != null){
			goodsId = getIntent().getExtras().getString("goodsId");
			fukuanType = getIntent().getExtras().getInt("fukuanType");
			switch (fukuanType) {
			case 1:
				yinhangka.setVisibility(View.VISIBLE);
				zhifubao.setVisibility(View.GONE);
				// The ""+ concatenation means a missing "fukuanjine" extra shows the text "null"
				// instead of throwing.
				car_fee.setText(""+getIntent().getExtras().getString("fukuanjine"));
				break;
			case 2:
				yinhangka.setVisibility(View.GONE);
				zhifubao.setVisibility(View.VISIBLE);
				car_feezfb.setText(""+getIntent().getExtras().getString("fukuanjine"));
				break;
			default:
				break;
			}
		}
		// These labels are filled from shared preferences whether or not extras were passed.
		dgzh.setText(SharedDataUtil.getSharedStringData(getDefineContext(), "bank_num"));
		khh.setText(SharedDataUtil.getSharedStringData(getDefineContext(), "bank"));
		palipay_name.setText(SharedDataUtil.getSharedStringData(getDefineContext(), "alipay_num"));
		palipay.setText(SharedDataUtil.getSharedStringData(getDefineContext(), "alipay_name"));
		checkPayUserInfo.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkPayUserInfo:
			if(fukuanType == 1){
				// Each check leaves the switch at the first empty field, so only one toast appears
				// per click; bank_name is never checked and may be sent empty.
				if(bank_num.getText().toString().equals("")){
					ToastUtils.showToastInThread(getDefineContext(), "请填写银行卡号");
					break;
				}
				if(bank.getText().toString().equals("")){
					ToastUtils.showToastInThread(getDefineContext(), "请填写银行名称");
					break;
				}
				if(bank_user.getText().toString().equals("")){
					ToastUtils.showToastInThread(getDefineContext(), "请填写银行卡户名");
					break;
				}
				checkPayUserInfo();
			}else if(fukuanType == 2){
				// Both Alipay fields share the same prompt, so the toast does not say which one is
				// empty.
				if(alipay_name.getText().toString().equals("")){
					ToastUtils.showToastInThread(getDefineContext(), "请填写支付宝信息");
					break;
				}
				if(alipay.getText().toString().equals("")){
					ToastUtils.showToastInThread(getDefineContext(), "请填写支付宝信息");
					break;
				}
				checkPayUserInfo();
			}
			break;

		default: 
			break;
		}
	}
	
	/**
	 * Every form field is sent whatever the payment type, so the hidden section's inputs go up
	 * with whatever text they hold. goodsId is non-null here in practice, because a nonzero
	 * fukuanType can only come from extras.
	 */
	private void checkPayUserInfo() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
		paramsMap.put("bank", bank.getText().toString());
		paramsMap.put("bank_num", bank_num.getText().toString());
		paramsMap.put("bank_name", bank_name.getText().toString());
		paramsMap.put("bank_user", bank_user.getText().toString());
		paramsMap.put("alipay_name", alipay_name.getText().toString());
		paramsMap.put("alipay", alipay.getText().toString());
		paramsMap.put("huoid", goodsId);
		HttpUtils http = new HttpUtils();
		// The timeout is 2000 ms.
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL + "/setPayInfo",
				new BaseRequestParams(SongDaFuKuanActivity.this, paramsMap),
				new BaseRequestCallBack<String>(SongDaFuKuanActivity.this) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException e, String responseInfo) {
						super.onFailure(e, responseInfo);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							BaseBean basebean = Tools
									.getInstance()
									.getGson()
									.fromJson(
											responseInfo.result,
											BaseBean.class);
							// Only an errorCode of "ok" closes the screen. The server message is
							// toasted in both branches, and a parse error is only logged, which
							// leaves the form open for another try.
							if ("ok".equals(basebean.getErrorCode()))
							{
								ToastUtils.showToastInThread(
										getDefineContext(), 
										basebean.getMsg());
								finish();
							}
							else
							{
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
}
