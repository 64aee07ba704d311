/*
 * Personal-centre screen: it shows the stored user name and phone, and opens the address, order,
 * message, password and edit-info screens when their views are tapped. onCreate registers this
 * activity as the click listener and reads the user type once. onClick uses that type to pick
 * which edit-info screen to open. onResume refreshes the name and phone from the shared store each
 * time the screen comes to the front.
 */
package com.dalvirex.xydlogistics.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.MyCenterCarUserResultBean;
import com.dalvirex.xydlogistics.message.MyMessageActivity;
import com.dalvirex.xydlogistics.mycenter.changepwd.ChangePwdActivity;
import com.dalvirex.xydlogistics.mycenter.myinfo.SetGoodsUserInfoActivty;
import com.dalvirex.xydlogistics.mycenter.myinfo.UploadCarUserInfoActivity;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.utils.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCenterActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.mycenter_myaddress)
	private LinearLayout mycenter_myaddress;
	@ViewInject(R.id.mycenter_myorder)
	private LinearLayout mycenter_myorder;
	@ViewInject(R.id.mycenter_mymessage)
	private LinearLayout mycenter_mymessage;
	@ViewInject(R.id.mycenter_changepwd)
	private LinearLayout mycenter_changepwd;
	
	@ViewInject(R.id.mycenter_editinfo)
	private ImageView mycenter_editinfo;
	@ViewInject(R.id.mycenter_username)
	private TextView mycenter_username;
	@ViewInject(R.id.mycenter_tel)
	private TextView mycenter_tel;
	
	
	
	
	/**
	 * Set only in onCreate. "1" opens the shipper edit screen and "2" the driver one; any other
	 * value, including a missing one, makes the edit icon do nothing.
	 */
	private String usertype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycenter_activity);
		
		setTitleWithBack("个人中心");
		// All five views share this one listener, so every tap reaches onClick, which dispatches
		// on the view id; a view registered here needs a matching case there.
		this.mycenter_myaddress.setOnClickListener(this);
		this.mycenter_myorder.setOnClickListener(this);
		this.mycenter_mymessage.setOnClickListener(this);
		this.mycenter_changepwd.setOnClickListener(this);
		
		this.mycenter_editinfo.setOnClickListener(this);
		

		// This is read once at creation, so a user type stored later while this activity lives is
		// not seen until it is recreated.
		usertype = SharedDataUtil.getSharedStringData(getDefineContext(), "usertype");
		
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycenter_editinfo:
			// 编辑用户信息页面
			if("1".equals(usertype)){
				//发货端的用户信息
				Intent toSetGoodsUserInfoActivty = new Intent(this,SetGoodsUserInfoActivty.class);
				baseStartActivity(toSetGoodsUserInfoActivty);
			}
			
			// This is a second plain if rather than else-if, but usertype cannot equal both
			// strings, so at most one screen opens.
			if("2".equals(usertype)){
				//司机端的用户信息
				Intent toUploadCarUserInfoActivity = new Intent(this,UploadCarUserInfoActivity.class);
				// The driver screen gets the uid as an extra, read from the same shared store at
				// tap time.
				toUploadCarUserInfoActivity.putExtra("uid", SharedDataUtil.getSharedStringData(this, "uid"));
				baseStartActivity(toUploadCarUserInfoActivity);
			}
			break;
		case R.id.mycenter_myorder:
			Intent toMyorderCard = new Intent(this,MyOrderActivity.class);
			baseStartActivity(toMyorderCard);
			break;
		case R.id.mycenter_myaddress:
			Intent toMyAddress = new Intent(this,MyAddressActivity.class);
			baseStartActivity(toMyAddress);
			break;
		case R.id.mycenter_mymessage:
			Intent toMyMessageActivity = new Intent(this,MyMessageActivity.class);
			baseStartActivity(toMyMessageActivity);
			break;
		case R.id.mycenter_changepwd:
			Intent toChangePwdActivity = new Intent(this,ChangePwdActivity.class);
			baseStartActivity(toChangePwdActivity);
			break;
		default:
			break;
		}
	}
	
	
	
	private void initView() {
		// Posts the stored uid to the car-user endpoint and, on success, shows the first result's
		// real name in the name field.
		String uid = SharedDataUtil.getSharedStringData(getDefineContext(), "uid");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", uid);

		//提交请求
		HttpUtils http = new HttpUtils();
		// A 2000 ms timeout.
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL + "/user/valideCarUser", new BaseRequestParams(this, paramsMap),
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						super.onFailure(e, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);

						try {
							// Any exception here, such as from a malformed body or a null bean, is
							// caught below and logged, leaving the name field unchanged.
							MyCenterCarUserResultBean baseBean = Tools.getInstance().getGson().fromJson(responseInfo.result, MyCenterCarUserResultBean.class);
							if (baseBean.isSuccess()) {
								List<MyCenterCarUserResultBean.MyCenterCarUserBean> result = baseBean.getResult();
								if(result != null && result.size()>0){
									MyCenterCarUserResultBean.MyCenterCarUserBean currbean = result.get(0);
									// Only the first entry is used. Its realname is stored, then
									// read back, so the field shows what the store returns for
									// "realname".
									SharedDataUtil.setSharedStringData(getDefineContext(), "realname", currbean.getRealname());
									String realname = SharedDataUtil.getSharedStringData(getDefineContext(), "realname");
									mycenter_username.setText(realname);
								}
								
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						}
					}
				});
		
		
		
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so values stored while another
		// screen was in front appear here. It writes the nickname into the same field that
		// initView fills with the real name, so whichever runs last wins.
		String nickName = SharedDataUtil.getSharedStringData(getDefineContext(), "nickname");
		mycenter_username.setText(nickName);
		// The stored "username" value is what the phone field displays.
		String username = SharedDataUtil.getSharedStringData(getDefineContext(), "username");
		mycenter_tel.setText(username);
		
	}

}
