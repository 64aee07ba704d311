/*
 * ListView with a pull-down header that triggers a refresh and a footer that triggers load-more
 * when pulled up or tapped. onTouchEvent follows the finger, reveals the header by shrinking its
 * negative top padding and counts the pull-up distance. On release it sets the refreshing or
 * loading flag and calls onRefresh or onLoadMore. Each flag stays set until the caller invokes
 * stopRefresh or stopLoadMore, and while it is set, dragging and release do not trigger again.
 * Pull-down starts enabled and load-more starts disabled.
 */
package com.dalvirex.xydlogistics.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirex.xydlogistics.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * The header is list position 0, so adapter row n arrives in onItemClick as position n + 1.
 */
public class XListView extends ListView {

	/**
	 * 下拉距离与头部露出高度之比
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * 上拉超过该距离(px)松开即加载更多
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * The header and footer share these states; in the footer, STATE_REFRESHING means loading
	 * more.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private IXListViewListener mListViewListener;
	/**
	 * -1 marks that no gesture is in progress; an ACTION_MOVE that arrives without a DOWN takes
	 * its first Y from that event.
	 */
	private float mLastY = -1;

	// 头部
	private LinearLayout mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	/**
	 * 头部完全露出时的高度
	 */
	private int mHeaderViewHeight;
	/**
	 * 当前露出的高度(float，手指每次只移动很少时也能累积)
	 */
	private float mHeaderVisibleHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from a release-to-refresh until stopRefresh. While set, the header stays fully shown on
	 * release, and dragging does not change its hint.
	 */
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private RelativeLayout mFooterViewContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	/**
	 * Pixels pulled up since the last DOWN; this never goes below 0.
	 */
	private float mPullUpDistance;
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore; while set, dragging and release do not start
	 * another load.
	 */
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// 头部高度：未设置 padding 时测量的高度。之后用负的 paddingTop 控制露出的高度。
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderView.getMeasuredHeight() - mHeaderView.getPaddingTop();
		setHeaderVisibleHeight(0);
		setHeaderState(STATE_NORMAL);
		// Added as not selectable, so the header is not clickable as an item.
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterViewContent = (RelativeLayout) mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer always stays in the list, and setPullLoadEnable only hides its content, so
		// getCount includes it; the last-row check in onTouchEvent relies on that.
		addFooterView(mFooterView, null, false);
		// Starts disabled: the footer content is hidden and it has no click listener.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the arrow and texts while the padding alone controls how much header
		// shows.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否可以上拉加载更多；可以时显示底部，点击底部也加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears mPullLoading, so a load still running no longer blocks the next one.
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterViewContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	/**
	 * 最后更新时间（标签“上次更新时间”在布局里）
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	/**
	 * 刷新结束，头部收起
	 */
	public void stopRefresh() {
		// Has no effect unless a refresh is in progress, and it does not call the listener.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 加载更多结束，底部恢复
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no prior DOWN starts from this event, so its delta is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger when the first row is visible and either part of the
			// header already shows or the finger moves down, so moving back up shrinks it. With
			// OFFSET_RADIO at 1.8, a 90 px finger move reveals 50 px of header.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				// 第一项可见时下拉：头部随手指露出
				setHeaderVisibleHeight(mHeaderVisibleHeight + deltaY / OFFSET_RADIO);
				if (!mPullRefreshing) {
					// Passing the full header height flips the hint to release-to-refresh; during
					// a refresh the hint stays on loading.
					setHeaderState(mHeaderVisibleHeight > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
				}
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
				// 最后一项可见时上拉
				mPullUpDistance = Math.max(0, mPullUpDistance - deltaY);
				// Upward moves have a negative deltaY, so subtracting it grows the distance. Moves
				// of -30 and -30 give 60, which is over 50, so the footer shows ready.
				setFooterState(mPullUpDistance > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松开
			mLastY = -1;
			// The header logic runs only when some of the header shows, so a plain tap or scroll
			// leaves its state alone.
			if (mHeaderVisibleHeight > 0) {
				// A refresh fires only past the full height; a shorter pull just collapses the
				// header.
				if (mEnablePullRefresh && mHeaderVisibleHeight > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中保持头部完全露出，否则收起
				setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			// A release more than 50 px pulled up starts load-more; otherwise the footer hint
			// resets, unless a load is already running.
			if (mPullUpDistance > PULL_LOAD_MORE_DELTA && mEnablePullLoad && !mPullLoading) {
				startLoadMore();
			} else if (!mPullLoading && mEnablePullLoad) {
				setFooterState(STATE_NORMAL);
			}
			mPullUpDistance = 0;
			break;
		default:
			break;
		}
		// The event is always passed on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// The flag is set before the listener runs, so a stopLoadMore called inside onLoadMore
		// still clears it.
		mPullLoading = true;
		setFooterState(STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * 头部露出的高度：负的 paddingTop 把多出的部分藏起来
	 */
	private void setHeaderVisibleHeight(float height) {
		// Negative heights clamp to 0, which keeps the header fully hidden.
		if (height < 0) {
			height = 0;
		}
		mHeaderVisibleHeight = height;
		// Top padding equals the visible height minus the full height. With a full height of 120
		// and a visible height of 50, the padding is -70, which hides the top 70 px; the float is
		// cut to an int here.
		mHeaderView.setPadding(mHeaderView.getPaddingLeft(), (int) height - mHeaderViewHeight,
				mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
	}

	private void setHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			mHeaderArrow.setVisibility(View.VISIBLE);
			// The arrow is turned 180 degrees when ready and set back to 0 in the normal state.
			mHeaderArrow.setRotation(180);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(0);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_READY:
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_REFRESHING:
			mFooterProgressBar.setVisibility(View.VISIBLE);
			// While loading, only the progress bar shows; the hint text is hidden but not changed.
			mFooterHintView.setVisibility(View.INVISIBLE);
			break;
		default:
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}

	/**
	 * 下拉刷新、加载更多的监听
	 */
	public interface IXListViewListener {
		/**
		 * Called once for each release past the full header height; the caller must call
		 * stopRefresh when done.
		 */
		void onRefresh();

		/**
		 * Called from startLoadMore; the caller must call stopLoadMore when done so the footer
		 * resets and can trigger again.
		 */
		void onLoadMore();
	}
}
