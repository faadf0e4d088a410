package com.valbevan.vssmobile.playview;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_AFRAME_INFO;
import com.valbevan.mobilelogic.LOGIC_VFRAME_INFO;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.utils.GestureListener;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener, LogicTalkListener {

	private List<View> m_viewsList;

	int m_isOpenAudio;
	int m_isSubStream;
	private int m_choseViewIndex;

	List<DevCart> m_devCartsList;
	List<Monitor> m_monitorsList;

	boolean m_isFullView;
	private boolean m_isSameDevice;
	boolean m_isRecord;
	private boolean isTalking;
	private boolean isShot;

	AudioTrack m_audioTrack;
	private AudioTrack talk_audioTrack;

	private Logic m_logic;

	long exitTimeNew;
	private float mDownX;
	private float mDownY;
	private Context context;
	private float mPreviousX;
	private float mPreviousY;
	
	private Profile profile;

	int i;

	@Override
	public void onRealPlayDecoderYUV(int did, int channel, int streamtype, LOGIC_VFRAME_INFO vframe, byte[] y,
			byte[] u, byte[] v) {

		try
		{
			int codecid = vframe.encodeType;//编码格式
			int frametype = vframe.frameType;
			int height = vframe.height;
			int width = vframe.width;
			int index = vframe.index;
			int pts = vframe.pts;
			int time = vframe.time;
	
	
			LogUtil.i("jhk_20170315", "onRealPlayDecoderYUV" + "  did = "+did + 
					"|| channel = "+(channel+1) + 	
					"|| encodeType = "+codecid + 
					"|| 码流 = "+streamtype + 
					"|| frameType = "+frametype + 	
					"|| height = "+height + 
					"|| width = "+width + 
					"|| index = "+index + 	
					"|| pts = "+pts + 
					"|| time = "+time + 
					"|| y = "+y.length + 
					"|| u = "+u.length + 
					"|| v = "+v.length);
			
			LogUtil.i("jhk_20170317", " m_monitorsList个数 " + " = "+m_monitorsList.size());
	
			if (m_isFullView) {
	
				// Full-screen mode only acts on the selected monitor; every other frame in this
				// branch is dropped, including frames for other visible windows.
				if (m_monitorsList != null && m_monitorsList.size() > 0) {
	
					Monitor choose_monitor = getChooseMonitor();
	
					if (choose_monitor.getDevCart() != null) {
	
						// The logic layer reports channels 0-based while DevCart stores them
						// 1-based, so channel 0 from the callback matches getChannelNum() == 1.
						if (choose_monitor.getDevCart().getDeviceInfo().getDid() == did
								&& choose_monitor.getDevCart().getChannelNum() == (channel+1)) {
	
							choose_monitor.setOpenChannelFinshed(true);
							choose_monitor.setDecoderWidthHeight(width, height);
							choose_monitor.setCodectype(codecid);
	
							if (!choose_monitor.isStop()) {
								// 不是stop，就送显，直接送显
	
								if (sdk_int < 16) {
	
									choose_monitor.getSoftDecoder().AddDecoderData(y, u, v, height, width);
								}
							}
	
							if (isShot) {
	
								LogUtil.i("jhk_20170320", "截图" + "isShot=" + isShot);
	
								// The flag is cleared before converting so a second frame arriving
								// during the conversion cannot take a duplicate screenshot.
								isShot = false;
	
								// ARGB_8888 needs width * height * 4 bytes; for 1280x720 that is
								// 3,686,400 bytes, and copyPixelsFromBuffer throws if the buffer
								// holds fewer.
								byte rgb32[] = m_logic.yuv2rgb32(y, u, v, width, height);
	
								LogUtil.i("jhk_20170320", "截图" + "14");
	
								Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
								ByteBuffer bf = ByteBuffer.wrap(rgb32);
								bmp.copyPixelsFromBuffer(bf);
	
								LogUtil.i("jhk_20170320", "截图" + "15");
	
								if (bmp != null) {
	
									choose_monitor.setImageBitmap(bmp);
	
									SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
	
								} else {
	
									LogUtil.i("jhk_20170320", "bmp == null");
	
								}
	
							}
	
						}
	
					}
				}
	
			} else {
	
				// In grid mode every monitor bound to this did and channel is updated, so the same
				// stream shown in two windows feeds both.
				for (int i = 0; i < m_monitorsList.size(); i++) {
	
					Monitor tempMonitor = m_monitorsList.get(i);
	
					if (tempMonitor.getDevCart() != null) {
	
						if (tempMonitor.getDevCart().getDeviceInfo().getDid() == did) {
	
							if (tempMonitor.getDevCart() != null
									&& tempMonitor.getDevCart().getChannelNum() == (channel+1)) {
	
								tempMonitor.setOpenChannelFinshed(true);
								tempMonitor.setDecoderWidthHeight(width, height);
								tempMonitor.setCodectype(codecid);
	
								if (!tempMonitor.isStop()) {
	
									if (sdk_int < 16) {
	
										tempMonitor.getSoftDecoder().AddDecoderData(y, u, v, height, width);
	
	
										LogUtil.i("jhk_20170412","窗口 = "+tempMonitor.getDevCart().getPlay_WinIndex()+ "|| 通道 = " + tempMonitor.getDevCart().getChannelNum()	);
	
									}
								}
	
								// Only the first decoded frame per monitor becomes a thumbnail;
								// the flag is set before saving, so a failed save is not retried.
								if (!tempMonitor.isHaveThumbnail()) {
	
									tempMonitor.setIsHaveThumbnail(true);
	
									// RGB_565 uses 2 bytes per pixel, so the buffer must hold
									// width * height * 2 bytes, for example 460,800 for 640x360.
									byte rgb565[] = m_logic.yuv2rgb565(y, u, v, width, height);
									Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
									ByteBuffer bf = ByteBuffer.wrap(rgb565);
									bmp.copyPixelsFromBuffer(bf);
									
									
									// The thumbnail key depends on the default view: 1 keys by
									// djLsh, 0 keys by uuid, and any other value saves nothing.
									if (profile.getDefaultView() == 1) {
	// 这是发现界面的缩略图保存
										
										String djLsh = tempMonitor.getDevCart().getDeviceInfo().getDjLsh();
										
										if (djLsh != null) {
											
											ThumbnailsManager.saveThumbnails(bmp, djLsh, channel+1);
											
											LogUtil.i("jhk_20170324", "保存缩略图"+" = "+djLsh+"|| "+(channel+1));
										}
									
									}
									else  if (profile.getDefaultView() == 0) {
	//								 这是我的界面
										
										String uuid = tempMonitor.getDevCart().getDeviceInfo().getUuid();
										
										if (uuid != null) {
											
											ThumbnailsManager.saveThumbnails(bmp, uuid, channel+1);
											
											LogUtil.i("jhk_20170324", "保存缩略图"+" = "+uuid+"|| "+(channel+1));
										}
									}
	
								}
							}
	
						}
	
					}
	
				}

			// This screenshot path runs after both branches; in full-screen mode the earlier block
			// has already cleared isShot, so it only fires in grid mode.
			Monitor choose_monitor = getChooseMonitor();

			if (isShot && choose_monitor != null) {
	
				if (choose_monitor.getDevCart() != null) {
	
					if (choose_monitor.getDevCart().getDeviceInfo().getDid() == did
							&& choose_monitor.getDevCart().getChannelNum() == (channel+1)) {
	
	
						LogUtil.i("jhk_20170320", "截图" + "isShot=" + isShot);
	
						isShot = false;
	
						byte rgb32[] = m_logic.yuv2rgb32(y, u, v, width, height);
						byte bls[] = new byte[width * height * 4];
	
						LogUtil.i("jhk_20170320", "截图" + "14");
	
						Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						if (bls != null) {
							System.arraycopy(rgb32, 0, bls, 0, width * height * 4);
							ByteBuffer bf = ByteBuffer.wrap(rgb32);
							bmp.copyPixelsFromBuffer(bf);

							LogUtil.i("jhk_20170320", "截图" + "15");
						}
						if (bmp != null) {
	
							choose_monitor.setImageBitmap(bmp);
	
							SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
	
						} else {
	
							LogUtil.i("jhk_20170320", "bmp == null");
						}

					}
				}
			}

		}
		
		}catch(Exception e){
			e.printStackTrace();
	
			LogUtil.i("jhk_20170320", "onRealPlayDecoderYUV" +" 出现异常");
		}
	

	}

	@Override
	public void onRealPlayAudio(int did, int channel, int streamtype, LOGIC_AFRAME_INFO aframe, byte[] data) {

		try
		{
			
		LogUtil.i("jhk_20170315", "onRealPlayAudio" + "  m_isOpenAudio = "+m_isOpenAudio+ "|| isTalking = "+isTalking);
	
		// Live audio plays only when audio is switched on, no intercom is active, and the frame
		// belongs to the selected monitor's device and channel.
		if (m_isOpenAudio == 1) {
	
			if (!isTalking) {
	
				Monitor choose_monitor = getChooseMonitor();
	
				if (choose_monitor != null && choose_monitor.getDevCart() != null) {
	
					if (choose_monitor.getDevCart().getDeviceInfo().getDid() == did) {
	
						if (choose_monitor.getDevCart() != null
								&& choose_monitor.getDevCart().getChannelNum() == (channel+1)) {
	
	
							if (m_audioTrack != null) {
								m_audioTrack.write(data, 0, data.length);
								
								LogUtil.i("jhk_20170315", "onRealPlayAudio" + "  m_audioTrack.write");
								
							}
	
						}
	
					}
	
				}
			}
		}
	
		}catch(Exception e){
			e.printStackTrace();
	
			LogUtil.i("jhk_20170320", "onRealPlayAudio" +" 出现异常");
		}
	}

	@Override
	public void onTalkResult(int did, int error) {

		try
		{
		LogUtil.i("jhk_20170315", "onTalkResult" + "  error =  " + error);
	
		// Only a non-zero error is passed on, as an empty message to talkbackHandler; success is
		// just logged.
		if (error == 0) {
			LogUtil.i("jhk_20170315", "onTalkResult" + "  对讲开启成功" + " =  ");
	
		} else {
			
			
			Message message = new Message();

			SystemUtils.safeSendMessage(talkbackHandler, message);
		}
	
		}catch(Exception e){
			e.printStackTrace();
	
			LogUtil.i("jhk_20170315", "onTalkResult" +"  error =异常  ");
		}
	}

	@Override
	public void onTalkAudio(int did, LOGIC_AFRAME_INFO aframe, byte[] data) {

		try
		{
		LogUtil.i("jhk_20170315", "onTalkAudio" + "   ");
	
		// Intercom audio is written only while isTalking is set, so frames arriving after talk
		// stops are discarded.
		if (isTalking && talk_audioTrack != null) {
			talk_audioTrack.write(data, 0, data.length);
			LogUtil.i("jhk_20170315", "onTalkAudio" + "  talk_audioTrack.write ");
		}
	
		}catch(Exception e){
			e.printStackTrace();
	
			LogUtil.i("jhk_20170320", "onTalkAudio" +" 出现异常");
		}

	}

	private int sdk_int;

	private int m_DisplayWinCount;

	// variate for zoom
	int mode;

	private float rate;

	PointF start = new PointF();
	PointF mid = new PointF();
	PointF end = new PointF();
	float oldDist;

	private Handler screenHandlerNew;
	private boolean _isMagnifyMode;
	private boolean _isExpandMode;

	private class MyGestureListenerNew extends GestureListener {

		int m_ClickCount = 0;

		/**
		 * 锁
		 */
		private Lock clickCountLock = new ReentrantLock();

		public MyGestureListenerNew(Context activity) {
			super(activity);
		}

		public float caluDist(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		@Override
		public boolean left() {

			// Channel swiping is disabled while zoomed or expanded, so the same gesture can pan
			// the image instead.
			if (_isMagnifyMode || _isExpandMode) {
				return false;
			}
			
			if (!CheckMonitorHaveSelectDevCart()) {
				// 没有选择设备，不让切通道
				
				return false;
			}

			if (m_isRecord) {
				
				FLAlertView.showAlertDialog(context, R.string.alertMsg19);
			
				return false;
			}

			if (isTalking) {
					
				FLAlertView.showAlertDialog(context, R.string.stop_talk);
				return false;
			}

			// Swiping is ignored while the menu page realplayer_menu_layout04 is selected or when
			// no device carts exist.
			if (m_choseViewIndex != R.id.realplayer_menu_layout04
					&& m_devCartsList != null && m_devCartsList.size() > 0) {

			if (m_isFullView) {

				Monitor choose_monitor = getChooseMonitor();

				int ChannelNum = choose_monitor.getDevCart().getChannelNum();

				// The total channel count is parsed from a string and falls back to 0, which
				// blocks the swipe when the value is unreadable.
				int ALL_ChannelNum = SystemUtils.ConvertStringToInt(choose_monitor.getDevCart().getDeviceInfo().getnChnNum(), 0);

				if (ChannelNum < ALL_ChannelNum) {

					int did = choose_monitor.getDevCart().getDeviceInfo().getDid();
					int channel = choose_monitor.getDevCart().getChannelNum() - 1;
					int streamtype = m_isSubStream;

					// The current stream is stopped and its image cleared before the channel
					// number changes, so stopRealPlay receives the old channel.
					m_logic.stopRealPlay(did, channel, streamtype);
					
					ClearMonitorImage(choose_monitor, false);

					if (ChannelNum <= ALL_ChannelNum) {

						choose_monitor.getDevCart().setChannelNum(ChannelNum + 1);
					}
					
					startRealPlay();
				}
			} else {
				
				CheckDeviceIsSame();

				if (m_isSameDevice) {
					
					int monitor_slideNumber = 0;

					List<Integer> ChannelNums = new ArrayList<Integer>();
					// The number of windows to shift is the smaller of the window count and the
					// number of carts.
					if (m_devCartsList.size() >= m_DisplayWinCount) {
						monitor_slideNumber = m_DisplayWinCount;
					} else {
						monitor_slideNumber = m_devCartsList.size();
					}

					for (int i = 0; i < monitor_slideNumber; i++) {

						if (m_monitorsList.get(i) != null
								&& m_monitorsList.get(i).getDevCart() != null) {

							int nChannelNum = m_monitorsList.get(i).getDevCart().getChannelNum();
							ChannelNums.add(nChannelNum);
						}
					}

					// Collections.max throws on an empty list, which happens when none of the
					// first monitors has a DevCart.
					int selectedmaxchannelNum = Collections.max(ChannelNums);

					int deviceTotalChannelNum = SystemUtils.ConvertStringToInt(
							m_devCartsList.get(RealPlayerActivity.this.i).getDeviceInfo().getnChnNum(),0);

					// The whole page moves forward by one page of channels. For example, with 4
					// windows showing channels 1-4 on an 8-channel device, 4 + 4 <= 8, so carts
					// become 5-8; with a 6-channel device the swipe is refused.
					if ((selectedmaxchannelNum + (monitor_slideNumber)) > deviceTotalChannelNum) {

						return false;
					}

				
					btnChangeChannel();

					for (int i = 0; i < monitor_slideNumber; i++) {
						// Carts are renumbered in index order starting right after the highest
						// channel currently shown.
						m_devCartsList.get(i).setChannelNum(selectedmaxchannelNum + i + 1);
					}

					startRealPlay();
					
				} else {
					
					Toast.makeText(getApplicationContext(), R.string.playerview_HUDMsg_samedevice, Toast.LENGTH_SHORT).show();
				}

			}
			}

			return super.left();
		}

		// right goto prev devCart
		@Override
		public boolean right() {

			if (_isMagnifyMode || _isExpandMode) {
				return false;
			}
			if (!CheckMonitorHaveSelectDevCart()) {
				// 没有选择设备，不让切通道
				return false;
			}
			if (m_isRecord) {

				FLAlertView.showAlertDialog(context, R.string.alertMsg19);

				return false;
			}
			if (isTalking) {

				FLAlertView.showAlertDialog(context, R.string.stop_talk);
				return false;
			}

			if (m_choseViewIndex != R.id.realplayer_menu_layout04
					&& m_devCartsList != null && m_devCartsList.size() > 0) {

			if (m_isFullView) {

				Monitor choose_monitor = getChooseMonitor();

				int ChannelNum = choose_monitor.getDevCart().getChannelNum();


				if (ChannelNum > 1) {

					int did = choose_monitor.getDevCart().getDeviceInfo().getDid();
					int channel = choose_monitor.getDevCart().getChannelNum() - 1;
					int streamtype = m_isSubStream;
					m_logic.stopRealPlay(did, channel, streamtype);
					
					ClearMonitorImage(choose_monitor, false);

					if (ChannelNum >= 1) {

						choose_monitor.getDevCart().setChannelNum(ChannelNum - 1);
					}

					startRealPlay();
				}
			} else {

				CheckDeviceIsSame();

				if (m_isSameDevice) {

					int monitor_slideNumber = 0;

					List<Integer> ChannelNums = new ArrayList<Integer>();
					if (m_devCartsList.size() >= m_DisplayWinCount) {
						monitor_slideNumber = m_DisplayWinCount;
					} else {
						monitor_slideNumber = m_devCartsList.size();
					}

					for (int i = 0; i < monitor_slideNumber; i++) {

						if (m_monitorsList.get(i) != null
								&& m_monitorsList.get(i).getDevCart() != null) {

							int nChannelNum = m_monitorsList.get(i).getDevCart().getChannelNum();
							ChannelNums.add(nChannelNum);

						}

					}
					// Collections.min throws when no monitor has a DevCart.
					int selectedminchannelNum = Collections.min(ChannelNums);

					if (m_devCartsList.size() > 0) {

						// Moving back by one page must not go below channel 1. For example,
						// showing 5-8 with 4 windows gives 5 - 4 = 1, so carts become 1-4.
						if ((selectedminchannelNum - (monitor_slideNumber)) < 1) {
							return false;
						}

						btnChangeChannel();

						for (int i = 0; i < monitor_slideNumber; i++) {

							m_devCartsList.get(i).setChannelNum(selectedminchannelNum - monitor_slideNumber + i);

						}

						startRealPlay();

					}

				} else {

					Toast.makeText(getApplicationContext(), R.string.playerview_HUDMsg_samedevice,
							Toast.LENGTH_SHORT).show();
				}

			}
			}

			return super.right();
		}

		@Override
		public boolean actionDown(View v, MotionEvent event) {

			if (_isMagnifyMode || _isExpandMode) {

				mPreviousY = event.getY();
				mPreviousX = event.getX();
				mDownX = event.getX();
				mDownY = event.getY();

				if (event.getPointerCount() == 2) {
					mode = 2;
				} else if (event.getPointerCount() == 1) {
					mode = 1;
				}
			} else {
				start.set(event.getX(), event.getY());
				end.set(event.getX(), event.getY());
				mode = 1;

				if (m_DisplayWinCount > 1) {

					// A second tap within 350 ms of the last one counts as a double tap and resets
					// rate to 1; otherwise the tap time is recorded.
					if (System.currentTimeMillis() - exitTimeNew > 350) { // 第一次点击发生在大于350ms,即第二次点击发生在350ms内
						exitTimeNew = System.currentTimeMillis();
					} else {
						rate = 1;
					}
				}
			}

			return super.actionDown(v, event);

		}

		@Override
		public boolean actionPointerDown(View v, MotionEvent event) {

			mPreviousY = event.getY();
			mPreviousX = event.getX();

			System.out.println("2016.10.17TEST    MyGestureListenerNew       actionPointerDown22222222222222222222");

			oldDist = spacing(event);

			// Pinch mode starts only when the fingers are more than 10 px apart, which filters out
			// a single finger reported twice.
			if (oldDist > 10f) {

				midPoint(mid, event);
				mode = 2;
			}

			return super.actionPointerDown(v, event);

		}

		private void clearClickCount() {

			// The Timer is a daemon and cancels itself after one run, resetting the click count
			// 300 ms after this call.
			final Timer Timer_Click = new Timer(true);

			Timer_Click.schedule(new TimerTask() {

				@Override
				public void run() {
					m_ClickCount = 0;

					Timer_Click.cancel();

				}
			}, 300);
		}
	}

	/**
	 * Pages are the views from the shared list, added and removed directly, so each view must be
	 * attached to only one container at a time.
	 */
	private class BottomPagerAdapter extends PagerAdapter {
		private List<View> itemList;

		public BottomPagerAdapter(List<View> m_viewsList) {
			this.itemList = m_viewsList;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(itemList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(itemList.get(position));
			return itemList.get(position);
		}
	}

	private Handler talkbackHandler;
}
