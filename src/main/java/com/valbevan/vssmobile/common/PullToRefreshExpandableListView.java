package com.valbevan.vssmobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/** The ExpandableListView form of PullToRefreshListView: same pull-down header and calls. */
public class PullToRefreshExpandableListView extends ExpandableListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final PullToRefreshListView.Header m_header;
	private OnRefreshListener m_listener;

	public PullToRefreshExpandableListView(Context context) {
		this(context, null);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_header = new PullToRefreshListView.Header(this, new Runnable() {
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
}
