/*
 * Shows the details of one pushed alarm event, all taken from the launching intent's extras in
 * onCreate. findViewById binds the views and init fills the name, channel, time and type labels
 * from those extras. The snapshot comes from the local thumbnail cache when present; otherwise it
 * is downloaded through ImageDownloader when P2PType is 1, or fetched from S3 on a background
 * task. Type 260 then swaps the image for a per-channel list built from a bit mask, and type 259
 * shows a disk number. onDestroy ends any record download and clears static renderer state.
 */
package com.valbevan.vssmobile.push;

import P2P.SDK;
import P2P.ViESurfaceRenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.adapter.ChannelAdapter;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.media.ImageDownloader;
import com.valbevan.vssmobile.media.OnImageDownload;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.s3.S3;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import java.io.File;

/**
 * 报警事件详情
 * 
 */
public class EventDetailActivity extends BaseActivity {

	private DeviceUINavigationBar navigation;
	private LinearLayout layout_diskNo;
	private TextView tv_diskNo;
	private ListView lv;
	private ImageView iv;
	private ProgressBar pb_progressbar;

	private LinearLayout hide;

	private RelativeLayout layout;

	private ImageDownloader imageLoader;

	private Context context;
	private TextView tv_devname;
	private TextView tv_channel;
	private TextView tv_time;
	private TextView tv_type;

	private String time;

	private Dialog dialog = null;

	private String pic_local;
	private String url = "";
	private String devicesn = "";
	private String deviceName = "";
	private String alarmtime = "";
	private String alarmdata = "";
	/**
	 * Always overwritten in onCreate, with 0 as the fallback when the "channelIndex" extra does
	 * not parse.
	 */
	private int channelIndex = 1;
	/**
	 * Alarm code; -1 is the fallback when the "alarmtype" extra is missing or does not parse, and
	 * it maps to no name.
	 */
	private int alarmtype = -1;

	/**
	 * Never set to true in the code shown, so onDestroy only calls CurldownloadFinish if other
	 * code changes this.
	 */
	private boolean playAlarmRecord = false;

	private int p2pType = 0;
	private String MNAlarmRecordURL = "";
	private String MNAlarmRecordRealURL = "";
	private String MNAlarmRecordUUID = "";
	private int MNAlarmLen = 0;
	private int MNAlarmFactoryType = 0;
	private String MNMediaKey = "";
	private long MNAlarmPlayContext = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eventdetail);

		imageLoader = new ImageDownloader();
		// Must be assigned before init(), because getAlarmTypeName reads names through this field
		// for codes 0, 1 and 770.
		context = this;
		Intent intent = this.getIntent();
		deviceName = intent.getStringExtra("DeviceName");
		channelIndex = SystemUtils.ConvertStringToInt(
				intent.getStringExtra("channelIndex"), 0);
		time = intent.getStringExtra("time");
		url = intent.getStringExtra("url");
		pic_local = intent.getStringExtra("pic_local");
		devicesn = intent.getStringExtra("devicesn");
		alarmtime = intent.getStringExtra("alarmtime");
		alarmdata = intent.getStringExtra("alarmdata");
		alarmtype = SystemUtils.ConvertStringToInt(
				intent.getStringExtra("alarmtype"), -1);

		MNAlarmRecordURL = intent.getStringExtra("MNAlarmURL");
		p2pType = intent.getIntExtra("P2PType", 1);
		// Reads the same "devicesn" extra as devicesn above, so both fields hold the same value.
		MNAlarmRecordUUID = intent.getStringExtra("devicesn");
		MNAlarmLen = intent.getIntExtra("MNAlarmLen", 1);
		MNMediaKey = intent.getStringExtra("MNMediaKey");
		// Views must be bound before init(), which writes into the text views.
		findViewById();
		init();

		// An empty url skips image loading entirely, so the image view keeps its layout default.
		if (!url.equals("")) {
			Bitmap bitmap = null;
			// The cache path is derived from pic_local, the same key the S3 branch later saves
			// under, so a fetched image is found here next time.
			String path = ThumbnailsManager.getThumbnailpath(pic_local);
			if (new File(path).exists()) {
				bitmap = BitmapFactory.decodeFile(path);
				iv.setImageBitmap(bitmap);
				iv.setVisibility(View.VISIBLE);
			} else {
				pb_progressbar.setVisibility(View.VISIBLE);
				// P2PType defaults to 1 when the extra is absent, which selects the
				// ImageDownloader path.
				if (p2pType == 1) {
					imageLoader.imageDownload(url, iv, pic_local,
							new OnImageDownload() {

								@Override
								public void onDownloadSucc(Bitmap bitmap,
										String c_url, ImageView imageView) {
									pb_progressbar.setVisibility(View.INVISIBLE);
									if (bitmap != null && imageView != null) {
										iv.setImageBitmap(bitmap);
										// Clears the tag that the downloader may have set on the
										// view.
										iv.setTag("");
										iv.setVisibility(View.VISIBLE);
									}
								}
							}, true, false, context, R.drawable.novideocoverimage);
				} else {
					new AsyncTask<Void, Void, Bitmap>() {
						@Override
						protected Bitmap doInBackground(Void... params) {
							Bitmap bit = null;
							try {
								// Any failure is printed and yields null, which onPostExecute
								// turns into the placeholder image.
								bit = S3.getDataForObject(url);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return bit;
						}

						@Override
						protected void onPostExecute(Bitmap result) {
							pb_progressbar.setVisibility(View.INVISIBLE);
							if (result != null) {
								iv.setImageBitmap(result);
								iv.setVisibility(View.VISIBLE);
								// Caching under pic_local lets the next opening of this event skip
								// the download.
								ThumbnailsManager.saveThumbnails(result,
										pic_local);
							} else {
								iv.setImageResource(R.drawable.novideocoverimage);
								iv.setVisibility(View.VISIBLE);
							}
						};
					}.execute();
				}
			}
		}

		// 260 is 0x0104 in the string resource names; its data carries a channel bit mask that
		// replaces the image with a per-channel list.
		if (alarmtype == 260) {
			DeviceInfo device = DeviceInfoDBManager.getItemByUUID(devicesn);
			// Four channels are assumed when the device is not in the local database, and an empty
			// channel count from the database is also treated as "4".
			int channelNum = 4;
			if (device != null) {
				channelNum = SystemUtils.ConvertObjectToInt(device.getnChnNum()
						.equals("") ? "4" : device.getnChnNum(), 0);
			}

			int[] channelVideo = new int[channelNum];

			try {
				JSONObject rootObject = new JSONObject(alarmdata);
				JSONObject dataObject = rootObject.getJSONObject("data");
				int channelMask = dataObject.getInt("channelMask");
				for (int i = 0; i < channelNum; i++) {
					// Bit i of the mask becomes entry i, 1 or 0; for example channelMask 5 (binary
					// 101) with 4 channels gives [1, 0, 1, 0]. Mask bits above channelNum are
					// ignored.
					channelVideo[i] = channelMask >> i & 1;
				}

				ChannelAdapter madapter = new ChannelAdapter(this, channelVideo);
				lv.setAdapter(madapter);
				iv.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (alarmtype == 259) {
			try {
				JSONObject rootObject = new JSONObject(alarmdata);
				JSONObject dataObject = rootObject.getJSONObject("data");
				// Shown one-based, so diskNo 0 displays as 1.
				int diskNo = dataObject.getInt("diskNo") + 1;
				tv_diskNo.setText(diskNo + "");
				layout_diskNo.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (MNAlarmRecordURL != null && MNAlarmRecordURL.trim().length() == 0) {
		}
		// The record player surface stays hidden on this screen.
		m_SigleAlarmRecordPlayer.setVisibility(View.GONE);
	}

	private void findViewById() {
		navigation = (DeviceUINavigationBar) this
				.findViewById(R.id.navigation_activity_eventdetail);

		// The disk number row is shown only for alarm type 259.
		layout_diskNo = (LinearLayout) findViewById(R.id.layout_diskNo_activity_eventdetail);

		tv_diskNo = (TextView) findViewById(R.id.diskNo_activity_eventdetail);

		lv = (ListView) findViewById(R.id.lv_activity_eventdetail);

		iv = (ImageView) findViewById(R.id.iv_activity_eventdetail);
		pb_progressbar = (ProgressBar) findViewById(R.id.progress_bar);
		layout = (RelativeLayout) findViewById(R.id.layout_activity_eventdetail);
		// This surface is a field declared further down in the class.
		m_SigleAlarmRecordPlayer = (SurfaceView) findViewById(R.id.eventAlarmRecordPlayer_singlesurface);

		tv_devname = (TextView) findViewById(R.id.event_detail_device_name);

		tv_channel = (TextView) findViewById(R.id.event_detail_channel);

		tv_time = (TextView) findViewById(R.id.event_detail_time);

		tv_type = (TextView) findViewById(R.id.event_detail_type);

		// The progress bar stays hidden until an image has to be downloaded.
		pb_progressbar.setVisibility(View.INVISIBLE);

		navigation.getBtn_left().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EventDetailActivity.this.finish();
			}
		});
	}

	private void init() {
		tv_devname.setText(deviceName);
		tv_channel.setText(channelIndex + "");

		tv_time.setText(alarmtime);

		// Codes not listed in getAlarmTypeName give null, which leaves the type label empty.
		String alarm_type = getAlarmTypeName(alarmtype);
		tv_type.setText(alarm_type);

	}

	/**
	 * Its switch only has a default case, so any click passed to it does nothing.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (playAlarmRecord) {
			// Ends the record download tied to MNAlarmPlayContext.
			SDK.CurldownloadFinish(MNAlarmPlayContext);
		}
		// These renderer fields are static, so they are cleared here to release the bitmap, the
		// frame buffers and the surface holder once this screen is gone.
		ViESurfaceRenderer.bitmap = null;
		ViESurfaceRenderer._bufferAndBitmap.clear();
		ViESurfaceRenderer.surfaceHolder = null;
		super.onDestroy();
	}

	// 报警
	public String getAlarmTypeName(int alarmtype) {
		String alarmtypename = null;
		switch (alarmtype) {
		// 普通报警
		case 0:
			alarmtypename = context.getResources().getString(
					R.string.alarmPush_alarm_0x0000);
			break;
		case 1:
			alarmtypename = context.getResources().getString(
					R.string.alarmPush_alarm_0x0001);
			break;
		// 存储设备
		case 257:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0101);
			break;
		case 258:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0102);
			break;
		case 259:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0103);
			break;
		case 260:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0104);
			break;
		case 261:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0105);
			break;
		case 262:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0106);
			break;
		case 263:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0107);
			break;

		// 音频
		case 513:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0201);
			break;
		// 视频
		case 768:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0300);
			break;
		case 769:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0301);
			break;
		case 770:
			alarmtypename = context.getResources().getString(
					R.string.alarmPush_alarm_0x0302);
			break;
		case 771:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0303);
			break;
		case 772:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0304);
			break;
		case 773:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0305);
			break;
		case 774:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0306);
			break;
		case 775:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0307);
			break;
		case 776:
			alarmtypename = getResources().getString(
					R.string.alarmPush_alarm_0x0308);
			break;
		default:
			break;
		}
		return alarmtypename;
	}

	/**
	 * Bound in findViewById and hidden at the end of onCreate.
	 */
	private SurfaceView m_SigleAlarmRecordPlayer = null;

	/**
	 * Surface callback keyed by an index; for index 1 the switch cases do nothing yet.
	 */
	private class MSurfaceCallback implements SurfaceHolder.Callback {

		int index = 0;

		public MSurfaceCallback(int index) {
			this.index = index;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

			switch (index) {
			case 1:
				break;

			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

			switch (index) {
			case 1:
				break;

			}
		}

	}

}
