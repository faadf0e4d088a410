package com.valbevan.vssmobile.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener for the play windows: reports a horizontal fling to the left or right through
 * left() and right(), and hands the other events to actionDown, actionPointerDown, actionMove,
 * actionPointerUp and actionUp, which subclasses extend. Each default consumes the event.
 */
public class GestureListener implements View.OnTouchListener {
	private final int m_minDistance;
	private float m_downX, m_downY;

	public GestureListener(Context context) {
		m_minDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_downX = event.getX();
			m_downY = event.getY();
			return actionDown(v, event);
		case MotionEvent.ACTION_POINTER_DOWN:
			return actionPointerDown(v, event);
		case MotionEvent.ACTION_MOVE:
			return actionMove(v, event);
		case MotionEvent.ACTION_POINTER_UP:
			return actionPointerUp(v, event);
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - m_downX;
			if (Math.abs(dx) > m_minDistance && Math.abs(dx) > Math.abs(event.getY() - m_downY)) {
				return dx < 0 ? left() : right();
			}
			return actionUp(v, event);
		default:
			return true;
		}
	}

	public boolean left() {
		return true;
	}

	public boolean right() {
		return true;
	}

	public boolean actionDown(View v, MotionEvent event) {
		return true;
	}

	public boolean actionPointerDown(View v, MotionEvent event) {
		return true;
	}

	public boolean actionMove(View v, MotionEvent event) {
		return true;
	}

	public boolean actionPointerUp(View v, MotionEvent event) {
		return true;
	}

	public boolean actionUp(View v, MotionEvent event) {
		return true;
	}
}
