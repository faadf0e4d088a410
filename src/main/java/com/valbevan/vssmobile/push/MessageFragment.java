/*
 * Lists stored push messages: each time the view is created, it queries all rows from
 * MessageDBManager and hands them to a MessageAdapter. The list is not reloaded afterwards.
 */
package com.valbevan.vssmobile.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.adapter.MessageAdapter;
import com.valbevan.vssmobile.db.MessageDBManager;

import java.util.List;
import java.util.Map;

public class MessageFragment extends Fragment {

	private ListView lvMsg;

	private List<Map<String, String>> msgList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params from the XML are not applied.
		View view = inflater.inflate(R.layout.fragment_message, null);

		lvMsg = (ListView) view.findViewById(R.id.lv_msg_fragment_message);
		MessageDBManager dbm = MessageDBManager.getInstance(getActivity());
		msgList = dbm.queryMsg();
		MessageAdapter adapter = new MessageAdapter(msgList, getActivity());
		lvMsg.setAdapter(adapter);
		return view;
	}

}
