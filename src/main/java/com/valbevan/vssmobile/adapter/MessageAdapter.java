/*
 * Turns alarm message records into list rows. Each record's "mediakey" is split on underscores
 * into a source name, a zero-based channel, an alarm type and a time, which set the row's caption
 * and alarm label. When the record reports pictures, the last one is shown as a thumbnail. It is
 * read from the local thumbnail cache if present; otherwise it is downloaded through S3 on a
 * background task and written to the cache for later rows.
 */
package com.valbevan.vssmobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.s3.S3;
import com.valbevan.vssmobile.utils.TimeUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	private List<Map<String, String>> msg;
	private Context context;
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = Integer.valueOf(v.getTag().toString());
			int id = v.getId();
		}
	};

	public MessageAdapter(List<Map<String, String>> msg, Context context) {
		super();
		this.msg = msg;
		this.context = context;
	}

	@Override
	public int getCount() {
		return msg.size();
	}

	@Override
	public Object getItem(int position) {
		return msg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each record must hold "mediakey" and "num"; a missing one fails when the key is split or
		// the count is parsed.
		final Map<String, String> map = msg.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.message_item_layout, null);
		TextView devName = (TextView) view.findViewById(R.id.event_item_channel);
		TextView tvTime = (TextView) view.findViewById(R.id.event_item_time);
		final ImageView iv = (ImageView) view.findViewById(R.id.event_alarmtype);

		// The key needs at least four underscore-separated parts, or the indexing below throws.
		// For example, parts "Door", "2", "257" and a time give channel 3 and type 257.
		// Integer.valueOf reads the type as decimal, so 257 matches case 0x0101.
		String msg[] = map.get("mediakey").split("_");
		int channel = Integer.valueOf(msg[1]) + 1;
		String time = msg[3];
		String curZoneTime = TimeUtil.transTime(time);
		tvTime.setText(curZoneTime + " " + context.getResources().getString(R.string.message_item_from) + " " + msg[0]
				+ " " + context.getResources().getString(R.string.home_chn) + " " + channel);

		int type = Integer.valueOf(msg[2]);
		// An alarm type with no matching case leaves the label's text as the layout set it.
		switch (type) {
		case 0x00:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0000));
			break;
		case 0x0001:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0001));
			break;

		case 0x0101:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0101));
			break;
		case 0x0102:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0102));
			break;
		case 0x0103:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0103));
			break;
		case 0x0104:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0104));
			break;
		case 0x0105:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0105));
			break;
		case 0x0106:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0106));
			break;
		case 0x0107:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0107));
			break;
		case 0x0201:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0201));
			break;

		case 0x0300:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0300));
			break;
		case 0x0301:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0301));
			break;
		case 0x0302:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0302));
			break;
		case 0x0303:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0303));
			break;
		case 0x0304:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0304));
			break;
		case 0x0305:
			devName.setText(context.getResources().getString(R.string.alarmPush_alarm_0x0305));
			break;
		default:
			break;
		}

		// num counts the pictures, and a value of zero skips the thumbnail. Only the last picture,
		// index num - 1, is used: a key K with num 3 gives "K_2".
		final int num = Integer.valueOf(map.get("num"));
		if (num != 0) {
			String pic = map.get("mediakey") + "_" + (num - 1);
			final String url = pic + map.get("extend");
			// The cached file name has ':' replaced, while the download url keeps the unchanged
			// key followed by "extend".
			final String pic_local = pic.replace(":", "_") + ".png";
			String path = ThumbnailsManager.getThumbnailpath(pic_local);
			File file = new File(path);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				iv.setImageBitmap(bitmap);
				iv.setVisibility(View.VISIBLE);
			} else {
				// The download runs off the UI thread, and onPostExecute sets the image on the row
				// view this call created.
				new AsyncTask<Void, Void, Bitmap>() {

					@Override
					protected Bitmap doInBackground(Void... params) {
						Bitmap bitmap = null;
						try {
							bitmap = S3.getDataForObject(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return bitmap;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						if (null != result) {
							iv.setImageBitmap(result);
							iv.setVisibility(View.VISIBLE);
							// Saving under pic_local lets a later getView for the same record find
							// the file and decode it locally instead of downloading again.
							ThumbnailsManager.saveThumbnails(result, pic_local);
						}
					}

				}.execute();
			}
		}
		return view;
	}

}
