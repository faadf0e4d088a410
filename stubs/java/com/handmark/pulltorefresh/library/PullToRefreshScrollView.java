/* Stand-in for PullToRefreshScrollView of the handmark (Chris Banes) pull-to-refresh library. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // This stub ignores attrs, while the library passes them on to the scroll view it builds.
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPull(Mode mode) {
        return !refreshableView.canScrollVertically(mode == Mode.PULL_FROM_START ? -1 : 1);
    }
}
