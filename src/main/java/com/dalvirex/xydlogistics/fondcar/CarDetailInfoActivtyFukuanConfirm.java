/*
 * Confirms the payout account details for a goods record before payment. On creation it shows
 * either the bank-card section or the Alipay section, chosen by the fukuanType extra, with the
 * amount extra followed by 元. It also fills read-only labels from values kept in shared
 * preferences. A click on the confirm button checks that the required fields of the chosen section
 * are filled. It then posts every account field, the stored uid and the goodsId extra to the
 * server's setHuoPayInfo endpoint, and the activity closes itself only when the server answers
 * with error code "ok".
 */
package com.dalvirex.xydlogistics.fondcar;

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

public class CarDetailInfoActivtyFukuanConfirm extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.bank)
	private EditText bank;
	@ViewInject(R.id.bank_num)
	private EditText bank_num;
	@ViewInject(R.id.bank_name)
	private EditText bank_name;
	@ViewInject(R.id.bank_user)
	private EditText bank_user;
	@ViewInject(R.id.alipay_name)
	private EditText alipay_name;
	@ViewInject(R.id.alipay)
	private EditText alipay;
	
	@ViewInject(R.id.car_fee)
	private TextView car_fee;
	@ViewInject(R.id.car_feezfb)
	private TextView car_feezfb;
	
	@ViewInject(R.id.yinhangka)
	private LinearLayout yinhangka;
	@ViewInject(R.id.zhifubao)
	private LinearLayout zhifubao;
	@ViewInject(R.id.checkPayUserInfo)
	private Button checkPayUserInfo;
	@ViewInject(R.id.dgzh)
	private TextView dgzh;
	@ViewInject(R.id.khh)
	private TextView khh;
	@ViewInject(R.id.palipay_name)
	private TextView palipay_name;
	@ViewInject(R.id.palipay)
	private TextView palipay;
	
	@ViewInject(R.id.alertinfo)
	private LinearLayout alertinfo;
	
	/**
	 * Read once in onCreate; only the value "2" shows the alertinfo panel, and every other value,
	 * including null, hides it.
	 */
	private String usertype;
	/**
	 * 1 selects the bank-card section and 2 the Alipay section. It stays 0 when the intent has no
	 * extras, and Bundle.getInt also gives 0 when the key is absent. With 0, neither section's
	 * visibility is changed and a confirm click does nothing.
	 */
	private int fukuanType = 0;
	private String goodsId;
	 @Override
	    protected void onCreate(Bundle arg0) {
	    	super.onCreate(arg0);
	    	setContentView(R.layout.cardetailinfo_activity_fukuan_confirm);
	    	setTitleWithBack("确认信息");
	    	
	    	usertype=SharedDataUtil.getSharedStringData(getDefineContext(), "usertype");
			
			if("2".equals(usertype)){
				alertinfo.setVisibility(View.VISIBLE);
			}else{
				alertinfo.setVisibility(View.GONE);
			}
			
	    	// The confirm button gets its listener only inside this block, so an activity started
	    	// without extras never sends anything.
	    	if(getIntent().getExtras() != null){
	    		fukuanType = getIntent().getExtras().getInt("fukuanType");
	    		switch (fukuanType) {
				case 1:
					yinhangka.setVisibility(LinearLayout.VISIBLE);
					zhifubao.setVisibility(LinearLayout.GONE);
					car_fee.setText(getIntent().getExtras().getString("fukuanjine")+"元");
					break;
				case 2:
					yinhangka.setVisibility(LinearLayout.GONE);
					zhifubao.setVisibility(LinearLayout.VISIBLE);
					car_feezfb.setText(getIntent().getExtras().getString("fukuanjine")+"元");
					break;

				default:
					break;
				}
	    		// goodsId is sent later as huoid; it is null when the extra is missing.
	    		goodsId = getIntent().getExtras().getString("goodsId");
	    		dgzh.setText(SharedDataUtil.getSharedStringData(getDefineContext(), "bank_num"));
	    		khh.setText(SharedDataUtil.getSharedStringData(getDefineContext(), "bank"));
	    		palipay_name.setText(SharedDataUtil.getSharedStringData(getDefineContext(), "alipay_num"));
	    		palipay.setText(SharedDataUtil.getSharedStringData(getDefineContext(), "alipay_name"));
	    		
	    		checkPayUserInfo.setOnClickListener(this);
	    	}	    
	    }
	    
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.checkPayUserInfo://确认支付
				//标记：fukuanType（1是银行卡货主，2是支付宝）
				if(fukuanType == 1){
					// Bank mode checks bank_num, bank and bank_user in that order and shows a
					// toast for the first empty one only.
					if(bank_num.getText().toString().equals("")){
						ToastUtils.showToastInThread(getDefineContext(), "请填写银行卡号");
					}else if(bank.getText().toString().equals("")){
						ToastUtils.showToastInThread(getDefineContext(), "请填写银行名称");
					}else if(bank_user.getText().toString().equals("")){
						ToastUtils.showToastInThread(getDefineContext(), "请填写银行卡户名");
					}else{
						checkPayUserInfo();//保存货主账户等信息
					}	
				}else if(fukuanType == 2){
					// Alipay mode needs both Alipay fields, and a missing field of either kind
					// shows the same message.
					if(alipay_name.getText().toString().equals("")){
						ToastUtils.showToastInThread(getDefineContext(), "请填写支付宝信息");
					}else if(alipay.getText().toString().equals("")){
						ToastUtils.showToastInThread(getDefineContext(), "请填写支付宝信息");
					}else{
						checkPayUserInfo();//保存货主账户等信息
					}	
				}
				break;
			default:
				break;
			}
		}
		//保存账号
		private void checkPayUserInfo() {
			// The fields of both sections go out on every call, whatever the type, so the hidden
			// section sends whatever text its fields hold.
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
			// Timeout of 2000 ms.
			http.configTimeout(2000);
			http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL+"/setHuoPayInfo",new BaseRequestParams(this,paramsMap),     
				    new BaseRequestCallBack<String>(this){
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
								// Gson returns null for an empty body, and a null bean or a
								// malformed body ends up in the catch below, where it is only
								// logged, so the user sees no toast.
								BaseBean basebean =  Tools.getInstance().getGson().fromJson(
										responseInfo.result, BaseBean.class);
							// Both branches show the server's msg; only "ok" also finishes the
							// activity and returns to the previous screen.
							if("ok".equals(basebean.getErrorCode())){
								ToastUtils.showToastInThread(
										getDefineContext(),
										basebean.getMsg());
								finish();
							}else{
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
