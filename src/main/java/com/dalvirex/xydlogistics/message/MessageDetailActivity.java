/*
 * Displays one message received through the intent and, for messages with a linked item, lets the
 * user open that item's detail screen. onCreate reads the stored usertype, takes the serialized
 * bean from the currBean extra and fills the three text views. It attaches the button's listener
 * unless the bean's _id is "0". onClick then opens the goods or car detail screen depending on
 * usertype.
 */
package com.dalvirex.xydlogistics.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.bean.MessageResultBean;
import com.dalvirex.xydlogistics.fondcar.CarDetailInfoActivty;
import com.dalvirex.xydlogistics.foundgoods.GoodsDetailInfoActivty;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 消息详情
 * 
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.message_detail_title)
	private TextView message_detail_title;
	@ViewInject(R.id.message_detail_createdate)
	private TextView message_detail_createdate;
	@ViewInject(R.id.message_detail_mcontent)
	private TextView message_detail_mcontent;
	@ViewInject(R.id.getmessagesource)
	private Button getmessagesource;

	private MessageResultBean.MessageBean currBean;
	private String usertype;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mymessage_detail_activity);
		setTitleWithBack("消息详情");
		// Read once here; onClick compares it with 1 and 2 and does nothing for any other value.
		usertype = SharedDataUtil.getSharedStringData(getDefineContext(), "usertype");
		// With no extras the views stay empty and the button gets no listener.
		if (getIntent().getExtras() != null) {
			currBean = (MessageResultBean.MessageBean) getIntent().getSerializableExtra("currBean");
			initView();
			// When _id is 0 the button gets neither a listener nor a visibility change, so it
			// keeps whatever state the layout gives it.
			if(!"0".equals(currBean.get_id())){
				getmessagesource.setOnClickListener(this);
				getmessagesource.setVisibility(View.VISIBLE);
			}
		}

	}

	private void initView() {
		message_detail_title.setText(currBean.getTitle());
		message_detail_createdate.setText(currBean.getCreatetime());
		message_detail_mcontent.setText(currBean.getContent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getmessagesource:
			if("1".equals(usertype)){//货主点击跳转到货源详情
				Intent toGoodsDetailInfoActivty = new Intent(getDefineContext(),GoodsDetailInfoActivty.class);
				// For usertype 1 the bean's _id is passed as goodsId, and for usertype 2 as carId;
				// showcar or showgoods and orderStatus are both set to 1.
				toGoodsDetailInfoActivty.putExtra("goodsId", currBean.get_id()+"");
				toGoodsDetailInfoActivty.putExtra("showcar", 1);
				toGoodsDetailInfoActivty.putExtra("orderStatus", 1);
				baseStartActivity(toGoodsDetailInfoActivty);
			}else if("2".equals(usertype)){//车主点击跳转到车源详情
				Intent toCarDetailInfoActivty = new Intent(getDefineContext(),CarDetailInfoActivty.class);
				toCarDetailInfoActivty.putExtra("carId", currBean.get_id()+"");
				toCarDetailInfoActivty.putExtra("showgoods", 1);
				toCarDetailInfoActivty.putExtra("orderStatus", 1);
				baseStartActivity(toCarDetailInfoActivty);
			}
			break;
		default:
			break;
		}
	}

}
