/*
 * Feeds a list view with menu rows, each built from a map holding an image resource and a title;
 * the row whose position equals the index given at construction is drawn with its image and text
 * disabled.
 */
package com.valbevan.vssmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {
	private List<Map<String, Object>> menuList;
	private Context context;
	private int index;

	/**
	 * index is a row position; a value outside the list's range leaves every row enabled.
	 */
	public MenuAdapter(List<Map<String, Object>> menuList, Context context, int index) {
		super();
		this.menuList = menuList;
		this.context = context;
		this.index = index;
	}

	public int getCount() {
		return menuList.size();
	}

	public Object getItem(int item) {
		return menuList.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		// A fresh row layout is inflated on every call, so no disabled state from an earlier row
		// carries over.
		view = LayoutInflater.from(context).inflate(R.layout.layout_home_deviceslist_menu_cell, null);
		ImageView img = (ImageView) view.findViewById(R.id.home_devslist_menu_cell_img);
		TextView txtTitle = (TextView) view.findViewById(R.id.home_devslist_menu_cell_txtlabel);
		Map<String, Object> titleMap = menuList.get(i);
		// "option_pic" must hold an Integer resource id and "option_name" a String, or these casts
		// throw ClassCastException.
		img.setImageResource((Integer) titleMap.get("option_pic"));
		txtTitle.setText((String) titleMap.get("option_name"));
		if (index == i) {
			img.setEnabled(false);
			txtTitle.setEnabled(false);
		}
		return view;
	}
}
