/*
 * Touch events reach Header.onTouch first; while a pull is in progress, the list gets a cancelled
 * copy of each event instead, so it neither scrolls nor clicks. The header starts at zero height
 * and grows with half the finger's travel. Released at full height, it stays open with a spinner
 * and runs a Runnable that calls the listener. It stays open until onRefreshComplete shrinks it,
 * and m_refreshing blocks new pulls in between.
 */
package com.valbevan.vssmobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An ExpandableListView with a pull-down header: pulled past its height from the top of the list
 * and let go, it stays open with a spinner and calls the OnRefreshListener until onRefreshComplete.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final Header m_header;
	private OnRefreshListener m_listener;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The Runnable reads m_listener when it runs, so a listener set after construction is
		// still called.
		m_header = new Header(this, new Runnable() {
			public void run() {
				if (m_listener != null) {
					m_listener.onRefresh();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		m_listener = listener;
	}

	public void onRefreshComplete() {
		m_header.complete();
	}

	/** Opens the header and refreshes as if the user had pulled. */
	public void pullToRefreshManually() {
		m_header.refresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!m_header.onTouch(ev)) {
			return super.onTouchEvent(ev);
		}
		// the list must not take the pull as a scroll or a click
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	/** The header and its pull handling. */
	private static class Header {
		private final ListView m_list;
		private final Runnable m_onRefresh;
		private final LinearLayout m_view;
		private final ProgressBar m_bar;
		private final TextView m_arrow;
		private final int m_fullHeight;
		/**
		 * Y where the current pull started, or -1 when no pull is being tracked.
		 */
		private float m_startY = -1;
		private boolean m_refreshing = false;

		Header(ListView list, Runnable onRefresh) {
			m_list = list;
			m_onRefresh = onRefresh;
			Context context = list.getContext();
			// 56dp, the height a pull must reach to start a refresh.
			m_fullHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
			m_view = new LinearLayout(context);
			m_view.setGravity(Gravity.CENTER);
			m_bar = new ProgressBar(context);
			m_bar.setVisibility(GONE);
			m_arrow = new TextView(context);
			m_arrow.setTextSize(20);
			m_view.addView(m_bar);
			m_view.addView(m_arrow);
			// Height 0 keeps the header invisible until a pull.
			m_view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
			// The header is not selectable, so a tap on it is not taken as a list click.
			list.addHeaderView(m_view, null, false);
		}

		private boolean atTop() {
			return m_list.getFirstVisiblePosition() == 0
					&& (m_list.getChildCount() == 0 || m_list.getChildAt(0).getTop() >= 0);
		}

		private void setHeight(int height) {
			m_view.getLayoutParams().height = height;
			m_view.requestLayout();
		}

		/** True when the event moved the header and the list must not scroll with it. */
		boolean onTouch(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A down away from the top, or during a refresh, starts no pull; a later MOVE may
				// still start one once the list reaches the top.
				m_startY = (!m_refreshing && atTop()) ? ev.getY() : -1;
				return false;
			case MotionEvent.ACTION_MOVE:
				if (m_startY < 0) {
					if (m_refreshing || !atTop()) {
						return false;
					}
					m_startY = ev.getY();
				}
				// The header opens by half the finger's travel: a 200px drag opens 100px. At
				// density 2.0, where full height is 112px, the arrow flips up once the drag
				// reaches 224px.
				int pulled = (int) ((ev.getY() - m_startY) / 2);
				// Dragging back above the start point hides the header and gives the move back to
				// the list.
				if (pulled <= 0) {
					setHeight(0);
					return false;
				}
				m_arrow.setText(pulled >= m_fullHeight ? "\u2191" : "\u2193");
				setHeight(pulled);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Read before m_startY is reset; it is true only if this gesture opened the
				// header, so the release is swallowed too.
				boolean wasPulled = m_startY >= 0 && m_view.getLayoutParams().height > 0;
				m_startY = -1;
				// A header that is already refreshing keeps its height. Otherwise, full height
				// starts a refresh and anything less snaps shut.
				if (!m_refreshing && m_view.getLayoutParams().height >= m_fullHeight) {
					refresh();
				} else if (!m_refreshing) {
					setHeight(0);
				}
				return wasPulled;
			default:
				return false;
			}
		}

		void refresh() {
			m_refreshing = true;
			m_arrow.setText("");
			m_bar.setVisibility(VISIBLE);
			setHeight(m_fullHeight);
			// Scrolls back to row 0 so the open header is in view.
			m_list.setSelection(0);
			m_onRefresh.run();
		}

		void complete() {
			m_refreshing = false;
			m_bar.setVisibility(GONE);
			m_arrow.setText("");
			setHeight(0);
		}
	}
}
