package com.valbevan.vssmobile.playview;

import android.media.AudioRecord;
import android.view.View;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_REALPLAY_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.LogUtil;

public class RealPlayerActivity extends BaseActivity implements
		LogicRealPlayListener, LogicTalkListener {

    /** 视频逻辑操作类 */
    private Logic m_logic;

    /** 正在对讲标识，true正在对讲，false对讲已停止 */
    private boolean isTalking = false;

    /** 录音对象 */
    private  AudioRecord audioRecorder;

    /** 音频数据(麦克风录入的pcm数据) */
    private byte[] audioData;

    private boolean isShot;

    int i;

    /** 对讲录音线程，根据对讲状态判断是否停止录音线程 */
    private class RecordThread extends Thread {

        private int did;

        public RecordThread(int did) {
            this.did = did;
        }

        @Override
        public void run() {
            try {
                audioRecorder.startRecording();

                // Loops until isTalking is cleared elsewhere. The recorder is started here but
                // never stopped in this method.
                while (isTalking) {
                    int bufferReadResult = audioRecorder.read(audioData, 0, 640);
                    int chunkSize = bufferReadResult;
                    // Only full 640-byte reads are sent. Short reads and negative error codes are
                    // dropped, so sendTalkData always gets a complete frame from the shared
                    // buffer.
                    if (chunkSize == 640) {
                        // The same audioData array is reused on every pass, so its contents are
                        // overwritten by the next read.
                        m_logic.sendTalkData(did, audioData);
                        LogUtil.i( "jhk_20170327","发送录音 数据 audioData = " + audioData.length);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class OnToolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.realplayer_menu_layout01://录像
                    btnRecordClickNew();
                    break;
                case R.id.realplayer_menu_layout02:
                    Monitor monitor = getChooseMonitor();
                    BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_SCREENSHOT);
                    if (monitor != null && monitor.getDevCart() != null) {
                        LogUtil.i("jhk_20170116", "截图的设备=" + monitor.getDevID()+"通道="+ monitor.getDevCart().getChannelNum()+ "码流="+monitor.getIsSubStream());
                        int did = monitor.getDevCart().getDeviceInfo().getDid();
                        // getChannelNum is one-based and the logic layer expects zero-based
                        // channels, so channel 1 becomes 0.
                        int channelNo = monitor.getDevCart().getChannelNum() - 1;
                        int subType = monitor.getIsSubStream();
                        LOGIC_REALPLAY_STATE state = m_logic.getRealPlayState(did,channelNo,subType);
                        // A screenshot is only attempted while this device, channel and stream
                        // report an ok real-play state. Otherwise a failure toast is shown.
                        if (!state.ok) {
                            Toast.makeText(RealPlayerActivity.this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
                        } else {
                            LogUtil.i("jhk_20161118", "截图5");
                            DeviceInfo info = monitor.getDevCart().getDeviceInfo();
                            // Device type 1 with P2P type 1 takes the screenshot directly. Any
                            // other device only sets isShot, which defers the capture to code that
                            // reads the flag.
                            if (info.getDeviceType() == 1 && info.getP2PType() == 1)
                            {
                                btnPhotoClickNew();
                            } else {
                                isShot = true;
                                LogUtil.i("jhk_20161118", "截图6");
                            }
                        }
                    } else {
                        Toast.makeText(RealPlayerActivity.this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.realplayer_menu_layout04://云台
                    btnPTZ();
                    break;
                case R.id.realplayer_menu_layout05://放大
                    SwitchMagnifyMode();
                    break;
                case R.id.realplayer_menu_layout07://扩展
                    SwithcExpandMode();
                    break;
                case R.id.realplayer_menu_layout09://对讲
                    btnTalkNew();
                    break;
            }
        }
    }

    private class CloseAllOnLongClickListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v) {
            btnCloseAllChannel();
            // Returning true consumes the long press, so no normal click fires after it.
            return true;
        }
    }
}
