/*
 * Builds rows for a list from maps holding an image resource and a label, reusing recycled row
 * views. The fifth row (position 4) also shows an On or Off status taken from the flag given at
 * construction.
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

public class MoreAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> listMap;
	/**
	 * Set only in the constructor, so showing a changed status needs a new adapter.
	 */
	private boolean isOpen;
	public MoreAdapter(Context context, List<Map<String, Object>> listMap,boolean isOpen) {
		super();
		this.context = context;
		this.listMap = listMap;
		this.isOpen = isOpen;
	}

	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		Map<String, Object> map = listMap.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.more_list_item, null);
		}  


		ImageView picture = (ImageView) convertView.findViewById(R.id.iv_more_list_item);
		TextView text = (TextView) convertView.findViewById(R.id.tv_more_list_item);
		TextView tv_password = (TextView) convertView.findViewById(R.id.password_more_list_item);
		// convertView may be a recycled row, so the else branch must hide the status view
		// explicitly. Otherwise a row reusing position 4's view would keep showing On or Off.
		if(position == 4){
			tv_password.setVisibility(View.VISIBLE);
			if(isOpen){
				tv_password.setText("On");
			}else{
				tv_password.setText("Off");
			}
		}else{
			tv_password.setVisibility(View.GONE);
		}
		// "image" must hold an Integer resource id and "text" a String, or these casts throw
		// ClassCastException.
		picture.setImageResource((Integer) map.get("image"));
		text.setText((String) map.get("text"));
		return convertView;
	}

}
