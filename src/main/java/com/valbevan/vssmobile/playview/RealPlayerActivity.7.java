package com.valbevan.vssmobile.playview;

import P2P.SDK;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class RealPlayerActivity extends BaseActivity implements
		LogicRealPlayListener,LogicTalkListener {

	boolean m_isRunDataSpeedThread;
	
	AudioTrack m_audioTrack;
	
	PointF start;
	private boolean isTalking = false;  // 当前是否有通话
	
	private boolean m_isHorizontalScreen = false;
	
	// ================ GL播放专用 S=======================
	Hashtable<String, View> m_ViewList; // allPlayView
	Hashtable<String, GLSurfaceView> m_GLSurfaceViewList;
	Hashtable<String, GLFrameRenderer> m_GLFrameRendererList;
	HashMap<String, String> m_SurfaceViewIndexKeyList;
	Hashtable<String, TextView> m_StateDetailTextList;
	Hashtable<String, ImageView> m_RECViewList; // 录像
	Hashtable<String, ImageButton> m_RefreshButtonList; // 刷新
	Hashtable<String, ProgressBar> m_ProgressBarList; // 进度条
	// ================ GL播放专用 E=======================

	private int m_SelectWinIndex; // 选择窗口
	private int m_DisplayWinCount; // 显示窗口数
	private Logic m_logic;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void findWinView() {
		// The string keys are fixed numbers. They must match the keys used to look up the same
		// windows through m_SurfaceViewIndexKeyList and the other per-window maps.
		m_ViewList.clear();
		m_ViewList.put("2131821102",
				findViewById(R.id.realplayer_mostplayview01));
		m_ViewList.put("2131821111",
				findViewById(R.id.realplayer_mostplayview02));
		m_ViewList.put("2131821119",
				findViewById(R.id.realplayer_mostplayview03));
		m_ViewList.put("2131821127",
				findViewById(R.id.realplayer_mostplayview04));
		m_ViewList.put("2131821136",
				findViewById(R.id.realplayer_mostplayview05));
		m_ViewList.put("2131821144",
				findViewById(R.id.realplayer_mostplayview06));
		m_ViewList.put("2131821152",
				findViewById(R.id.realplayer_mostplayview07));
		m_ViewList.put("2131821160",
				findViewById(R.id.realplayer_mostplayview08));
		m_ViewList.put("2131821169",
				findViewById(R.id.realplayer_mostplayview09));
		m_ViewList.put("2131821177",
				findViewById(R.id.realplayer_mostplayview10));
		m_ViewList.put("2131821185",
				findViewById(R.id.realplayer_mostplayview11));
		m_ViewList.put("2131821193",
				findViewById(R.id.realplayer_mostplayview12));
		m_ViewList.put("2131821202",
				findViewById(R.id.realplayer_mostplayview13));
		m_ViewList.put("2131821211",
				findViewById(R.id.realplayer_mostplayview14));
		m_ViewList.put("2131821219",
				findViewById(R.id.realplayer_mostplayview15));
		m_ViewList.put("2131821227",
				findViewById(R.id.realplayer_mostplayview16));

		m_line1 = (LinearLayout) findViewById(R.id.realplayer_mostplayview_line01);
		m_line2 = (LinearLayout) findViewById(R.id.realplayer_mostplayview_line02);
		m_line3 = (LinearLayout) findViewById(R.id.realplayer_mostplayview_line03);
		m_line4 = (LinearLayout) findViewById(R.id.realplayer_mostplayview_line04);

	}
	/**
	 * Each surface is set up once. The key is the resource id as a decimal string, and a surface
	 * is skipped only when both maps already hold it, so repeated calls are cheap. Any failure,
	 * such as a missing or non-GL view, is logged and that window is left out.
	 */
	private void AddSurfaceGL(int nResID) {
		try
		{
			String strKey = "" + nResID;
			// 判断key是否已存在
			if (m_GLSurfaceViewList.containsKey(strKey)
					&& m_GLFrameRendererList.containsKey(strKey))
			{

			} else
			{
				GLSurfaceView mGLSurfaceView = (GLSurfaceView) findViewById(nResID);
				m_GLSurfaceViewList.put(strKey, mGLSurfaceView);

				// 创建GLFrameRenderer
				GLFrameRenderer mGLFrameRenderer = new GLFrameRenderer(mGLSurfaceView);
				m_GLFrameRendererList.put(strKey, mGLFrameRenderer);

				// The client version and the renderer must be set before setRenderMode;
				// GLSurfaceView allows setRenderer only once per view, which the key check above
				// also guards.
				mGLSurfaceView.setEGLContextClientVersion(2);
				mGLSurfaceView.setRenderer(mGLFrameRenderer);
				// GLSurfaceView.RENDERMODE_WHEN_DIRTY 表示被动渲染，只有在绘制数据改变时才会重绘
				mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			}
		} catch (Exception e)
		{

			e.printStackTrace();
		}
	}
	private void findSuffreView() {
		AddSurfaceGL(R.id.realplayer_mostsurface01);
		AddSurfaceGL(R.id.realplayer_mostsurface02);
		AddSurfaceGL(R.id.realplayer_mostsurface03);
		AddSurfaceGL(R.id.realplayer_mostsurface04);
		AddSurfaceGL(R.id.realplayer_mostsurface05);
		AddSurfaceGL(R.id.realplayer_mostsurface06);
		AddSurfaceGL(R.id.realplayer_mostsurface07);
		AddSurfaceGL(R.id.realplayer_mostsurface08);
		AddSurfaceGL(R.id.realplayer_mostsurface09);
		AddSurfaceGL(R.id.realplayer_mostsurface10);
		AddSurfaceGL(R.id.realplayer_mostsurface11);
		AddSurfaceGL(R.id.realplayer_mostsurface12);
		AddSurfaceGL(R.id.realplayer_mostsurface13);
		AddSurfaceGL(R.id.realplayer_mostsurface14);
		AddSurfaceGL(R.id.realplayer_mostsurface15);
		AddSurfaceGL(R.id.realplayer_mostsurface16);
	}
	private void findStateDetailText() {
		m_StateDetailTextList.clear();
		m_StateDetailTextList
				.put("2131821109",
						(TextView) findViewById(R.id.realplayer_most_detailtext01));
		m_StateDetailTextList
				.put("2131821117",
						(TextView) findViewById(R.id.realplayer_most_detailtext02));
		m_StateDetailTextList
				.put("2131821125",
						(TextView) findViewById(R.id.realplayer_most_detailtext03));
		m_StateDetailTextList
				.put("2131821133",
						(TextView) findViewById(R.id.realplayer_most_detailtext04));
		m_StateDetailTextList
				.put("2131821142",
						(TextView) findViewById(R.id.realplayer_most_detailtext05));
		m_StateDetailTextList
				.put("2131821150",
						(TextView) findViewById(R.id.realplayer_most_detailtext06));
		m_StateDetailTextList
				.put("2131821158",
						(TextView) findViewById(R.id.realplayer_most_detailtext07));
		m_StateDetailTextList
				.put("2131821166",
						(TextView) findViewById(R.id.realplayer_most_detailtext08));

		m_StateDetailTextList
				.put("2131821175",
						(TextView) findViewById(R.id.realplayer_most_detailtext09));
		m_StateDetailTextList
				.put("2131821183",
						(TextView) findViewById(R.id.realplayer_most_detailtext10));
		m_StateDetailTextList
				.put("2131821191",
						(TextView) findViewById(R.id.realplayer_most_detailtext11));
		m_StateDetailTextList
				.put("2131821199",
						(TextView) findViewById(R.id.realplayer_most_detailtext12));
		m_StateDetailTextList
				.put("2131821209",
						(TextView) findViewById(R.id.realplayer_most_detailtext13));
		m_StateDetailTextList
				.put("2131821217",
						(TextView) findViewById(R.id.realplayer_most_detailtext14));
		m_StateDetailTextList
				.put("2131821225",
						(TextView) findViewById(R.id.realplayer_most_detailtext15));
		m_StateDetailTextList
				.put("2131821233",
						(TextView) findViewById(R.id.realplayer_most_detailtext16));
	}
	private void findRECView() {
		m_RECViewList.clear();
		m_RECViewList.put("2131821104",
				(ImageView) findViewById(R.id.realplayer_most_rec_image01));
		m_RECViewList.put("2131821113",
				(ImageView) findViewById(R.id.realplayer_most_rec_image02));
		m_RECViewList.put("2131821121",
				(ImageView) findViewById(R.id.realplayer_most_rec_image03));
		m_RECViewList.put("2131821129",
				(ImageView) findViewById(R.id.realplayer_most_rec_image04));
		m_RECViewList.put("2131821138",
				(ImageView) findViewById(R.id.realplayer_most_rec_image05));
		m_RECViewList.put("2131821146",
				(ImageView) findViewById(R.id.realplayer_most_rec_image06));
		m_RECViewList.put("2131821154",
				(ImageView) findViewById(R.id.realplayer_most_rec_image07));
		m_RECViewList.put("2131821162",
				(ImageView) findViewById(R.id.realplayer_most_rec_image08));
		m_RECViewList.put("2131821171",
				(ImageView) findViewById(R.id.realplayer_most_rec_image09));
		m_RECViewList.put("2131821179",
				(ImageView) findViewById(R.id.realplayer_most_rec_image10));
		m_RECViewList.put("2131821187",
				(ImageView) findViewById(R.id.realplayer_most_rec_image11));
		m_RECViewList.put("2131821195",
				(ImageView) findViewById(R.id.realplayer_most_rec_image12));
		m_RECViewList.put("2131821204",
				(ImageView) findViewById(R.id.realplayer_most_rec_image13));
		m_RECViewList.put("2131821213",
				(ImageView) findViewById(R.id.realplayer_most_rec_image14));
		m_RECViewList.put("2131821221",
				(ImageView) findViewById(R.id.realplayer_most_rec_image15));
		m_RECViewList.put("2131821229",
				(ImageView) findViewById(R.id.realplayer_most_rec_image16));
	}
	private void findRefreshButton() {
		m_RefreshButtonList.clear();
		m_RefreshButtonList
				.put("2131821108",
						(ImageButton) findViewById(R.id.realplayer_most_refresh01));
		m_RefreshButtonList
				.put("2131821116",
						(ImageButton) findViewById(R.id.realplayer_most_refresh02));
		m_RefreshButtonList
				.put("2131821124",
						(ImageButton) findViewById(R.id.realplayer_most_refresh03));
		m_RefreshButtonList
				.put("2131821132",
						(ImageButton) findViewById(R.id.realplayer_most_refresh04));
		m_RefreshButtonList
				.put("2131821141",
						(ImageButton) findViewById(R.id.realplayer_most_refresh05));
		m_RefreshButtonList
				.put("2131821149",
						(ImageButton) findViewById(R.id.realplayer_most_refresh06));
		m_RefreshButtonList
				.put("2131821157",
						(ImageButton) findViewById(R.id.realplayer_most_refresh07));
		m_RefreshButtonList
				.put("2131821165",
						(ImageButton) findViewById(R.id.realplayer_most_refresh08));

		m_RefreshButtonList
				.put("2131821174",
						(ImageButton) findViewById(R.id.realplayer_most_refresh09));
		m_RefreshButtonList
				.put("2131821182",
						(ImageButton) findViewById(R.id.realplayer_most_refresh10));
		m_RefreshButtonList
				.put("2131821190",
						(ImageButton) findViewById(R.id.realplayer_most_refresh11));
		m_RefreshButtonList
				.put("2131821198",
						(ImageButton) findViewById(R.id.realplayer_most_refresh12));
		m_RefreshButtonList
				.put("2131821208",
						(ImageButton) findViewById(R.id.realplayer_most_refresh13));
		m_RefreshButtonList
				.put("2131821216",
						(ImageButton) findViewById(R.id.realplayer_most_refresh14));
		m_RefreshButtonList
				.put("2131821224",
						(ImageButton) findViewById(R.id.realplayer_most_refresh15));
		m_RefreshButtonList
				.put("2131821232",
						(ImageButton) findViewById(R.id.realplayer_most_refresh16));
	}
	private void findProgressBar() {
		m_ProgressBarList.clear();
		m_ProgressBarList.put("2131821107",
				(ProgressBar) findViewById(R.id.realplayer_most_progress01));
		m_ProgressBarList.put("2131821115",
				(ProgressBar) findViewById(R.id.realplayer_most_progress02));
		m_ProgressBarList.put("2131821123",
				(ProgressBar) findViewById(R.id.realplayer_most_progress03));
		m_ProgressBarList.put("2131821131",
				(ProgressBar) findViewById(R.id.realplayer_most_progress04));
		m_ProgressBarList.put("2131821140",
				(ProgressBar) findViewById(R.id.realplayer_most_progress05));
		m_ProgressBarList.put("2131821148",
				(ProgressBar) findViewById(R.id.realplayer_most_progress06));
		m_ProgressBarList.put("2131821156",
				(ProgressBar) findViewById(R.id.realplayer_most_progress07));
		m_ProgressBarList.put("2131821164",
				(ProgressBar) findViewById(R.id.realplayer_most_progress08));

		m_ProgressBarList.put("2131821173",
				(ProgressBar) findViewById(R.id.realplayer_most_progress09));
		m_ProgressBarList.put("2131821181",
				(ProgressBar) findViewById(R.id.realplayer_most_progress10));
		m_ProgressBarList.put("2131821189",
				(ProgressBar) findViewById(R.id.realplayer_most_progress11));
		m_ProgressBarList.put("2131821197",
				(ProgressBar) findViewById(R.id.realplayer_most_progress12));
		m_ProgressBarList.put("2131821207",
				(ProgressBar) findViewById(R.id.realplayer_most_progress13));
		m_ProgressBarList.put("2131821215",
				(ProgressBar) findViewById(R.id.realplayer_most_progress14));
		m_ProgressBarList.put("2131821223",
				(ProgressBar) findViewById(R.id.realplayer_most_progress15));
		m_ProgressBarList.put("2131821231",
				(ProgressBar) findViewById(R.id.realplayer_most_progress16));
	}
	boolean m_isRecord;
	boolean m_isExit; // 是否退出
	/**
	 * Exit is refused while recording. Otherwise the order is: flag the exit and stop the speed
	 * thread, stop all channels, release audio and decoders, then detach the listeners so no
	 * callback reaches a finishing activity.
	 */
	public void exitDeleteDeviceNew()
	{
		if (m_isRecord)
		{
			// 正在录像, 需要停止录像才能退出.
			showAlertDialog(R.string.alertMsg13);
		} else
		{
			m_isExit = true;
			m_isRunDataSpeedThread = false;
			CloseAllMonitors();

			// The track is only stopped and released when it is not already stopped, so a track
			// that is present but already stopped is left unreleased here.
			if (m_audioTrack != null
					&& m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
			{
				m_audioTrack.stop();
				m_audioTrack.release();
			}
			releaseDecoderNew();

			m_logic.setRealPlayListener(null);
			m_logic.setTalkListener(null);
			System.gc();
			finish();
		}
	}
	List<Monitor> m_monitorsList;
	List<DevCart> m_devCartsList;
	/** 停止视频 */
	private void CloseAllMonitors() {

		if (m_monitorsList != null && m_monitorsList.size() > 0) {
			for (final Monitor monitorA : m_monitorsList) {
				monitorA.setStop(true);
				if (null != monitorA.getDevCart()) {
					final Monitor monitorTemp = monitorA;
					new Thread() {
						@Override
						public void run() {
							// 调用关闭单个通道的方法
							super.run();
							int did = monitorTemp.getDevCart().getDeviceInfo()
									.getDid();
							int channelNum = monitorTemp.getDevCart().getChannelNum() - 1;
							int isSubStrTemp = monitorTemp.getIsSubStream();

							m_logic.stopRealPlay(did, channelNum, isSubStrTemp);
							LogUtil.i("jhk_20170316", "退出 停止视频 did = " + did + " || channelNum = "  +channelNum);
						}
					}.start();
				}
			}
			SDK.StopAllAndClearStatus();
		}
	}
	/**
	 * While a talk session is active, back only shows a toast and the activity stays. Back is
	 * always consumed, since false is returned without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTalking) {
				Toast.makeText(this, R.string.stop_talk, Toast.LENGTH_SHORT).show();
			}else {
				exitDeleteDeviceNew();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private ImageView win_select_img_1, win_select_img_16, win_select_img_4,
	win_select_img_9;
	// ================控件参数变量=======================

	int i;
	private LinearLayout m_line1;
	private LinearLayout m_line2;
	private LinearLayout m_line3;
	private LinearLayout m_line4;
	/**
	 * Switches the grid to m_DisplayWinCount windows (1, 4, 9 or 16 per the selector icons). It
	 * stops current playback, re-lays the views, reassigns devices to windows and reselects a
	 * window. The order matters: clearMonitor needs the old monitors with their devices before the
	 * list is cleared.
	 */
	private void changeWin() {

		clearMonitor();
		arrayWindow(m_DisplayWinCount);
		initShowWinNew(m_DisplayWinCount);
		initShowAllControlsNew();

		if (!m_isHorizontalScreen) {
			this.win_select_img_1
					.setBackgroundResource(R.drawable.channelx1);
			this.win_select_img_4
					.setBackgroundResource(R.drawable.channelx4);
			this.win_select_img_9
					.setBackgroundResource(R.drawable.channelx9);
			this.win_select_img_16
					.setBackgroundResource(R.drawable.channelx16);

			if (m_DisplayWinCount == 1) {
				this.win_select_img_1
						.setBackgroundResource(R.drawable.channelx1_c);
			} else if (m_DisplayWinCount == 4) {
				this.win_select_img_4
						.setBackgroundResource(R.drawable.channelx4_c);
			} else if (m_DisplayWinCount == 9) {
				this.win_select_img_9
						.setBackgroundResource(R.drawable.channelx9_c);
			} else if (m_DisplayWinCount == 16) {
				this.win_select_img_16
						.setBackgroundResource(R.drawable.channelx16_c);
			}
		}
		

		for (int i = 0; i < m_DisplayWinCount; i++) {
			if (this.m_SurfaceViewIndexKeyList.containsKey(""+(i+1))) { 
				String strKey = this.m_SurfaceViewIndexKeyList.get(""+(i+1));
				if (this.m_GLSurfaceViewList.containsKey(strKey)) {
					GLSurfaceView sf = this.m_GLSurfaceViewList.get(strKey);
					if (sf.getVisibility() == View.GONE) {
						sf.setVisibility(View.VISIBLE);
					}
				}
			}
			// These are still the monitors from the previous layout; their render targets are
			// detached before the list is rebuilt below.
			if (m_monitorsList.size() > i ) {
				m_monitorsList.get(i).setRenderer(null);
				m_monitorsList.get(i).setTileViewYUV(null);
				m_monitorsList.get(i).setSoftDecoder(null);
			}
		}

		// The grid has 16 windows, so every window beyond the current count is hidden.
		for (int i = m_DisplayWinCount; i < 16; i++) {
			if (this.m_SurfaceViewIndexKeyList.containsKey(""+(i+1))) { 
				String strKey = this.m_SurfaceViewIndexKeyList.get(""+(i+1));
				if (this.m_GLSurfaceViewList.containsKey(strKey)) {
					GLSurfaceView sf = this.m_GLSurfaceViewList.get(strKey);
					if (sf.getVisibility() == View.VISIBLE) {
						sf.setVisibility(View.GONE);
					}
				}
			}
		}
		int nWinIndex = 0;
		HashMap<String, String> htWinIndexList = new HashMap<String, String>();
		if (m_devCartsList != null)
		{		
			// Collect the window indexes already claimed, so the pass below gives each unassigned
			// device a distinct one.
			for (DevCart devCart0 : m_devCartsList)
			{
				if(devCart0.getPlay_WinIndex()>0){
					htWinIndexList.put("" + devCart0.getPlay_WinIndex(),
							"" + devCart0.getPlay_WinIndex());
				}

			}
		
			// Devices without a window index (zero or less) take the lowest free index from 1 to
			// m_DisplayWinCount. If every index is taken the loop falls through, nWinIndex stays
			// at its old non-positive value, and that value is written back into the device.
			for (DevCart devCart : m_devCartsList)
			{
				nWinIndex = devCart.getPlay_WinIndex();
				if (nWinIndex <= 0)
				{
					// 说明没有被赋值
					if (htWinIndexList != null && htWinIndexList.size() > 0)
					{
						for (int nI = 1; nI <= m_DisplayWinCount; nI++)
						{
							// 如果不存在就取这个值
							if (!htWinIndexList.containsKey(""
									+ nI))
							{
								htWinIndexList.put("" + nI,
										"" + nI);
								nWinIndex = nI;
								break;
							}
						}
					} else
					{
						nWinIndex = 1;
						htWinIndexList.put("" + nWinIndex,
								"" + nWinIndex);
					}
					devCart.setPlay_WinIndex(nWinIndex);
				}
			}
		}
		int nsubStream = m_isSubStream;
		// Any multi-window layout forces stream type 1 on every monitor; m_isSubStream only
		// applies in the single-window layout.
		if (m_DisplayWinCount > 1)
		{
			nsubStream = 1; // 随着分割数，决定码流类型。
		}
		// Monitors are rebuilt from scratch on every layout change, one per visible window, so
		// per-window state from the old layout is not carried over. The old channels were stopped
		// in clearMonitor first.
		m_monitorsList.clear();
		for (int i = 0; i < m_DisplayWinCount; i++)
		{
			Monitor monitor = new Monitor();
			m_monitorsList.add(monitor);
		}
		for (Monitor monitor : m_monitorsList)
		{
			monitor.setIsSubStream(nsubStream);
		}	
		// Bind each new monitor to the renderer and surface of window i+1. Windows with no entry
		// in m_SurfaceViewIndexKeyList keep a monitor with no renderer.
		for (int i = 0; i < m_DisplayWinCount; i++) {
			if (this.m_SurfaceViewIndexKeyList.containsKey(""+(i+1))) { 
				String strKey = this.m_SurfaceViewIndexKeyList.get(""+(i+1));
				if (this.m_GLSurfaceViewList.containsKey(strKey)) {
					GLSurfaceView sf = this.m_GLSurfaceViewList.get(strKey);
					GLFrameRenderer renderer =  this.m_GLFrameRendererList.get(strKey);
					if (null != renderer && null != sf) {
						if (null != m_monitorsList && m_monitorsList.size() > i) {
							m_monitorsList.get(i).setRenderer(renderer);
							m_monitorsList.get(i).setTileViewYUV(sf);
						}
					}
				}
			}
		}
		
		int nCartsCount = 0;
		// Only the first min(device count, window count) entries of m_devCartsList are placed;
		// e.g. 6 devices in a 4-window layout places devices 0..3 and leaves the other two without
		// a monitor for this layout.
		if (m_devCartsList.size() > m_DisplayWinCount) {
			nCartsCount = m_DisplayWinCount;
		} else {
			nCartsCount = m_devCartsList.size();
		}
		// 从上一步取得的devCarts进行赋值监控

		if (nCartsCount > 0) {
			// This repeats the assignment done above; after that pass most devices already hold an
			// index, so this mainly covers ones that got no free slot.
			for (int i = 0; i < nCartsCount; i++) {
				nWinIndex = m_devCartsList.get(i).getPlay_WinIndex();
				if (nWinIndex <= 0) {
					// 说明没有被赋值
					if (htWinIndexList != null && htWinIndexList.size() > 0) {
						for (int nI = 1; nI <= m_DisplayWinCount; nI++) {
							// 如果不存在就取这个值
							if (!htWinIndexList.containsKey("" + nI)) {
								htWinIndexList.put("" + nI, "" + nI);
								nWinIndex = nI;
								break;
							}
						}
					} else {
						nWinIndex = 1;
						htWinIndexList.put("" + nWinIndex, "" + nWinIndex);
					}
				}
				// 判断数量是否能容纳
				if (m_monitorsList.size() >= nWinIndex) {
					// Window indexes are 1-based while m_monitorsList is 0-based, hence the minus
					// one; window 1 maps to element 0.
					Monitor monitor = m_monitorsList.get((nWinIndex - 1));
					monitor.setDevCart(m_devCartsList.get(i));
					
					
					m_devCartsList.get(i).setPlay_WinIndex(nWinIndex);
				}
			}
		}
		if (m_DisplayWinCount > 1)
		{
			// Keep the window selection across layout changes when it still fits, otherwise fall
			// back to window 1.
			if (m_SelectWinIndex > 0 && m_SelectWinIndex <= m_DisplayWinCount)
			{
				choosePlayViewNew(m_SelectWinIndex);
			} else
			{
				choosePlayViewNew(1);
			}

		} else
		{
			choosePlayViewNew(1);
		}
	}
	/**
	 * Stops each monitor's channel on the calling thread and clears its image. A failure on one
	 * monitor is logged and the loop goes on with the rest.
	 */
	private void clearMonitor() {

		if (m_monitorsList != null && m_monitorsList.size() > 0) {
			for (final Monitor monitorA : m_monitorsList) {
				monitorA.setStop(true);
				if (null != monitorA.getDevCart()) {
					final Monitor monitorTemp = monitorA;
					try {
						// 调用关闭单个通道的方法.
						int did = monitorTemp.getDevCart().getDeviceInfo()
								.getDid();
						// Device channel numbers are 1-based; stopRealPlay is passed the 0-based
						// channel.
						int channelNum = monitorTemp.getDevCart().getChannelNum() - 1;
						int isSubStrTemp = monitorTemp.getIsSubStream();

						m_logic.stopRealPlay(did, channelNum, isSubStrTemp);
						LogUtil.i("jhk_20170320", "退出 停止视频 did = " + did + " || channelNum = "  + monitorTemp.getDevCart().getChannelNum());
					

						// 清空数据
						ClearMonitorImage(monitorTemp, true);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		}
	}
	
	int m_isSubStream;
	
}
