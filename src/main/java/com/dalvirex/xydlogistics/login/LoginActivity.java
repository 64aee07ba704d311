/*
 * Shows a phone-and-password login screen, posts the credentials to the server's user_login
 * endpoint, and routes the user by the returned user type. On submit, onClick copies both fields
 * into username and password and calls login, which also sends the stored client id. The success
 * callback does one of two things. For most users it stores the session values in shared data,
 * starts GlobalApplicationService and opens MainActivity. For user type "2" it keeps the result in
 * loginBean and hands off to findCarUserById. The register link opens a popup whose two options
 * open RegestActivity with different extras, and the reset link opens the same activity.
 */
package com.dalvirex.xydlogistics.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.LoginResultBean;
import com.dalvirex.xydlogistics.mycenter.RegestActivity;
import com.dalvirex.xydlogistics.mycenter.myinfo.UploadCarUserInfoActivity;
import com.dalvirex.xydlogistics.push.GlobalApplicationService;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.login_userphone)
	private EditText login_userphone;

	@ViewInject(R.id.login_userpassword)
	private EditText login_userpassword;

	@ViewInject(R.id.login_submit)
	private Button login_submit;

	@ViewInject(R.id.login_regest)
	private TextView login_regest;

	@ViewInject(R.id.login_resetpassword)
	private TextView login_resetpassword;

	/**
	 * Filled from the input fields only on submit; login sends both, and the success paths store
	 * username as login_username, so they must be set before login runs.
	 */
	private String username;
	private String password;

	/**
	 * Holds the login result for user type 2 so findCarUserById, called right after, can read it;
	 * null until such a login succeeds.
	 */
	private LoginResultBean.LoginBean loginBean;

	/**
	 * Created anew on each showPopUpWindow call; the two registration cases in onClick dismiss it,
	 * so those cases rely on the popup having been shown.
	 */
	private PopupWindow popWindow;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.login_activity);
		setTitleWithBack("登录");
		// Registering this activity as listener sends all three clicks, and the popup's two
		// options, through the one onClick switch.
		login_submit.setOnClickListener(this);
		login_regest.setOnClickListener(this);
		login_resetpassword.setOnClickListener(this);
	}

	/**
	 * 弹出类型选择popWindow
	 */
	private void showPopUpWindow() {
		View popWindowView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.regest_selecttype_pop, null,
				false);
		popWindow = new PopupWindow(popWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		popWindow.setOutsideTouchable(true);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup dismiss it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		// The popup opens anchored just below the submit button.
		popWindow.showAsDropDown(login_submit);
		LinearLayout regest_regestcar = (LinearLayout) popWindowView.findViewById(R.id.regest_regestcar);
		// The popup's option views use this activity's onClick, which tells them apart by the ids
		// regest_regestcar and regest_regestgoods.
		regest_regestcar.setOnClickListener(this);
		LinearLayout regest_regestgoods = (LinearLayout) popWindowView.findViewById(R.id.regest_regestgoods);
		regest_regestgoods.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			username = login_userphone.getText().toString();
			password = login_userpassword.getText().toString();
			login();
			break;
		case R.id.login_regest:
			showPopUpWindow();
			break;

		case R.id.login_resetpassword:
			// Reset opens RegestActivity with regest set to 1; the registration cases below set
			// regest to 0 and add regestType, 1 for the goods option and 2 for the car option.
			Intent toResetIntent = new Intent(LoginActivity.this, RegestActivity.class);
			toResetIntent.putExtra("regest", "1");
			baseStartActivity(toResetIntent);
			break;
		case R.id.regest_regestgoods:
			Intent toRegestIntentgoods = new Intent(LoginActivity.this, RegestActivity.class);
			toRegestIntentgoods.putExtra("regest", "0");
			toRegestIntentgoods.putExtra("regestType", "1");
			baseStartActivity(toRegestIntentgoods);
			popWindow.dismiss();
			break;

		case R.id.regest_regestcar:
			Intent toRegestIntent = new Intent(LoginActivity.this, RegestActivity.class);
			toRegestIntent.putExtra("regest", "0");
			toRegestIntent.putExtra("regestType", "2");
			baseStartActivity(toRegestIntent);
			popWindow.dismiss();
			break;

		default:
			break;
		}
	}

	private void login() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("mobile", username);
		paramsMap.put("password", password);
		// clientid is read from shared data under the key cid; phonetype is always sent as the
		// string 0.
		paramsMap.put("clientid", SharedDataUtil.getSharedStringData(getDefineContext(), "cid"));
		paramsMap.put("phonetype", "0");
		HttpUtils http = new HttpUtils();
		// A 2000 ms timeout; failures are handled only by BaseRequestCallBack's own onFailure.
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL + "/user_login",
				new BaseRequestParams(LoginActivity.this, paramsMap), new BaseRequestCallBack<String>(
						LoginActivity.this) {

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
						// Any exception while parsing or reading the result is caught and logged,
						// and the user stays on this screen.
						try {
							LoginResultBean bean = Tools.getInstance().getGson()
									.fromJson(responseInfo.result, LoginResultBean.class);
							// Only errorCode ok proceeds; any other code shows the server's msg as
							// a toast.
							if ("ok".equals(bean.getErrorCode())) {
								LoginResultBean.LoginBean currbean = bean.getResult();
								// User type 2 goes through the shenhe check in findCarUserById;
								// every other type is logged in immediately.
								if ("2".equals(currbean.getUsertype())) {
									// 车主
									loginBean = bean.getResult();
									findCarUserById();
								} else {// 商家之类
									// These five keys make up the stored session; findCarUserById
									// writes the same set for type-2 users whose shenhe is 1.
									SharedDataUtil.setSharedStringData(getDefineContext(), "login_username", username);
									SharedDataUtil.setSharedStringData(getDefineContext(), "uid", currbean.getId());
									SharedDataUtil.setSharedStringData(getDefineContext(), "username",
											currbean.getUsername());
									SharedDataUtil.setSharedStringData(getDefineContext(), "nickname",
											currbean.getNickname());
									SharedDataUtil.setSharedStringData(getDefineContext(), "usertype",
											currbean.getUsertype());
									// Starts GlobalApplicationService with flag 1 before switching
									// to the main screen, the same as the type-2 path.
									Intent intentInitializeCID = new Intent(LoginActivity.this, GlobalApplicationService.class);
									intentInitializeCID.putExtra("flag", 1);
									startService(intentInitializeCID);
									Intent toMainActivity = new Intent(LoginActivity.this, MainActivity.class);
									baseStartActivityWithClearStack(toMainActivity);
								}
							} else {
								ToastUtils.showToastInThread(getDefineContext(), bean.getMsg());
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						}
					}
				});
	}

	/**
	 * 判断车主是否传输过车辆信息
	 */
	private void findCarUserById() {
		// Does nothing when loginBean is null. With shenhe equal to 1 it stores the same session
		// keys as the other login path and opens MainActivity. Any other shenhe value opens
		// UploadCarUserInfoActivity with uid and shenhe, and no session data is stored.
		if (loginBean != null) {
			if ("1".equals(loginBean.getShenhe())) {
				SharedDataUtil.setSharedStringData(getDefineContext(), "login_username", username);
				SharedDataUtil.setSharedStringData(getDefineContext(), "uid", loginBean.getId());
				SharedDataUtil.setSharedStringData(getDefineContext(), "username", loginBean.getUsername());
				SharedDataUtil.setSharedStringData(getDefineContext(), "nickname", loginBean.getNickname());
				SharedDataUtil.setSharedStringData(getDefineContext(), "usertype", loginBean.getUsertype());
				Intent intentInitializeCID = new Intent(LoginActivity.this, GlobalApplicationService.class);
				intentInitializeCID.putExtra("flag", 1);
				startService(intentInitializeCID);
				Intent toMainActivity = new Intent(LoginActivity.this, MainActivity.class);
				baseStartActivityWithClearStack(toMainActivity);
			} else {
				Intent toUploadCarUserInfoActivity = new Intent(getDefineContext(), UploadCarUserInfoActivity.class);
				// Concatenating with an empty string turns a null id or shenhe into the text null
				// rather than a null extra.
				toUploadCarUserInfoActivity.putExtra("uid", loginBean.getId() + "");
				toUploadCarUserInfoActivity.putExtra("shenhe", loginBean.getShenhe() + "");
				baseStartActivity(toUploadCarUserInfoActivity);
			}
		}
	}

}
