/*
 * Builds its whole layout in code, with no layout resource: a centred vertical column holding a
 * spinner above a white text line. Only the text can change after construction.
 */
package com.valbevan.vssmobile.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A modal wait dialog: a spinner with a line of text that UpdateText changes. */
public class Dlg_Wait extends Dialog {
	private TextView m_text;

	public Dlg_Wait(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16dp in pixels; on a density-2.0 screen this gives 32.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		m_text = new TextView(context);
		m_text.setTextColor(Color.WHITE);
		m_text.setGravity(Gravity.CENTER);
		layout.addView(m_text);
		setContentView(layout);
		// Back cannot close it, so whoever shows it must also dismiss it.
		setCancelable(false);
	}

	public void UpdateText(String strText) {
		m_text.setText(strText);
	}
}
