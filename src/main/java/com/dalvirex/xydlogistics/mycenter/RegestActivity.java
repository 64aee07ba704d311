/*
 * Handles the phone-verification step shared by sign-up and password recovery, picking the mode
 * from the "regest" intent extra. A code request posts the phone number and, once the server
 * answers "ok", starts a Timer whose ticks go through the Handler to run a 60-second lockout on
 * the code button. Submitting the code posts the number and code. On an "ok" reply it opens
 * SetPassWordActivtiy, passing regestType, phoneNum, regest and, in recovery mode only, the uid
 * from the reply. Both requests choose their endpoint from the same regest flag.
 */
package com.dalvirex.xydlogistics.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.BaseBean;
import com.dalvirex.xydlogistics.bean.regist.ForgetResultBean;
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
import java.util.Timer;
import java.util.TimerTask;

public class RegestActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.regest_userphone)
	private EditText regest_userphone;
	@ViewInject(R.id.regest_checkcode)
	private EditText regest_checkcode;
	@ViewInject(R.id.regest_next)
	private Button regest_next;
	@ViewInject(R.id.regest_getsms)
	private Button regest_getsms;
	/**
	 * Drives the countdown ticks; it is replaced on each accepted code request and cancelled when
	 * the countdown reaches zero.
	 */
	private Timer timer;
	/**
	 * Seconds left before the code button works again; the handler counts it down and puts it back
	 * to 60 once it reaches zero.
	 */
	private int daojishi = 60;
	/**
	 * Mode flag from the intent: "1" selects password recovery, while "0" or empty selects
	 * registration; it also picks both endpoints and is passed on to the password screen.
	 */
	private String regest = "";
	private String uid;
	/**
	 * Account kind passed to the password screen: "2" for car source, "1" otherwise; it stays
	 * empty in recovery mode.
	 */
	private String regestType = "";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.regest_activity);
		if (getIntent().getExtras() != null) {
			regest = getIntent().getStringExtra("regest");
		}
		//清除所有值
		SharedDataUtil.clearSet(getDefineContext());
		// Only "0" or empty chooses an account type; any other value skips this, and of those only
		// "1" gets a title.
		if (regest.equals("0")||regest.equals("")) {
			regestType = getIntent().getStringExtra("regestType");
			// Any value but "2", including a missing extra, falls through to the goods-source type
			// "1".
			if ("2".equals(regestType)) {
				regestType = "2";
				//车源
				setTitleWithBack("车源注册");
			}else{
				//货源
				regestType = "1";
				setTitleWithBack("货源注册");
			}
		}else {
			if(regest.equals("1")){
				setTitleWithBack("找回密码");
			}
		}
		
		
		
		regest_next.setOnClickListener(this);
		regest_getsms.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regest_getsms:
			if (regest_userphone.getText().length() == 0) {
				ToastUtils.showToastInThread(this, "请输入手机号");
			} else {
				getSMSCoder();
			}
			break;
		case R.id.regest_next:
			// Both fields only need to be non-empty here; whether the code is right is decided by
			// the server reply.
			if (regest_userphone.getText().length() != 0 && regest_checkcode.getText().length() != 0) {
				submitCheckCoder();
			} else {
				ToastUtils.showToastInThread(this, "请输入手机号和验证码");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the phone number and code with command "checkCode" and a 2000 ms timeout; on "ok" it
	 * opens the password screen, and on any other reply it shows the server message as a toast.
	 */
	public void submitCheckCoder() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("command", "checkCode");
		paramsMap.put("mobile", regest_userphone.getText().toString());
		paramsMap.put("code", regest_checkcode.getText().toString());
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		String url = Urls.SERVER_URL+"/user_add";
		// Recovery checks the code at /checkcode; registration uses /user_add.
		if(regest.equals("1")){
			url = Urls.SERVER_URL+"/checkcode";
		}
		http.send(HttpRequest.HttpMethod.POST, url, new BaseRequestParams(RegestActivity.this, paramsMap), new BaseRequestCallBack<String>(RegestActivity.this) {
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
					if ("ok".equals(baseBean.getErrorCode())) {
						Intent toSetPassWordActivtiy = new Intent(RegestActivity.this,SetPassWordActivtiy.class);
						toSetPassWordActivtiy.putExtra("regestType", regestType);
						toSetPassWordActivtiy.putExtra("phoneNum", regest_userphone.getText().toString());
						toSetPassWordActivtiy.putExtra("regest", regest);
						// Only recovery replies carry a result with the uid, which the password
						// screen needs for its reset request.
						if(regest.equals("1")){
							ForgetResultBean forgetResultBean = Tools.getInstance().getGson().fromJson(responseInfo.result, ForgetResultBean.class);
							ForgetResultBean.ForgetBean tbean = forgetResultBean.getResult();
							uid = tbean.getUid();
							toSetPassWordActivtiy.putExtra("uid", uid);
						}
						baseStartActivity(toSetPassWordActivtiy);
					} else {
						ToastUtils.showToastInThread(RegestActivity.this,baseBean.getMsg());
					}
				} catch (Exception e) {
					LLog.e(getDefineContext(), e);
				}
			}
		});
	}
	/**
	 * 发送验证码
	 */
	public void getSMSCoder() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("mobile", regest_userphone.getText().toString());
		BaseRequestParams params = new BaseRequestParams(this, paramsMap);
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		// Registration asks /user_reg for a code and recovery asks /getcodes; only the mobile
		// number is sent.
		String url = Urls.SERVER_URL+"/user_reg";
		if(regest.equals("1")){
			url = Urls.SERVER_URL+"/getcodes";
		}
		http.send(HttpRequest.HttpMethod.POST,url,params,new BaseRequestCallBack<String>(RegestActivity.this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					BaseBean baseBean = Tools.getInstance().getGson().fromJson(responseInfo.result, BaseBean.class);
					// The countdown starts only after the server accepts the request, so a
					// rejected number leaves the button clickable.
					if ("ok".equals(baseBean.getErrorCode())) {
						ToastUtils.showToastInThread(RegestActivity.this,baseBean.getMsg());
						setTimerTask();
					} else {
						ToastUtils.showToastInThread(RegestActivity.this,baseBean.getMsg());
					}
				} catch (Exception e) {
					LLog.e(RegestActivity.this, e);
				}
			}
		});
	}
	/**
	 * Created with the activity, so it runs on the main thread and the timer thread only touches
	 * the button through it. Trace: the first tick shows 59 and the sixtieth shows 0. The
	 * sixty-first, about 60.5 s in, restores the label, re-enables the button and stops the timer.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (daojishi <= 0) {
					regest_getsms.setText("获取验证码");
					regest_getsms.setClickable(true);
					regest_getsms.setFocusable(true);
					timer.cancel();
					daojishi = 60;
				} else {
					daojishi--;
					regest_getsms.setText("(" + daojishi + ")秒后重试");
					regest_getsms.setClickable(false);
					regest_getsms.setFocusable(false);
				}
			}
		};
	};
	public void setTimerTask() {
		// Cancelling the earlier timer stops two timers from decrementing daojishi at once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// First tick after 500 ms, then one every 1000 ms; each tick only posts message 1 to the
		// handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 500, 1000);
	}
}
