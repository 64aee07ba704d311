/*
 * Takes the new password after phone verification and finishes either sign-up or password
 * recovery. onCreate copies the intent extras and hides the tempabc block in recovery mode. The
 * button handler accepts only matching entries, then picks the reset or the registration path from
 * the regest flag. Reset posts the uid and password to /user_forget. Registration hands car-source
 * users, regestType "2", on to the vehicle info screen. It posts everyone else to /user_add with
 * usertype "1". Each successful request opens LoginActivity through
 * baseStartActivityWithClearStack.
 */
package com.dalvirex.xydlogistics.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.BaseBean;
import com.dalvirex.xydlogistics.bean.regist.RegistResultBean;
import com.dalvirex.xydlogistics.login.LoginActivity;
import com.dalvirex.xydlogistics.mycenter.myinfo.UploadCarUserInfoActivity;
import com.dalvirex.xydlogistics.utils.LLog;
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

/**
 * 设置密码
 */
public class SetPassWordActivtiy extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.regest_setting)
	private Button regest_setting;
	@ViewInject(R.id.regest_username)
	private EditText regest_username;
	@ViewInject(R.id.regest_userpassword)
	private EditText regest_userpassword;
	@ViewInject(R.id.regest_userpassword_confirm)
	private EditText regest_userpassword_confirm;
	@ViewInject(R.id.tempabc)
	private RelativeLayout tempabc;
	/**
	 * "2" sends the user to the vehicle info screen; any other value is registered directly.
	 */
	private String regestType;
	private String phoneNum;
	private String regest;
	/**
	 * Set only in recovery mode, from the verification reply; it names the account whose password
	 * is reset.
	 */
	private String uid;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.regest_setpassword_activity);
		setTitleWithBack("设置密码");
		regest_setting.setOnClickListener(this);
		if(getIntent().getExtras()!=null){
			regestType = getIntent().getStringExtra("regestType");
			phoneNum = getIntent().getStringExtra("phoneNum");
			regest = getIntent().getStringExtra("regest");
			uid = getIntent().getStringExtra("uid");
			// Recovery mode hides the tempabc block; registration shows it.
			if(regest.equals("1")){
				tempabc.setVisibility(View.GONE);
			}else {
				tempabc.setVisibility(View.VISIBLE);
			}
				
		}
		
		
	}
	/**
	 * Builds an "insert" request from the nickname, password and verified phone number, then
	 * branches on regestType.
	 */
	private void setPassWord(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("command", "insert");
		paramsMap.put("nickname", regest_username.getText().toString());
		// The confirm field is sent as the password; onClick has already checked that it equals
		// the first entry.
		paramsMap.put("password", regest_userpassword_confirm.getText().toString());
		paramsMap.put("mobile", phoneNum);
		// Car-source accounts send no request here; nickname, password and mobile are handed to
		// UploadCarUserInfoActivity instead.
		if(regestType.equals("2")){
			Intent toSetUserCarInfoActivtiy = new Intent(SetPassWordActivtiy.this,UploadCarUserInfoActivity.class);
			toSetUserCarInfoActivtiy.putExtra("nickname", regest_username.getText().toString());
			toSetUserCarInfoActivtiy.putExtra("password", regest_userpassword_confirm.getText().toString());
			toSetUserCarInfoActivtiy.putExtra("mobile", phoneNum);
			baseStartActivityWithClearStack(toSetUserCarInfoActivtiy);
		}else {
			// Only this path adds usertype, always "1".
			paramsMap.put("usertype", "1");
			BaseRequestParams params = new BaseRequestParams(this, paramsMap);
			
			HttpUtils http=new HttpUtils(); 
			http.configTimeout(2000);
			http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL+"/user_add", params, new BaseRequestCallBack<String>(SetPassWordActivtiy.this) {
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
						RegistResultBean baseBean = Tools.getInstance().getGson().fromJson(responseInfo.result, RegistResultBean.class);
						if ("ok".equals(baseBean.getErrorCode())) {
							// An "ok" reply with a null result does nothing: no toast and no
							// navigation.
							if(baseBean.getResult() != null){
								Intent toLoginActivity = new Intent(SetPassWordActivtiy.this,LoginActivity.class);
								baseStartActivityWithClearStack(toLoginActivity);
							}
						} else {
							ToastUtils.showToastInThread(SetPassWordActivtiy.this,baseBean.getMsg());
						}
					} catch (Exception e) {
						LLog.e(getDefineContext(), e);
					}
				}
			});
		}
	}
	/**
	 * 重置密码
	 */
	private void resetPassWord(){
		// Sends only the uid from the recovery check and the new password, with a 2000 ms timeout;
		// the nickname and phone number play no part.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", uid);
		paramsMap.put("password", regest_userpassword_confirm.getText().toString());
		BaseRequestParams params = new BaseRequestParams(this, paramsMap);
		HttpUtils http=new HttpUtils(); 
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST,  Urls.SERVER_URL+"/user_forget", params, new BaseRequestCallBack<String>(SetPassWordActivtiy.this) {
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
					BaseBean baseBean = Tools.getInstance().getGson().fromJson(responseInfo.result, BaseBean.class);
					// Any reply other than "ok" leaves the user on this screen with the server
					// message shown as a toast.
					if ("ok".equals(baseBean.getErrorCode())) {
						Intent toLoginActivity = new Intent(SetPassWordActivtiy.this,LoginActivity.class);
						baseStartActivityWithClearStack(toLoginActivity);
					} else {
						ToastUtils.showToastInThread(SetPassWordActivtiy.this,baseBean.getMsg());
					}
				} catch (Exception e) {
					LLog.e(getDefineContext(), e);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regest_setting:
			// Two empty fields also count as matching, so no length or content rule is checked
			// here.
			if(!regest_userpassword.getText().toString().equals(regest_userpassword_confirm.getText().toString())){
				ToastUtils.showToastInThread(SetPassWordActivtiy.this, "两次密码输入不一致");
			}else {
				// Recovery resets the existing account's password; any other regest value,
				// including null, goes to registration.
				if("1".equals(regest)){
					resetPassWord();
				}else {
					setPassWord();
				}
				
			}
			break;

		default:
			break;
		}
	}
}
