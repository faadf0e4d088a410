package com.valbevan.vssmobile.playview;

import P2P.SDK;
import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.decoder.AVDecoder;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class RealPlayerActivity extends BaseActivity implements
		LogicRealPlayListener,LogicTalkListener{

	int m_isOpenAudio; // 0:没开，1：开了
	int m_isSubStream;// 0：主码流，1：子码流
	private ImageView win_select_img_1;
	private ImageView win_select_img_4;
	private ImageView win_select_img_9;
	private ImageView win_select_img_16;
	private Logic m_logic;
	
	boolean m_isRecord;
	
	List<DevCart> m_devCartsList;
	
	List<DevCart> m_devCartsListBackup;

	List<Monitor> m_monitorsList;
	boolean m_isFullView;
	
	// 缩放部分
	private float rate, oldRate;
	int mode;
	PointF start;
	PointF mid;
	PointF end;
	float oldDist;
	
	private boolean isTalking; //是否在对讲
	
	private boolean ptz_isShown;
	private boolean isShot; //是否在截图中
	private int nType;
	private Context context;
	private boolean _isPTZCommandMode;
	private boolean _isMagnifyMode;
	private boolean _isExpandMode;
	private RelativeLayout relative_ptz_layout;
	
	// 显示画面的ID和GLSurfaceView的关系。
	Hashtable<String, GLSurfaceView> m_GLSurfaceViewList;
	HashMap<String, String> m_GLSurfaceViewIndexList;
	HashMap<String,AVDecoder> m_SurfaceAVDecoder;
	HashMap<String,String> m_RefreshButtonIndexList;// 记录每个窗口刷新按钮ID列表
	
	// 双击全屏显示
	private int m_SelectWinIndex;	// 被选中的窗口序号
	private int m_OldWinCount;	// 之前的窗口数量。
	private int m_SelectEnlargeIndex;	// 选中放大窗口
	private DevCart m_BackUpDevCart;			// 被放大刚被替换的窗口
	private DevCart m_enlargeDevcart;		// 放大窗口
	private DevCart m_enlargePlayDevcart;	// 放大之后显示在原来第1窗口
	
	private int m_DisplayWinCount;		// 显示的窗口数量
	
	/**
	 * Surface回调
	 */
	private class MSurfaceCallbackNew implements SurfaceHolder.Callback 
	{
		private int surceID;
		private int index;
		
		public MSurfaceCallbackNew(int sID)
		{
			surceID = sID;
		}
		
		public void setSourceID(int sID){
			surceID = sID;
			index = GetSurfaceViewIndex("" + sID);
		}
		
		/**
		 * <br>功能简述:通过surfaceID获取对应的播放窗口
		 * @param strSIDKey
		 * @return
		 */
		private int GetSurfaceViewIndex(String strSIDKey)
		{
			int nRet = -1;
			if (m_GLSurfaceViewIndexList.containsKey(strSIDKey)) {
				nRet = SystemUtils.ConvertStringToInt(m_GLSurfaceViewIndexList.get(strSIDKey), -1);
			}
			return nRet;
		}

		public void surfaceCreated(SurfaceHolder holder) {
		}

		/**
		 * 当surface的大小发生改变时调用该方法
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) 
		{
			// Window numbers in m_GLSurfaceViewIndexList are 1-based, so monitor lookup uses index
			// - 1; index stays -1 when the surface ID has no window entry, and then nothing is
			// created.
			if (index != -1 && index - 1< m_monitorsList.size()) // 如果该窗口有监视器列表和,且下标未越界
			{
				Monitor monitor = m_monitorsList.get(index - 1);
				if (m_GLSurfaceViewList.containsKey("" + surceID))
				{
					GLSurfaceView sfView = m_GLSurfaceViewList.get("" + surceID); // 根据surfaceVIEW的ID获取surfaceVIEW
					Surface sf = null;
					if (sfView != null)
					{
						sf = sfView.getHolder().getSurface(); // 根据surfaceVIEW获取surfaceHOLD获取surface
					}
			
					AVDecoder decoder = null;
					if (m_SurfaceAVDecoder.containsKey("" + surceID))
					{
						decoder = m_SurfaceAVDecoder.get("" + surceID); // 获取解码器
					}
					if (sfView != null && sf != null) // 如果当前窗口界面未销毁且surface也创建
					{
						// Creating the decoder and handing it to the SDK happen under the
						// monitor's decoder lock, so another thread holding the same lock never
						// sees the monitor with half-updated decoder state.
						Lock lock = monitor.getDecoder_lock();
						lock.lock();
						// A decoder is only built for a valid surface on a visible view; an
						// existing decoder for this surface ID is reused instead of being created
						// again.
						if (decoder == null && sf.isValid() && sfView.getVisibility() == View.VISIBLE) // 如果未创建解码器
						{
							try {
								// 176x144 is only the starting size passed to the constructor; if
								// construction throws, the decoder stays null and the monitor is
								// given null.
								decoder = new AVDecoder(sf, 176, 144); // 创建解码器：Surface：开启硬件解码器通道；width和height是视频的宽和高
							}
							catch (Exception e)
							{
								decoder = null;
							}
							
						}
						monitor.setAVDecoder(decoder);
						DevCart devCart = monitor.getDevCart();
						// Only devices with P2P type 1 get the decoder pushed into the SDK,
						// addressed by UUID and a 0-based channel (channel 3 becomes 2).
						if(devCart!=null 
								&& devCart.getDeviceInfo()!=null
								&& 1==devCart.getDeviceInfo().getP2PType()){
							String strDevUUID = devCart.getDeviceInfo().getUuid();
							int nChannelIndex = devCart.getChannelNum()-1;
							SDK.SetAVDecoder(strDevUUID, nChannelIndex, monitor.getAVDecoder());
						}
						lock.unlock();
					}
					// The map entry is written even when it is null, so a failed creation is
					// stored and the next surfaceChanged tries again.
					m_SurfaceAVDecoder.put("" + surceID, decoder); // 保存一个解码器
				}
			}
		}

		/**
		 * 当surface被销毁的时候调用的方法
		 */
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			// This uses the index saved by setSourceID with no range check, so that index must
			// point into m_monitorsList while the surface exists. Release comes before the null
			// reset, so the next surfaceChanged builds a fresh decoder.
			if (m_monitorsList.get(index - 1).getAVDecoder() != null)
			{
				m_monitorsList.get(index - 1).getAVDecoder().release(); // 清除解码器
				m_monitorsList.get(index - 1).setAVDecoder(null);
			}
		}
	}
	
	/**
	 * 播放窗口的触摸事件（单击、双击、缩放）
	 */
	private class MyOnTouchListenerNew implements View.OnTouchListener 
	{
		/**
		 * Returns false so the view's own click handling still runs after the touch is processed
		 * here.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			//得到选中的播放窗口的数据
			Monitor  chooseMonitor = getChooseMonitor();
			//底部按钮的处理（可用／灰色）
			EnablePlayViewButtons(chooseMonitor);

			
			switch (event.getAction() & MotionEvent.ACTION_MASK) 
			{
				// 有手指离开屏幕，但屏幕还有触点
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting one finger of a pinch leaves neither drag (1) nor pinch (2) mode, so
					// the remaining finger's moves change nothing.
					mode = 0;
					break;

				// 手指离开屏幕
				case MotionEvent.ACTION_UP:
					// The current zoom becomes the base for the next pinch, so pinches build on
					// each other; for example 1.5 then a 2x spread gives 3.0.
					oldRate = rate;
					// Every tap release on a PTZ-capable monitor toggles the PTZ panel between
					// shown and gone.
					if(chooseMonitor!=null && chooseMonitor.getCanPTZ())
					{
						if(!ptz_isShown)
						{
							relative_ptz_layout.setVisibility(View.VISIBLE);
							ptz_isShown = true;
						}
						else
						{
							relative_ptz_layout.setVisibility(View.GONE);
							ptz_isShown = false;
						}
					}
					
					// Panning only applies to a single window or the full view that is zoomed in
					// (rate not 1.0), and only when the gesture ended as a drag.
					if((m_DisplayWinCount == 1 || m_isFullView) && rate!=1.0f)
					{
						if(mode != 1){
							break;
						}							
						moveMidPoint(mid , start , event);
						start.set(event.getX(), event.getY());
						end.set(event.getX(), event.getY());
					}
					
					break;
					
				// 手指按下屏幕；多窗口时350毫秒内再次按下视为双击，恢复缩放比例
				case MotionEvent.ACTION_DOWN:
					start.set(event.getX(), event.getY());
					end.set(event.getX(), event.getY());
					mode = 1;
					if(m_DisplayWinCount > 1){		
						// Two downs within 350 ms in multi-window layout count as a double tap and
						// reset zoom to 1.0; otherwise the time is stored for the next press.
						if((System.currentTimeMillis() - exitTimeNew) > 350)
						{
							exitTimeNew = System.currentTimeMillis();
						}
						else
						{
							rate = 1.0f;
						}
					}
					break;

				// 有手指在触屏幕，触点有移动
				case MotionEvent.ACTION_MOVE:
					if (mode == 1) {
						end.set(event.getX(), event.getY());
					} else if (mode == 2) {
						float newDist = spacing(event);// 缩放手指移动
						// Finger distances of 10 px or less are ignored, so a near-zero distance
						// cannot blow up the ratio; zoom is then clamped so it never goes below
						// 1.0.
						if (newDist > 10f) {
							rate = oldRate * (newDist / oldDist);
						}
					}
					if (rate < 1.0f) {
						rate = 1.0f;
					}
					break;

				// 当屏幕上已经有一个手指初次点触屏幕时,另一个手指开始点触屏幕
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);//获取手指缩放距离
					if (oldDist > 10f) {
						midPoint(mid, event);//手指缩放时的中心点
						mode = 2;
					}
					break;
			}
			return false;
		}
	}
	
	/**
	 * <br>功能简述:底部四个窗口选择按钮(1,4,9,16)
	 */
	private class OnSelectClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// Layout changes are blocked during magnify, expand or PTZ command mode, and while
			// recording or talking.
			if(_isMagnifyMode || _isExpandMode || _isPTZCommandMode)
				return ;
			
			if(m_isRecord) // 正在录像
			{
				// 停止录像,再调用该方法
				FLAlertView.showAlertDialog(context,R.string.alertMsg39);
				return;
			}
			else if(isTalking)
			{
				Toast.makeText(RealPlayerActivity.this, R.string.stop_talk, Toast.LENGTH_SHORT).show();
				return ;
			}
			
			int nDisplayWinCountNew = 1;
			switch (v.getId()) 
			{
				case R.id.win_select_img_1: // 选择1个显示窗口  
					nDisplayWinCountNew = 1;
					break;
				case R.id.win_select_img_4: // 选择4个显示窗口
					nDisplayWinCountNew = 4;
					break;
				case R.id.win_select_img_9: // 选择9个显示窗口
					nDisplayWinCountNew = 9;
					break;
				case R.id.win_select_img_16: // 选择16个显示窗口
					nDisplayWinCountNew = 16;
					break;
				default:
					break;
			}
			if (nDisplayWinCountNew == m_DisplayWinCount) // 如果显示窗口的数据没有改变,就直接返回
			{
				return;
			}
			
			if(m_isFullView)//多屏全屏状态
			{
				// Leaving full view puts the enlarged cart back into its own window, puts the
				// backed-up cart back into window 1, and stops the stream that was shown full
				// screen. Window numbers are 1-based, so list slot is index - 1.
				if(m_SelectEnlargeIndex != -1)
				{
					m_isFullView = false;
					
					// 停掉全屏窗口视频
					if(null != m_monitorsList && m_monitorsList.size()>0)
					{
						Monitor monitor = m_monitorsList.get(0);
						if(monitor.getDevCart()!=null)
						{
							int did = monitor.getDevCart().getDeviceInfo().getDid();
					 		int channelNum = monitor.getDevCart().getChannelNum() -1 ;
					 		int isSubStream = m_isSubStream;
					 		m_logic.stopRealPlay(did, channelNum, isSubStream);
					 		ClearMonitorImage(monitor, true);
						}
					}
					
					// Any channel change made while the enlarged view was open is carried back to
					// the enlarged cart before it returns to its window.
					if(m_enlargePlayDevcart!=null && m_enlargeDevcart!=null && m_enlargePlayDevcart.getChannelNum()!= m_enlargeDevcart.getChannelNum())
					{
						m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart.getChannelNum());
					}
					
					//将被放大的窗口赋值给播放窗口1
					if(m_BackUpDevCart != null && m_enlargeDevcart!=null )//都不为空
					{
						m_monitorsList.get(0).setDevCart(m_BackUpDevCart);//将第一个窗口的备份赋值给窗口1
						m_monitorsList.get(m_SelectEnlargeIndex-1).setDevCart(m_enlargeDevcart);
						
						m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);//设置第一个窗口的窗口编号为1
						m_monitorsList.get(m_SelectEnlargeIndex-1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);//设置被选中的编号为选中窗口编号
					}
					else if(m_BackUpDevCart!=null && m_enlargeDevcart==null)
					{
						m_monitorsList.get(0).setDevCart(m_BackUpDevCart);//将第一个窗口的备份赋值给窗口1
						m_monitorsList.get(m_SelectEnlargeIndex-1).setDevCart(m_enlargeDevcart);//置为空
						
						m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);//设置第一个窗口的窗口编号为1
					}
					else if(m_BackUpDevCart == null && m_enlargeDevcart!=null)
					{
						
						m_monitorsList.get(0).setDevCart(m_BackUpDevCart);//置为空
						m_monitorsList.get(m_SelectEnlargeIndex-1).setDevCart(m_enlargeDevcart);
					}
				}
				
				m_DisplayWinCount = m_OldWinCount;// 获取之前的窗口个数
				
				// 选中之前的放大窗口, 如果窗口个数小于放大窗口序号,选中1
				m_SelectWinIndex = m_SelectEnlargeIndex <= m_OldWinCount ? m_SelectEnlargeIndex : 1;
				m_SelectEnlargeIndex = -1;
				m_BackUpDevCart = null;
				m_enlargeDevcart = null;
				m_enlargePlayDevcart = null;
			}
			
			
			m_DisplayWinCount = nDisplayWinCountNew;
			
			//判断是否窗口的通道重复了
			boolean sameChannel = false;
			// The inner break only leaves the j loop; one duplicate channel number anywhere is
			// enough to set the flag.
			if (m_devCartsList != null)
			{
				for (int i = 0; i < m_devCartsList.size(); i++)
				{
					for (int j = i + 1; j < m_devCartsList.size(); j++)
					{
						if (m_devCartsList.get(i).getChannelNum() == m_devCartsList.get(j).getChannelNum()) 
						{
							sameChannel = true;
							break;
						}
					}
				}
			}
			
			//通道重复了，有备份窗口，且新窗口对应原来的窗口数一致，将备份窗口的内容附到新窗口上
			if(sameChannel && m_devCartsListBackup != null && m_devCartsList != null && m_devCartsListBackup.size() == m_devCartsList.size())
			{
				for (int i = 0; i < m_devCartsList.size(); i++)
				{
					m_devCartsList.get(i).setDev_id(m_devCartsListBackup.get(i).getDev_id());
					m_devCartsList.get(i).setPlay_WinIndex(m_devCartsListBackup.get(i).getPlay_WinIndex());
					m_devCartsList.get(i).setChannelNum(m_devCartsListBackup.get(i).getChannelNum());
					m_devCartsList.get(i).setDeviceInfo(m_devCartsListBackup.get(i).getDeviceInfo());
					m_devCartsList.get(i).setisSelect(m_devCartsListBackup.get(i).getisSelect());
					m_devCartsList.get(i).setScj_id(m_devCartsListBackup.get(i).getScj_id());
				} 
			}
			
			//开始播放窗口
			changeWin();//更改窗口布局显示
			startRealPlay();//对于每个窗口，还需要开始实时查看功能

		}
	}

	// 上次按下屏幕的时间，用于判断双击
	long exitTimeNew;
	
	/**
	 * click事件
	 */
	private class OnPlayControlsClickListener implements View.OnClickListener 
	{

		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				// 关闭全部通道
				case R.id.realplayer_control_close_01:
				case R.id.realplayer_control_closeimg:
				{
					btnCloseAllChannel();
					break ;
				}
				
				// 录像
				case R.id.record_activity_realplayer_01:
				{
					btnRecordClickNew();
					
					break;
				}
				// 声音
				case R.id.realplayer_control_audio_01:
				case R.id.realplayer_menu_layout08:
				{
					// Audio toggles only when a selected monitor has a cart. The new state is
					// saved to the settings database so it lasts beyond this screen.
					if (m_devCartsList == null
							|| m_devCartsList.size() == 0)
					{
						return;
					}
					
					Monitor tempMonitor = getChooseMonitor();
					if(tempMonitor == null || tempMonitor.getDevCart() == null)
					{
						return;
					}
					LogUtil.i("jhk_20161019","点击了声音按钮");
					//百度统计代码
					BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_VOICE);
					
					//切换声音开关
					if(m_isOpenAudio==0){
						selectAudioButtonNew();
						m_isOpenAudio = 1;
					}
					else{
						disselectAudioButtonNew();
						m_isOpenAudio = 0;
					}
					
					//将实时查看声音开关状态保存到数据库
					SettingInfo settingInfo = SettingDBManager.getItem();
					settingInfo.setMonitorAudio(m_isOpenAudio);
					SettingDBManager.updateItem(settingInfo);
					LogUtil.i("jhk_20170103","修改配置中的 声音开关 m_isOpenAudio="+m_isOpenAudio);
					
					break;
				}
				// 收藏
				case R.id.realplayer_control_favor_01:
				case R.id.realplayer_menu_layout11:
				{
					//百度统计代码
					BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_FAVORITE);
					//执行点击收藏事件
					btnFavorClick();
					break;
				}
				// 拍照
				case R.id.photo_activity_realplayer_01:
				{
					Monitor monitor = getChooseMonitor();
					//百度统计代码
					BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_SCREENSHOT);
					
					if(monitor!=null)
					{
						//没有视频
						if(monitor.getPlay_status() != 1)
						{
							Toast.makeText(RealPlayerActivity.this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (monitor.getDevCart() != null)
						{
							LogUtil.i("jhk_20161118","截图5");
							
							DeviceInfo devInfo = monitor.getDevCart().getDeviceInfo();
							if(devInfo.getDeviceType() == 1 && devInfo.getP2PType() == 1)
							{
								btnPhotoClickNew();
							}
							else
							{
								isShot = true;
								LogUtil.i("jhk_20161118","截图6");
							}
					
						}
					}
					break;
				}
				// 码流切换
				case R.id.realplayer_menu_layout03:
				{
					Monitor monitor = getChooseMonitor();
					// getChooseMonitor is not checked for null here, unlike the other buttons. The
					// stream flips: sub stream (1) goes to main (0), and anything else goes to
					// sub.
					if(monitor.getIsSubStream()==1)
						btnSwitchStreamClickNew(0);
					else
						btnSwitchStreamClickNew(1);
					break;
				}
				// 常用通道
				case R.id.realplayer_menu_layout10:
				{
					if(m_devCartsList.size() > 0 &&
							getChooseMonitor() != null && getChooseMonitor().getDevCart() != null)
					{
						if (m_devCartsList.size() > 0) {
							//百度统计代码
							BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.DEVICE_FAV_CHN);
							
							showAddChannelToFavDialog(nType); // 把选中的添加到常用通道
						} else {
							Toast.makeText(context, R.string.home_select_chn,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		}
	}
	
	/**
	 * 窗口刷新按钮点击事件处理
	 */
	private class OnRefreshButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			int nId = v.getId();
			if (m_RefreshButtonIndexList.containsKey("" + nId)) 
			{
				// An unknown button value maps to window 0.
				int nWinIndex = SystemUtils.ConvertStringToInt(m_RefreshButtonIndexList.get("" + nId), 0);
				startRequestVideoThreadNew(nWinIndex);
			}

		}
	}
	
	int i;

}
