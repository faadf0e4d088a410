package com.valbevan.vssmobile.playview;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Screen that plays live video in a grid of windows (window indexes start at 1) and drives the
 * per-window toolbar; it receives both real-play and talk callbacks from Logic.
 */
public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener, LogicTalkListener{

	/** 逻辑操作方法 */
	private Logic m_logic;
	private LinearLayout menu_layout01;
	private LinearLayout menu_layout02;
	private LinearLayout menu_layout03;
	private LinearLayout menu_layout04;
	private LinearLayout menu_layout05;
	private LinearLayout menu_layout07;
	private LinearLayout menu_layout08;
	private LinearLayout menu_layout09;
	private TextView menu_tv03;
    private ImageButton menu_btn03;
    private TextView menu_tv08;
    private ImageButton menu_btn08;
    int m_isSubStream;
    ImageButton m_closebButton;
    
	private RelativeLayout relative_ptz_layout;
	private int m_choseViewIndex;
	private ViewPager m_ptzPager;
    
    private boolean isShot;
    boolean m_isRecord;
    private boolean isTalking;
    private boolean _isPTZCommandMode;
    private boolean _isMagnifyMode;
    private boolean _isExpandMode;
    boolean m_isFullView;
    private boolean ptz_isShown;
    private boolean m_isHorizontalScreen;
    List<Monitor> m_monitorsList;
    
    private int m_OldWinCount;
    private int m_SelectEnlargeIndex;	
    private DevCart m_BackUpDevCart;	
    private DevCart m_enlargeDevcart;	
    private DevCart m_enlargePlayDevcart;	
	private int m_SelectWinIndex;
    private boolean m_AudioEnable;
    private boolean m_OpenAudio;
    ImageButton m_audioButton_01;
    private int m_DisplayWinCount;
	
    /**
     * Each view family is found in two steps: the *IndexKeyList maps a window index written as a
     * decimal string (for example "3") to a key, and that key is then looked up in the matching
     * Hashtable. A view is only reached when both entries exist.
     */
    Hashtable<String, ImageView> m_AddChannelButtonList;
	HashMap<String , String > m_AddChannelIndexKeyList;
	
	Hashtable<String, View> m_ViewList;
	HashMap<String , String > m_ViewIndexKeyList;
	
	Hashtable<String, TextView> m_StateDetailTextList;
	HashMap<String , String > m_StateDetailTextIndexKeyList;
	
	Hashtable<String, ImageView> m_RECViewList;
	HashMap<String , String > m_RECViewIndexKeyList;
	int i;
	private int chooseIndex;

	 /**
	  * Shows or hides the add-channel image of one window. An index with no mapping, or a key with
	  * no view, is skipped silently.
	  */
	 private void showAddButtonNew(int nWinIndex, boolean blnShow) {
		 
		int nIndex=nWinIndex;
		boolean blnShowNew=blnShow;
		ImageView imgView = null;
					
		if(m_AddChannelIndexKeyList.containsKey("" + nIndex))
		{
			String strKey = m_AddChannelIndexKeyList.get("" + nIndex);
			if(m_AddChannelButtonList.containsKey(strKey))
			{
				imgView =m_AddChannelButtonList.get(strKey);
			}
		}
		
		if(imgView != null)
		{							
			int nVisibility = blnShowNew ? View.VISIBLE : View.GONE;
			
			try{
				imgView.setVisibility(nVisibility);	
			} catch (Exception e){
				e.printStackTrace();
			}
					
		}
	}
	 
	 /**
	  * Shows or hides the state text of a window without changing its text; -1 means "keep the
	  * current text".
	  */
	 private void showDetailTextNew(int nWinIndex, boolean blnShow) {
		 showDetailTextNew(nWinIndex,blnShow,-1);
	 }
	 /**
	  * When TextId is not -1 it is used as a string resource id, and the text is set after the
	  * visibility change.
	  */
	 private void showDetailTextNew(int nWinIndex, boolean blnShow,int TextId) {
		 
		int nIndex=nWinIndex;
		boolean blnShowNew=blnShow;
		TextView imgView = null;
					
		if(m_StateDetailTextIndexKeyList.containsKey("" + nIndex))
		{
			String strKey = m_StateDetailTextIndexKeyList.get("" + nIndex);
			if(m_StateDetailTextList.containsKey(strKey))
			{
				imgView =m_StateDetailTextList.get(strKey);
			}
		}
		
		if(imgView != null)
		{							
			int nVisibility = blnShowNew ? View.VISIBLE : View.GONE;
			
			try{
				imgView.setVisibility(nVisibility);	
			} catch (Exception e){
				e.printStackTrace();
			}
			
			if (TextId!=-1)
			{
				imgView.setText(TextId);
			}
					
		}
	}
	 
	 /**
	  * Shows the REC marker for every window index up to nWinCount and hides it for higher ones;
	  * with nWinCount 4, windows 1 to 4 are shown and 5 and up are hidden.
	  */
	 private void initShowRECImageNew(int nWinCount)
	 {
		 for (Map.Entry<String, String> entry : m_RECViewIndexKeyList.entrySet()) {
			 String strValue = entry.getValue().toString(); 
			 String strKey = entry.getKey();
			 ImageView imgView = m_RECViewList.get(strValue);
			// A key that does not parse as a number becomes 0, which is never greater than
			// nWinCount, so that window's marker is shown.
			int nKey = SystemUtils.ConvertStringToInt(strKey, 0);
			    if (nKey > nWinCount) {
			    	imgView.setVisibility(View.GONE);
			    	continue;
			    }
			    imgView.setVisibility(View.VISIBLE);
		 }		 
	 }
	 
	 /**
	  * Unlike the other show helpers, a missing mapping leaves imgRecView null, and the
	  * setVisibility call then falls into the catch block, which only prints the stack trace.
	  */
	 private void showRECImageNew(int nWinIndex, boolean blnShow) {
		 		 
		 ImageView imgRecView = null;
		 int nWindex = nWinIndex;
		 boolean blnShowNew = blnShow;		 
	
		 if(m_RECViewIndexKeyList.containsKey("" + nWindex))
		 {
			 String strKey = m_RECViewIndexKeyList.get("" + nWindex);
			 if(m_RECViewList.containsKey(strKey))
			 {
				 imgRecView =m_RECViewList.get(strKey);
			 }
		 }
		 
			 int nVisibility = blnShowNew ? View.VISIBLE : View.GONE; 
			 try{
				 imgRecView.setVisibility(nVisibility);
			 } catch(Exception e){
				 e.printStackTrace();
			 }
	}
	 
	/**
	 * Enables the close button and restores its icon to full opacity (alpha 255 of 255).
	 */
	private void enableCloseButton()
	{
		m_closebButton.setEnabled(true);
		m_closebButton.getDrawable().setAlpha(255);
		m_closebButton.invalidate();
	}
	 
	/**
	 * Audio toggled on: the icon and blue text are set in both the portrait menu and the extended
	 * bar, and m_OpenAudio records the state.
	 */
	private void selectAudioButtonNew()
	{
		menu_btn08.setImageResource(R.drawable.sound);
		menu_tv08.setTextColor(Color.rgb(62, 155, 254));
		m_audioButton_01.setImageResource(R.drawable.extend_audio_on);
		m_OpenAudio = true;
	}

	private void disselectAudioButtonNew()
	{
		menu_btn08.setImageResource(R.drawable.sound_c);
		menu_tv08.setTextColor(Color.rgb(151, 151, 151));
		m_audioButton_01.setImageResource(R.drawable.extend_audio_off);
		m_OpenAudio = false;
	}
	
	/**
	 * Landscape variants change only the extended-bar icon and leave m_OpenAudio unchanged.
	 */
	private void selectAudioButtonLand()
	{
		m_audioButton_01.setImageResource(R.drawable.extend_audio_on);
	}

	private void disselectAudioButtonLand()
	{
		m_audioButton_01.setImageResource(R.drawable.extend_audio_off);
	}
	
	/**
	 * Makes nSelectWinIndex the selected window, refreshes the stream button and the toolbar
	 * buttons for it. -1 means no selection and does nothing.
	 */
	private void choosePlayViewNew(int nSelectWinIndex)
	{
			if (nSelectWinIndex==-1)
			{
				return;
			}
			
			Monitor chooseMonitor = getChooseMonitor();

			// Switching between main and sub stream is only offered when a single window is
			// displayed; in a multi-window grid the button is greyed out.
			if (m_DisplayWinCount>1)
			{
				menu_layout03.setClickable(false);
				menu_btn03.setImageResource(R.drawable.fluent_disabled);
		        menu_tv03.setText(R.string.deviceset_substream);
		        menu_tv03.setTextColor(Color.rgb(213, 213, 213));
			}
			else
			{
				menu_layout03.setClickable(true);
				// With no monitor chosen yet, the activity-wide m_isSubStream value decides the
				// label; 1 means sub stream.
				if(chooseMonitor == null){
					if (m_isSubStream == 1) {
						menu_btn03.setImageResource(R.drawable.definition_select);
						menu_tv03.setText(R.string.deviceset_substream);
					} else {
						menu_btn03.setImageResource(R.drawable.definition_select_hd);
						menu_tv03.setText(R.string.deviceset_mainstream);
					}
				}else{
					if (chooseMonitor.getIsSubStream() == 1) {
						menu_btn03.setImageResource(R.drawable.definition_select);
						menu_tv03.setText(R.string.deviceset_substream);
					} else {
						menu_btn03.setImageResource(R.drawable.definition_select_hd);
						menu_tv03.setText(R.string.deviceset_mainstream);
					}
				}
				ColorStateList color = getResources().getColorStateList(R.color.cut_tv_select);
				menu_tv03.setTextColor(color);
			}
			
			// Clears the highlight of windows 1 to 16, the largest grid handled here. Each clear
			// sets m_SelectWinIndex to -1, so the new selection must be assigned after this loop.
			for(int i=1; i<=16; i++)
			{
				cancelSelectPlayViewNew(i);	
			}
			
			if(m_ViewIndexKeyList.containsKey(""+nSelectWinIndex)) {
				 String strKey = m_ViewIndexKeyList.get(""+nSelectWinIndex);
				 if(m_ViewList.containsKey(strKey)) {
					 m_ViewList.get(strKey).setBackgroundResource(R.drawable.monitor_chooseplayview);
				 }
			 }
		
			m_SelectWinIndex = nSelectWinIndex;
			
			// The monitor is looked up again because m_SelectWinIndex has only now been set. In
			// single-window mode this lookup must not return null, since getIsSubStream is called
			// on it.
			Monitor chooseMonitor2 = getChooseMonitor();
			EnablePlayViewButtons(chooseMonitor2);
			if (m_DisplayWinCount == 1)
			{
				chooseStreamButton(chooseMonitor2.getIsSubStream());
			}
			chooseIndex = nSelectWinIndex;
	}
	
	/**
	 * DevCart overload: P2P type 1 allows only shot and record; any other type allows everything;
	 * a cart without device info disables everything.
	 */
	private void EnablePlayViewButtons(DevCart devCart)
	{
		if (devCart != null)
		{
			if (devCart.getDeviceInfo() != null)
			{
				if (devCart.getDeviceInfo().getP2PType() == 1)
				{
					EnablePlayViewButtons(true, false, false, true, false, false);
				}
				else
				{
					EnablePlayViewButtons(true, true, true,true,true,true);
				}
			}
			else
			{
				EnablePlayViewButtons(false, false, false, false, false, false);
			}
		}
		else
		{
			EnablePlayViewButtons(false, false, false, false, false, false);
		}
	}
	
    /**
     * Monitor overload: this only applies in portrait. A null monitor leaves the buttons as they
     * are, while a monitor without a cart or device info disables everything.
     */
    private void EnablePlayViewButtons(Monitor monitor)
	{
    	if(!m_isHorizontalScreen){
    		if (monitor != null)
    		{
    			if (monitor.getDevCart() != null && monitor.getDevCart().getDeviceInfo() != null)
    			{
    				EnablePlayViewButtons(monitor.getCanShot(), monitor.getCanTalk(), monitor.getCanPTZ(), monitor.getCanRecord(),
    						 monitor.getCanSwitchStream(), monitor.getCanAudio());
    			}
    			else
    			{
    				EnablePlayViewButtons(false, false, false, false, false, false);
    			}
    		}
    	}
	}
	
	/**
	 * Applies the per-feature flags to the portrait menu. Landscape does not use this menu, so
	 * nothing is changed there.
	 */
	private void EnablePlayViewButtons(boolean blnCanShot,boolean blnCanTalk,boolean blnCanPTZ,
			boolean blnCanRecord,boolean blnCanSwithStream,boolean blnCanAudio){
		
		boolean buttonCanPTZ = blnCanPTZ;
		
		boolean canShot = blnCanShot;
		boolean canAudio = blnCanAudio;
		boolean canTalk = blnCanTalk;
		boolean canRecord = blnCanRecord;
		
		if(!m_isHorizontalScreen){
			menu_layout04.setEnabled(buttonCanPTZ);			
			// If PTZ is not allowed while its pager or panel is open, the view is reset and the
			// panels are closed so they do not stay usable.
			if(!buttonCanPTZ){
				if(m_ptzPager.getVisibility() == View.VISIBLE){
					resetView();
					menu_layout04.setEnabled(false);
					m_ptzPager.setVisibility(View.GONE);
					m_choseViewIndex = 0;
				}						
				if(relative_ptz_layout != null){
					if(relative_ptz_layout.getVisibility() == View.VISIBLE){
						relative_ptz_layout.setVisibility(View.GONE);
						ptz_isShown = false;
					}	
				}
			}			
			menu_layout02.setEnabled(canShot);
			if(!canShot){
				if(isShot){
					isShot = false;
				}
			}
			
			menu_layout09.setEnabled(canTalk);
			if(!canTalk){
				if(isTalking){
				}
			}
			
			menu_layout01.setEnabled(canRecord);

			m_AudioEnable = canAudio;
			menu_layout08.setEnabled(canAudio);
			LogUtil.i("jhk_20161102", "设备是否支持音频="+canAudio);
			// If audio is not allowed, the open flag is forced off so that audio does not come
			// back on when the capability returns.
			if(canAudio){
				if(m_OpenAudio){
					selectAudioButtonNew();
				}
				else{
					disselectAudioButtonNew();
				}
			}else{
				m_OpenAudio = false;
				disselectAudioButtonNew();
			}
			
			// When exactly one of the PTZ, magnify or expand modes is active, only that mode's
			// button stays enabled. This overrides the PTZ enable state set above.
			if (_isPTZCommandMode && !_isMagnifyMode && !_isExpandMode) {
				menu_layout04.setEnabled(_isPTZCommandMode);
				menu_layout05.setEnabled(_isMagnifyMode);
				menu_layout07.setEnabled(_isExpandMode);
			}
			else if (!_isPTZCommandMode && _isMagnifyMode && !_isExpandMode) {
				menu_layout04.setEnabled(_isPTZCommandMode);
				menu_layout05.setEnabled(_isMagnifyMode);
				menu_layout07.setEnabled(_isExpandMode);
			}
			else if (!_isPTZCommandMode && !_isMagnifyMode && _isExpandMode) {
				menu_layout04.setEnabled(_isPTZCommandMode);
				menu_layout05.setEnabled(_isMagnifyMode);
				menu_layout07.setEnabled(_isExpandMode);
			}
			// With no mode active, PTZ and magnify are enabled, and so is expand.
			if (!_isPTZCommandMode && !_isMagnifyMode && !_isExpandMode) {
				menu_layout04.setEnabled(!_isPTZCommandMode);
				menu_layout05.setEnabled(!_isMagnifyMode);
				menu_layout07.setEnabled(_isExpandMode ? false : true);
			}
		}
	}
    
	/**
	 * Counts playing (status 1) and stopped (status 0) monitors, but every branch ends by enabling
	 * the close button.
	 */
	private void cancelPlayViewNew(int nIndex)
	{
		int play_view_tag = -1;//正在播放视频
		int play_view_tag1 = -1;//停止播放视频
		
		for (Monitor monitor : m_monitorsList) {
			if (monitor.getPlay_status() == 1) {
				play_view_tag = 1;
				break;
			}
		}
		for (Monitor monitor : m_monitorsList) {
			if (monitor.getPlay_status() == 0) {
				play_view_tag1 = 1;
				break;
			}
		}
		
		if (play_view_tag == 1) {
			enableCloseButton();
		} else if (play_view_tag1 == 1) {
			enableCloseButton();
		} else{
			enableCloseButton();
		}
	}
	
	/**
	 * Removes the selection highlight from one window and clears m_SelectWinIndex, but only if
	 * that window has a view.
	 */
	private void cancelSelectPlayViewNew(int nSelectWinIndex)
	{
		 
		if (nSelectWinIndex==-1)
		{
			return;
		}
		
		if (m_ViewIndexKeyList == null)
		{
			return;
		}
		
		if(m_ViewIndexKeyList.containsKey(""+nSelectWinIndex))
		{				
			String strKey = m_ViewIndexKeyList.get(""+nSelectWinIndex);
			if(m_ViewList.containsKey(strKey))
			{
				m_ViewList.get(strKey).setBackgroundColor(Color.TRANSPARENT);
				m_SelectWinIndex = -1;
			}
		}
					
	}
	
	/**
	 * Enters or refreshes single-window full view. Every stream is stopped first, then the
	 * selected window's cart is swapped into slot 0 and the previous slot-0 cart is moved to the
	 * selected slot, so that narrowPlayViewNew can swap them back.
	 */
	private void enlargePlayViewNew(int nSelectWinIndex) {
		Monitor chooseMonitor = getChooseMonitor();
		if (chooseMonitor != null && chooseMonitor.getDevCart() != null
				&& chooseMonitor.getDevCart().getDeviceInfo() != null) {
			if (!m_isFullView) {
				m_isFullView = true;
				m_OldWinCount = m_DisplayWinCount;
				if (m_monitorsList != null && m_monitorsList.size() > 0) {
					for (Monitor monitor : m_monitorsList) {
						monitor.setStop(true);
						if (monitor.getDevCart() != null) {
							int did = monitor.getDevCart().getDeviceInfo().getDid();
							int channelNum = monitor.getDevCart().getChannelNum()
									- 1;
							int isSubStream = monitor.getIsSubStream();

							m_logic.stopRealPlay(did, channelNum, isSubStream);
							LogUtil.i("jhk_20170407", "退出 停止视频 did = " + did
									+ " || channelNum = " + channelNum);
							ClearMonitorImage(monitor, false);
						}
					}
				}

				// Reads element 0 before the size check below, so an empty list would throw here.
				m_BackUpDevCart = m_monitorsList.get(0).getDevCart();

				int nSelectWinIndexNew = nSelectWinIndex;

				// An index outside 1..size is clamped to 1. With 4 monitors and index 7, window 1
				// is enlarged.
				if (nSelectWinIndexNew < 1
						|| nSelectWinIndexNew > m_monitorsList.size()) {
					nSelectWinIndexNew = 1;
				}

				if (m_monitorsList.size() == 0) {
					return;
				}

				m_SelectEnlargeIndex = nSelectWinIndexNew;
				m_enlargeDevcart = m_monitorsList.get(nSelectWinIndexNew - 1)
						.getDevCart();

				if (m_enlargeDevcart != null) {

					// Snapshot of the enlarged cart's fields, in particular its channel number, so
					// narrowing can restore the channel even if it is changed while in full view.
					m_enlargePlayDevcart = new DevCart();

					m_enlargePlayDevcart.setDev_id(m_enlargeDevcart.getDev_id());
					m_enlargePlayDevcart.setScj_id(m_enlargeDevcart.getScj_id());
					m_enlargePlayDevcart.setChannelNum(m_enlargeDevcart
							.getChannelNum());
					m_enlargePlayDevcart.setisSelect(m_enlargeDevcart
							.getisSelect());
					m_enlargePlayDevcart.setPlay_WinIndex(m_enlargeDevcart
							.getPlay_WinIndex());
					m_enlargePlayDevcart.setDeviceInfo(m_enlargeDevcart
							.getDeviceInfo());

				} else {

					m_enlargePlayDevcart = null;

				}

				if (m_BackUpDevCart != null && m_enlargeDevcart != null) {

					m_monitorsList.get(0).setDevCart(m_enlargeDevcart);

					m_monitorsList.get(nSelectWinIndexNew - 1).setDevCart(
							m_BackUpDevCart);

					// Play_WinIndex has to match the slot each cart now sits in: 1 for slot 0 and
					// nSelectWinIndexNew for the slot that was swapped.
					m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
					m_monitorsList.get(nSelectWinIndexNew - 1).getDevCart()
							.setPlay_WinIndex(nSelectWinIndexNew);

				} else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {

					m_monitorsList.get(0).setDevCart(m_enlargeDevcart);

					m_monitorsList.get(nSelectWinIndexNew - 1).setDevCart(
							m_BackUpDevCart);

					m_monitorsList.get(nSelectWinIndexNew - 1).getDevCart()
							.setPlay_WinIndex(nSelectWinIndexNew);

				} else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {

					m_monitorsList.get(0).setDevCart(m_enlargeDevcart);

					m_monitorsList.get(nSelectWinIndexNew - 1).setDevCart(
							m_BackUpDevCart);

					m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);

				}
				// The grid is rebuilt with one window and window 1 is selected before playback
				// restarts.
				m_DisplayWinCount = 1;
				m_SelectWinIndex = 1;
				arrayWindow(m_DisplayWinCount);
				initShowWinNew(m_DisplayWinCount);

				if (m_DisplayWinCount > 1) {
					if (m_SelectWinIndex > 0
							&& m_SelectWinIndex <= m_DisplayWinCount) {
						choosePlayViewNew(m_SelectWinIndex);
					} else {
						choosePlayViewNew(1);
					}
				} else {
					choosePlayViewNew(1);
				}

				startRealPlay();
			} else if (m_isFullView && _isExpandMode) {
				Monitor monitor = getChooseMonitor();
				monitor.setStop(true);
				if (monitor.getDevCart() != null) {
					int did = monitor.getDevCart().getDeviceInfo().getDid();
					int channelNum = monitor.getDevCart().getChannelNum() - 1;
					int isSubStream = monitor.getIsSubStream();

					m_logic.stopRealPlay(did, channelNum, isSubStream);
					ClearMonitorImage(monitor, false);
				}
				if (m_DisplayWinCount > 1) {
					if (m_SelectWinIndex > 0
							&& m_SelectWinIndex <= m_DisplayWinCount) {
						choosePlayViewNew(m_SelectWinIndex);
					} else {
						choosePlayViewNew(1);
					}
				} else {
					choosePlayViewNew(1);
				}
				startRealPlay();
			} else if (m_isFullView && _isMagnifyMode) {
				Monitor monitor = getChooseMonitor();
				monitor.setStop(true);
				if (monitor.getDevCart() != null) {
					int did = monitor.getDevCart().getDeviceInfo().getDid();
					int channelNum = monitor.getDevCart().getChannelNum() - 1;
					int isSubStream = monitor.getIsSubStream();

					m_logic.stopRealPlay(did, channelNum, isSubStream);
					ClearMonitorImage(monitor, false);
				}
				if (m_DisplayWinCount > 1) {
					if (m_SelectWinIndex > 0
							&& m_SelectWinIndex <= m_DisplayWinCount) {
						choosePlayViewNew(m_SelectWinIndex);
					} else {
						choosePlayViewNew(1);
					}
				} else {
					choosePlayViewNew(1);
				}
				startRealPlay();
			}
		}
	}

	/**
	 * Leaves full view by reversing the swap made in enlargePlayViewNew and restoring the earlier
	 * grid size and selection. m_SelectEnlargeIndex being -1 means no swap is pending.
	 */
	private void narrowPlayViewNew() {
		if (m_SelectEnlargeIndex != -1) {
			m_isFullView = false;

			if (m_monitorsList != null && m_monitorsList.size() > 0) {
				Monitor monitor = m_monitorsList.get(0);
				if (monitor != null && monitor.getDevCart() != null
						&& monitor.getDevCart().getDeviceInfo() != null) {

					monitor.setStop(true);

					int did = monitor.getDevCart().getDeviceInfo().getDid();
					int channelNum = monitor.getDevCart().getChannelNum() - 1;
					// The stop uses the activity-wide stream flag, not the monitor's own flag.
					int isSubStream = m_isSubStream;

					m_logic.stopRealPlay(did, channelNum, isSubStream);
					ClearMonitorImage(monitor, false);
				}
			}

			// The channel captured on enlarge is written back to the enlarged cart if they now
			// differ.
			if (m_enlargePlayDevcart != null && m_enlargeDevcart != null
					&& (m_enlargePlayDevcart.getChannelNum() != m_enlargeDevcart
							.getChannelNum())) {

				m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart
						.getChannelNum());

			}

			if (m_BackUpDevCart != null && m_enlargeDevcart != null) {

				m_monitorsList.get(0).setDevCart(m_BackUpDevCart);

				m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(
						m_enlargeDevcart);

				m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
				m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart()
						.setPlay_WinIndex(m_SelectEnlargeIndex);

			} else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {

				m_monitorsList.get(0).setDevCart(m_BackUpDevCart);

				m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(
						m_enlargeDevcart);

				m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);

			} else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {

				m_monitorsList.get(0).setDevCart(m_BackUpDevCart);

				m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(
						m_enlargeDevcart);

			}
		}
		// This restore runs even when no swap was pending, so m_OldWinCount must already hold a
		// valid count.
		m_DisplayWinCount = m_OldWinCount;
		m_SelectWinIndex = m_SelectEnlargeIndex;

		arrayWindow(m_DisplayWinCount);
		initShowWinNew(m_DisplayWinCount);

		if (m_DisplayWinCount > 1) {

			if (m_SelectWinIndex > 0 && m_SelectWinIndex <= m_DisplayWinCount) {
				choosePlayViewNew(m_SelectWinIndex);
			} else {
				choosePlayViewNew(1);
			}

		} else {

			choosePlayViewNew(1);

		}

		startRealPlay();
		// The swap state is cleared so that a later narrow does not swap again.
		m_SelectEnlargeIndex = -1;
		m_BackUpDevCart = null;
		m_enlargeDevcart = null;
		m_enlargePlayDevcart = null;
	}

	/**
	 * Selects window 1 when monitors exist and refreshes the buttons for it.
	 */
	private void defaultChooseNew() {
		if (m_monitorsList != null && m_monitorsList.size() > 0) {
			choosePlayViewNew(1);
			Monitor monitor = getChooseMonitor();
			if (monitor != null) {
				EnablePlayViewButtons(monitor);
			}
		}
	}
	
	/**
	 * A double tap toggles full view. It is ignored while a PTZ, magnify or expand mode is active,
	 * and blocked with an alert while recording. With a one-window grid it can only narrow.
	 */
	private void doublePlayViewEventNew(int nIndex)
	{
		if (_isMagnifyMode || _isExpandMode || _isPTZCommandMode) {

		} else {
			if (m_isRecord) {
				FLAlertView.showAlertDialog(this, R.string.alertMsg39);
			} else {
				if (m_DisplayWinCount != 1) {
					if (!m_isFullView) {
						enlargePlayViewNew(nIndex);
					} else {
						narrowPlayViewNew();
					}
				} else {
					if (m_isFullView) {
						narrowPlayViewNew();
					}
				}

			}
		}
	}


}
