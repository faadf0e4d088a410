package com.valbevan.vssmobile.playview;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_REALPLAY_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.decoder.H264Dec;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class RealPlayerActivity extends BaseActivity  implements  LogicRealPlayListener,LogicTalkListener{
	int m_isOpenAudio;
	private Logic m_logic;
	private ImageButton menu_btn01;
	private ImageButton menu_btn04;
	private ImageButton menu_btn05;
	private ImageButton menu_btn07;
	private ImageButton menu_btn09;
	private TextView menu_tv01;
	private TextView menu_tv04;
	private TextView menu_tv05;
	private TextView menu_tv07;
	private TextView menu_tv09;
	private Profile profile;
	private int m_choseViewIndex;//当前选中的菜单项
	private ViewPager m_ptzPager;
	boolean m_isExit;
	boolean m_isRecord;
	List<DevCart> m_devCartsList;
	List<Monitor> m_monitorsList;
	AudioTrack m_audioTrack;
	private int screenCount;
	private boolean m_isHorizontalScreen;
	private int m_SelectWinIndex;
	private Handler PlayViewControlHandler;
	byte[] I_data;
	private Handler screenHandlerNew;
	
	//云台控制按钮
	private void btnPTZ() {
		Monitor monitor = getChooseMonitor();	
		// PTZ needs a chosen monitor with a device and a non-empty device list. The menu highlight
		// below toggles between selected and reset on each call.
		if(monitor == null || monitor.getDevCart() == null||this.m_devCartsList==null||this.m_devCartsList.size()==0)return;
		
		if(monitor != null&&monitor.getDevCart()!=null&&monitor.getDevCart().getDeviceInfo()!=null){

			_isPTZCommandMode = !_isPTZCommandMode;
			//true表示进入云台控制模式
			if(_isPTZCommandMode) enlargePlayViewNew(m_SelectWinIndex);//动态放大
			else narrowPlayViewNew();//还原			
		}
		
		if (this.m_choseViewIndex == R.id.realplayer_menu_layout04) {
		    resetView();
		    m_choseViewIndex = 0;
		} else {		  
			//当前的view还原成视图
			resetView();
			//统计功能使用次数			
			BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_PZT);
 			menu_btn04.setImageResource(R.drawable.yuntai_c);
			menu_tv04.setTextColor(Color.rgb(62, 155, 254));
			//记录当前选中的菜单项
			m_choseViewIndex = R.id.realplayer_menu_layout04;
			//显示所有的云台控件
			this.m_ptzPager.setVisibility(View.VISIBLE);
		}
	
		
		
		// resetView clears all menu highlights, so the talk and record buttons are repainted here
		// to keep them lit while those features are active.
		if(isTalking)
		{
			//对讲中保持对讲按钮高亮
			menu_btn09.setImageResource(R.drawable.microphone_c);
			menu_tv09.setTextColor(Color.rgb(62, 155, 254));	
		}
		if(m_isRecord)
		{
			//录像中保持录像按钮高亮
			menu_btn01.setImageResource(R.drawable.video_c);
			menu_tv01.setTextColor(Color.rgb(62, 155, 254));
		}	
	}
	
	// 满屏显示模式切换
	private void SwithcExpandMode(){
		Monitor monitor = getChooseMonitor();
		
		if(monitor != null&&monitor.getDevCart()!=null&&monitor.getDevCart().getDeviceInfo()!=null){		
	    	int did = monitor.getDevCart().getDeviceInfo().getDid();
			int chn = monitor.getDevCart().getChannelNum() - 1;
			int streamId = monitor.getIsSubStream();
			LOGIC_REALPLAY_STATE planState = m_logic.getRealPlayState(did, chn,streamId);
			boolean Play_status =  planState.ok;
			// Expand mode toggles only while the stream is ok and magnify mode is off, so the two
			// enlargement modes never overlap.
			if (Play_status && !_isMagnifyMode) {							
				_isExpandMode = !_isExpandMode;
				if(_isExpandMode)
				{					
			     	//放大界面		     	
		     		enlargePlayViewNew(this.m_SelectWinIndex);	
		     		menu_btn07.setImageResource(R.drawable.spread_blue);					
			     	menu_tv07.setTextColor(Color.rgb(62, 155, 254));
		     	    			     	
				}else
				{
					//取消放大，还原界面
					monitor.getRenderer().cancelEnlarge();
					narrowPlayViewNew();
					menu_btn07.setImageResource(R.drawable.spread_gray);					
			     	menu_tv07.setTextColor(Color.rgb(151, 151, 151));
				}
					
			}
		}else if(monitor.getDevCart() == null) {
			if(_isExpandMode)
			{
				//退出满屏模式
				_isExpandMode = !_isExpandMode;  
				if(!_isExpandMode){
					monitor.getRenderer().cancelEnlarge();
					narrowPlayViewNew();
					menu_btn07.setImageResource(R.drawable.spread_gray);					
					menu_tv07.setTextColor(Color.rgb(151, 151, 151));
				}
			}
		}
	}
	
	// 放大模式切换
	private void SwitchMagnifyMode() {
		Monitor monitor = getChooseMonitor();			
		if (monitor == null)return;
		
		if (monitor != null&&monitor.getDevCart()!=null&&monitor.getDevCart().getDeviceInfo()!=null){

	    	int did = monitor.getDevCart().getDeviceInfo().getDid();
			int chn = monitor.getDevCart().getChannelNum() - 1;
			int streamId = monitor.getIsSubStream();
			LOGIC_REALPLAY_STATE planState = m_logic.getRealPlayState(did, chn,streamId);
			boolean Play_status =  planState.ok;
			// Magnify mode toggles only while the stream is ok and expand mode is off.
			if (Play_status && !_isExpandMode) {							
				_isMagnifyMode = !_isMagnifyMode;  //放大模式
				if(_isMagnifyMode)
				{
					//放大
					BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_TO_BIG);
					//实现动态放大
					enlargePlayViewNew(this.m_SelectWinIndex);	
					menu_btn05.setImageResource(R.drawable.enlarge_c);	
					menu_tv05.setTextColor(Color.rgb(62, 155, 254));
	
				}else
				{
					//还原当前的View
					monitor.getRenderer().cancelEnlarge();
					narrowPlayViewNew();
					menu_btn05.setImageResource(R.drawable.enlarge);
					menu_tv05.setTextColor(Color.rgb(151, 151, 151));
				}
						
			}
		}else if(monitor != null){
			if(this.m_devCartsList.size()==0||monitor.getDevCart()!=null||_isMagnifyMode){
				
				//图片缩小
				_isMagnifyMode = !_isMagnifyMode;
				if(!_isMagnifyMode){
					monitor.getRenderer().cancelEnlarge();
					narrowPlayViewNew();
					menu_btn05.setImageResource(R.drawable.enlarge);
					menu_tv05.setTextColor(Color.rgb(151, 151, 151));
				}else {
					_isMagnifyMode = !_isMagnifyMode;
				}
			}				
		}
	}
	private boolean _isPTZCommandMode; //标志监控画面是否进入遥控模式
	private boolean _isMagnifyMode;//放大模式
	private boolean _isExpandMode;//满屏显示模式
	private boolean _isInitWin;//判断是否窗口完成初始化
	
    /**
     * 选中单个监控窗口
     * @param nIndex
     */
	
	private void singlePlayViewEventNew(int nIndex) {
		choosePlayViewNew(nIndex);
	}	
	
	

	
	

	private boolean isShot = false;//是否拍照

	
	// 开启视频请求的线程
	public void startRequestVideoThreadNew(final int tag) {	
		
		new Thread() {
			public void run() {
				
				try {
					// tag is a 1-based window index; values outside 1..size are ignored. The
					// monitor is locked against channel changes while the play state is checked
					// and restarted.
					if (tag > 0 && tag <= m_monitorsList.size()) {
							Monitor monitor = m_monitorsList.get(tag - 1);
						if(monitor!=null&&monitor.getDevCart()!=null){								
							monitor.setCanChangeChn(false);						
							int did = monitor.getDevCart().getDeviceInfo().getDid();
							// The logic layer uses 0-based channels, while DevCart channel numbers
							// are 1-based. For example, channel 1 becomes chn 0.
							int chn = monitor.getDevCart().getChannelNum() - 1;
							int streamId = monitor.getIsSubStream();
							LOGIC_REALPLAY_STATE playState = m_logic.getRealPlayState(did, chn, streamId);
							// A session that was started but is not ok is stopped first, then the
							// state is read again so it can be restarted below.
							if(!playState.ok && playState.start){
								m_logic.stopRealPlay(did, chn, streamId);
								playState = m_logic.getRealPlayState(did, chn, streamId);
							}
							// Message 12 carries the window index to PlayViewControlHandler before
							// startRealPlay is called, so the view can show the restart before the
							// stream arrives.
							if(!playState.ok && !playState.start){
								Message  mes = new Message();
								mes.what = 12;
								Bundle data = new Bundle();
								data.putInt("tag", monitor.getDevCart().getPlay_WinIndex());// 重新开始预览，将窗口位置传过去
								mes.setData(data);
								SystemUtils.safeSendMessage(PlayViewControlHandler, mes);
								m_logic.startRealPlay(did, chn, streamId, true);									
							}								
							monitor.setCanChangeChn(true);							
						}
						
					} 
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}.start();
	}

	
	int newWidth; // 定义目标图片宽度
	int newHeight; // 定义目标图片高度

	private int sdk_int;	
	
	private void HardDecoder(Monitor monitor,int nWinIndex, final byte[] data,final int dataLen,final int nWidth,final int nHeight,int isP2P,int proxy,int bWidth,long dataFlow,int codectype)
	{
		// Frames are dropped unless the monitor has a hardware decoder and play status 1. In that
		// case the soft path is not tried either.
		if(monitor.getAVDecoder() != null && monitor.getPlay_status()==1){
			// Only codec types 12 and 2 update freamtypeType. Any other value leaves the last
			// recorded type, and devManager_didReceivedRecordData reads it to decide whether to
			// record.
			if(codectype == 12){
				freamtypeType = codectype;
				monitor.setCodectype(codectype);
			}else if(codectype == 2){
				freamtypeType = codectype;
				monitor.setCodectype(codectype);
			}
			
			// When the hardware decoder reports it cannot decode, the same frame goes to
			// SoftDecoder, so the OpenGL path becomes the fallback for that monitor.
			if(monitor.getAVDecoder().isCanDecode())
			{
				monitor.setCurChnDataFlow(dataFlow);
				monitor.setIsP2P(isP2P);
				if(bWidth > 0)monitor.setBandWidth(bWidth);
				monitor.getAVDecoder().offerDecoder(data, dataLen);
				   if(isShot){   //截图															
						//选中窗口有效时，只截取选中窗口
						if(m_SelectWinIndex > 0 && m_SelectWinIndex <=m_monitorsList.size()){										

							if(nWinIndex == m_SelectWinIndex){

								// screenCount is shared by every snapshot path, and only frames
								// from the selected window are counted. It is reset to 0 when a
								// bitmap is produced and when the 50-frame limit is reached.
								screenCount++;
								
								// At most 49 frames are tried for a snapshot. If getScreenBitmap
								// keeps returning null, the 50th frame gives up, resets the
								// counter, clears isShot and still posts to screenHandlerNew so
								// the UI stops waiting.
								if (screenCount < 50) {	
									
									Lock decoderLock = monitor.getDecoder_lock();
									long decoder = monitor.getDecoder();									
									byte[] dst = monitor.getImageData();
									
								    // The snapshot is built from I_data, the last frame that
								    // arrived with a positive width, not from the current data
								    // buffer. nWidth and nHeight come from the current frame.
								    Bitmap bitmap = MediaManager.getScreenBitmap(decoderLock, decoder, I_data, nWidth, nHeight,isP2P, dst,dataLen);									
									
									if(bitmap != null){
										screenCount = 0;
										monitor.setImageBitmap(bitmap);	
										Monitor _mon = getChooseMonitor();		
										
										_mon.setImageBitmap(bitmap);	
										
										SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
										
										isShot = false;
									}											
								} else {								
									screenCount = 0;
									SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
									isShot = false;
								}							
							}
						}else{
							//未选中窗口时截取第一个窗口
							if(nWinIndex == 1){

								screenCount++;
								
								if (screenCount < 50) {									
		
									Lock decoderLock = monitor.getDecoder_lock();
									long decoder = monitor.getDecoder();
									byte[] dst = monitor.getImageData();								
									
									Bitmap bitmap = MediaManager.getScreenBitmap(decoderLock, decoder, I_data, nWidth, nHeight,isP2P, dst,dataLen);									
									
									if(bitmap != null){
										screenCount = 0;
										monitor.setImageBitmap(bitmap);	
										Monitor _mon = getChooseMonitor();									
										
										_mon.setImageBitmap(bitmap);	
										
										SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
										
										isShot = false;
									}												
								} else {								
									screenCount = 0;
									SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
									isShot = false;
								}							
							}							
						}
					}					
			}else{
				SoftDecoder(monitor,nWinIndex,data,dataLen,nWidth,nHeight,isP2P,proxy,bWidth,dataFlow,codectype);
		    }
		}
	}
	
	private void SoftDecoder_OpenGL(Monitor monitor,int nWidth,int nHeight,int len,byte[] btsData,int nCodeType,int nColorBits)
	{
		if(nWidth > 0 && nHeight > 0){	
			
			LogUtil.i("jhk_20170112", "nWidth= "+ nWidth +  "||nHeight="+ nHeight);
			monitor.SetGLVideoWidth(nWidth);
			monitor.SetGLVideoHeight(nHeight);
		}	
		// The dimension check relies on sizes stored earlier on the monitor, so a frame reporting
		// 0x0 still decodes if an earlier frame set a size. monitor is dereferenced before the
		// null test here, so a null monitor never reaches that test.
		if (btsData == null || len <= 0 || monitor.GetGLVideoWidth() == 0 || monitor.GetGLVideoHeight() == 0 || monitor == null)return;
	
		try {
				if (nCodeType == 12) {
					freamtypeType = nCodeType;
					monitor.setCodectype(nCodeType);
				} else if (nCodeType == 2) {
					freamtypeType = nCodeType;
					monitor.setCodectype(nCodeType);
				}
				long nHandle = monitor.getDecoder();
				int[] nFlag = new int[4];			
		
				if(monitor.getSoftDecoder()!=null&&monitor.GetGLYData()!=null&&monitor.GetGLUData()!=null&&monitor.GetGLVData()!=null&&monitor.getPlay_status()==1){
					System.out.println("2017.01.12TEST    H264Dec.DecoderNalV4 --------  1111111   === handle:"+nHandle+";nWidth:"+nWidth+";nHeight:"+nHeight+";freamtypeType:"+freamtypeType);
					int nRet = H264Dec.DecoderNalV4(nHandle, btsData, len, monitor.GetGLVideoWidth(), monitor.GetGLVideoHeight(),freamtypeType, 0, nFlag,monitor.GetGLYData(),monitor.GetGLUData(),monitor.GetGLVData());
					System.out.println("2017.01.12TEST    H264Dec.DecoderNalV4 --------  22222");
					// Only a return other than -1 counts as a decoded picture. The Y, U and V
					// planes are then handed to the renderer under the decoder lock so the
					// renderer does not read half-written planes. The stride passed equals the
					// width.
					if(nRet != -1){					
						Lock decoderLock = monitor.getDecoder_lock();							
						decoderLock.lock();
						monitor.getSoftDecoder().AddDecoderData(monitor.GetGLYData(), monitor.GetGLUData(), monitor.GetGLVData(), monitor.GetGLVideoWidth(), monitor.GetGLVideoHeight(), monitor.GetGLVideoWidth());
						decoderLock.unlock();
							 
						// A snapshot is taken either on request (isShot) or automatically for the
						// first decoded frame of a monitor that has no thumbnail yet.
						if ((isShot || !monitor.isHaveThumbnail())) {	
							LogUtil.i("jhk_20161227", "截图isShot=" + isShot);
							boolean isScreen = false;
						
							Monitor _mon = getChooseMonitor();
							// Thumbnail creation takes priority over a user snapshot. The flag is
							// set before the bitmap exists, so a failed capture does not retry the
							// thumbnail on later frames.
							if (!monitor.isHaveThumbnail()) {
								isScreen = true;
								monitor.setIsHaveThumbnail(true);
							} else {
								// A requested snapshot is taken only from the monitor whose device
								// ID and channel match the chosen monitor. Frames from other
								// windows return here without counting toward the 50-frame limit.
								if(isShot && _mon.getDevID() == monitor.getDevID() &&_mon.getDevCart().getChannelNum()== monitor.getDevCart().getChannelNum()){
									isShot = false;
								}else {
									return;
								}
	
							}

							screenCount++;
							LogUtil.i("jhk_20161118", "截图7");

							if (screenCount < 50) {	
								
								decoderLock = monitor.getDecoder_lock();
								long decoder = monitor.getDecoder();			
								byte[] dst = monitor.getImageData();
								
								Bitmap bitmap = MediaManager.getScreenBitmap(decoderLock,decoder, monitor.GetGLYData(),monitor.GetGLUData(),monitor.GetGLVData(),nWidth, nHeight, nFlag,nColorBits, dst,len);	
								if(bitmap != null){
									screenCount = 0;
									monitor.setImageBitmap(bitmap);		
									
									// 首帧生成缩略图并保存
									if (isScreen) {
										try {
											int devType = SystemUtils.ConvertStringToInt(monitor.getDevCart().getDeviceInfo().getDjLsh(), 0);
											int channel =monitor.getDevCart().getChannelNum();
											// The getDevCart() null test comes after getDevCart()
											// has already been used above. Any exception is caught
											// so thumbnail saving never interrupts decoding.
											if (monitor.getDevCart() != null&&channel >= 0&&devType >= 0) {
												if(profile.getDefaultView() == 1){
													ThumbnailsManager.saveThumbnails(bitmap, devType, channel);
												}
												else if(profile.getDefaultView() == 0){
													String devSn = monitor.getDevCart().getDeviceInfo().getUuid();
													if(devSn != null)
													{
														ThumbnailsManager.saveThumbnails(bitmap, devSn, channel);
													}
												}
													
											}
										} catch (Exception e) {											
											e.printStackTrace();
										}
									}else {
										_mon.setImageBitmap(bitmap);	
										
										SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
										
										isShot = false;
									}
										
								}
								
							} else {								
								screenCount = 0;
								SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
								isShot = false;
							}				
						}										
					}										
				}						
			} catch (Exception e) {			
			
		}
    }

	private void SoftDecoder(Monitor monitor,int nWinIndex, final byte[] data,final int dataLen,final int nWidth,final int nHeight,int isP2P,int proxy,int bWidth,long dataFlow,int codectype)
	{
		monitor.setCurChnDataFlow(dataFlow);
		monitor.setIsP2P(isP2P);
		if(bWidth > 0)monitor.setBandWidth(bWidth);
		if(monitor.getPlay_status()==1)
		{
			byte[] outBytes = monitor.getImageData();
			if(outBytes != null)
			{
				LogUtil.i("jhk_20170319", "codectype = " + codectype);
				SoftDecoder_OpenGL(monitor, nWidth, nHeight, dataLen, data, codectype,isP2P);
			}
		}
	}
	int i;	
		
PointF start;
	@Override
	public void devManager_didReceivedVideoData(int devID, int idx, byte[] data,int dataLen, int nWidth, int nHeight, int isP2P, int proxy,int bWidth,long dataFlow,int codectype) {
		LogUtil.i("jhk_20170119", "设备=" + devID +  "||num="+ idx);
		// While the activity is exiting or windows are being initialised, incoming frames are
		// discarded and this callback thread sleeps 10 ms to throttle the sender.
		if(!m_isExit&&!_isInitWin&&m_monitorsList!=null){

			// I_data keeps the latest frame that came with a positive width, and HardDecoder uses
			// it for snapshots.
			if(nWidth > 0){
				LogUtil.i("jhk_20170105", "devID=" + devID +  "||num="+ idx);
				I_data = data;
			}
			
			for (int i = 0; i < this.m_monitorsList.size(); i++) {

				Monitor monitor = this.m_monitorsList.get(i);				
				// Monitors are matched by device ID and the 1-based channel number idx. The window
				// index passed on is i+1, so windows are 1-based. Only the first matching monitor
				// that is not stopped decodes the frame, then the loop returns.
				if(monitor.getDevID() == devID&&monitor.getDevCart()!=null&&monitor.getDevCart().getChannelNum() == idx){
				    monitor.setOpenChannelFinshed(true);
				    monitor.setDecoderWidthHeight(nWidth, nHeight);
				    
					if(monitor.isStop())continue;					
					else{
						 // API level 16 and above go through HardDecoder, which can itself fall
						 // back to SoftDecoder. Lower levels use only SoftDecoder.
						 if(this.sdk_int >= 16){//API 16 及以上使用硬解码
								 HardDecoder(monitor,i+1,data,dataLen,nWidth, nHeight,isP2P,proxy,bWidth,dataFlow,codectype);
						 }
						 else{
							 SoftDecoder(monitor,i+1,data,dataLen,nWidth, nHeight,isP2P,proxy,bWidth,dataFlow,codectype);	 
						 }
						return;						
					}	
				}				
			}
		}else
		{
			try {
				LogUtil.i("jhk_20170119", "Thread.sleep(10)");
				Thread.sleep(10);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
	}

	@Override
	public void devManager_didReceivedAudioData(int devID,int idx, byte[] data, int dataLen, int nType) {
		// Live audio plays only when audio is enabled and no talk session is active, and only for
		// the chosen monitor's device and channel. Audio from other windows is dropped.
		if(this.m_isOpenAudio==1&&!isTalking){
			Monitor monitor = getChooseMonitor();	
			
			if(monitor == null) return;
	
				if(monitor.getDevID() == devID&&monitor.getDevCart()!=null&&monitor.getDevCart().getChannelNum() == idx){
					if(m_audioTrack != null)m_audioTrack.write(data, 0, dataLen);
				}		
		}
	}

	@Override
	public void devManager_didReceivedAlarmInfo(int devID, int idx, byte[] data, int dataLen) {
		
	}

	@Override
	public void devManager_didReceivedVideoFileData(int devID, byte[] data, int dataLen, int nWidth, int nHeight,double percent,int codectype) {
		
	}

	@Override
	public void devManager_didReceivedAudioFileData(int devID, byte[] data, int dataLen, int nType) {
		
	}

	@Override
	public void devManager_didReceivedVideoFileResult(int devID,
			ArrayList<DirInfo> dirInfos) {
		
	}			
	
	private int freamtypeType = -1;
	
	@Override
	public void devManager_didReceivedRecordData(int devID, int idx, byte[] data, int dataLen, int nWidth, int nHeight,int rate) {
		try{
			// Recording is skipped while the last seen codec type is 12. The initial value of -1
			// allows recording before any video frame has set it.
			if(m_isRecord&&freamtypeType!=12){//编码类型为12时不录像
				MediaManager.pushRecordData(data, dataLen, nWidth, nHeight,rate,freamtypeType);
			}
		}catch (Exception e) {
		}
	}

	@Override
	public void devManager_didReceivedVoiceTalkData(int devID, byte[] data, int dataLen, int nType) {
		if(this.talk_audioTrack!=null){
		      this.talk_audioTrack.write(data, 0, dataLen);
		}		
	}

	@Override
	public void devManager_didReceivedVideoDownData(int devID, byte[] data, int dataLen, int nWidth, int nHeight, int nType,double percent) {
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);		
		//横竖屏切换的时候出发的事件
		this.m_isHorizontalScreen = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
		this.initScreen(this.m_isHorizontalScreen);
		
	}
	
	// 计算两个触点距离
	private float spacing(MotionEvent event) {
		float spacing;
		// With fewer than two pointers getX(1) throws, and the distance is reported as 0.
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			spacing = (float)Math.sqrt(x * x + y * y);
		} catch (Exception e) {	
			spacing = 0;
		}
		return spacing;
	}
	
	// 计算两个触点的中点
	private void midPoint(PointF mid, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		mid.set(x / 2, y / 2);
	}
	// 计算当前移动位置
	private void moveMidPoint(PointF lastMid, PointF midStart, MotionEvent event) {
		// lastMid moves opposite to the finger's displacement from midStart. For example, a drag
		// of +10 px in x lowers lastMid.x by 10.
		float x = lastMid.x - (event.getX() -midStart.x);
		float y = lastMid.y - (event.getY() -midStart.y);
		lastMid.set(x, y);
	}
	
	// Bitmap 缩放到目标宽高
	private Bitmap initBimap(Bitmap bitmap)
	{
		// 获得图片的宽高.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newwidth1 = newWidth;
		int newHeight1 = newHeight;
		// The scale factors are independent, so the aspect ratio is not kept. For example, 640x480
		// scaled to 320x320 gives 0.5 and about 0.667.
		float scaleWidth = (float) newwidth1 / width;
		float scaleHeight = (float) newHeight1 / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,true);		
		return newbm;
	}
	
	// 语音对讲
			private AudioTrack talk_audioTrack;
			private byte[] audioData;
			private AudioRecord audioRecorder;
			private int min_buffer_size;
			private Monitor talkMonitor;
			private boolean isTalking;
	
   private void initTalk(){
	     audioRecorder = null;
		 // Talk capture and playback both use 8 kHz mono 16-bit PCM. A 640-byte buffer holds 320
		 // samples, which is 40 ms of audio.
		 min_buffer_size = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
	
			audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, min_buffer_size);
	
			audioData = new byte[640];
			
			int bufferSize = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
	
			talk_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);
	
			talk_audioTrack.play();
  }	
  private void finishTalk(){
	  // talkMonitor must be set before this call. The device ID is read first, and the recorder
	  // and track are released and set to null before the logic layer's stopTalk.
	  int devID = talkMonitor.getDevCart().getDeviceInfo().getDid();
	if (audioRecorder != null) {
		audioRecorder.stop();
		audioRecorder.release();
		audioRecorder = null;
	}
	
	if (talk_audioTrack != null) {
		talk_audioTrack.stop();
		talk_audioTrack.release();
		talk_audioTrack = null;
	}
	this.m_logic.stopTalk(devID);				
	menu_btn09.setImageResource(R.drawable.microphone);
	menu_tv09.setTextColor(Color.rgb(151, 151, 151));
	isTalking = false;
	this.talkMonitor.setCanChangeChn(true);
  }	
}
