/*
 * Stand-in for PullToRefreshBase of the handmark (Chris Banes) pull-to-refresh library: a vertical
 * LinearLayout around a scrollable view that reports pulls at its top and bottom edges to an
 * OnPullEventListener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has only two modes, while the library's Mode also has DISABLED, BOTH and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode { PULL_FROM_START, PULL_FROM_END }

    /**
     * The library's State also has REFRESHING, MANUAL_REFRESHING and OVERSCROLLING, and this stub
     * has none of them.
     */
    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    protected final T refreshableView;
    private final int touchSlop;
    /** Pull (at half the finger's travel) beyond which letting go would refresh. */
    private final int releaseDistance;
    private OnPullEventListener<T> listener;
    private float downY;
    private Mode pulling;
    private State state = State.RESET;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (64 * getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first (PULL_FROM_START) or last content. */
    protected abstract boolean isReadyForPull(Mode mode);

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        this.listener = listener;
    }

    /** Children given in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pulling == null) {
                    if (dy > touchSlop && isReadyForPull(Mode.PULL_FROM_START)) {
                        pulling = Mode.PULL_FROM_START;
                    } else if (dy < -touchSlop && isReadyForPull(Mode.PULL_FROM_END)) {
                        pulling = Mode.PULL_FROM_END;
                    }
                }
                if (pulling != null) {
                    int pull = (int) Math.max(pulling == Mode.PULL_FROM_START ? dy : -dy, 0) / 2;
                    scrollTo(0, pulling == Mode.PULL_FROM_START ? -pull : pull);
                    setState(pull > releaseDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                }
                break;
            // Letting go here always scrolls back and resets, even from RELEASE_TO_REFRESH. The
            // library would instead enter REFRESHING and call its OnRefreshListener, which this
            // stub does not have.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    scrollTo(0, 0);
                    setState(State.RESET);
                    pulling = null;
                }
                break;
            default:
                break;
        }
    }

    private void setState(State newState) {
        if (newState != state) {
            state = newState;
            if (listener != null) {
                listener.onPullEvent(this, newState, pulling);
            }
        }
    }
}
