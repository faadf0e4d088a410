/*
 * Shows alarm events for one selected device, gathered from two sources and kept in a local event
 * database. Devices whose P2P type is not 1 are queried page by page from a cloud table through
 * DynamoDBManager. Type-1 devices are queried from a paged HTTP service through HttpCenter. Each
 * result is inserted into EventInfoDBM, and the visible list is then rebuilt from the database by
 * LoadDBEventList. Background work reports back through QueryEventResultHandler (what 0 is a cloud
 * page, 1 a cloud failure, 2 an HTTP page) or through the AsyncTask's onPostExecute. Paging state
 * is lastKeyEvaluated for the cloud and the static _MNMsgPageIndex and _MNMsgHaveLoadAll for HTTP,
 * and a 30-second timer hides the progress header if no result arrives.
 */
package com.valbevan.vssmobile.event;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.adapter.MyEventAdapter;
import com.valbevan.vssmobile.common.PullToRefreshListView;
import com.valbevan.vssmobile.common.VerType;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.EventInfoDBM;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.Event;
import com.valbevan.vssmobile.entity.EventDiaLogChannel;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.push.EventDetailActivity;
import com.valbevan.vssmobile.s3.DynamoDBManager;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.DensityUtil;
import com.valbevan.vssmobile.utils.NoScrollListView;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.utils.TimeUtil;
import com.valbevan.vssmobile.view.MyUINavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EventActivity extends BaseActivity implements View.OnClickListener {
	private Context context;

	// ============================================================
	// Layout
	// ============================================================
	private ProgressBar progressBar;
	private ImageView im_select, im_back, im_query, im_set;
	private TextView tv_select, footer_text;
	private MyUINavigationBar navigation;
	private PullToRefreshListView lv;
	private Bundle bundle = null;
	/**
	 * Each dialog is built on its first click, then reused and toggled between shown and hidden;
	 * onDestroy dismisses both.
	 */
	private Dialog m_SetConditionDialog, m_FilterDialg = null;
	private DatePickerDialog dateDialog;
	/**
	 * Holds the current date and time as captured by initBaseInfo and InitBeginEndTime; these
	 * values are the initial selection of the date and time pickers.
	 */
	private int year, month, day, hour, minute;
	private boolean m_clickType = false;
	/**
	 * timer1 hides the progress header 30 s after StartQueryEventList unless LoadDBEventList
	 * cancels it first; timer2 runs 45 s after a search and only cancels itself.
	 */
	private Timer timer1, timer2;

	/**
	 * Message code shared by timeHandler1 and timeHandler2.
	 */
	private final int TIME_OUT = 0;

	// ============================================================
	// Data
	// ============================================================
	private static int _MNMsgPageSize = 5;
	private static int _MNMsgPageIndex = 1;
	private static boolean _MNMsgHaveLoadAll = false;

	/**
	 * One list instance is used throughout: it is bound to the adapter and also handed to
	 * eventdb.getEventitem when the list is rebuilt.
	 */
	private List<Event> listEvent;
	private MyEventAdapter adapter;
	/**
	 * listVVNATP2P holds UUIDs of devices whose P2P type is not 1 (cloud path), listMNP2P holds
	 * type-1 UUIDs (HTTP path), and listAllP2P holds device names in the same order as
	 * m_ListDevice, for the device picker.
	 */
	private List<String> listVVNATP2P, listAllP2P, listMNP2P;
	/**
	 * Static map from UUID to device name, filled by ReLoadDeviceInfo and emptied only by
	 * clearEventList.
	 */
	private static Map<String, String> _MNNameUUIDList = new HashMap<String, String>();
	private EventInfoDBM eventdb;
	private List<Map<String, AttributeValue>> items = null;
	/**
	 * UUID of the device being queried; an empty string means no device is selected.
	 */
	private String devicesn = "";
	/**
	 * beginTime and endTime come from TimeUtil.transUTC(..., true) and are used for cloud and
	 * database queries; an empty beginTime makes the cloud query run without time bounds. The MN
	 * fields come from transUTC(..., false) and go to the HTTP query.
	 */
	private String beginTime = "";
	private String endTime = "";
	private String MNbeginTime = "";
	private String MNendTime = "";
	private String strChannel;
	private int m_height;
	private List<EventDiaLogChannel> edc = new ArrayList<EventDiaLogChannel>();
	private String strChannelList = "";
	List<String> list = new ArrayList<String>();
	/**
	 * Height of one measured event row; together with m_pullRefreshScrollViewHeight it gives
	 * m_listViewSize, the cloud page size.
	 */
	private int m_listViewItemHeight = 0;
	private int m_listViewSize = 0;
	private Profile profile;

	// MN + VSS
	private P2PDBManger p2pdb;
	private NoScrollListView m_eventListView;
	private PullToRefreshScrollView m_pullRefreshScrollView;
	private RelativeLayout m_eventHeadTitle, m_eventMiddle;
	private int m_pullRefreshScrollViewHeight;
	private LinearLayout m_refreshProgress;
	private View footer;
	List<DeviceInfo> m_ListDevice = null;
	/**
	 * Continuation key from the last cloud page; null means no further cloud page can be
	 * requested.
	 */
	private Map<String, AttributeValue> lastKeyEvaluated = null;
	/**
	 * Written on the UI thread and cleared on a worker thread, so it is volatile; while true,
	 * onloadEvevt starts no second cloud load.
	 */
	private volatile boolean m_loadingVVNAT = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_event);
		context = this;
		p2pdb = P2PDBManger.getInstance(context);
		profile = Profile.getInstance(context);
		eventdb = EventInfoDBM.getInstance(context);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Full screen height in pixels, used later to estimate the scroll area that holds the
		// list.
		m_height = metric.heightPixels;

		// Views must be bound first, because initBaseInfo uses footer_text and m_eventListView.
		findViewById();
		initBaseInfo();

		// A device stored in the profile replaces any default that ReLoadDeviceInfo chose for
		// devicesn.
		String strDevSN = profile.getDevicesn();
		if (strDevSN.trim().length() > 0) {
			devicesn = strDevSN;
		}
		StartQueryEventList();
	}

	/**
	 * Starts a first-page query for devicesn. The progress header's visibility acts as the
	 * in-flight flag: if it is already VISIBLE, the call does nothing. The header is hidden again
	 * by LoadDBEventList, by handler message 1 or by the 30 s timeout.
	 */
	private void StartQueryEventList() {
		footer_text.setVisibility(View.GONE);
		if (m_refreshProgress.getVisibility() != View.VISIBLE) {
			if (m_refreshProgress.getVisibility() == View.GONE) {
				m_refreshProgress.setVisibility(View.VISIBLE);
			}
			boolean blnNeedQueryMN = true;
			boolean blnNeedQueryVSS = true;
			// A cloud device skips the HTTP query and a type-1 device skips the cloud query; a
			// UUID found in neither list, such as an empty one, triggers both.
			if (listVVNATP2P.contains(devicesn)) {
				blnNeedQueryMN = false;
			}
			if (listMNP2P.contains(devicesn)) {
				blnNeedQueryVSS = false;
			}
			// update PullRefreshState
			_MNMsgPageIndex = 1;
			_MNMsgHaveLoadAll = false;
			if (blnNeedQueryMN) {
				StartQueryMNAlarmMessage(devicesn, strChannelList, MNbeginTime,
						MNendTime);
			}
			if (blnNeedQueryVSS) {
				new MyQueryVSSEventAsyncTask().execute();
			}
			if (blnNeedQueryMN || blnNeedQueryVSS) {
				// Safety timeout: after 30 s the progress header is hidden even if no source has
				// answered.
				timer1 = new Timer();
				timer1.schedule(new TimerTask() {

					@Override
					public void run() {
						SystemUtils.safeSendEmptyMessage(timeHandler1, TIME_OUT);
					}
				}, 30000);
			}
		}
	}

	/**
	 * Sets every query bound to today from 00:00 to 23:59 local time. For example, month index 2
	 * and day 7 give the date text "YYYY-03-07". Both bound forms are derived from the same
	 * "yyyy-MM-dd HH:mm:00" text.
	 */
	private void InitBeginEndTime() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		// Calendar.MONTH is zero-based
		String strCurrentDate = year
				+ "-"
				+ ((month + 1 < 10) ? ("0" + (month + 1)) : (month + 1))
				+ "-"
				+ ((day < 10) ? ("0" + day) : (day));
		String temp_beginTime = strCurrentDate + " 00:00";
		String temp_endTime = strCurrentDate + " 23:59";
		// The boolean chooses between the two output forms of TimeUtil.transUTC: true for the
		// cloud and database bounds, false for the HTTP bounds.
		beginTime = TimeUtil.transUTC(temp_beginTime + ":00", true);
		endTime = TimeUtil.transUTC(temp_endTime + ":00", true);

		MNbeginTime = TimeUtil.transUTC(temp_beginTime + ":00", false);
		MNendTime = TimeUtil.transUTC(temp_endTime + ":00", false);
	}

	/**
	 * Order matters here: the lists are created before ReLoadDeviceInfo fills them, and the
	 * adapter is bound before cached events are loaded. Cached rows for DataCenter.devicesn are
	 * read with no channel, time or type filter, so the screen shows stored events before any
	 * network reply arrives.
	 */
	private void initBaseInfo() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		listVVNATP2P = new ArrayList<String>();
		listAllP2P = new ArrayList<String>();
		listMNP2P = new ArrayList<String>();
		listEvent = new ArrayList<Event>();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		adapter = new MyEventAdapter(context, listEvent, dm.widthPixels);

		footer_text
				.setText(getResources().getString(R.string.p2refresh_footer_nodata));
		m_eventListView.setAdapter(adapter);
		if (m_eventListView != null) {
			ReLoadDeviceInfo();
			LoadDBEventList(DataCenter.devicesn, "", "", "", "");
			if (listEvent.size() > 0) {
				// measure(0, 0) passes UNSPECIFIED specs in both directions, so the first row
				// reports its natural height; the cloud page size is later derived from this
				// height.
				View listItem = adapter.getView(0, null, m_eventListView);
				listItem.measure(0, 0);
				m_listViewItemHeight = listItem.getMeasuredHeight();
			}
			_MNMsgPageIndex = 1;
			_MNMsgHaveLoadAll = false;
		}
	}

	/**
	 * Rebuilds the three device lists from p2pdb in one loop, so index i of listAllP2P always
	 * names m_ListDevice.get(i); the device picker depends on this. The static name map is added
	 * to but not cleared here.
	 */
	public void ReLoadDeviceInfo() {
		listVVNATP2P.clear();
		listAllP2P.clear();
		listMNP2P.clear();
		m_ListDevice = p2pdb.getP2PDeviceList();
		for (DeviceInfo deviceInfo : m_ListDevice) {
			if (deviceInfo.getP2PType() != 1) {
				listVVNATP2P.add(deviceInfo.getUuid());
			} else {
				listMNP2P.add(deviceInfo.getUuid());
			}
			listAllP2P.add(deviceInfo.getDevname());
			_MNNameUUIDList.put(deviceInfo.getUuid(), deviceInfo.getDevname());
		}
		// Only when no device is selected globally does the first cloud device become the default,
		// in both devicesn and DataCenter.devicesn; a type-1 device is never picked as the
		// default.
		if ((listVVNATP2P.size() > 0 || listMNP2P.size() > 0)
				&& DataCenter.devicesn.equals("")) {
			if (listVVNATP2P.size() > 0) {
				devicesn = listVVNATP2P.get(0);
				DataCenter.devicesn = listVVNATP2P.get(0);
			} else if (listMNP2P.size() > 0) {
			}
		}
	}

	public void initLv() {
		ReLoadDeviceInfo();
		if (listAllP2P.size() != 0) {

		}
	}

	private void findViewById() {
		im_back = (ImageView) findViewById(R.id.event_title_back);
		im_query = (ImageView) findViewById(R.id.event_title_query);
		im_set = (ImageView) findViewById(R.id.event_title_set);
		tv_select = (TextView) findViewById(R.id.event_select);
		im_select = (ImageView) findViewById(R.id.event_select_img);
		im_back.setOnClickListener(this);
		im_query.setOnClickListener(this);
		im_set.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		im_select.setOnClickListener(this);

		// The footer row shows the load-more or no-data text and its own spinner; a tap on it
		// loads the next page.
		footer = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_load_more, null);
		footer_text = (TextView) footer.findViewById(R.id.load_more);
		progressBar = (ProgressBar) footer
				.findViewById(R.id.pull_to_refresh_progress);

		m_pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll_view);
		m_eventListView = (NoScrollListView) findViewById(R.id.event_list_view);
		m_eventListView.addFooterView(footer);

		m_eventHeadTitle = (RelativeLayout) findViewById(R.id.event_head_title);
		m_eventMiddle = (RelativeLayout) findViewById(R.id.event_middle);

		View progress = LayoutInflater.from(context).inflate(
				R.layout.pull_to_progress, null);

		m_refreshProgress = (LinearLayout) progress
				.findViewById(R.id.pull_to_refresh_progress);
		// The progress header becomes list position 0, so item positions in the click listener
		// have to be offset by getHeaderViewsCount.
		m_eventListView.addHeaderView(progress);

		// Returning true consumes every touch on the progress header, so it never reaches the list
		// beneath.
		m_refreshProgress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onloadEvevt();
			}
		});

		// The layout has not been measured yet, so this reads the heights declared in the layout
		// params rather than measured sizes.
		getPullToRefreshScrolViewHeight();
		initListViewItemtOnClickListener();
		onloadOrRefresh();
	}

	/**
	 * Reverse lookup from device name to UUID in the static map; it returns "" when no entry
	 * matches, and if several devices share a name, the first one met in HashMap order wins.
	 */
	private String getDeviceSN(String strDevName) {
		String strRet = "";
		if (_MNNameUUIDList.containsValue(strDevName)) {
			Iterator<Map.Entry<String, String>> iterator = _MNNameUUIDList
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String strName = entry.getValue();
				if (strDevName.equals(strName)) {
					strRet = entry.getKey();
					break;
				}
			}
		}
		return strRet;
	}

	/**
	 * Resets the selection, channel filter, HTTP paging and name map, then sets the time range
	 * back to today. listEvent itself is not emptied here; the adapter is only told to redraw.
	 */
	public void clearEventList() {
		_MNMsgPageIndex = 1;
		_MNMsgHaveLoadAll = false;
		_MNNameUUIDList.clear();
		strChannelList = "";
		strChannel = "";
		list.clear();
		devicesn = "";
		InitBeginEndTime();
		footer_text.setText(R.string.p2refresh_footer_nodata);
		adapter.notifyDataSetChanged();
		devicesn = "";
		strChannelList = "";
	}

	/**
	 * Runs only for the two build variants checked against Constants.Ver. A worker thread requests
	 * the page given by the static page size and index. A null or empty reply posts nothing, so
	 * neither the page index nor the have-load-all flag changes on that path.
	 */
	private void StartQueryMNAlarmMessage(final String strUUID,
			final String strChannelList, final String strBeginTime,
			final String strEndTime) {

		if (Constants.Ver == VerType.VSS_Laveiew_Mobile
				|| Constants.Ver == VerType.VSS_Laview_Patrol) {
			new Thread() {
				@Override
				public void run() {
					List<Event> lstMsgRet = HttpCenter
							.QueryMNEventMessageRecord(DataCenter.MN_userid,
									strUUID, strChannelList, strBeginTime,
									strEndTime, _MNMsgPageSize, _MNMsgPageIndex);
					if (lstMsgRet != null && lstMsgRet.size() > 0) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = lstMsgRet;
						SystemUtils.safeSendMessage(QueryEventResultHandler,
								msg);
					}
				}
			}.start();
		}
	}

	@Override
	public void onClick(View view) {
		// The string "null" means "no alarm-type filter chosen" and stays unchanged for the
		// navigation and dialog-toggle clicks.
		String strEventTypeList = "null";
		switch (view.getId()) {
		// back
		case R.id.event_title_back:
			finish();
			break;
		case R.id.event_title_set: {
			Intent intent = new Intent(context, EventSettingActivity.class);
			startActivity(intent);
		}
			break;

		// set condition
		case R.id.event_title_query:
			if (m_SetConditionDialog == null) {
				m_SetConditionDialog = createSetConditionDialog();
			}
			// Shows the dialog when its window is not active and hides it otherwise; hide keeps
			// the instance and its field values for the next toggle.
			if (!m_SetConditionDialog.getWindow().isActive()) {
				m_SetConditionDialog.show();
			} else {
				m_SetConditionDialog.hide();
			}
			break;

		// filter event
		case R.id.event_select_img:
		case R.id.event_select:
			if (m_FilterDialg == null) {
				m_FilterDialg = createFilterDialog();
			}
			if (m_FilterDialg.getWindow().isActive()) {
				m_FilterDialg.hide();
			} else {
				m_FilterDialg.show();
			}

			break;

		// Each filter option maps to a fixed comma-separated list of alarm type codes that is
		// passed unchanged to the database query.
		case R.id.event_alarmtype_face:
			strEventTypeList = "513";
			break;

		case R.id.event_alarmtype_around:
			strEventTypeList = "768,769,770,771,772,773,776,774,513";
			break;

		case R.id.event_alarmtype_quality:
			strEventTypeList = "775";
			break;

		case R.id.event_alarmtype_out:
			strEventTypeList = "1";
			break;

		case R.id.event_alarmtype_video:
			strEventTypeList = "260,261";
			break;

		case R.id.event_alarmtype_start:
			strEventTypeList = "257,262,263";
			break;

		case R.id.event_alarmtype_no_hard:
			strEventTypeList = "258";
			break;

		case R.id.event_alarmtype_hard_error:
			strEventTypeList = "259";
			break;

		default:
			break;
		}
		// A type filter only re-reads the local database with the current device, channel and time
		// bounds; no network query is started.
		if (!strEventTypeList.equals("null")) {
			LoadDBEventList(devicesn, strChannelList, beginTime, endTime,
					strEventTypeList);
			if (m_FilterDialg != null && m_FilterDialg.isShowing()) {
				m_FilterDialg.hide();
			}
		}
	}

	/**
	 * Top-aligned dialog placed 95 dp from the top. Every option is routed to this activity's
	 * onClick, which turns the view id into a type list.
	 */
	private Dialog createFilterDialog() {
		View view = getLayoutInflater().inflate(
				R.layout.layout_event_query_alarmtype, null);

		TextView tv_face = (TextView) view.findViewById(R.id.event_alarmtype_face);
		TextView tv_around = (TextView) view
				.findViewById(R.id.event_alarmtype_around);
		TextView tv_quality = (TextView) view
				.findViewById(R.id.event_alarmtype_quality);
		TextView tv_out = (TextView) view.findViewById(R.id.event_alarmtype_out);
		TextView tv_video = (TextView) view
				.findViewById(R.id.event_alarmtype_video);
		TextView tv_start = (TextView) view
				.findViewById(R.id.event_alarmtype_start);
		TextView tv_noHard = (TextView) view
				.findViewById(R.id.event_alarmtype_no_hard);
		TextView tv_hardError = (TextView) view
				.findViewById(R.id.event_alarmtype_hard_error);

		Dialog dialog = new Dialog(context, R.style.query_dialog);
		dialog.setContentView(view);

		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = 0;
		params.gravity = Gravity.TOP;
		params.y = DensityUtil.dip2px(context, 95);

		tv_face.setOnClickListener(this);
		tv_around.setOnClickListener(this);
		tv_quality.setOnClickListener(this);
		tv_out.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_noHard.setOnClickListener(this);
		tv_hardError.setOnClickListener(this);

		return dialog;
	}

	/**
	 * Builds the query dialog, where the user picks a date, a start time, an end time and a
	 * device. Each pick updates both forms of the affected bounds right away, and Search starts
	 * the query. Because the dialog is cached, this runs only once per activity.
	 */
	private Dialog createSetConditionDialog() {
		// inflate layout
		View view = getLayoutInflater().inflate(R.layout.layout_event_query_dialog, null);
		final TextView tvDate = (TextView) view.findViewById(R.id.event_query_date);
		final TextView tvBegin = (TextView) view.findViewById(R.id.event_query_start_time);
		final Dialog dialog = new Dialog(context, R.style.query_dialog);
		final TextView tvEnd = (TextView) view.findViewById(R.id.event_query_end_time);
		final TextView tvDevicesn = (TextView) view.findViewById(R.id.event_query_device);
		TextView btnConfirm = (TextView) view.findViewById(R.id.event_search);

		final LinearLayout ll_deviceList = (LinearLayout) view.findViewById(R.id.event_query_devicelayout);
		final ListView lvDevice = (ListView) view.findViewById(R.id.event_query_devicelist);
		ll_deviceList.setVisibility(View.GONE);

		// The date label comes from DataCenter.date when it is set, otherwise from today's date.
		if (DataCenter.date.equals("")) {
			tvDate.setText(TimeUtil.getCurrentDate());
		} else {
			tvDate.setText(DataCenter.date);
		}
		// Resets the bounds to today when the dialog is first built; the start and end labels are
		// then filled from DataCenter on the lines below.
		InitBeginEndTime();
		dialog.setContentView(view);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = 0;
		params.gravity = Gravity.TOP;
		params.y = DensityUtil.dip2px(context, 65);

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// choose date
				case R.id.event_query_date:
					// One date picker at a time: its callback sets dateDialog back to null, so the
					// next tap builds a new picker that starts at the date captured in year, month
					// and day.
					if (dateDialog == null || !dateDialog.isShowing()) {
						if (dateDialog == null) {
							dateDialog = new DatePickerDialog(context,
									new DatePickerDialog.OnDateSetListener() {
										boolean isFirst = true;

										@Override
										public void onDateSet(
												DatePicker view,
												int year,
												int monthOfYear,
												int dayOfMonth) {
											// isFirst lets each listener instance apply the date
											// only once, even if the callback is delivered more
											// than once for the same picker.
											if (isFirst) {
												isFirst = false;
												// monthOfYear is zero-based and both parts are
												// zero-padded; for example, monthOfYear 8 and
												// dayOfMonth 3 give "-09-03".
												String monthStr = monthOfYear + 1 + "";
												if (monthOfYear + 1 < 10) {
													monthStr = "0"+ monthStr;
												}
												String dayStr = dayOfMonth + "";
												if (dayOfMonth < 10) {
													dayStr = "0" + dayStr;
												}
												String date = year + "-"
														+ monthStr + "-"
														+ dayStr;
												tvDate.setText(date);
												// Changing the date rebuilds all four bounds from
												// the new date and the current start and end labels.
												String temp_beginTime = date
														+ " "
														+ tvBegin.getText().toString();
												String temp_endTime = date
														+ " "
														+ tvEnd.getText().toString();
												beginTime = TimeUtil
														.transUTC(temp_beginTime+ ":00",true);
												endTime = TimeUtil.transUTC(temp_endTime+ ":00",true);
												MNbeginTime = TimeUtil
														.transUTC(temp_beginTime + ":00",false);
												MNendTime = TimeUtil.transUTC(temp_endTime+ ":00",false);
											}
											dateDialog = null;
										}
									}, EventActivity.this.year, EventActivity.this.month,EventActivity.this.day);
						}
						if (dateDialog != null && !dateDialog.isShowing()) {
							dateDialog.show();
						}
					}
					break;
				// choose time start
				case R.id.event_query_start_time:
					// The new start time is zero-padded to "HH:mm", for example 9 and 5 give
					// "09:05". It is accepted only when TimeUtil.compareTime accepts it against
					// the current end label; otherwise a toast is shown and nothing changes.
					TimePickerDialog timePicker1 = new TimePickerDialog(
							context, new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker view,
										int hourOfDay, int minute) {
									String hourStr = hourOfDay + "";
									if (hourOfDay < 10) {
										hourStr = "0" + hourStr;
									}
									String minuteStr = minute + "";
									if (minute < 10) {
										minuteStr = "0" + minuteStr;
									}
									String temp_beginTime = hourStr + ":"
											+ minuteStr;
									boolean isOK = com.valbevan.vssmobile.utils.TimeUtil
											.compareTime(
													temp_beginTime,
													tvEnd.getText().toString());
									if (isOK) {
										tvBegin.setText(temp_beginTime);
										// DataCenter.begin_time keeps the chosen "HH:mm", and
										// Search later reads it when building bounds for type-1
										// devices.
										DataCenter.begin_time = temp_beginTime;
										beginTime = TimeUtil
												.transUTC(tvDate.getText().toString()
														+ " "
														+ temp_beginTime
														+ ":00",true);
										MNbeginTime = TimeUtil
												.transUTC(tvDate.getText().toString()
														+ " "
														+ temp_beginTime
														+ ":00",false);
									} else {
										Toast.makeText(
												context,
												getResources()
														.getString(
																R.string.start_before_end),
												Toast.LENGTH_SHORT).show();
									}
								}
							}, hour, minute, true);
					timePicker1.show();
					break;
				// choose time end
				case R.id.event_query_end_time:
					// Same as the start picker but for the end time: compareTime is given (current
					// start label, new end) and must return true.
					TimePickerDialog timePicker2 = new TimePickerDialog(
							context, new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker view,
										int hourOfDay, int minute) {
									String hourStr = hourOfDay + "";
									if (hourOfDay < 10) {
										hourStr = "0" + hourStr;
									}
									String minuteStr = minute + "";
									if (minute < 10) {
										minuteStr = "0" + minuteStr;
									}
									String temp_endTime = hourStr + ":"
											+ minuteStr;
									boolean isOK = com.valbevan.vssmobile.utils.TimeUtil
											.compareTime(tvBegin.getText()
													.toString(), temp_endTime);
									if (isOK) {
										tvEnd.setText(temp_endTime);
										DataCenter.end_time = temp_endTime;
										endTime = TimeUtil
												.transUTC(tvDate.getText()
														.toString()
														+ " "
														+ temp_endTime
														+ ":00",true);
										MNendTime = TimeUtil
												.transUTC(tvDate.getText().toString()
														+ " "
														+ temp_endTime + ":00",false);
									} else {
										Toast.makeText(
												context,
												getResources()
														.getString(
																R.string.end_after_start),
												Toast.LENGTH_SHORT).show();
									}
								}
							}, hour, minute, true);
					timePicker2.show();
					break;

				// Toggles the inline device list. On opening, the device lists are reloaded so
				// that rows and m_ListDevice come from the same pass.
				case R.id.event_query_device:
					if (ll_deviceList.getVisibility() == View.VISIBLE) {
						ll_deviceList.setVisibility(View.GONE);
					} else {
						ReLoadDeviceInfo();

						ll_deviceList.setVisibility(View.VISIBLE);
						// This local adapter hides the event adapter field and only serves the
						// device picker.
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								context, R.layout.item_devicesn,
								R.id.tv_item_devicesn, listAllP2P);
						lvDevice.setAdapter(adapter);

						lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// reset devicesn
								devicesn = m_ListDevice.get(position).getUuid();
								String strDevName = m_ListDevice.get(position)
										.getDevname();
								String temp_devicesn = devicesn;
								if (temp_devicesn.trim().length() == 0) {
									temp_devicesn = devicesn;
								}
								// The pick is stored in DataCenter.devicesn; devicesn is read back
								// from it when Search is pressed.
								DataCenter.devicesn = temp_devicesn;
								// set devicename
								tvDevicesn.setText(strDevName);
								ll_deviceList.setVisibility(View.GONE);
							}
						});
					}
					break;

				// search
				case R.id.event_search:
					dialog.dismiss();

					// HTTP paging restarts at page 1 for the new query.
					devicesn = DataCenter.devicesn;
					_MNMsgPageIndex = 1;
					_MNMsgHaveLoadAll = false;
					// For type-1 devices (listMNP2P), the bounds are replaced with plain local
					// "yyyy-MM-dd HH:mm:00" strings built from DataCenter, without transUTC.
					if (listMNP2P.contains(devicesn)) {
						beginTime = tvDate.getText().toString() + " "
								+ DataCenter.begin_time + ":00";
						endTime = tvDate.getText().toString() + " "
								+ DataCenter.end_time + ":00";
						MNbeginTime = tvDate.getText().toString() + " "
								+ DataCenter.begin_time + ":00";
						MNendTime = tvDate.getText().toString() + " "
								+ DataCenter.end_time + ":00";
					}
					// With no device selected nothing is queried, and the dialog simply closes.
					if (!devicesn.equals("")) {
						timer2 = new Timer();
						timer2.schedule(new TimerTask() {

							@Override
							public void run() {
								SystemUtils
										.safeSendEmptyMessage(timeHandler2, TIME_OUT);
							}
						}, 45000);
						// Does nothing if the progress header is still visible from an earlier
						// query.
						StartQueryEventList();
					}
					break;
				}
			}
		};

		// set listener
		tvDate.setOnClickListener(onClickListener);
		tvBegin.setOnClickListener(onClickListener);
		tvBegin.setText(DataCenter.begin_time);
		tvEnd.setOnClickListener(onClickListener);
		tvEnd.setText(DataCenter.end_time);
		tvDevicesn.setOnClickListener(onClickListener);
		btnConfirm.setOnClickListener(onClickListener);
		ReLoadDeviceInfo();

		return dialog;
	}

	/**
	 * Reads cached events that match the filters into listEvent through eventdb, then updates the
	 * footer and hides both spinners. It also cancels timer1, so the 30 s timeout ends on the
	 * first reload from either source.
	 */
	private void LoadDBEventList(String devicesn, String strChannelList,
			String beginTime, String endTime, String strEventTypeList) {
		listEvent.size();
		eventdb.getEventitem(devicesn, strChannelList, beginTime, endTime,
				strEventTypeList, listEvent);
		if (listEvent.size() != 0) {
			// "Load more" is shown only for a non-zero count that is a multiple of 5: 10 rows show
			// it, while 7 rows keep the previous footer text.
			if (listEvent.size() % 5 == 0) {
				footer_text
						.setText(getResources()
								.getString(
										R.string.p2refresh_head_load_more));
			}
		}
		footer_text.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		m_refreshProgress.setVisibility(View.GONE);
		System.out.print(listEvent.size());
		adapter.notifyDataSetChanged();
		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it runs
	 * on the main thread. This is where worker threads hand over results for database and view
	 * updates.
	 */
	private Handler QueryEventResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<Map<String, AttributeValue>> items = (List<Map<String, AttributeValue>>) msg.obj;
				// Each cloud attribute map becomes an Event with P2P type 0, and its device name
				// comes from p2pdb; every event is inserted before the list is rebuilt.
				for (Map<String, AttributeValue> map : items) {
					// get alarm item info
					Event event = new Event();
					event.setStatus(SystemUtils.getMapItemN(
							"status", map));
					event.setMediakey(SystemUtils.getMapItemS(
							"mediakey", map));
					event.setDevicesn(SystemUtils.getMapItemS(
							"devicesn", map));
					event.setExpiretime(SystemUtils.getMapItemS(
							"expiretime", map));
					event.setAlarmtime(SystemUtils.getMapItemS(
							"alarmtime", map));
					event.setAlarmtype(SystemUtils.getMapItemN(
							"alarmtype", map));
					event.setAlarmlevel(SystemUtils.getMapItemN(
							"alarmlevel", map));
					event.setMedianum(SystemUtils.getMapItemN(
							"medianum", map));
					event.setChannel(SystemUtils.getMapItemN(
							"channel", map));
					event.setMediaext(SystemUtils.getMapItemS(
							"mediaext", map));
					event.setAlarmdata(SystemUtils.getMapItemS(
							"alarmdata", map));
					event.setP2PType(0);
					event.setDeviceName(p2pdb.getDevname(event.getDevicesn()));
					// insert alarm item into database
					eventdb.insertEventitem(event);
				}
				// The list is emptied before the reload so that it holds only the database rows
				// matching the current filters, with no type filter.
				listEvent.clear();
				LoadDBEventList(devicesn, strChannelList, beginTime, endTime, "");
				break;
			case 1:
				// A cloud page failed: the spinners are hidden and the footer comes back, while
				// the list stays as it is.
				footer_text.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				m_refreshProgress.setVisibility(View.GONE);
				break;
			// HTTP page: the events arrive already built and are stored as they are.
			case 2:
				// update list
				List<Event> items2 = (List<Event>) msg.obj;
				for (int n = 0; n < items2.size(); n++) {
					// insert alarm item into database
					eventdb.insertEventitem(items2.get(n));
				}
				progressBar.setVisibility(View.GONE);
				footer_text.setVisibility(View.VISIBLE);
				// A short page ends HTTP paging; a full page moves on to the next index. With page
				// size 5, a reply of 5 items moves the index from 1 to 2, while 3 items set
				// have-load-all.
				if (items2.size() < _MNMsgPageSize) {
					_MNMsgHaveLoadAll = true;
				} else {
					_MNMsgPageIndex = _MNMsgPageIndex + 1;
					footer_text
							.setText(getResources()
									.getString(
											R.string.p2refresh_head_load_more));
				}
				LoadDBEventList(devicesn, strChannelList, beginTime, endTime,
						"");
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	public void DoFinish() {
	}

	/**
	 * Initializes ShareSDK on each call and opens the one-key share panel with the given text. An
	 * image is attached only when the path names an existing regular file.
	 */
	public static void showShare(Context context, String StrText,
			String iamgePath) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setText(StrText);
		if (iamgePath != null && iamgePath.trim().length() > 0) {
			File fl = new File(iamgePath);
			if (fl.exists() && fl.isFile()) {
				oks.setImagePath(iamgePath);
			}
		}
		oks.show(context);
	}

	// ============================================================
	// Click Event
	// ============================================================
	public void initListViewItemtOnClickListener() {
		// Opens the detail screen for the tapped event and marks an unread event as read, both
		// locally and on the server.
		m_eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// list positions include the header views
				int index = position - m_eventListView.getHeaderViewsCount();
				if (index < 0 || index >= listEvent.size()) {
					return;
				}
				Event event = listEvent.get(index);
				final String devicesn = event.getDevicesn();
				final int p2pType = event.getP2PType();

				String alarmtime;
				// Type-1 alarm times are shown as stored, while other types are converted by
				// TimeUtil.transTime.
				if (event.getP2PType() == 1) {
					alarmtime = event.getAlarmtime();
				} else {
					alarmtime = TimeUtil.transTime(event.getAlarmtime());
				}
				final String strMID = event.getMediakey();
				// Status "0" means unread. It is set to "1" on the object at once so that the
				// redraw below shows the row as read, and the server and database updates follow
				// on a worker thread.
				if (event.getStatus().equals("0")) {
					event.setStatus("1");
					// The raw, unconverted alarm time is captured here because
					// DynamoDBManager.updateStatus takes it as a key together with the device
					// UUID.
					final String s = event.getAlarmtime();
					new Thread() {
						@Override
						public void run() {
							if (p2pType == 1) {
								HttpCenter.readMNDeviceAlarmMessage(strMID, "",
										DataCenter.MN_userid);
								eventdb.updataEventitem(strMID,
										"status", "1");
							} else {
								DynamoDBManager.updateStatus(devicesn, s);
								eventdb.updataEventitem(strMID,
										"status", "1");
								// The global unread counter is decremented only on the cloud path.
								DataCenter.UnReadEventRecrodCount--;
							}
						}
					}.start();
				}

				// The last media item has index medianum - 1. For example, mediakey "a:b",
				// medianum 3 and mediaext ".jpg" give url "a:b_2.jpg" and pic_local "a_b_2.png",
				// because colons are replaced in the local file name.
				int num = SystemUtils.ConvertObjectToInt(event.getMedianum(), 0);
				String pic = event.getMediakey() + "_" + (num - 1);
				String url = pic + event.getMediaext();
				final String pic_local = pic.replace(":", "_") + ".png";
				Intent intent = new Intent(context, EventDetailActivity.class);
				intent.putExtra("DeviceName", event.getDeviceName());
				intent.putExtra("channelIndex", event.getChannel());// 告警通道参数
				intent.putExtra("alarmtime", alarmtime);
				intent.putExtra("devicesn", event.getDevicesn());
				intent.putExtra("alarmtype", event.getAlarmtype());
				intent.putExtra("alarmdata", event.getAlarmdata());
				intent.putExtra("alarmlevel", event.getAlarmlevel());

				// MN or VVNAT
				intent.putExtra("MNAlarmURL", event.getMNAlarmRecordURL());
				intent.putExtra("P2PType", event.getP2PType());
				intent.putExtra("UUID", event.getDevicesn());
				intent.putExtra("MNAlarmLen", event.getMNAlarmRecordLen());
				intent.putExtra("MNMediaKey", event.getMediakey());
				intent.putExtra("Mediaext", event.getMediaext());

				// A medianum of 0, which is also the result when the value cannot be converted,
				// means there is no media, so empty strings are passed.
				if (num != 0) {
					intent.putExtra("url", url);
					intent.putExtra("pic_local", pic_local);
				} else {
					intent.putExtra("url", "");
					intent.putExtra("pic_local", "");
				}
				startActivity(intent);
				// Redraws the list so the row's new read status is shown when the user comes back.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Fired by timer1 after 30 s: the footer is shown again and the progress header hidden, which
	 * also lets StartQueryEventList run again. Requests still in flight are not stopped, and their
	 * results still reach the database and the list.
	 */
	private Handler timeHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_OUT:
				footer_text.setVisibility(View.VISIBLE);
				m_refreshProgress.setVisibility(View.GONE);
				if (timer1 != null) {
					timer1.cancel();
					timer1 = null;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fired by timer2 after 45 s; it only cancels and drops timer2.
	 */
	private Handler timeHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_OUT:
				if (timer2 != null) {
					timer2.cancel();
					timer2 = null;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Pulling up from the end loads the next page on RELEASE_TO_REFRESH, unless the first-page
	 * query is still running. Pulling down from the start reloads the device lists and restarts
	 * the first-page query as soon as the PULL_TO_REFRESH state is reached.
	 */
	private void onloadOrRefresh() {
		m_pullRefreshScrollView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ScrollView> refreshView,
							PullToRefreshBase.State state,
							PullToRefreshBase.Mode direction) {
						if (PullToRefreshBase.Mode.PULL_FROM_END == direction) {
							if (m_refreshProgress.getVisibility() != View.VISIBLE) {
								if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
									onloadEvevt();
								}
							}
						} else if (PullToRefreshBase.Mode.PULL_FROM_START == direction) {
							if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
								ReLoadDeviceInfo();
								StartQueryEventList();
							}
						}
					}
				});
	}

	/**
	 * Fetches the first cloud page for devicesn on a worker thread and stores it in the database
	 * on the UI thread. It also saves the continuation key that onloadEvevt uses for later pages.
	 */
	private class MyQueryVSSEventAsyncTask extends
			AsyncTask<Void, Void, List<Map<String, AttributeValue>>> {
		@Override
		protected List<Map<String, AttributeValue>> doInBackground(Void... params) {
			List list = null;
			// The page size is the number of rows that fit in the scroll area, minus one. For
			// example, 1500 px / 150 px = 10 gives 9. If either height is 0, the default of 5 is
			// used.
			if (m_listViewItemHeight != 0 && m_pullRefreshScrollViewHeight != 0) {
				m_listViewSize = m_pullRefreshScrollViewHeight
						/ m_listViewItemHeight - 1;
			} else {
				m_listViewSize = 5;
			}
			QueryResult result = null;
			// With no cloud devices known, null is returned and onPostExecute does nothing; the
			// progress header is then hidden by the HTTP reply or by the timeout.
			if (listVVNATP2P.size() > 0) {
				try {
					// An empty beginTime queries without time bounds; the null key asks for the
					// first page.
					if (beginTime.equals("")) {
						result = DynamoDBManager.getListByDevice(null, devicesn, null,
										m_listViewSize);
					} else {
						result = DynamoDBManager.getListWithTimeByDevice(devicesn,
										beginTime, endTime, null,
										m_listViewSize);
					}
				} catch (Exception e) {
					// A failed query leaves result null, so null is returned and the list stays
					// unchanged.
					e.printStackTrace();
				}
				if (result != null) {
					items = result.getItems();
					// A null last-evaluated key means this page was the last one, and onloadEvevt
					// will then not request another cloud page.
					lastKeyEvaluated = result.getLastEvaluatedKey();
					Log.e("LAST", "success");
					list = items;
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(
				List<Map<String, AttributeValue>> result) {
			if (result != null) {
				for (Map<String, AttributeValue> map : result) {
					// get alarm item info
					Event event = new Event();
					event.setStatus(SystemUtils.getMapItemN(
							"status", map));
					event.setMediakey(SystemUtils.getMapItemS(
							"mediakey", map));
					event.setDevicesn(SystemUtils.getMapItemS(
							"devicesn", map));
					event.setExpiretime(SystemUtils.getMapItemS(
							"expiretime", map));
					event.setAlarmtime(SystemUtils.getMapItemS(
							"alarmtime", map));
					event.setAlarmtype(SystemUtils.getMapItemN(
							"alarmtype", map));
					event.setAlarmlevel(SystemUtils.getMapItemN(
							"alarmlevel", map));
					event.setMedianum(SystemUtils.getMapItemN(
							"medianum", map));
					event.setChannel(SystemUtils.getMapItemN(
							"channel", map));
					event.setMediaext(SystemUtils.getMapItemS(
							"mediaext", map));
					event.setAlarmdata(SystemUtils.getMapItemS(
							"alarmdata", map));
					event.setP2PType(0);
					// The device name comes from the in-memory MagicBox lookup, and "" is used
					// when the UUID is unknown.
					DeviceInfo deviceInfo = MagicBox.instance()
							.getDeviceInfoFromUuid(event.getDevicesn());
					if (deviceInfo != null) {
						event.setDeviceName(deviceInfo.getDevname());
					} else {
						event.setDeviceName("");
					}

					// insert alarm item into database
					eventdb.insertEventitem(event);
				}
				LoadDBEventList(devicesn, strChannelList, beginTime, endTime, "");
			}
		}
	}

	/**
	 * Loads the next page from both sources. It returns at once while a cloud page is loading. It
	 * continues only if the cloud has a continuation key or HTTP paging is not finished, and in
	 * that case it asks for the next HTTP page in either case.
	 */
	private void onloadEvevt() {
		if (m_loadingVVNAT) {
			return;
		}
		if (lastKeyEvaluated != null || _MNMsgHaveLoadAll == false) {
			progressBar.setVisibility(View.VISIBLE);
			footer_text.setVisibility(View.GONE);

			/** onloadMN */
			StartQueryMNAlarmMessage(devicesn, strChannelList, MNbeginTime,
					MNendTime);

			/** onloadVVNAT */
			if (lastKeyEvaluated != null) {
				// The flag is set on the UI thread before the worker starts, so a second call
				// arriving right away is already blocked.
				m_loadingVVNAT = true;
				new Thread() {
					@Override
					public void run() {
						QueryResult result = null;
						try {
							if (beginTime.equals("")) {
								result = DynamoDBManager.getListByDevice(
										lastKeyEvaluated, devicesn, null,
										m_listViewSize);
							} else {
								result = DynamoDBManager.getListWithTimeByDevice(
										devicesn, beginTime, endTime,
										lastKeyEvaluated, m_listViewSize);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (result != null) {
							// The new key replaces the old one and becomes null after the last
							// cloud page, which ends cloud paging.
							lastKeyEvaluated = result.getLastEvaluatedKey();
							items = result.getItems();

							Message msg = new Message();
							msg.what = 0;
							msg.obj = items;
							SystemUtils.safeSendMessage(QueryEventResultHandler,
									msg);
							m_clickType = true;
						} else {
							SystemUtils.safeSendEmptyMessage(QueryEventResultHandler, 1);
						}
						// Cleared after the outcome has been posted, whether it succeeded or
						// failed, so that the next load-more is allowed.
						m_loadingVVNAT = false;
					}
				}.start();
			} else {
				// Without a cloud key the footer is restored right away. An HTTP page that is
				// still in flight can replace this text later through message 2.
				footer_text.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				if (listEvent != null && listEvent.size() != 0) {
					footer_text
							.setText(getResources()
									.getString(
											R.string.p2refresh_footer_load_all));
					Toast.makeText(
							context,
							getResources().getString(
									R.string.p2refresh_footer_load_all),
							Toast.LENGTH_SHORT).show();
				} else {
					footer_text.setText(R.string.p2refresh_footer_nodata);
				}
			}
		}
	}

	/**
	 * Shows the progress header only when it is GONE; INVISIBLE and VISIBLE are left unchanged.
	 */
	private void addProgress() {
		if (m_refreshProgress.getVisibility() == View.VISIBLE) {
		} else {
			if (m_refreshProgress.getVisibility() == View.GONE) {
				m_refreshProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Screen height minus the declared heights of the title bar and middle bar; for example, 1920
	 * - (150 + 200) = 1570 px.
	 */
	private void getPullToRefreshScrolViewHeight() {
		int headHeight = m_eventHeadTitle.getLayoutParams().height;
		int middleHeight = m_eventMiddle.getLayoutParams().height;
		m_pullRefreshScrollViewHeight = (m_height - (headHeight + middleHeight));
	}

	@Override
	protected void onDestroy() {
		// Dialogs still attached when the activity is destroyed would leak their windows, so both
		// are dismissed before super.onDestroy.
		if (m_FilterDialg != null) {
			m_FilterDialg.dismiss();
		}
		if (m_SetConditionDialog != null) {
			m_SetConditionDialog.dismiss();
		}
		super.onDestroy();
	}
}
