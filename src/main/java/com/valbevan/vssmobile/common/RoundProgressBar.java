/*
 * setProgress clamps the value and requests a redraw through postInvalidate, so it may be called
 * from any thread. onDraw sizes everything from the view's smaller side: a grey full ring, a white
 * arc for the progress on top of it, and the percent text in the centre.
 */
package com.valbevan.vssmobile.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top with the progress (0..100), the percent in its middle. */
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	private int m_progress = 0;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF m_oval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public synchronized void setProgress(int progress) {
		// 150 becomes 100 and -5 becomes 0.
		m_progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	public synchronized int getProgress() {
		return m_progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		// The stroke is a tenth of the side, and the radius is pulled in by half a stroke so the
		// ring fits: a 200px side gives stroke 20 and radius 90.
		float radius = size / 2 - stroke / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(stroke);
		m_paint.setColor(Color.GRAY);
		canvas.drawCircle(cx, cy, radius, m_paint);
		m_oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		m_paint.setColor(Color.WHITE);
		// -90 degrees is 12 o'clock; 25 percent sweeps 90 degrees clockwise.
		canvas.drawArc(m_oval, -90, 360f * getProgress() / MAX, false, m_paint);
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setTextSize(size / 4);
		m_paint.setTextAlign(Paint.Align.CENTER);
		// Shifting the baseline by half of descent plus ascent centres the glyphs vertically on
		// cy.
		canvas.drawText(getProgress() + "%", cx, cy - (m_paint.descent() + m_paint.ascent()) / 2, m_paint);
	}
}
