/*
 * Lets the user edit their nickname. onCreate fills the field from the locally stored "nickname"
 * value and wires the button to validate the input before calling setUserName. An empty field, or
 * a name equal to the stored one, only shows a toast. Otherwise setUserName posts the
 * updateUserInfo command with the uid, the new nickname and empty driver_num and xingshi_num
 * values to the user_add endpoint. An "ok" reply replaces the stored nickname and opens
 * MainActivity on a cleared stack; any other reply only shows the server message.
 */
package com.dalvirex.xydlogistics.mycenter.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvirex.xydlogistics.MainActivity;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc:发货人姓名设置
 *
 */
public class SetGoodsUserInfoActivty extends BaseActivity {

	@ViewInject(R.id.mycent_goodsusername)
	private EditText mycent_goodsusername;

	@ViewInject(R.id.mycent_setusername)
	private Button mycent_setusername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycenter_setgoodsuserinfo_activity);
		setTitleWithBack("个人资料");

		 final String realname = SharedDataUtil.getSharedStringData(getDefineContext(), "nickname");
		mycent_goodsusername.setText(realname);

		mycent_setusername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only a truly empty string is rejected, so a name of spaces passes; the duplicate
				// check re-reads shared data on each click rather than reusing the value loaded in
				// onCreate.
				if (mycent_goodsusername.getText().toString().equals("")) {
					ToastUtils.showToastInThread(getDefineContext(), "姓名不能为空");
				} else if (mycent_goodsusername.getText().toString()
						.equals(SharedDataUtil.getSharedStringData(getDefineContext(), "nickname"))) {
					ToastUtils.showToastInThread(getDefineContext(), "用户名重复");

				} else {
					setUserName();
				}
			}
		});

	}

	private void setUserName() {
		String uid = SharedDataUtil.getSharedStringData(getDefineContext(), "uid");

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The text is captured in a final local, so the callback stores exactly the name that was
		// sent, even if the field is edited while the request is pending.
		final String nickname = mycent_goodsusername.getText().toString();
		
		paramsMap.put("command", "updateUserInfo");
		paramsMap.put("uid", uid);
		paramsMap.put("nickname", nickname);
		// The two other fields are always sent as empty strings alongside the nickname.
		paramsMap.put("driver_num", "");
		paramsMap.put("xingshi_num", "");

		BaseRequestParams params = new BaseRequestParams(this, paramsMap);

		
		HttpUtils http = new HttpUtils();
		// Sets the request timeout to 2000 milliseconds; the reply arrives asynchronously in
		// onSuccess.
		http.configTimeout(2000);

		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL+"/user_add", params,
				new BaseRequestCallBack<String>(this) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							BaseBean baseBean = Tools
									.getInstance()
									.getGson()
									.fromJson(responseInfo.result,
											BaseBean.class);
							if ("ok".equals(baseBean.getErrorCode())) {
							// The local nickname is updated only after the server answers "ok", so
							// the stored value stays in step with the server; it is the name that
							// was sent.
							SharedDataUtil.setSharedStringData(getDefineContext(), "nickname",
									nickname);
							ToastUtils.showToastInThread(getDefineContext(), baseBean.getMsg());
								// Unlike the password screen, no tag extra is added before
								// MainActivity is opened with a cleared stack.
								Intent toMainActivity = new Intent(getDefineContext(), MainActivity.class);
								baseStartActivityWithClearStack(toMainActivity);
							} else {
								ToastUtils.showToastInThread(getDefineContext(), baseBean.getMsg());
							}

						} catch (Exception e) {
							// Parse failures, including a null bean from an empty body, are logged
							// here and no nickname is saved.
							LLog.e(getDefineContext(), e);
						}
					}

				});

	}
}
