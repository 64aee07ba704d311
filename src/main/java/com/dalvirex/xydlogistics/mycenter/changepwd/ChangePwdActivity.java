/*
 * Lets a signed-in user change their password. A click on the submit button reaches submitPwd,
 * which first checks that the two new-password fields match. Only when they match does it post the
 * stored uid, the old password and the new password to the reset-password endpoint. The reply is
 * parsed as a BaseBean. An "ok" error code shows the server message and restarts MainActivity with
 * tag 1 on a cleared stack; any other code only shows the message.
 */
package com.dalvirex.xydlogistics.mycenter.changepwd;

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

public class ChangePwdActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.changepwd_submit)
    private Button changepwd_submit;

    @ViewInject(R.id.changepwd_oldpwd)
    private EditText changepwd_oldpwd;

    @ViewInject(R.id.changepwd_newpwd)
    private EditText changepwd_newpwd;

    @ViewInject(R.id.changepwd_newpwd2)
    private EditText changepwd_newpwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is attached only after the layout is set, because the annotated button
        // belongs to this layout.
        setContentView(R.layout.mycenter_changepwd_activity);
        setTitleWithBack("修改密码");

        changepwd_submit.setOnClickListener(this);

    }

    private void submitPwd() {
        // The check is exact string equality, so "abc" against "abc " fails, while two empty
        // fields count as equal and go on to the request.
        if (!changepwd_newpwd.getText().toString()
                .equals(changepwd_newpwd2.getText().toString())) {
            ToastUtils.showToastInThread(this, "两次输入的密码不一致");
        } else {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            // The uid comes from shared data saved under the key "uid", not from this screen.
            paramsMap.put("uid",
                    SharedDataUtil.getSharedStringData(this, "uid"));
            paramsMap.put("password", changepwd_oldpwd.getText().toString());
            paramsMap
                    .put("newPassWord", changepwd_newpwd.getText().toString());

            BaseRequestParams params = new BaseRequestParams(this, paramsMap);

            HttpUtils http = new HttpUtils();
            // Sets the request timeout to 2000 milliseconds.
            http.configTimeout(2000);

            // The send is asynchronous, so submitPwd returns at once and all follow-up work
            // happens in onSuccess.
            http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL+"/user_resetPassWord",
                    params, new BaseRequestCallBack<String>(this) {

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            // Parsing sits inside the try, so malformed JSON, or a null bean from
                            // an empty body that makes getErrorCode throw, is logged at the catch
                            // instead of crashing.
                            try {
                                BaseBean baseBean = Tools
                                        .getInstance()
                                        .getGson()
                                        .fromJson(responseInfo.result,
                                                BaseBean.class);
                                // Calling equals on the "ok" literal keeps a null error code on
                                // the else branch instead of throwing.
                                if ("ok".equals(baseBean.getErrorCode())) {
                                    ToastUtils.showToastInThread(
                                            getDefineContext(),
                                            baseBean.getMsg());
                                    Intent toMain = new Intent(
                                            ChangePwdActivity.this,
                                            MainActivity.class);
                                    // The tag extra with value 1 is passed to MainActivity along
                                    // with the cleared stack.
                                    toMain.putExtra("tag", 1);
                                    baseStartActivityWithClearStack(toMain);
                                } else {
                                    ToastUtils.showToastInThread(
                                            getDefineContext(),
                                            baseBean.getMsg());
                                }
                            } catch (Exception e) {
                                LLog.e(getDefineContext(), e);
                            }
                        }
                    });

        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button's id is handled; clicks from any other view fall to the default
        // case and do nothing.
        switch (v.getId()) {
            case R.id.changepwd_submit:
                submitPwd();
                break;

            default:
                break;
        }
    }
}
