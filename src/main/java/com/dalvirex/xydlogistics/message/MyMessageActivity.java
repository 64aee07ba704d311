/*
 * Lists the current user's messages page by page in a pull-to-refresh XListView and lets a long
 * press delete one. The page number is kept in currIndex: onResume and onRefresh reset it to 1,
 * onLoadMore increments it, and each then calls initData, which posts uid and page to
 * getMessageList. A successful page 1 replaces the list and later pages are appended, while a
 * failure rolls back a load-more increment. MessageAdapter reads rows through getList. A tap opens
 * MessageDetailActivity with the row's bean, and a confirmed delete calls delMessage and reloads
 * from page 1.
 */
package com.dalvirex.xydlogistics.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.BaseBean;
import com.dalvirex.xydlogistics.bean.MessageResultBean;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.ToastUtils;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.utils.Urls;
import com.dalvirex.xydlogistics.xlistview.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 * 
 */
public class MyMessageActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	@ViewInject(R.id.tv_common_add)
	private ImageView tv_common_add;

	@ViewInject(R.id.listView)
	private XListView listView;
	
	/**
	 * Backing data for the adapter; cleared only when a page-1 response arrives, so old rows stay
	 * visible while a refresh is in flight.
	 */
	private List<MessageResultBean.MessageBean> list = new ArrayList<MessageResultBean.MessageBean>();
	private MessageAdapter adapter;
	/**
	 * 1-based page number sent to the server, shared by refresh, load-more, resume and delete.
	 */
	private int currIndex = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mycenter_address_activity);
		setTitleWithBack("我的消息");
		// This screen reuses the layout of another screen, so its add icon is hidden.
		tv_common_add.setVisibility(View.GONE);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		listView.setRefreshTime(Tools.getDataTime());
		listView.setXListViewListener(this);
		// Enabling load-more makes scrolling to the end call onLoadMore. No request starts here;
		// onResume, which runs after onCreate, makes the first one.
		listView.setPullLoadEnable(true);
	}

	private void initData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(), "uid"));
		paramsMap.put("page", currIndex);
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL + "/getMessageList", new BaseRequestParams(this, paramsMap),
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onFailure(HttpException e, String msg) {
						super.onFailure(e, msg);
						listView.stopRefresh();
						listView.stopLoadMore();
						// Undoes the increment from onLoadMore so the next attempt asks for the
						// same page, e.g. a failed load of page 3 sets currIndex back to 2; page 1
						// is never lowered.
						if (currIndex > 1) {
							currIndex--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						listView.stopRefresh();
						listView.stopLoadMore();
						try {
							// The list is cleared before the response is parsed, so a page-1
							// response with an error code leaves the list empty.
							if (currIndex == 1) {
								list.clear();
							}
							adapter.notifyDataSetChanged();
							MessageResultBean baseBean = Tools.getInstance().getGson()
									.fromJson(responseInfo.result, MessageResultBean.class);
							if ("ok".equals(baseBean.getErrorCode())) {
								// Pages after 1 are appended to the rows already shown.
								getList().addAll(baseBean.getResult());
								adapter.notifyDataSetChanged();
							} else {
								ToastUtils.showToastInThread(getDefineContext(), baseBean.getMsg());
							}
						} catch (Exception e) {
							LLog.e(getDefineContext(), e);
						}
					}
				});
	}
	
	private void deleteMessage(MessageResultBean.MessageBean currBean){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Only the message id is sent; on ok the list reloads from page 1 so the deleted row drops
		// out.
		paramsMap.put("msg_id", currBean.getId());
		HttpUtils http = new HttpUtils();
		http.configTimeout(2000);
		http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL + "/delMessage", new BaseRequestParams(this, paramsMap),
				new BaseRequestCallBack<String>(this){
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
						BaseBean baseBean = Tools.getInstance().getGson()
								.fromJson(responseInfo.result, BaseBean.class);
						if ("ok".equals(baseBean.getErrorCode())) {
							currIndex = 1;
							initData();
							ToastUtils.showToastInThread(getDefineContext(), baseBean.getMsg());
						} else {
							ToastUtils.showToastInThread(getDefineContext(), baseBean.getMsg());
						}
					} catch (Exception e) {
						LLog.e(getDefineContext(), e);
					}
				}
		});
	}

	class MessageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public MessageAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts come from getList, so a null list shows zero rows.
			return getList().size();
		}

		@Override
		public Object getItem(int position) {
			return getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.mymessage_activity_item, null);
			TextView mymessage_title = (TextView) view.findViewById(R.id.mymessage_title);
			TextView mymessage_messagetime = (TextView) view.findViewById(R.id.mymessage_messagetime);
			MessageResultBean.MessageBean currBean = getList().get(position);
			if (view.getTag() != null) {
				currBean = (MessageResultBean.MessageBean) view.getTag();
			}
			mymessage_title.setText(currBean.getTitle());
			mymessage_messagetime.setText(currBean.getCreatetime());
			view.setTag(currBean);
			// Each row's listeners capture the bean for that position, so taps and long presses
			// act on that row's message.
			view.setOnClickListener(new Click(currBean));
			view.setOnLongClickListener(new LongClick(currBean));
			view.setTag(currBean);
			return view;
		}

		class Click implements View.OnClickListener {

			private MessageResultBean.MessageBean currBean;

			public Click(MessageResultBean.MessageBean currBean) {
				this.currBean = currBean;
			}

			@Override
			public void onClick(View v) {
				Intent toDetail = new Intent(context, MessageDetailActivity.class);
				// Passed as a serializable extra and read back in MessageDetailActivity under the
				// same key, currBean.
				toDetail.putExtra("currBean", currBean);
				context.startActivity(toDetail);
			}
		}

		class LongClick implements View.OnLongClickListener{

			private MessageResultBean.MessageBean currBean;

			public LongClick(MessageResultBean.MessageBean currBean) {
				this.currBean = currBean;
			}
			
			@Override
			public boolean onLongClick(View arg0) {
				new AlertDialog.Builder(MyMessageActivity.this)
				.setTitle("提示")
				.setMessage("是否删除消息?")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteMessage(currBean);
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				// Returning true consumes the long press so the row's click listener does not also
				// fire.
				return true;
			}
		}
	}

	public List<MessageResultBean.MessageBean> getList() {
		// A null list yields a new empty list that is not stored in the field, so anything added
		// through it is not kept.
		return list == null?new ArrayList<MessageResultBean.MessageBean>():list;
	}

	public void setList(List<MessageResultBean.MessageBean> list) {
		this.list = list;
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onRefresh() {
		listView.setRefreshTime(Tools.getDataTime());
		// Refresh restarts at page 1; the success callback then clears and refills the list.
		currIndex = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before loading; onFailure steps back if the request fails.
		currIndex++;
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time this screen comes back into view, the list reloads from page 1.
		currIndex = 1;
		initData();
	}

}
