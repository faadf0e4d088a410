package com.valbevan.vssmobile.countrycode;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The country list: each row shows the name (Chinese in the CN locale, else English) and "+"
 * with the dialling code; the first row of each index letter carries a header with the letter.
 * Rows are built in code.
 */
public class SortAdapter extends BaseAdapter {

	private List<CountryBean> list;
	private final Context mContext;
	private final boolean chinese;

	public SortAdapter(Context context, List<CountryBean> list) {
		this.mContext = context;
		this.list = list;
		this.chinese = "CN".equals(context.getResources().getConfiguration().locale.getCountry());
	}

	/** Shows a new list, e.g. the filtered one. */
	public void updateListView(List<CountryBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/** Position of the first country under the letter, or -1. */
	public int getPositionForSection(char section) {
		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i).getSortLetters();
			if (s != null && s.length() > 0 && Character.toUpperCase(s.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	public View getView(int position, View view, ViewGroup parent) {
		TextView[] holder;
		if (view == null) {
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			TextView catalog = new TextView(mContext);
			catalog.setBackgroundColor(Color.LTGRAY);
			catalog.setPadding(pad, pad / 4, pad, pad / 4);
			LinearLayout row = new LinearLayout(mContext);
			row.setPadding(pad, pad, pad, pad);
			TextView name = new TextView(mContext);
			TextView code = new TextView(mContext);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(code);
			root.addView(catalog);
			root.addView(row);
			holder = new TextView[] { catalog, name, code };
			root.setTag(holder);
			view = root;
		} else {
			holder = (TextView[]) view.getTag();
		}
		CountryBean bean = list.get(position);
		String letter = bean.getSortLetters() == null ? "#" : bean.getSortLetters();
		boolean first = getPositionForSection(letter.length() > 0 ? letter.charAt(0) : '#') == position;
		holder[0].setVisibility(first ? View.VISIBLE : View.GONE);
		holder[0].setText(letter);
		String name = chinese ? bean.getCn_name() : bean.getEn_name();
		holder[1].setText(name != null ? name : (chinese ? bean.getEn_name() : bean.getCn_name()));
		holder[2].setText(bean.getAc() != null ? "+" + bean.getAc() : "");
		return view;
	}
}
