/*
 * Hosts one content view between a header and a footer that it builds in code, and moves all three
 * together by a single offset so that a drag past the content's edge reveals one of them.
 * onFinishInflate takes the inflated child as the content and adds the header and footer.
 * onMeasure and onLayout size and place the three views from mOffset. onInterceptTouchEvent takes
 * over a drag only when isRefreshViewScroll finds the content at its top or bottom and a listener
 * is set. onTouchEvent then moves mOffset, and on release either starts a refresh or snaps back.
 * The refresh lasts until the matching complete method resets the offset and the state.
 */
package com.gardarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps one content view (a list or a scroll view) with a header above it and a footer below it.
 * Pulling down at the top past the header's height and releasing calls onHeaderRefresh; pulling
 * up at the bottom past the footer's height calls onFooterRefresh. The header (footer) stays out
 * until onHeaderRefreshComplete (onFooterRefreshComplete).
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Values for mHeaderState and mFooterState. While either of them is REFRESHING, new pulls and
	 * interception are blocked.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Values for mPullState. isRefreshViewScroll sets the field, and onTouchEvent reads it to
	 * choose between header and footer.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/**
	 * Y of the last handled event. Deltas are measured per event, not from the down point, so the
	 * offset grows in small steps.
	 */
	private float mLastMotionY;
	private int mTouchSlop;

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	/** Above 0 the header is out by that much, below 0 the footer. */
	private float mOffset = 0;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated child is taken before the header is inserted at index 0, which moves the
		// content to index 1.
		if (getChildCount() > 0) {
			mContentView = getChildAt(0);
		}
		mHeaderView = buildStateView("下拉刷新", true);
		mFooterView = buildStateView("上拉加载更多", false);
		addView(mHeaderView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private View buildStateView(String text, boolean header) {
		View layout = PullToRefreshLayout.buildStateView(getContext(), text);
		TextView tv = PullToRefreshLayout.findFirst(layout, TextView.class);
		ProgressBar progress = PullToRefreshLayout.findFirst(layout, ProgressBar.class);
		if (header) {
			mHeaderTextView = tv;
			mHeaderProgress = progress;
		} else {
			mFooterTextView = tv;
			mFooterProgress = progress;
		}
		return layout;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Before inflation has finished there is no content, so measuring falls back to plain
		// LinearLayout.
		if (mContentView == null || mHeaderView == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The content fills this view; header and footer take their own height outside it.
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		// UNSPECIFIED lets the header and footer take their natural height, whatever the height of
		// this view.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChild(mHeaderView, widthMeasureSpec, unspecified);
		measureChild(mFooterView, widthMeasureSpec, unspecified);
		setMeasuredDimension(resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(mContentView.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mContentView == null || mHeaderView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		// Example: mOffset 45.7 becomes 45; with a 60 px header, the header sits at -15..45, the
		// content starts at 45 and the footer follows the content, partly off screen.
		int offset = (int) mOffset;
		int contentH = mContentView.getMeasuredHeight();
		mHeaderView.layout(0, offset - mHeaderView.getMeasuredHeight(), mHeaderView.getMeasuredWidth(), offset);
		mContentView.layout(0, offset, mContentView.getMeasuredWidth(), offset + contentH);
		mFooterView.layout(0, offset + contentH, mFooterView.getMeasuredWidth(),
				offset + contentH + mFooterView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = e.getY() - mLastMotionY;
			// The drag is claimed only once it passes the touch slop and the content is at its
			// edge. mLastMotionY is reset so the first move in onTouchEvent starts from this
			// point.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				mLastMotionY = e.getY();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			// While refreshing, moves are ignored and the offset stays at the full header or
			// footer height.
			if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
				break;
			}
			// At rest, with the content not at its edge, only the reference Y follows the finger.
			if (mOffset == 0 && !isRefreshViewScroll(deltaY)) {
				mLastMotionY = event.getY();
				break;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the refresh starts only at the full height. Example: with a 60 px header,
			// an offset of 59 snaps back to 0 and an offset of 60 calls headerRefreshing.
			if (mPullState == PULL_DOWN_STATE && mHeaderState != REFRESHING) {
				if (mOffset >= mHeaderView.getMeasuredHeight()) {
					headerRefreshing();
				} else {
					setOffset(0);
				}
			} else if (mPullState == PULL_UP_STATE && mFooterState != REFRESHING) {
				if (-mOffset >= mFooterView.getMeasuredHeight()) {
					footerRefreshing();
				} else {
					setOffset(0);
				}
			}
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Whether a drag by deltaY should pull the header (down, at the top) or the footer (up, at the
	 * bottom) instead of scrolling the content.
	 */
	private boolean isRefreshViewScroll(float deltaY) {
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mContentView == null) {
			return false;
		}
		if (mContentView instanceof AbsListView) {
			AbsListView list = (AbsListView) mContentView;
			if (deltaY > 0) {
				// An empty list has no first child and counts as being at the top.
				View first = list.getChildAt(0);
				if (first == null || (list.getFirstVisiblePosition() == 0
						&& first.getTop() >= list.getPaddingTop())) {
					mPullState = PULL_DOWN_STATE;
					return mOnHeaderRefreshListener != null;
				}
			} else if (deltaY < 0) {
				// The bottom is reached when the last item is visible and its bottom is not below
				// the bottom padding; an empty list also counts.
				View last = list.getChildAt(list.getChildCount() - 1);
				if (last == null || (list.getLastVisiblePosition() == list.getCount() - 1
						&& last.getBottom() <= list.getHeight() - list.getPaddingBottom())) {
					mPullState = PULL_UP_STATE;
					return mOnFooterRefreshListener != null;
				}
			}
			return false;
		}
		// Other content views rely on canScrollVertically: -1 tests scrolling toward the top, 1
		// toward the bottom.
		if (deltaY > 0 && !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN_STATE;
			return mOnHeaderRefreshListener != null;
		}
		if (deltaY < 0 && !mContentView.canScrollVertically(1)) {
			mPullState = PULL_UP_STATE;
			return mOnFooterRefreshListener != null;
		}
		return false;
	}

	private void headerPrepareToRefresh(float deltaY) {
		// The finger moves the header at 0.3 of its speed, and the offset is clamped at 0 so a
		// reverse drag cannot show the footer. Example: offset 50 plus a 40 px drag gives 62,
		// which passes a 60 px header and switches the text.
		float offset = Math.max(0, mOffset + deltaY * 0.3f);
		setOffset(offset);
		// The text changes only when the threshold is crossed, not on every move.
		if (offset >= mHeaderView.getMeasuredHeight() && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("释放立即刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (offset < mHeaderView.getMeasuredHeight() && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(float deltaY) {
		// This mirrors the header case with a negative offset clamped at 0; its magnitude is
		// compared with the footer height.
		float offset = Math.min(0, mOffset + deltaY * 0.3f);
		setOffset(offset);
		if (-offset >= mFooterView.getMeasuredHeight() && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("释放立即加载");
			mFooterState = RELEASE_TO_REFRESH;
		} else if (-offset < mFooterView.getMeasuredHeight() && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * The state is set before the listener runs, so a move during the callback is ignored.
	 */
	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		setOffset(mHeaderView.getMeasuredHeight());
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		setOffset(-mFooterView.getMeasuredHeight());
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * requestLayout makes onLayout place the three views again at the new offset.
	 */
	private void setOffset(float offset) {
		mOffset = offset;
		requestLayout();
	}

	/**
	 * Hides the header and resets it for the next pull.
	 */
	public void onHeaderRefreshComplete() {
		// The header exists only after onFinishInflate, so a call made earlier does nothing.
		if (mHeaderView == null) {
			return;
		}
		setOffset(0);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * Hides the footer and resets it for the next pull.
	 */
	public void onFooterRefreshComplete() {
		if (mFooterView == null) {
			return;
		}
		setOffset(0);
		mFooterProgress.setVisibility(View.GONE);
		mFooterTextView.setText("上拉加载更多");
		mFooterState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

}
