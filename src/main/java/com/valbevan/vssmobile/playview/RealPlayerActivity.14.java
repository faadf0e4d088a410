package com.valbevan.vssmobile.playview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_REALPLAY_STATE;
import com.valbevan.mobilelogic.LOGIC_VFRAME_INFO;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SelectFavorite;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.lang.reflect.Field;
import java.util.List;

public class RealPlayerActivity extends BaseActivity implements
		LogicRealPlayListener,LogicTalkListener 
{
	private TextView menu_tv04;
	private ImageButton menu_btn04;
	private List<ChaFavorNameInfo> chafavorlist;
	private Logic m_logic;
	private SelectFavorite selectFavorite;
	private int nType;
	private int freamtypeType = -1; //默认值为-1
	private ViewPager m_ptzPager;
    private Context context;
    private boolean m_restartVideo;
    private Handler PlayViewControlHandler;
    PointF start;
    int i;
    private void resetView()
	{
		// The PTZ pager is hidden and the PTZ menu button is set back to its gray, unselected
		// look.
		m_ptzPager.setVisibility(View.GONE);
		
		menu_btn04.setImageResource(R.drawable.yuntai);
		menu_tv04.setTextColor(Color.rgb(0x97, 0x97, 0x97));
	}
    boolean m_isExit;

   
    public long AllDataFlow;

    Monitor m_RecordMonitor;

    private void releaseDecoderNew()
	{
		// For each monitor, frame buffers are cleared first, then MN playback is stopped for P2P
		// type 1 devices, then the decoder is released and set to null so it is not released
		// twice.
		if(m_monitorsList != null)
		{
			for (int i = 0; i < m_monitorsList.size(); i++) 
			{
				DevCart devInfo = m_monitorsList.get(i).getDevCart();
				m_monitorsList.get(i).setImageData(null);
				m_monitorsList.get(i).clearYUVData();
                if (null != devInfo && null != devInfo.getDeviceInfo() && devInfo.getDeviceInfo().getP2PType() == 1)
                {
                    StopMNRealPlay(devInfo);
                }

				if(m_monitorsList.get(i).getAVDecoder() != null)
				{
					m_monitorsList.get(i).getAVDecoder().release();
					m_monitorsList.get(i).setAVDecoder(null);
				}
			}
		}
	}
    private boolean CheckMonitorHaveSelectDevCart()
	{
		boolean blnHaveDevCart = false;
		// Returns true as soon as any monitor has a device assigned. A null list is not checked
		// here.
		for (Monitor monitor : m_monitorsList)
		{
			if(monitor.getDevCart() != null)
			{
				blnHaveDevCart = true;
				break;
			}
		}
		return blnHaveDevCart;
	}

    /**
     * 新建通道收藏夹
     */
    protected void newChanFavDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View textEntryView = inflater.inflate(
                R.layout.addfavdev,
                null);
        final EditText editTextName = (EditText) textEntryView
                .findViewById(R.id.home_addfavorite_et);

        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
        ad1.setTitle(R.string.alertMsg54);
        ad1.setIcon(android.R.drawable.ic_dialog_info);
        ad1.setView(textEntryView);
        ad1.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
            private FavorChaDBManager favorChaDBManager;
            private ChaFavorNameInfo chafavornameinfo;

            public void onClick(DialogInterface dialog, int i) {
                String tablename = editTextName.getText().toString().replace(" ", "");
                //用反射改变 收藏夹名称为空时，dialog不关闭
                try {
                    // mShowing is set through reflection on the dialog's superclass. Setting it to
                    // false makes the dialog think it is already hidden, so the dismiss that
                    // follows the button click leaves it on screen.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // Spaces were stripped above, so a name made only of spaces also counts as
                    // empty and keeps the dialog open with a hint.
                    if (tablename.isEmpty()) {
                       Toast.makeText(context, R.string.alertMsg52,
                                Toast.LENGTH_SHORT).show();
                        // false 使其dialog 不消失
                        field.set(dialog, false);
                        return;
                    } else {
                        //可以消失
                        field.set(dialog, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                 chafavornameinfo = new ChaFavorNameInfo(tablename);
               // The insert goes under the id that favorChaDBManager currently reports. The
               // selection list is then reopened so the new favorite appears in it.
               favorChaDBManager = FavorChaDBManager.getInstance(context,context.getString(R.string.home_favdev_default));
                int scj_id = favorChaDBManager.getThisScj_id();
                favorChaDBManager.insertfavDevname(nType, scj_id, tablename, null);

                showAddChannelToFavDialog(nType);

            }
        });
        ad1.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                //用反射恢复dialog可关闭
                try {
                    // The field is reset to true so a dialog held open by an earlier empty-name
                    // attempt can close on cancel.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        ad1.show();

    }
    /**
     * 視頻頁面添加收藏夾
     */
    protected void showAddChannelToFavDialog(final int nViewType) {

        chafavorlist = FavorChaDBManager.getInstance(context,context.getString(R.string.home_favdev_default)).getChaFavorNameInfoList(nType);
        final String[] favorite = new String[chafavorlist.size()];
        ChaFavorNameInfo chaFavorNameInfo = null;
        // With no favorites the array stays empty and no favorite is preselected, so OK only shows
        // a hint.
        if (chafavorlist.size() != 0) {
            for (int i = 0; i < chafavorlist.size(); i++) {
                favorite[i] = chafavorlist.get(i).getFavorname();
            }
            // The first entry is selected by default (checked item 0), so its id is stored up
            // front. Pressing OK without tapping an entry still has a favorite id.
            String favorname = favorite[0];
            chaFavorNameInfo = FavorChaDBManager.getInstance(context,context.getString(R.string.home_favdev_default)).find(nType, favorname);
            if (chaFavorNameInfo != null) {
                int id = chaFavorNameInfo.getId();
                selectFavorite = SelectFavorite.getInstance(context);
                selectFavorite.setChaFavorId(id);
                selectFavorite.flush();
            }
            DevFavorNameInfo devFavorNameInfo = FavorDevDBManager.getInstance(context,context.getString(R.string.home_favdev_default)).find(nType, chafavorlist.get(0).getFavorname());
            if (devFavorNameInfo != null) {
                int _id = devFavorNameInfo.getId();
                // A device favorite with id 1 is shown under the localized default name instead of
                // its stored name. Only the label in the list changes.
                if (1 == _id) {
                    favorite[0] = context.getString(R.string.home_favdev_default);
                }

            }
        }

        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
        ad1.setCancelable(false);// 当点击返回键时，添加的对话框窗口不消失
        ad1.setTitle(R.string.alertMsg53);
        ad1.setIcon(android.R.drawable.ic_dialog_info);
        ad1.setSingleChoiceItems(favorite, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ChaFavorNameInfo chaFavorNameInfo = null;
               String favorname = favorite[which];
               chaFavorNameInfo = FavorChaDBManager.getInstance(context,context.getString(R.string.home_favdev_default)).find(nType, favorname);
                if (chaFavorNameInfo != null) {
                    int id = chaFavorNameInfo.getId();
                    selectFavorite = SelectFavorite.getInstance(context);
                    selectFavorite.setChaFavorId(id);
                    selectFavorite.flush();
                }

            }
        });
        ad1.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) //OK
            {
                if (chafavorlist.size() == 0) {
                   Toast.makeText(context, R.string.alertMsg52,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // This reads the id stored by the preselection or by the last tap, not the
                    // dialog's checked item.
                    int scjid = selectFavorite.getChaFavorId();//获取收藏夹的id
                    // The channel is taken from the chosen monitor. An empty device list only
                    // shows a hint.
                    if (m_devCartsList.size() > 0) {
                        FavorChaInfo FavorChaInfo = new FavorChaInfo();
                        FavorChaInfo.setDevID(SystemUtils.ConvertStringToInt(getChooseMonitor().getDevCart().getDeviceInfo().getDjLsh(), -1));//设备id
                    FavorChaInfo.setChnNum(getChooseMonitor().getDevCart().getChannelNum());
                    FavorChaInfo.setScjid(scjid);
                    if (nType == 0) {
                        FavorChaInfo.setUuid(getChooseMonitor().getDevCart().getDeviceInfo().getUuid());
                    }
                    FavoriteChannelInfoDBManager.addFavoriteChannelInfo(nType, FavorChaInfo, scjid);

                        // Only type 0 marks favorites as changed and starts an upload.
                        if (nType == 0) {
                            DataCenter.favoriteChanged = true;
                            upFavorite();
                            LogUtil.i("jhk_20161027","通道收藏夹数据库上传-删除操作");
                        }

                    } else {
                       Toast.makeText(context, R.string.home_select_chn,
                                Toast.LENGTH_SHORT).show();
                    }

                    // This success toast is shown whenever favorites exist, including after the
                    // no-channel hint.
                    Toast.makeText(context, R.string.alertMsg30, Toast.LENGTH_SHORT).show();
                }

            }

        });
        ad1.setNeutralButton(R.string.home_favordevice_addfavorite,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        newChanFavDialog();
                    }
                });
        ad1.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                //用反射恢复dialog可关闭
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cancel resets the stored favorite id to 0.
                selectFavorite = SelectFavorite.getInstance(context);
                selectFavorite.setChaFavorId(0);
                selectFavorite.flush();
            }
        });
        ad1.show();
    }
    /**
     * 上传收藏夹
     */
    public void upFavorite() {
        // Uploads run off the UI thread. Each flag is cleared only when its send returns 0, so a
        // failed upload is retried on the next call.
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogUtil.i("jhk_20161130","是否开始上传历史记录="+DataCenter.historyChanged);
                if (DataCenter.historyChanged) {
                    int ret = Common.getInstance().SendDataHistory(DataCenter.token, nType);
                    if (ret == 0) {
                        DataCenter.historyChanged = false;
                    } else {
                        LogUtil.i("jhk", "历史纪录上传失败");
                    }
                }
                if (DataCenter.favoriteChanged) {
                    int ret = Common.getInstance().SendDataFavorite(DataCenter.token, nType, RealPlayerActivity.this);
                    LogUtil.i("jhk_20161019","收藏夹上传到服务器");
                    if (ret == 0) {
                        DataCenter.favoriteChanged = false;
                    } else {
                        LogUtil.i("jhk", "收藏夹上传失败");
                    }
                }
                if (DataCenter.loveChanged) {
                    int ret = Common.getInstance().SendDataLove(DataCenter.token, nType, RealPlayerActivity.this);
                    LogUtil.i("jhk_20161019","喜爱组上传到服务器");
                    if (ret == 0) {
                        DataCenter.loveChanged = false;
                    } else {
                        LogUtil.i("jhk", "预案上传失败");
                    }
                }
            }
        }.start();
    }



    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("jhk_20170318","onStop");
        // Streams are stopped only while the activity is not exiting. The isSubStream value must
        // match the one playback was started with, or the stop targets a different stream.
        if (!m_isExit && m_monitorsList != null && m_monitorsList.size() > 0) {
            for (Monitor monitor : m_monitorsList) {
                if (null != monitor.getDevCart()) {
                    int did = monitor.getDevCart().getDeviceInfo().getDid();
                    // Subtract 1 to turn the 1-based DevCart channel into the 0-based channel that
                    // Logic expects. onRestart must use the same conversion so stop and start hit
                    // the same stream.
                    int channelNum = monitor.getDevCart().getChannelNum() - 1;
                    int isSubStream = monitor.getIsSubStream();
                    m_logic.stopRealPlay(did, channelNum, isSubStream);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("jhk_20170318","onDestroy");
        super.onDestroy();
    }



    /**
     * activity重启
     */
	@Override
	protected void onRestart() {
		super.onRestart();
        LogUtil.i("jhk_20170318","onRestart");
        // The first onRestart only arms the flag. Streams are restarted only on later restarts,
        // once m_restartVideo is already true.
        if(!m_restartVideo){
            m_restartVideo = true;
            LogUtil.i("jhk_20170318","onRestart  不需要重启视频");
        }else{
            LogUtil.i("jhk_20170318","onRestart  需要重启视频");
            if (m_monitorsList != null && m_monitorsList.size() > 0) {
                for (final Monitor monitor : m_monitorsList) {
                    if (null != monitor.getDevCart()) {
                        // Each monitor gets its own thread, so a slow startRealPlay on one device
                        // does not hold up the others or the UI thread. A failure is caught per
                        // thread.
                        new Thread() {
                            public void run() {
                                try {
                                    int did = monitor.getDevCart().getDeviceInfo().getDid();
                                    int channelNum = monitor.getDevCart().getChannelNum() - 1;
                                    int isSubStream = monitor.getIsSubStream();
                                    m_logic.startRealPlay(did, channelNum,isSubStream, true);
                                    LogUtil.i("jhk_20170318","onRestart ,重启视频  did = "+did +" || channelNum = "+channelNum);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                                ;
                        }.start();
                    }
                }
            }
        }
	}

    List<DevCart> m_devCartsList;
    List<Monitor> m_monitorsList;
    boolean m_isRecord;
    boolean m_startIRecord;//是否已经开始录像

    /**
     * 视频状态回调
     * @param did  设备did
     * @param channel 通道
     * @param streamType 码流
     * @param state 码流状态
     */
    @Override
    public void onRealPlayStateChange(int did, int channel, int streamType,
                                      LOGIC_REALPLAY_STATE state) {
        try{
            int error = state.error;
            boolean ok = state.ok;
            boolean start = state.start;
            LogUtil.i("jhk_20170320","onRealPlayStateChange   did = "+did  +"|| channel = "+(channel + 1)+"|| streamType = "+streamType+
                    "|| error = "+error+
                    "|| ok = "+ok +
                    "|| start = "+start);
            for (int i = 0; i < m_monitorsList.size(); i++) {
                Monitor monitor = m_monitorsList.get(i);
                // The Logic layer counts channels from 0, while DevCart counts them from 1. The
                // callback's channel 0 therefore matches a monitor whose getChannelNum() is 1.
                if (monitor.getDevCart() != null
                        && monitor.getDevCart().getDeviceInfo().getDid() == did
                        && monitor.getDevCart() != null
                        && monitor.getDevCart().getChannelNum() == (channel + 1)) {
                    int play_winIndex = monitor.getDevCart().getPlay_WinIndex();
                    // Each state maps to a PlayViewControlHandler message keyed by window index:
                    // 13 for connected, 27 for error -5 (no video), 28 for error -2 (network
                    // error). Any other error code sends nothing.
                    if (error == 0 && ok) /*连接成功*/ {
                        Message msg = new Message();
                        msg.what = 13;
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", play_winIndex);
                        msg.setData(bundle);
                        SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                        LogUtil.i("jhk_20170320","窗口 = "+play_winIndex +"连接成功 channel = "+(channel + 1) );
                    } else if (error == -5) /*无视频*/ {
                        Message msg = new Message();
                        msg.what = 27;
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", play_winIndex);
                        bundle.putInt("state", error);
                        msg.setData(bundle);
                        SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                        LogUtil.i("jhk_20170320","窗口 = "+play_winIndex +"无视频 channel = "+(channel + 1));
                    }else if(error == -2){
                        Message msg = new Message();
                        msg.what = 28;
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", play_winIndex);
                        bundle.putInt("state", error);
                        msg.setData(bundle);
                        SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                        LogUtil.i("jhk_20170320","窗口 = "+play_winIndex +" 网络错误 播放状态  channel = "+(channel + 1));
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            LogUtil.i("jhk_20170320","onRealPlayStateChange 出现异常");
        }

    }

    /**
     * 视频数据回调
     * @param did 设备id
     * @param channel 通道
     * @param streamType 码流
     * @param vframe 帧信息
     * @param data 数据
     */
    @Override
    public void onRealPlayVideo(int did, int channel, int streamType,
                                LOGIC_VFRAME_INFO vframe, byte[] data) {
       try{
            int encodeType = vframe.encodeType;
            int frameType = vframe.frameType;
            int height = vframe.height;
            int width = vframe.width;
            int index = vframe.index;
            int pts = vframe.pts;
            int time = vframe.time;
            int fps = vframe.fps;
            // Frames arrive on a callback thread, so recording state can change between frames;
            // every frame also adds its byte length to AllDataFlow, including frames that are not
            // recorded.
            AllDataFlow += data.length;
            LogUtil.i("jhk_20170316","onRealPlayVideo  "+(channel+1));
            if(m_RecordMonitor != null && m_RecordMonitor.getDevCart() != null
                    &&m_RecordMonitor.getDevCart().getDeviceInfo().getDid() == did
                    && m_RecordMonitor.getDevCart().getChannelNum() == channel+1&& m_isRecord){
                // Recording begins only at the first frame with frameType 0 after m_isRecord is
                // set. Frames received before it are dropped, so the recorded stream never opens
                // on a frame that depends on earlier data.
                if(frameType == 0 && !m_startIRecord){
                    m_startIRecord = true;//表示可以开始录像了 此前发过的数据不录

                }

                // Once m_startIRecord is true, every later frame from the matching device and
                // channel is pushed, whatever its frameType, until m_isRecord is cleared.
                if(m_isRecord && m_startIRecord){
                    LogUtil.i("jhk_20170323","onRealPlayVideo  m_isRecord  开始录像  "+(channel+1)+"|| freamtypeType = "+freamtypeType);
                    try{
                        MediaManager.pushRecordData(data,data.length,width, height,fps,encodeType);
                    } catch (Exception e) {
                          e.printStackTrace();
                    }

                }
            }

        }catch (Exception e){
            e.printStackTrace();
           LogUtil.i("jhk_20170320","onRealPlayVideo 出现异常");
        }
    }


}
