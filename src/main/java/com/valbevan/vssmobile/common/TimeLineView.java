/*
 * Takes the rect list at construction and draws it in blue. onMeasure asks for a width reaching
 * the largest right edge, and onDraw fills each rect's horizontal span over the full height of the
 * view.
 */
package com.valbevan.vssmobile.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.valbevan.vssmobile.entity.MyRect;

import java.util.List;

/** Draws the day's recordings as full-height bars from each rect's left to its right (px). */
public class TimeLineView extends View {
	private final List<MyRect> m_rects;
	private final Paint m_paint = new Paint();

	public TimeLineView(Context context, List<MyRect> rects) {
		super(context);
		m_rects = rects;
		m_paint.setColor(Color.BLUE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float right = 0;
		for (MyRect rect : m_rects) {
			right = Math.max(right, rect.getRight());
		}
		// Rights up to 130.2 ask for 131px, and an empty list asks for 0; resolveSize still
		// honours an exact or at-most width from the parent.
		setMeasuredDimension(resolveSize((int) Math.ceil(right), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (MyRect rect : m_rects) {
			canvas.drawRect(rect.getLeft(), 0, rect.getRight(), getHeight(), m_paint);
		}
	}
}
