/*
 * Lists the devices found by a search run through the Logic singleton and returns the one the user
 * taps. onCreate registers this activity as the search listener and starts the search. Each
 * onSearchDevice result becomes an "ip;port" string posted to a handler, which appends it if new
 * and refreshes the adapter. Tapping a row puts the shown IP and port into the result with
 * RESULT_OK and finishes. The left navigation button finishes without setting a result, and
 * onDestroy unregisters the listener.
 */
package com.valbevan.vssmobile.home.devices.adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicSearchListener;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import java.util.ArrayList;
import java.util.List;

public class IpSearchActivity extends Activity implements OnClickListener,
		LogicSearchListener {

	private DeviceUINavigationBar navigation;

	private Context context;
	private ListView lv;

	/** Rebuilt in onCreate for each open. */
	private MyIPSearchAdapter adapter;

	private List<String> listDeviceSearchResult;

	/**
	 * Search callbacks may come off the main thread, so each result is posted through this handler
	 * and added to the list on the main thread, where the adapter reads it.
	 */
	private Handler refashResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The check compares whole strings, so the same IP with the same port shows once. The
			// same IP with another port, for example A;80 and A;81, gets two rows.
			if (!listDeviceSearchResult.contains(msg.obj)) {
				listDeviceSearchResult.add((String) msg.obj);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ip_search);

		// The listener is set before the list exists. A callback arriving this early is only
		// queued, and the handler adds it to the list after onCreate returns.
		Logic.instance().setSearchListener(this);

		context = this;

		listDeviceSearchResult = new ArrayList<String>();

		findViewById();

		Logic.instance().searchDevice();
	}

	private void findViewById() {
		navigation = (DeviceUINavigationBar) findViewById(R.id.navigation_activity_ipsearch);
		navigation.getBtn_left().setOnClickListener(this);

		lv = (ListView) findViewById(R.id.home_adddevice_ip_search_list);
		adapter = new MyIPSearchAdapter(context, lv);
		lv.setAdapter(adapter);
	}

	/**
	 * Created once per inflated row and stored as its tag, so both recycling in getView and the
	 * click listener find that row's text views.
	 */
	class ViewHolder {
		TextView devIP;
		TextView devPort;
	}

	private class MyIPSearchAdapter extends BaseAdapter {

		private Context context;
		private ListView lv;

		public MyIPSearchAdapter(Context context, ListView lv) {
			this.context = context;
			this.lv = lv;
		}

		@Override
		public int getCount() {
			return listDeviceSearchResult.size();
		}

		@Override
		public Object getItem(int position) {
			return listDeviceSearchResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			String strIPInfo = listDeviceSearchResult.get(position);

			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_ip_search, null);
				viewHolder = new ViewHolder();
				viewHolder.devPort = (TextView) view
						.findViewById(R.id.item_ip_search_port);
				viewHolder.devIP = (TextView) view
						.findViewById(R.id.item_ip_search_ip);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// A blank entry skips both setText calls and leaves the row's texts as they were.
			// Splitting A;80 gives A as the IP and 80 as the port.
			if (viewHolder != null && strIPInfo.trim().length() > 0) {
				String[] strArr = strIPInfo.split(";");
				if (strArr.length >= 1) {
					viewHolder.devIP.setText(strArr[0]);
				}

				if (strArr.length >= 2) {
					viewHolder.devPort.setText(strArr[1]);
				}
			}
			// One listener serves every row. It reads the IP and port from the row's holder, so it
			// returns exactly what that row shows.
			view.setOnClickListener(onClick);
			return view;
		}

		private OnClickListener onClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				String devIP = (String) holder.devIP.getText();
				String devPort = (String) holder.devPort.getText();

				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("devIP", devIP);
				b.putString("devPort", devPort);
				i.putExtras(b);
				setResult(RESULT_OK, i);

				IpSearchActivity.this.finish();
			}
		};
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener stops later search results from being posted to this finished
		// activity.
		Logic.instance().setSearchListener(null);
		super.onDestroy();
	}

	@Override
	public void onSearchDevice(String ip, int port) {
		String strIP = new String(ip);
		String strIPPort = strIP + ";" + port;

		// The message's what is 0 and its obj carries the string, and the handler reads only obj.
		// For example, ip A with port 9000 gives A;9000.
		SystemUtils.safeSendMessage(refashResultHandler, refashResultHandler.obtainMessage(0, strIPPort));
	}

}
