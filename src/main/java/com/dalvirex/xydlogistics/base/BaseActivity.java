/*
 * Shared base for the app's screens. On creation it hides the soft keyboard, and each time a
 * layout is set it runs xUtils view injection and wires an optional home button. It also offers
 * helpers for a title bar with a back button, for starting activities with task flags, and for one
 * lazily created progress dialog. Request callbacks call onLoading and onLoadComplete around
 * network calls, and both go through changeDialogState, which reuses the same dialog instance for
 * the activity's lifetime.
 */
package com.dalvirex.xydlogistics.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.lidroid.xutils.ViewUtils;

public class BaseActivity extends Activity{
	
	/**
	 * Created on first use in changeDialogState and reused for every later show or dismiss.
	 */
	private AlertDialog progressDialog;
	/**
	 * Set only when the current layout contains iv_common_main; stays null otherwise.
	 */
	private ImageView iv_common_main;
	private BaseApplication baseApplication;
	
	private PopupWindow popWindow;
	 
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Keeps the soft keyboard hidden when the window opens, even if a text field takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection must follow super.setContentView so the annotated views exist to be found;
		// subclasses get it just by calling setContentView.
		ViewUtils.inject(this);
		//动态实现
		if(findViewById(R.id.iv_common_main)!=null){
			iv_common_main = (ImageView)findViewById(R.id.iv_common_main);
			iv_common_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 backToMainActivtiy(BaseActivity.this);
				}
			});
		}
	}
	
	public Context getDefineContext(){
		return BaseActivity.this;
	}
	
	
	@Override
	public void setTitle(int titleId) {
		// Resolves the string resource and hands it to the CharSequence overload inherited from
		// Activity.
		setTitle(getString(titleId));
	}	
	
	/**
	 * 当有后退顶部时
	 * @param title
	 */
	public void setTitleWithBack(String title){
		//设置标题
		TextView titleTv = (TextView) findViewById(R.id.tv_common_title);
		// Assumes the layout includes tv_common_title and iv_common_back; findViewById returns
		// null otherwise and these calls throw NullPointerException.
		titleTv.setText(title);
		//设置返回按钮
		ImageView backIv = (ImageView) findViewById(R.id.iv_common_back);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only finishes this activity, returning to whatever lies below it in the
				// task.
				finish();
			}
		});
	}
	public void setTitleWithBack(int titleId){
		setTitleWithBack(getString(titleId));
	}
	
	/**
	 * 封装的activity跳转，用户直接跳转不同的activity,把他们的数据重新置栈就行了
	 * @param intent
	 */
	public void baseStartActivity(Intent intent){
		// setFlags replaces any flags the caller already put on the intent; SINGLE_TOP reuses the
		// target if it is already on top instead of stacking a copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	/**
	 * 跳转新页面，将以前的页面清除掉
	 * @param intent
	 */
	public void baseStartActivityWithClearStack(Intent intent){
		// CLEAR_TOP removes activities above an existing instance of the target; finish then also
		// drops this one, even when it is not above the target.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 释放掉所有在主页面上层的页面，模拟点击回到主页面的底部按钮之后的页面清空
	 */
	public void backToMainActivtiy(Context packageContext){
		// packageContext only builds the component; the start goes through this activity, and
		// CLEAR_TOP pops everything above an existing MainActivity.
		Intent intent = new Intent(packageContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}	
	
	/**
	 * 加载完毕
	 */
	public void onLoadComplete(){
		changeDialogState(null, false);
	}

	/**
	 * 正在加载自定义的对话框
	 * @param msg
	 */
	public void onLoading(String msg) {
		changeDialogState(msg, true);
	}
	/**
	 * 正在加载通用的对话框
	 */
	public void onLoading() {
		changeDialogState("加载中...", true);
	}
	/**
	 * 改变对话框的状态
	 * @param msg
	 * @param state
	 */
	protected void changeDialogState(String msg, boolean state){
		// A null or empty msg keeps the previous message: onLoading("Saving") then onLoading("")
		// still shows "Saving", while onLoading() switches to the generic loading text.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
		}
		if(msg != null && !"".equals(msg)){
			progressDialog.setMessage(msg);
		}
		if(state){
			// The isShowing check means repeated onLoading calls keep one dialog, and a single
			// onLoadComplete dismisses it however many loads started.
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}
		}else{
			progressDialog.dismiss();
		}
	}
	
	public BaseApplication getBaseApplication() {
		// Throws ClassCastException if the running Application is not a BaseApplication.
		return (BaseApplication)getApplication();
	}

}
