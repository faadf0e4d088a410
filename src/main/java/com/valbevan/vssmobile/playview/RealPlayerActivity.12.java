package com.valbevan.vssmobile.playview;

import P2P.SDK;
import P2P.ViESurfaceRenderer;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_REALPLAY_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.VerType;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.decoder.AVDecoder;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener,LogicTalkListener{
	private ImageButton menu_btn09;//talk
	private TextView menu_tv09;//talk
	int m_isOpenAudio;//监听声音是否打开
	private boolean isTalking;
	private Logic m_logic;
	private Profile profile;
	private Monitor talkMonitor; // 开启语音对讲的显示窗口
	boolean m_isPauseDataThread;
	public long AllDataFlow;
	Hashtable<String,GLSurfaceView> m_GLSurfaceViewList;
	Hashtable<String,GLFrameRenderer> m_GLFrameRendererList;
    HashMap<String,String> m_SurfaceViewIndexKeyList;
	boolean m_isRunDataSpeedThread;
	boolean m_isExit;
    private LoginDBManager ldb;
    long m_totalDataFlow;
    List<Monitor> m_monitorsList;
    /**
     * 设置指定窗口监视器的停止标记
     * @param nWinIndex
     * @param blnStop
     */
    private void SetMonitorStop(int nWinIndex,boolean blnStop)
    {//窗口下标从1开始
		if( nWinIndex <= m_monitorsList.size() && nWinIndex > 0)
		{
			Monitor monitor = (Monitor) m_monitorsList.get(nWinIndex-1);
			monitor.setStop(blnStop);
		}
    }
    private void saveCurVideoPicToLocalNew()
    {//保存当前各窗口画面为缩略图
    	LogUtil.i("jhk_20161227","exitDeleteDeviceNew ------开始保留缩略图--------5 "); 
    	for(Monitor monitor:m_monitorsList)
    	{
	    	if(monitor.getPlay_status()== 1 && monitor.getDevCart()!=null)
	    	{
	    	    //获取每个监视器当前最新显示界面的截图
	    		Bitmap bitmap = monitor.getImageBitmap();	    		
	    		if(bitmap==null)
	    		{
	    			LogUtil.i("jhk_20170112","bitmap 为空"); 
	    			continue;
	    		}
	    		else
	    			LogUtil.i("jhk_20170112","bitmap 不为空"+monitor.getDevCart().getChannelNum()); 
	    		int devID= SystemUtils.ConvertStringToInt(monitor.getDevCart().getDeviceInfo().getDjLsh(), 0);
	    		int channel = monitor.getDevCart().getChannelNum();
	    		if(devID >0)
	    		{
		    		if(profile.getDefaultView() == 1)
		    		{//标识为本地通道，本地设备
		    			LogUtil.i("jhk_20170112"," Local exitDeleteDeviceNew ------一次保留缩略图--------6 "+"devID="+devID+"-" +channel); 
		    			ThumbnailsManager.saveThumbnails(bitmap, devID, channel);//本地通道、设备
		    			LogUtil.i("jhk_20170112"," Local exitDeleteDeviceNew ------一次保留缩略图--------7 "+"devID="+devID+"-" +channel); 
		    		}
		    		else
		    		{   //网络唯一标识
		    			LogUtil.i("jhk_20170112"," exitDeleteDeviceNew ------一次保留缩略图--------6 "+"Uuid="+monitor.getDevCart().getDeviceInfo().getUuid()+"-" +channel); 
		    			ThumbnailsManager.saveThumbnails(bitmap, monitor.getDevCart().getDeviceInfo().getUuid(), channel);
		    			LogUtil.i("jhk_20170112"," exitDeleteDeviceNew ------一次保留缩略图--------7 "+"Uuid="+monitor.getDevCart().getDeviceInfo().getUuid()+"-" +channel); 
		    		}
	    		}
	    	}
    	}
    }
    private void showAlertDialog(int messageId)
    {//显示错误弹出框
        AlertDialog.Builder alert = new AlertDialog.Builder(RealPlayerActivity.this);
        alert.setTitle(R.string.alertTitle).setMessage(messageId);
        alert.setPositiveButton(R.string.alertOK,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }
        );
        alert.show();
    }
    //P2P打开通道结果的句柄
	private Handler ConnectChannelP2PHandlerNew;
	private Map<String,Object> p2pConnectTryCount;
    //获取当前窗口P2P连接已经尝试了几次
    private int GetP2PConnectTryCount(String strUUID,int nChannelIndex)
    {
    	int nRet = 0;
    	String strKey = strUUID + "_" + nChannelIndex;
    	if(p2pConnectTryCount.containsKey(strKey))
    	{
    		nRet = SystemUtils.ConvertStringToInt(p2pConnectTryCount.get(strKey).toString(), 0);
    	}
    	return nRet;
    	
    }
    private int GetP2PConnectTryCount(DevCart devCart)
    {
    	int nRet = 0;
    	if(devCart != null && devCart.getDeviceInfo() != null)
    	{
    		nRet = GetP2PConnectTryCount(devCart.getDeviceInfo().getUuid(),devCart.getChannelNum());
    	}
    	return nRet;
    	
    }
    //当连接P2P失败时，累加
    private void P2PConnectTryCountPlusOne(String strUUID,int nChannelIndex)
    {
    	String strKey = strUUID + "_" + nChannelIndex;
    	int nCount =  GetP2PConnectTryCount(strUUID,nChannelIndex);
    	p2pConnectTryCount.put(strKey, nCount+1);
    }
    
    private void P2PConnectTryCountPlusOne(DevCart devCart)
    {
    	if(devCart != null && devCart.getDeviceInfo() != null)
    	{
    		
    		P2PConnectTryCountPlusOne(devCart.getDeviceInfo().getUuid(),devCart.getChannelNum());
    	}
    }
    
    
    /**
     * 解析播放状态的句柄
     */
    private Handler PlayViewControlHandler;
    HashMap<String,Timer> m_MNRealPlayTimer;
    private void StartMNRealPlayNew(final String strUUID, final int nChannelIndex,final String strDevVer,final boolean blnOnLine,final AVDecoder avdecoder,final Monitor monitor,final int nWinIndex)
    {//调用原生的ConnectChannelP2P，显示
   	 // Live streaming through the P2P SDK runs only for these two build variants; for any other
   	 // Constants.Ver this method does nothing, and no status message is ever posted for the
   	 // window.
   	 if(Constants.Ver == VerType.VSS_Laveiew_Mobile || Constants.Ver == VerType.VSS_Laview_Patrol)
		{	
   		 // The shared SDK renderer is switched out of single-view mode before this window's own GL
   		 // surface and renderer are attached to the monitor.
   		 if(ViESurfaceRenderer.instance != null)
    		{
    			ViESurfaceRenderer.instance.SetPlayViewModle(false);
    			
    			ViESurfaceRenderer.instance.SetSigleSurfaceHolder(null);
    			
    			// Window indexes are stored as string keys, so nWinIndex is turned into a string
    			// to look up the GL view and renderer pair for this window.
    			if( m_SurfaceViewIndexKeyList.containsKey(nWinIndex+"") )
    			{
    				String strKey = m_SurfaceViewIndexKeyList.get(nWinIndex+"");
    				if(m_GLFrameRendererList.containsKey(strKey) && m_GLSurfaceViewList.containsKey(strKey))
    				{
    					GLSurfaceView glSurfaceView =(GLSurfaceView)m_GLSurfaceViewList.get(strKey);
    					// The GL view and renderer are replaced only when the monitor already
    					// holds one; a monitor without them is left unchanged.
    					if(monitor.getTileViewYUV() != null)
    					{
    						monitor.setTileViewYUV(glSurfaceView);
    					}
    					
    					if(monitor.getRenderer() != null)
    					{
    						GLFrameRenderer glFrameRenderer =(GLFrameRenderer)m_GLFrameRendererList.get(strKey);
    						monitor.setRenderer(glFrameRenderer);	
    					}
    				}
    				
    			}
    		}
   		 
   		 
        	// Login, HTTP calls and channel opening block, so all of it runs on a worker thread
        	// and reports back through PlayViewControlHandler.
        	new Thread()
    		{
    		
    			@Override
    			public void run()
    			{
    				//显示界面
    				Message msg = new Message();
    				msg.what = 12;
    				Bundle bundle = new Bundle();
    				bundle.putInt("tag", nWinIndex);
    				msg.setData(bundle);
    				SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
    				
    				if(blnOnLine)
    				{
    						System.out.println("2016.09.08TEST  StartMN   SDK.isLogin():" + SDK.isLogin());
    						//判断P2P是否登陆服务器，没有，则进行登陆
    						if(SDK.isLogin() == false)
    						{
    							// An empty user name means nobody has logged in this session, so
    							// the first account saved in the local login table is used
    							// instead.
    							if( DataCenter.userName.trim().length() == 0 )
    							{//取第一条
    								String[] account = ldb.getAccount(1);//本地登陆广域网
    								if(account != null)
    								{
	    								DataCenter.userName = account[0];
	    								DataCenter.password = account[1];
    								}
    							}
    							int nLoginCount = 0;
    							// Login is tried at most three times, and the loop stops early
    							// once the SDK reports a login. A failed attempt still counts, so
    							// a device that stays offline costs at most three HTTP round
    							// trips.
    							while( nLoginCount<3 && SDK.isLogin() == false )
    							{
    								String strLoginMN = HttpCenter.loginMN(DataCenter.userName, DataCenter.password);
    								try
    								{//strLoginMN 标记为是否登陆成功
    									JSONObject jsonObject = new JSONObject(strLoginMN);
	    	   							String token = jsonObject.getString("mn_token");
	    	   							String sid = jsonObject.getString("mn_sid");
	    	   							// The token is stored before mn_state is checked, so a
	    	   							// failed login still replaces it. The sid is stored only
	    	   							// when mn_state is 0.
	    	   							DataCenter.MN_timeToken = token;
	    	   							
	    	   							int nState = jsonObject.getInt("mn_state");
	    	   							if(nState == 0)
	    	   							{//token、sid
	    	   								DataCenter.MN_userid = sid;
	    	   								System.out.println("2016.09.08TEST  HttpCenter.loginMN    "+"Constants.MN_userid:"+DataCenter.MN_userid);
	    	   							}
									}
									catch
									(JSONException e)
									{
										e.printStackTrace();
									}
    								nLoginCount ++ ;
    							}

    						}
    						// The status is reset to 0 before the channel opens. The watchdog
    						// below reads play status 1 as "frames arrived".
    						if(monitor != null)
    						{
    							monitor.setPlay_status(0);
    							TimerTask task = new TimerTask() {
    								  public void run() {
    									  // If no frame has arrived 10 seconds after scheduling,
    									  // the channel is closed and the window is told state -2,
    									  // which shows the loading spinner.
    									  if(monitor.getPlay_status() != 1)
    									  {
    										 
	    									 StopMNRealPlay(strUUID,nChannelIndex);
	    									  //显示转圈
	    									  Message msg = new Message();
	    									  Bundle bundle = new Bundle();
	    									  msg.what = 22;
	    									  bundle.putInt("tag", nWinIndex);
	    									  bundle.putInt("state", -2);
	    									  msg.setData(bundle);
	    									  SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
    									  }
    								  }
    							};
            	 				// A daemon timer, so a pending watchdog never keeps the process
            	 				// alive. It is keyed by window index, so a later start on the same
            	 				// window replaces the map entry but does not cancel the earlier
            	 				// timer.
            	 				Timer tm = new Timer(true);
            	 				tm.schedule(task, 10*1000);//10秒后执行
                                m_MNRealPlayTimer.put(nWinIndex+"", tm);
                                
    						}
    						SDK.AddDeviceVersion(strUUID, strDevVer);
        					// The SDK channel index is 0-based while nChannelIndex is 1-based, so
        					// channel 1 is opened as 0.
        					long lRet =  SDK.ConnectChannelP2P(strUUID, nChannelIndex-1, avdecoder,monitor,(Handler)ConnectChannelP2PHandlerNew);
        					
	   						Message msg2 = new Message();
	   						msg2.what = 22;
	   						Bundle bundle2 = new Bundle();
	   						bundle2.putInt("tag", nWinIndex);
        					// A return of 0 means the open request was accepted (state 1). On any
        					// other value the open is marked finished at once, so callers waiting
        					// on it do not hang.
        					if(lRet == 0)
        					{
        						bundle2.putInt("state", 1);
        					}
        					else
        					{
        						bundle2.putInt("state", -2);
        						monitor.setOpenChannelFinshed(true);
        					}
	   						msg2.setData(bundle2);
	   						SystemUtils.safeSendMessage(PlayViewControlHandler, msg2);
        					
        					
    				}
    				else
    				{//不在线，直接返回
    					Message msg2 = new Message();
    					msg2.what = 21;
    					Bundle bundle2 = new Bundle();
    					bundle2.putInt("tag", nWinIndex);
    					bundle2.putInt("state", -2);
    					msg2.setData(bundle2);
    					// Offline devices are marked finished without trying the SDK, so waits on
    					// this window end right away.
    					monitor.setOpenChannelFinshed(true);
    					SystemUtils.safeSendMessage(PlayViewControlHandler, msg2);
    				}
    			}
    		}.start();
		}
	}
    private void StartMNRealPlayNew(DevCart devCart,AVDecoder avdecoder,Monitor monitor,int nWinIndex)
    {
   	 if((Constants.Ver == VerType.VSS_Laveiew_Mobile || Constants.Ver == VerType.VSS_Laview_Patrol) && devCart.getDeviceInfo()!=null )
		{//广域网调用
   		 //通过UUID验证是否在线
   		 if(HttpCenter.getMNDeviceIsOnLine(devCart.getDeviceInfo().getUuid()))
   		 {
   			 // Online is passed as true only when the device record's online field is exactly "1".
   			 // A device that the HTTP check reports online but whose record says otherwise still
   			 // ends with state -2, from the worker thread.
   			 StartMNRealPlayNew(devCart.getDeviceInfo().getUuid(),devCart.getChannelNum(),devCart.getDeviceInfo().getMNDevSDKVer(),"1".equals(devCart.getDeviceInfo().getOnline()),avdecoder,monitor,nWinIndex);
   		 }
   		 else
   		 {
    		if(monitor != null)
    		{
    			monitor.setPlay_status(0);
    		}
			Message msg = new Message();
			msg.what = 22;
			Bundle bundle = new Bundle();
			bundle.putInt("tag", nWinIndex);
			bundle.putInt("state", -2);
			msg.setData(bundle);
			SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
   		 }
		}
    }
    private void StopMNRealPlay(DevCart devCart)
    {
   	 if(devCart!=null && devCart.getDeviceInfo()!=null )
		{
   		StopMNRealPlay(devCart.getDeviceInfo().getUuid(),devCart.getChannelNum());
		}
    }
    private void StopMNRealPlay(String strUUID,int nChannelIndex)
    {
        if(Constants.Ver == VerType.VSS_Laveiew_Mobile || Constants.Ver == VerType.VSS_Laview_Patrol)
   		{	
    		// A negative index is ignored. Indexes above 0 are 1-based and shift down by one, so 3
    		// closes SDK channel 2, but 0 passes through unchanged as channel 0.
    		if(nChannelIndex>=0)
    		{
        		if( nChannelIndex > 0 )
        			nChannelIndex--;
    			SDK.CloseChannel(strUUID, nChannelIndex);
    		}
   		}
    }
    private void runRefreshDataSpeedInfoThreadNew()
    {
    	// The outer loop runs about once a second: at most 10 naps of 100 ms, plus any paused
    	// time, between reports. Setting m_isRunDataSpeedThread to false ends the thread within
    	// about 100 ms.
    	m_isRunDataSpeedThread=true;
    	int try_count=0;
    	while(m_isRunDataSpeedThread)
    	{
			//第一步：检查是否暂停
    		try_count = 0;
    		// While m_isExit is set the wait is skipped, so the loop repeats without sleeping.
    		while(!m_isExit)
    		{
	    		while(m_isPauseDataThread && m_isRunDataSpeedThread)
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(!m_isRunDataSpeedThread)return;
				if(try_count==10)break;
				try_count++;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
			// Skips the report until the monitor list exists. While m_isExit is also set, this
			// repeats without any pause.
			if(m_monitorsList == null) continue;
			Monitor monitor = getChooseMonitor();
			double realPlayData = 0;
			if(monitor != null && monitor.getDevCart()!=null && monitor.getDevCart().getDeviceInfo() != null)
			{
				try
				{
					int did = monitor.getDevCart().getDeviceInfo().getDid();
					int channelNum = monitor.getDevCart().getChannelNum()-1;
					int streamType = monitor.getIsSubStream();
					// Only the selected window's rate is shown, read from the logic layer. Any
					// error leaves the rate at 0 instead of ending the thread.
					realPlayData = m_logic.getRealPlayFlux(did, channelNum, streamType);
				}catch(Exception e)
				{e.printStackTrace();}
			}
			// Bytes to MB. The first division is integer, so 3,500,000 bytes gives 3 and then
			// 3/1024.0 ≈ 0.0029 MB; fractions of a KB are dropped.
			double totalDataFlow = AllDataFlow/1024/1024.0;
			
			// Bytes per second × 8 / 1024 gives Kbit/s, so 2048 B/s shows as 16.00Kbps.
			String dataStr = String.format("Rate: %2.2fKbps,Total:%.2fMB", (8*realPlayData/1024),totalDataFlow);


			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putString("dataStr", dataStr);
			msg.setData(bundle);
			SystemUtils.safeSendMessage(refreshSpeedHandler, msg);
    	}
    }
    Handler refreshSpeedHandler;
    private void runRefreshDataSpeedInfoThread()
    {//定时计算各通道的数据量

    	m_isRunDataSpeedThread=true;

    	int try_count=0;
    	// Same one-second cycle as the variant above. Each pass sums how much each channel grew
    	// since the last pass.
    	while(m_isRunDataSpeedThread)
    	{
			//第一步：检查是否暂停
    		try_count = 0;
    		while(true)
    		{

	    		while(m_isPauseDataThread && m_isRunDataSpeedThread)
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(!m_isRunDataSpeedThread)return;
				if(try_count==10)break;
				try_count++;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
			//第二步：分别读取各通道的数据包体统计
			List<Long> dataFlowlist = new ArrayList<Long>();
			List<Long> videoDataFlowlist = new ArrayList<Long>();
			// curChnDataFlow is read once here, and this copy is saved as the next baseline at the
			// end of the pass. Bytes that arrive in between are still counted in the next pass.
			for(int i=0;i<m_monitorsList.size();i++)
			{
				dataFlowlist.add(m_monitorsList.get(i).curChnDataFlow);
				videoDataFlowlist.add(m_monitorsList.get(i).videoDataFlow);
			}


			//第三步：计算每秒下载的数据（所有通道）
			List<Long> dataFlowEachSecondlist = new ArrayList<Long>();
			for(int i=0;i<dataFlowlist.size();i++)
			{
				// A counter that did not grow, for example after a reset, adds nothing to the
				// total instead of a negative amount.
				if(dataFlowlist.get(i).longValue()>videoDataFlowlist.get(i).longValue())
				{
					dataFlowEachSecondlist.add(dataFlowlist.get(i).longValue() - videoDataFlowlist.get(i).longValue());
				}
			}
			for(long dataFlowEachSecond:dataFlowEachSecondlist)
			{
				m_totalDataFlow+=dataFlowEachSecond;
			}

			//计算每个通道最近几次的平均数据量
			for(Monitor monitor:m_monitorsList)
			{
				long dataFlowEachSecond = 0;
				if(monitor.curChnDataFlow > monitor.videoDataFlow)
				{
					dataFlowEachSecond=monitor.curChnDataFlow - monitor.videoDataFlow;
				}
				List<Long> dataFlowArray = monitor.dataFlowArray;
				// The window is trimmed to 5 before the new sample is added, so the average covers
				// up to the last 6 samples.
				if(dataFlowArray.size()>5)
				{
					dataFlowArray.remove(0);
				}
				dataFlowArray.add(dataFlowEachSecond);
				long dataFlow=0;
				for(int j=0;j<dataFlowArray.size();j++)
				{
					dataFlow += dataFlowArray.get(j).longValue();
				}
				// Integer average. Samples 100, 101 and 102 average to 101, and the list is never
				// empty here because a value was just added.
				dataFlowEachSecond =dataFlow/dataFlowArray.size();
				monitor.dataFlowEachSecond = dataFlowEachSecond;
			}

			//第四步：发送消息到显示界面
			double totalDataFlow = m_totalDataFlow/1024/1024.0;

			double dataFlowEachSecond = 0;
			Monitor monitor = getChooseMonitor();
			if(monitor != null)
			{
				dataFlowEachSecond = monitor.dataFlowEachSecond;
			}
			else
			{
				// With no window selected, the rate shown is the sum of every channel's growth in
				// this pass.
				for(long dataflow:dataFlowEachSecondlist)
				{
					dataFlowEachSecond+=dataflow;
				}
			}
			String dataStr = String.format("Rate: %2.2fKbps,Total:%.2fMB", (8*dataFlowEachSecond/1024),totalDataFlow);


			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putString("dataStr", dataStr);
			msg.setData(bundle);
			SystemUtils.safeSendMessage(refreshSpeedHandler, msg);
			// Saves this pass's totals as the baseline that the next pass subtracts.
			for(int i=0;i<dataFlowlist.size();i++)
			{
				m_monitorsList.get(i).videoDataFlow = dataFlowlist.get(i);
			}
    	}
    }
    
    PointF start;

    /**
     * 录音线程
     */
    private class RecordThread extends Thread{
        private int did;
        public RecordThread(int did) {
            this.did = did;
        }
        public void run() {
            try {
                audioRecorder.startRecording();
                while (isTalking) {
                    // Reads fixed 640-byte blocks, and only full blocks are sent, so a short or
                    // failed read is dropped and tried again while isTalking is true.
                    int errorCode = audioRecorder.read(audioData, 0,640);
                    if(errorCode == 640)
                    {
                    	m_logic.sendTalkData(did, audioData);
                    	LogUtil.i("jhk_20170327", "发送录音 数据 audioData = "+audioData.length);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	private void btnTalkNew(){//对讲
		Monitor monitor = getChooseMonitor();
		if(monitor == null)return;		
		// The same button starts and stops talk; isTalking chooses which one happens.
		if(!isTalking) {
			talkMonitor = monitor;
			if(talkMonitor.getDevCart() == null) {
				Toast.makeText(this, R.string.click_monitor_select, Toast.LENGTH_SHORT).show();
				return;
			}else {
				int did = talkMonitor.getDevCart().getDeviceInfo().getDid();
				int channel = talkMonitor.getDevCart().getChannelNum()-1;
				int streamType = talkMonitor.getIsSubStream();
				LOGIC_REALPLAY_STATE val = m_logic.getRealPlayState(did, channel, streamType);
				// Talk starts only when the logic layer reports the selected stream as playing.
				// Otherwise a failure toast is shown and nothing changes.
				if(val.ok)
				{
					initTalk();
					m_logic.startTalk(did);
					isTalking = true;
					// Locks the talk window to its channel until talk ends, so audio keeps going
					// to the same device.
					talkMonitor.setCanChangeChn(false);
					menu_btn09.setImageResource(R.drawable.microphone_c);
			        menu_tv09.setTextColor(Color.rgb(62, 155, 254));
					RecordThread thread = new RecordThread(did);
					thread.start();
					// Monitor audio is turned off during talk to avoid feedback. audioIsChanged
					// records that, so ending talk turns it back on only if it was switched off
					// here.
					if(m_isOpenAudio==1){//对讲期间关闭监听声音，结束对讲后再恢复
						SettingInfo setinfo=SettingDBManager.getItem();
						setinfo.setMonitorAudio(0);
						SettingDBManager.updateItem(setinfo);
						m_isOpenAudio=0;
						disselectAudioButtonNew();
						audioIsChanged=true;
					}
				}else
					Toast.makeText(this, R.string.request_talk_fail, Toast.LENGTH_SHORT).show();
			}

		}else
		{
			// Monitor audio is restored before finishTalk, and only when the switch-off came from
			// starting talk and it has not been turned back on since.
			if(audioIsChanged && m_isOpenAudio==0){//对讲时关闭过监听声音，这里恢复打开
				SettingInfo setinfo=SettingDBManager.getItem();
				setinfo.setMonitorAudio(1);
				SettingDBManager.updateItem(setinfo);
				m_isOpenAudio=1;
				selectAudioButtonNew();
				audioIsChanged=false;
			}
			finishTalk();
			
		}
	}
	 int i;
	  private boolean audioIsChanged;//用于标记audiobutton是否在点击了talk之后有改动
	 
}
