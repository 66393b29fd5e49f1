package com.pellemex.chuzhao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one Pullable view (its child in the layout file). Pulled down past the header's height it
 * refreshes, pulled up past the footer's height it loads more; the owner ends either with
 * refreshFinish / loadmoreFinish (SUCCEED or FAIL), whose result shows for a second.
 */
public class PullToRefreshLayout extends FrameLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	/**
	 * State values, a separate set from SUCCEED and FAIL despite the equal numbers.
	 */
	private static final int INIT = 0;
	private static final int WORKING = 1;
	private static final long RESULT_SHOWN = 1000;

	private int state = INIT;
	private OnRefreshListener listener;
	private Pullable content;
	private TextView headView;
	private TextView footView;
	private int distance;
	private float lastY;
	/** How far the content is pulled: down above 0, up below 0. */
	private float pulled;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Header and footer are 60dp high, and a pull must reach that height to refresh or load.
		distance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 0 must implement Pullable or this throws ClassCastException. The texts are added
		// after it, so child 0 stays the content.
		content = (Pullable) getChildAt(0);
		headView = addText();
		footView = addText();
		reset();
	}

	private TextView addText() {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, distance));
		return text;
	}

	private void reset() {
		state = INIT;
		pulled = 0;
		headView.setText("下拉刷新");
		footView.setText("上拉加载更多");
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The content is shifted by pulled, with the header just above it and the footer just
		// below.
		int offset = (int) pulled;
		int width = right - left;
		int height = getChildAt(0).getMeasuredHeight();
		getChildAt(0).layout(0, offset, width, offset + height);
		headView.layout(0, offset - distance, width, offset);
		footView.layout(0, offset + height, width, offset + height + distance);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The pull follows half the finger's move: 120dp of finger travel reaches the 60dp
			// threshold.
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			// Once pulled, moves go on whatever the content says; while WORKING nothing moves.
			if (state == INIT && (pulled != 0 || dy > 0 && content.canPullDown() || dy < 0 && content.canPullUp())) {
				// a pull goes back to rest but not past it to the other side
				pulled = pulled * (pulled + dy) < 0 ? 0 : pulled + dy;
				headView.setText(pulled >= distance ? "释放立即刷新" : "下拉刷新");
				footView.setText(-pulled >= distance ? "释放立即加载" : "上拉加载更多");
				requestLayout();
				// The child gets a cancel instead of the move, so the list does not scroll while
				// it is being pulled.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released past the threshold: the header stays in view at its full height while the
			// listener works. A listener must be set before the first pull.
			if (state == INIT && pulled >= distance) {
				state = WORKING;
				pulled = distance;
				headView.setText("正在刷新...");
				listener.onRefresh(this);
			} else if (state == INIT && -pulled >= distance) {
				state = WORKING;
				pulled = -distance;
				footView.setText("正在加载...");
				listener.onLoadMore(this);
			} else if (state == INIT) {
				pulled = 0;
			}
			requestLayout();
			break;
		}
		super.dispatchTouchEvent(ev);
		// Every event is consumed here, whatever the child did with it.
		return true;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void refreshFinish(int refreshResult) {
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	public void loadmoreFinish(int refreshResult) {
		footView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	private void finish() {
		// Stays WORKING, so no new pull starts while the result shows, then returns to rest after
		// RESULT_SHOWN.
		state = WORKING;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				reset();
			}
		}, RESULT_SHOWN);
	}

	/**
	 * Every onRefresh or onLoadMore must end with the matching finish call, or the layout stays
	 * WORKING and cannot be pulled again.
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
