/*
 * Shows the splash layout fading in, then reads the saved username and password and opens
 * MainActivity, finishing itself on both paths. onCreate sets the content view before looking up
 * the layout, and calls noUpdate last, so the fade has already begun when navigation is scheduled.
 */
package com.dalvirex.xydlogistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;

/**
 * 启动画面1
 */

public class StartUpActivity extends BaseActivity {
    //获取上下文
    private Context mCon ;
    /**
     * Splash container ll_splash, which receives the fade-in animation.
     */
    private LinearLayout layout ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCon = this;

        setContentView(R.layout.start_up_activity);
        layout = (LinearLayout) findViewById(R.id.ll_splash);//融入淡入动画
        // Alpha starts at 0.3, so the layout is faintly visible from the first frame.
        AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f);
        aa.setDuration(2000);
        layout.startAnimation(aa);
        noUpdate();
    }
    /**
     * 无版本更新
     */
    public void noUpdate() {
        //没有保存的登录信息时，延时进入下一个界面
        String username = SharedDataUtil.getSharedStringData(getApplicationContext(), "username");
        String pwd = SharedDataUtil.getSharedStringData(getApplicationContext(), "pwd");
        // With the saved username or password empty, the home screen opens after the fade-in; with
        // both present, it opens at once.
        if ("".equals(username) || "".equals(pwd)) {
            // The 2000 ms delay matches the animation duration set in onCreate.
            new  Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(mCon, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                }
            }, 2000);
        } else {
            startActivity(new Intent(mCon, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
