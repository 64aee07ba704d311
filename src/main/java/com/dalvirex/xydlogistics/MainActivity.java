/*
 * Home screen that sends taps on its tiles to the find-vehicle, find-goods, send-vehicle,
 * send-goods and personal-center screens. The personal center and both send actions need a stored
 * uid, and the send actions also need a matching stored user type. On creation it attaches
 * listeners and handles a logout request passed in the int "tag" extra. It then fetches the
 * service phone and payment accounts into shared storage, registers the update check outside test
 * mode and starts push. onResume sets the login text to a login or logout label.
 */
package com.dalvirex.xydlogistics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.ServicePhoneResultBean;
import com.dalvirex.xydlogistics.fondcar.FoundCardActivity;
import com.dalvirex.xydlogistics.foundgoods.FoundGoodsActivity;
import com.dalvirex.xydlogistics.login.LoginActivity;
import com.dalvirex.xydlogistics.mycenter.MyCenterActivity;
import com.dalvirex.xydlogistics.sendcar.GoSendCarActivity;
import com.dalvirex.xydlogistics.sendgoods.GoSendGoodsActivity;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.ToastUtils;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.utils.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled from the annotated view ids; onCreate uses them right after
     * setContentView, so they must already be bound at that point.
     */
    @ViewInject(R.id.main_mycenter)
    private RelativeLayout main_mycenter;
    @ViewInject(R.id.main_foundcar)
    private RelativeLayout main_foundcar;
    @ViewInject(R.id.mian_foundgoods)
    private LinearLayout mian_foundgoods;
    @ViewInject(R.id.main_sendcar)
    private LinearLayout main_sendcar;
    @ViewInject(R.id.main_sendgoods)
    private LinearLayout main_sendgoods;
    @ViewInject(R.id.logintext)
    private TextView logintext;


    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        logintext.setOnClickListener(this);
        main_mycenter.setOnClickListener(this);
        main_foundcar.setOnClickListener(this);
        mian_foundgoods.setOnClickListener(this);
        main_sendcar.setOnClickListener(this);
        main_sendgoods.setOnClickListener(this);
        // A missing "tag" key gives getInt 0, which matches no case, so normal launches skip this;
        // tag 1 clears the app state and opens login.
        if (getIntent().getExtras()!=null){
            int tag=getIntent().getExtras().getInt("tag");
            switch (tag){
                case 1:
                    getBaseApplication().exitApp(this);
                    Intent tologinIntent = new Intent(getDefineContext(), LoginActivity.class);
                    baseStartActivity(tologinIntent);
                    break;
            }
        }
        // Runs on every creation, including the tag 1 logout path, so the payment details are
        // refreshed whenever this screen is rebuilt.
        getServicePhone();
        // The update check is registered only when LLog.isTest is false.
        if (!LLog.isTest) {
            PgyUpdateManager.register(this, Urls.pgyKey);
        }
        // Push is initialized with the application context rather than the activity.
        PushManager.getInstance().initialize(this.getApplicationContext());

    }

    @Override
    public void onClick(View v) {
        // Both values are read on every tap, so a login or logout made on another screen takes
        // effect without recreating this activity.
        String uid = SharedDataUtil.getSharedStringData(getDefineContext(), "uid");
        String usertype = SharedDataUtil.getSharedStringData(getDefineContext(), "usertype");
        switch (v.getId()) {
            case R.id.main_mycenter:
                // A null or empty uid counts as logged out here and in every other branch.
                if (uid==null||"".equals(uid)) {
                    Intent tologinIntent = new Intent(getDefineContext(), LoginActivity.class);
                    baseStartActivity(tologinIntent);
                }else{
                    Intent toMyCenterIntent = new Intent(getDefineContext(), MyCenterActivity.class);
                    baseStartActivity(toMyCenterIntent);
                }
                break;
            // Finding vehicles or goods needs no login check.
            case R.id.main_foundcar:

                Intent toFoundCarIntent = new Intent(this, FoundCardActivity.class);
                baseStartActivity(toFoundCarIntent);
                break;
            case R.id.mian_foundgoods:
                Intent toFoundGoodsActivity = new Intent(this, FoundGoodsActivity.class);
                baseStartActivity(toFoundGoodsActivity);

                break;
            case R.id.main_sendcar:
                if (uid==null||"".equals(uid)) {
                    Intent tologinIntent = new Intent(getDefineContext(), LoginActivity.class);
                    baseStartActivity(tologinIntent);
                }else{
                    // Only usertype "2" may publish vehicles; for example, a logged-in user with
                    // usertype "1" or no stored type gets the toast instead.
                    if ("2".equals(usertype)) {
                        Intent toSendCarActivity = new Intent(this, GoSendCarActivity.class);
                        baseStartActivity(toSendCarActivity);

                    }else {
                        ToastUtils.showToastInThread(getDefineContext(),"您不是车源用户，无法进行发车操作");
                    }
                }
                break;
            case R.id.main_sendgoods:
                if (uid==null||"".equals(uid)) {
                    Intent tologinIntent = new Intent(getDefineContext(), LoginActivity.class);
                    baseStartActivity(tologinIntent);
                }else{
                    // Only usertype "1" may publish goods, the mirror of the vehicle rule above.
                    if ("1".equals(usertype)){
                        Intent toGoSendGoodsActivity = new Intent(this, GoSendGoodsActivity.class);
                        baseStartActivity(toGoSendGoodsActivity);
                    }else {
                        ToastUtils.showToastInThread(getDefineContext(),"您不是货源用户，无法进行发货操作");
                    }
                }
                break;
            case R.id.logintext:
                if (uid==null||"".equals(uid)) {
                    Intent tologinIntent = new Intent(getDefineContext(), LoginActivity.class);
                    baseStartActivity(tologinIntent);
                }else{
                    // The negative button carries the confirm label and logs out, while the
                    // positive button carries the cancel label and only dismisses.
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("是否注销账号?").setNegativeButton("确定", new
                            DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int button) {
                                    // The app state is cleared before login opens, the same order
                                    // as the tag 1 path in onCreate.
                                    getBaseApplication().exitApp(MainActivity.this);
                                    Intent tologinIntent = new Intent(getDefineContext(), LoginActivity.class);
                                    baseStartActivity(tologinIntent);

                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                }
                break;
        }

    }

    /**
     * 获取客服电话和银行帐号
     */
    private void getServicePhone() {
        // No parameters are sent; BaseRequestParams builds the request body from this empty map
        // and the activity.
        Map<String, Object> paramsMap = new HashMap<>();
        String url = Urls.SERVER_URL + "/getpayinfo";
        BaseRequestParams params = new BaseRequestParams(this, paramsMap);
        HttpUtils http = new HttpUtils();
        // A 2000 ms timeout and a zero cache size keep the call short and make each launch fetch
        // fresh data.
        http.configTimeout(2000);
        http.configHttpCacheSize(0);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            // Failures are ignored, so values stored by an earlier successful call remain in
            // shared storage.
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("demo", responseInfo.result);
                try {
                    // A parse error, or a null bean or result causing a NullPointerException, is
                    // caught below and only logged.
                    ServicePhoneResultBean resultBean = Tools.getInstance().getGson().fromJson(responseInfo.result, ServicePhoneResultBean.class);
                    // The six keys are overwritten only when errorCode is exactly "ok"; any other
                    // code leaves the old values in place.
                    if ("ok".equals(resultBean.getErrorCode())) {
                        SharedDataUtil.setSharedStringData(getDefineContext(), "servicephone", resultBean.getResult().getTel());//客服电话
                        SharedDataUtil.setSharedStringData(getDefineContext(), "bank_num", resultBean.getResult().getBank_num());//银行卡号
                        SharedDataUtil.setSharedStringData(getDefineContext(), "bank", resultBean.getResult().getBank());//收款银行
                        SharedDataUtil.setSharedStringData(getDefineContext(), "bank_user", resultBean.getResult().getBank_user());//收款人
                        SharedDataUtil.setSharedStringData(getDefineContext(), "alipay_name", resultBean.getResult().getAlipay_name());//支付宝姓名
                        SharedDataUtil.setSharedStringData(getDefineContext(), "alipay_num", resultBean.getResult().getAlipay_num());//支付宝帐号
                    }
                } catch (Exception e1) {
                    LLog.e(getDefineContext(), e1);
                }
            }
        });
    }

    /**
     * This runs after onCreate and again on returning from login or logout, which keeps the label
     * current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String login_username = SharedDataUtil.getSharedStringData(getDefineContext(), "login_username");
        // The label follows "login_username", while the click handler decides by "uid", so the two
        // agree only if both keys are set and cleared together.
        if (login_username==null||"".equals(login_username)){
            logintext.setText("登录");
        }else{
            logintext.setText("注销");
        }
    }

}
