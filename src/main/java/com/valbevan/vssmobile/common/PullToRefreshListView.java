package com.valbevan.vssmobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The type of EventActivity's list field, which nothing creates; the pull-down list is PullToRefreshExpandableListView. */
public class PullToRefreshListView extends ListView {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
