/*
 * Backs a dialog list of number strings with one selected row. getView paints the selected row
 * white on blue and every other row black on a clear background. A tap moves the selection both
 * here and into the static RealPlayerActivity.select, then asks the list to redraw.
 */
package com.valbevan.vssmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbevan.vssmobile.playview.RealPlayerActivity;

import java.util.List;

/**
 * The number list of the PTZ preset/cruise/pattern dialog: the row at position select starts
 * highlighted, and a tapped row becomes RealPlayerActivity.select, which the dialog's OK button
 * reads.
 */
public class DialogAdapter extends BaseAdapter {
	private final List<String> m_data;
	/**
	 * Index of the highlighted row; -1 or any index past the end highlights nothing.
	 */
	private int m_select;
	private final Context m_context;

	public DialogAdapter(List<String> data, int select, Context context) {
		m_data = data;
		m_select = select;
		m_context = context;
	}

	@Override
	public int getCount() {
		return m_data.size();
	}

	@Override
	public Object getItem(int position) {
		return m_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row only when it is a TextView, which every row built here is.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(m_context);
		text.setPadding(24, 16, 24, 16);
		text.setText(m_data.get(position));
		text.setTextColor(position == m_select ? Color.WHITE : Color.BLACK);
		text.setBackgroundColor(position == m_select ? 0xFF1E88E5 : Color.TRANSPARENT);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both copies of the selection are set first; notifyDataSetChanged then repaints
				// all visible rows, so the old highlight clears.
				m_select = position;
				RealPlayerActivity.select = position;
				notifyDataSetChanged();
			}
		});
		return text;
	}
}
