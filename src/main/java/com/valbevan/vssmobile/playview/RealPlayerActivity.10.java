package com.valbevan.vssmobile.playview;

import P2P.SDK;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.media.LocalMedia;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener, LogicTalkListener {
    private boolean m_isHorizontalScreen;

    private int nType; //喜爱收藏   预案收藏
    private Profile profile;
    int i;
    private Logic m_logic;

    private void showDialogToSave() {
        LayoutInflater reader = LayoutInflater.from(this);
        View textEntryView = reader.inflate(R.layout.addfavdev, null);
        final EditText editTextName = (EditText) textEntryView.findViewById(R.id.home_addfavorite_et);
        editTextName.setHint(R.string.FavRealPlayName);
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle(R.string.newFavRealPlay);
        ad1.setIcon(android.R.drawable.ic_dialog_info);
        ad1.setView(textEntryView);
        ad1.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                String real_name = editTextName.getText().toString();

                try {
                    // Reflection on the dialog's superclass field "mShowing" decides whether the
                    // button press closes the dialog; if the field is missing, the exception is
                    // caught and printed and the dialog keeps its default behaviour.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);

                    if (real_name.isEmpty()) {
                        Toast.makeText(RealPlayerActivity.this, R.string.FavRealPlay_NameCanNotEmpty, Toast.LENGTH_SHORT).show();
                        // Setting mShowing to false makes the dialog treat itself as already
                        // dismissed, so the button press leaves it on screen and the user can type
                        // a name again.
                        field.set(dialog, false);//设置mShowing值，欺骗android系统
                    } else {
                        FavoriteRealDBM frdb = FavoriteRealDBM.getInstance(RealPlayerActivity.this);

                        //获取喜爱收藏或者预案收藏的类型
                        nType = profile.getDefaultView();
                        // On a duplicate name mShowing is left unchanged, so the dialog's default
                        // dismissal runs after the toast.
                        if (frdb.checkHaveSameName(nType,real_name)) {
                            Toast.makeText(RealPlayerActivity.this, R.string.FavRealPlay_NameAlreadyExists, Toast.LENGTH_LONG).show();
                            //提示用户输入
                        } else {
                            // mShowing must be restored to true before the dialog closes,
                            // otherwise a flag left false by an earlier empty-name press would
                            // keep the dialog open.
                            field.set(dialog, true);//关闭对话招
                            // -1 makes AddAndSendFavRealPlay ask FavoriteRealDBM for a new real_id
                            // instead of overwriting an existing entry.
                            AddAndSendFavRealPlay(-1, real_name);
                            showAlertDialog(R.string.newFavRealPlaySuccess);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ad1.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // Restores mShowing to true so Cancel closes the dialog even after an
                    // empty-name press set the flag to false.
                    field.set(dialog, true);//关闭对话招
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ad1.show();
    }

    /**
     * 所有的监控窗口集合
     */
    List<DevCart> m_devCartsList;

    List<DevCart> m_devCartsListBackup;

    /**
     * 监控中的所有画面集合
     */
    List<Monitor> m_monitorsList;

    private Context context;

    /**
     * 添加监视窗口的按钮，以及窗口编号对应的按钮键值
     */
    Hashtable<String, ImageView> m_AddChannelButtonList;
    HashMap<String, String> m_AddChannelIndexKeyList;

    private int m_SelectWinIndex;// 当前选中的监控窗口

    Hashtable<String, ImageButton> m_RefreshButtonList;
    HashMap<String, String> m_RefreshButtonIndexKeyList;

    Hashtable<String, ProgressBar> m_ProgressBarList;
    HashMap<String, String> m_ProgressBarIndexKeyList;

    boolean m_isFullView;

    // 监控点数量
    int m_devNum;

    private boolean m_restartVideo;

    private boolean isAddChannel;

    int m_isSaveToAlbum;

    // 画面数量
    private int m_DisplayWinCount;

    // 截图时交给SDK的Handler
    private Handler screenHandlerMN;

    /**
     * 添加预览界面名称为私有
     *
     * @param real_id
     *            预案id
     * @param real_name
     */
    private void AddAndSendFavRealPlay(int real_id, String real_name) {
        FavoriteRealDBM frdb = FavoriteRealDBM.getInstance(this);

        // -1 marks a new entry; any other real_id is written under that id as given.
        if (real_id == -1) {
            real_id = frdb.getRealID();
        }
        for (int j = 0; j < m_devCartsList.size(); j++) {
            // 把窗口放进去
            int win_mun = m_DisplayWinCount;
            int the_num =  m_devCartsList.get(j).getPlay_WinIndex();
            int djLsh = SystemUtils.ConvertObjectToInt(m_devCartsList.get(j).getDeviceInfo().getDjLsh(), 0);
            String uuid =m_devCartsList.get(j).getDeviceInfo().getUuid();
            int channel  =  m_devCartsList.get(j).getChannelNum();
            int stream = 0;
            LogUtil.i("jhk_20170104","预案覆盖 =win_mun ="+win_mun+"||the_num="+the_num+"||m_devCartsList.size()="+m_devCartsList.size());
            // A cart is stored only when its window index fits in the current layout. For example,
            // with 4 windows, a cart at index 5 is skipped and indices 1 to 4 are written.
            if(win_mun>=the_num){
                frdb.insertDataitem( real_id, real_name,nType, win_mun, the_num, djLsh, uuid, channel, stream);
                LogUtil.i("jhk_20170104","预案实际覆盖 =win_mun ="+win_mun+"||the_num="+the_num);
            }
            // Set on every loop pass, so with an empty cart list the flag is never raised and
            // nothing is uploaded beyond the nType check below.
            DataCenter.loveChanged = true;
        }

        // 更新到云端
        if (nType == 0) {
            upFavorite();
            LogUtil.i("jhk_20161027","喜爱收藏夹数据库上传-添加操作");
        }
    }

    @SuppressLint("NewApi")
    public void btnPhotoClickNew() {
        Monitor monitor = getChooseMonitor();

        if (monitor != null && monitor.getDevCart() != null && monitor.getDevCart().getDeviceInfo() != null) {
            LogUtil.i("jhk_20170324","截图 = "+monitor.getDevCart().getDeviceInfo().getDjLsh()+"|| "+monitor.getDevCart().getChannelNum()+"|| "+monitor.getDevCart().getPlay_WinIndex());
        }

        if (monitor != null) {
            DevCart devCart = monitor.getDevCart();

            if (monitor.getCanShot()) {
                // A null cart, null device info or any P2P type other than 1 uses the bitmap
                // already on the monitor. Type 1 asks the SDK to capture instead, and the result
                // arrives through screenHandlerMN.
                if (devCart == null ||devCart.getDeviceInfo() == null || devCart.getDeviceInfo().getP2PType() != 1) {
                    Bitmap bitmap = monitor.getImageBitmap();
                    if(bitmap == null){
                        Toast.makeText(this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
                    }else {
                        BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_SCREENSHOT);

                        // 保存图片
                        MediaManager.savePicture(bitmap);

                        DataCenter.MN_HaveNewChannelCover = true;

                        // 保存到Album
                        if (m_isSaveToAlbum == 1) {
                            // 保存图片到系统相册
                            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
                            if (path != null) {
                                String filepath = SystemUtils.getFilePathByContentResolver(this,Uri.parse(path));
                                // 通知图库更新
                                SystemUtils.scanFile(filepath, this);
                            }
                        }
                        Toast.makeText(this, R.string.playerview_HUDMsg_photoSuccess, Toast.LENGTH_SHORT).show();
                        LocalMedia.getInstance(context).ReloadLocalAlbum();
                    }
                } else {
                    // The SDK channel index is zero-based while getChannelNum is one-based, for
                    // example channel 1 is sent as 0.
                    SDK.StartShot(devCart.getDeviceInfo().getUuid(), devCart.getChannelNum() - 1, screenHandlerMN, false);
                }
            }

        }
    }
    private Monitor getChooseMonitor() {
        Monitor chooseMonitor = null;
        // m_SelectWinIndex is one-based, and 0 means no selection. Any value outside 1..size gives
        // null, so callers must null-check the result.
        if (m_SelectWinIndex > 0 && m_SelectWinIndex <= m_monitorsList.size()) {
            chooseMonitor = m_monitorsList.get(m_SelectWinIndex - 1);
        }
        return chooseMonitor;
    }

    public void btnPtzAf(int tag){

        Monitor chooseMonitor = getChooseMonitor();
        if (chooseMonitor != null && chooseMonitor.getDevCart() != null) {

            // Only the cart is null-checked here; device info is assumed to be present once a cart
            // exists.
            int did = chooseMonitor.getDevCart().getDeviceInfo().getDid();
            // Logic takes a zero-based channel, so channel 1 becomes 0.
            int channelNum = chooseMonitor.getDevCart().getChannelNum() - 1;

            m_logic.ptzCtrlCamera(did, channelNum, tag);
            LogUtil.i("jhk_20170319_自动聚焦","did = "+did+" channelNum = "+channelNum+"自动聚焦");
        }
    }

    /**
     * PTZ调节
     *
     * @param tag
     *            控制命令
     */
    public void btnPtzClickNew(int tag) {
        Monitor chooseMonitor = getChooseMonitor();
        if (chooseMonitor != null && chooseMonitor.getDevCart() != null) {

            int did = chooseMonitor.getDevCart().getDeviceInfo().getDid();
            int channelNum = chooseMonitor.getDevCart().getChannelNum() - 1;

            // The fourth argument, 5, is passed to ptzControl for every command.
            m_logic.ptzControl(did, channelNum, tag, 5);
        }
    }

    /**
     * 登录失败的时候。
     *
     * @param tag
     * @param state
     */
    private void show_loginToDevice_stateNew(int tag, int state) {
        showAddButtonNew(tag, false);
        showProgressBarNew(tag, false);
        // Zero or positive states only hide the add button and progress bar; no text or refresh
        // button is shown.
        if (state < 0) {
            if (state == -1) {
                // 弹出错误提示
                showDetailTextNew(tag, true, R.string.playerview_detailtext_P2PError);
            } else if (state == -2 || state == -3) {// 设备网络不稳定
                showDetailTextNew(tag, true, R.string.playerview_detailtext_devFailed);
            } else if (state == -11) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_loginFailed);
            } else if (state == -12) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_devTimeout);
            } else if (state == -21) {// 设备密码错误
                showDetailTextNew(tag, true, R.string.playerview_detailtext_pwdError);
            } else if (state == -22) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_devLock);
            } else if (state == -23) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_devNoUser);
            } else if (state == -24) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_devLogged);
            } else {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_error01);
            }
            showRefreshButtonNew(tag, true);
        }
    }

    private void show_connectSubToDevice_stateNew(int tag, int state) {
        showAddButtonNew(tag, false);
        showProgressBarNew(tag, false);
        if (state < 0) {
            if (state == -1) {
                // 弹出错误提示
                showDetailTextNew(tag, true, R.string.playerview_detailtext_P2PError);
            } else if (state == -2 || state == -3) {// 设备网络不稳定
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -11) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -12) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnTimeout);
                LogUtil.i("jhk_20161216","111111111");
            } else if (state == -21) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -26) {//设备繁忙
                showDetailTextNew(tag, true, R.string.playerview_detailtext_DeviceIsBusy);
                showRefreshButtonNew(tag, false);
                return;
            }else{
                showDetailTextNew(tag, true, R.string.playerview_detailtext_error02);
            }

            showRefreshButtonNew(tag, true);
        }
    }

    private void show_connectVideoToDevice_stateNew(int tag, int state) {
        showAddButtonNew(tag, false);
        showProgressBarNew(tag, false);
        if (state < 0) {
            if (state == -1) {
                // 弹出错误提示
                showDetailTextNew(tag, true, R.string.playerview_detailtext_P2PError);
            } else if (state == -2 || state == -3) {// 设备网络不稳定
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -11) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -12) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnTimeout);
                LogUtil.i("jhk_20161216","2222222");
            } else if (state == -21) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -26) {//设备繁忙
                showDetailTextNew(tag, true, R.string.playerview_detailtext_DeviceIsBusy);
                showRefreshButtonNew(tag, false);
                return;
            }else{
                showDetailTextNew(tag, true, R.string.playerview_detailtext_error03);
            }

            showRefreshButtonNew(tag, true);
        }
    }

    private void show_requestVideoFromDevice_stateNew(int tag, int state) {
        showProgressBarNew(tag, false);
        showAddButtonNew(tag, false);
        if (state < 0) {
            if (state == -1 || state == -2 || state == -11) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -12) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnTimeout);
                LogUtil.i("jhk_20161216","3333333333-"+tag);
            } else if (state == -21) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_error04);
            }
            showRefreshButtonNew(tag, true);
        } else {
            // A successful request clears any earlier error text; -1 is passed because no string
            // is shown.
            showDetailTextNew(tag, false, -1);
        }
    }

    private void show_network_errors(int tag, int state) {
        showProgressBarNew(tag, false);
        showAddButtonNew(tag, false);
        // States other than -2 and -5 leave the text unchanged but still show the refresh button.
        if (state == -2) {
            showDetailTextNew(tag, true, R.string.playerview_detailtext_networkErrors);
        } else if (state == -5) {
            showDetailTextNew(tag, true, R.string.playerview_detailtext_chnNoVideo);
        }
        showRefreshButtonNew(tag, true);
    }

    /**
     * 当登录或者请求视频有误错的时候，刷新登陆
     *
     * @param nWinIndex
     *            窗口编号
     * @param blnShow
     *            是否显示
     */
    private void showRefreshButtonNew(int nWinIndex, boolean blnShow) {
        ImageButton refreshButton = null;
        boolean blnShowNew = blnShow;
        // Lookup is two-step: window number as a string to a key, then key to view. A missing
        // mapping at either step quietly does nothing.
        if (m_RefreshButtonIndexKeyList.containsKey("" + nWinIndex)) {
            String strKey = m_RefreshButtonIndexKeyList.get("" + nWinIndex);
            if (m_RefreshButtonList.containsKey(strKey)) {
                refreshButton = m_RefreshButtonList.get(strKey);
            }
        }
        if (refreshButton != null) {
            int i = blnShowNew ? View.VISIBLE : View.GONE;
            try {
                refreshButton.setVisibility(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置对应的窗口是否显示加载中
     *
     * @param nWinIndex
     *            窗口编号
     * @param blnShow
     *            是否显示
     */
    private void showProgressBarNew(int nWinIndex, boolean blnShow) {
        ProgressBar progress = null;
        if (m_ProgressBarIndexKeyList.containsKey("" + nWinIndex)) {
            String strKey = m_ProgressBarIndexKeyList.get("" + nWinIndex);
            if (m_ProgressBarList.containsKey(strKey)) {
                progress = m_ProgressBarList.get(strKey);
            }
        }
        if (progress != null) {
            int i = blnShow ? View.VISIBLE : View.GONE;
            try {
                progress.setVisibility(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both flags are reset on every return, whatever the result code.
        isAddChannel = false;
        m_restartVideo = false;

        // 添加通道
        if (resultCode == 1) {

            LogUtil.i("jhk_20170103","resultCode   11111111111111111111");

            // 全屏时，调用恢复
            if (m_isFullView) {
                m_isFullView = false;
            }

            // This list is replaced by the caller's list, and the new channels are then merged
            // into it without duplicates.
            m_devCartsList = (List<DevCart>) data.getSerializableExtra("AddChannelActivity");
            @SuppressWarnings("unchecked")
            List<DevCart> myList = (List<DevCart>) data.getSerializableExtra("AddChannelList");
            for (DevCart devCart : myList) {
                boolean blnHave = false;
                // Default view 1 identifies a device by djLsh, and any other value uses uuid;
                // either way the channel number must match too.
                if (profile.getDefaultView() == 1) {
                    String djLsh = devCart.getDeviceInfo().getDjLsh();
                    for (DevCart devCartOld : m_devCartsList) {
                        if (devCartOld.getDeviceInfo().getDjLsh().equals(djLsh) && devCartOld.getChannelNum() == devCart.getChannelNum()) {
                            blnHave = true;
                            break;
                        }
                    }
                    if (!blnHave) {
                        m_devCartsList.add(devCart);
                    }
                } else {
                    String uuid = devCart.getDeviceInfo().getUuid();
                    for (DevCart devCartOld : m_devCartsList) {
                        if (devCartOld.getDeviceInfo().getUuid().equals(uuid) && devCartOld.getChannelNum() == devCart.getChannelNum()) {
                            blnHave = true;
                            break;
                        }
                    }
                    if (!blnHave) {
                        m_devCartsList.add(devCart);
                    }
                }
            }
            // The window count is recomputed from the merged size before InitWin, so the layout
            // matches the carts.
            m_DisplayWinCount = getWindowCount(m_devCartsList.size());// 重新获取窗口数量

            InitWin(m_DisplayWinCount, !m_isHorizontalScreen);

            startLoginRequestVideoThread();

        } else if (resultCode == 2) {

            LogUtil.i("jhk_20170103","resultCode   2222222222222222");
            startLoginRequestVideoThread();

        } else if (resultCode == 3) {
            // 从通道选择界面返回，先停止所有的监控
            LogUtil.i("jhk_20170320","resultCode   =3 通道选择页面返回实时预览 = "+requestCode);
            // Every running monitor is stopped and its image cleared before the new selection is
            // applied.
            if (m_monitorsList != null && m_monitorsList.size() > 0) {
                for (Monitor m : m_monitorsList) {
                    m.setStop(true);
                    DevCart d = m.getDevCart();
                    if (m.getDevCart() != null) {
                        int did_tmp = m.getDevCart().getDeviceInfo().getDid();
                        int channel_tmp = m.getDevCart().getChannelNum() - 1;
                        int bMainStream = m.getIsSubStream();
                        m_logic.stopRealPlay(did_tmp, channel_tmp, bMainStream);
                        ClearMonitorImage(m, true);
                        // 需要删除重复的设备
                        for (DevCart df : m_devCartsList) {
                        	if(profile.getDefaultView() == 1){
                        		if(d.getDeviceInfo() != null && df != null && df.getDeviceInfo() != null && df.getDeviceInfo().getDjLsh().equals(d.getDeviceInfo().getDjLsh()) && df.getChannelNum() == d.getChannelNum()) {
                            		// Removing inside the for-each loop is followed straight away
                            		// by break, which stops the iteration before the list's
                            		// modification check can throw.
                            		m_devCartsList.remove(df);

                        			String djLsh = df.getDeviceInfo().getDjLsh();
                        			// Local deletion keys on djLsh, while the uuid branch below
                        			// deletes from cloud records.
                        			RealPlayInfoDBManager.deleteLocal(djLsh, df.getChannelNum());
                        			break;
                        		}
                        	}else{
                        		if(d.getDeviceInfo() != null && df != null && df.getDeviceInfo() != null && df.getDeviceInfo().getUuid().equals(d.getDeviceInfo().getUuid()) && df.getChannelNum() == d.getChannelNum()) {
                            		m_devCartsList.remove(df);

                        			String uuid = df.getDeviceInfo().getUuid();
                        			RealPlayInfoDBManager.deleteCloud(uuid, df.getChannelNum());
                        			break;
                        		}
                        	}

                        }
                    }
                }
            }

            Serializable lstRealPlayerDevices = data.getSerializableExtra("RealPlayer_devices");
            int intDisplayWinCount = data.getIntExtra("RealPlayer_displaywincount", -1);

            if (lstRealPlayerDevices != null) {

                List<DevCart> devCartsList = (List<DevCart>) data.getSerializableExtra("RealPlayer_devices");
                // 设置所有正在播放的视频
                if (devCartsList.size() > 16) {
                    for (int i = 0; i < 16; i++) {
                        m_devCartsList.add(devCartsList.get(i));
                    }
                } else {
                    m_devCartsList = devCartsList;
                }

                m_devNum  = m_devCartsList.size();

            }
            // This guards against a missing extra when the cart list was never set, so later code
            // can rely on a non-null list.
            if (m_devCartsList == null) {
                m_devCartsList = new ArrayList<DevCart>();
                m_devNum = 0;
            }

            // -1 means the caller gave no count, so it is derived from the device count; the
            // Display_WinCount value read first is overwritten.
            if (intDisplayWinCount == -1) {
                int WinCount = data.getIntExtra("Display_WinCount", 0);
                m_DisplayWinCount = WinCount;
                m_DisplayWinCount = getWindowCount(m_devNum);
            } else {
                m_DisplayWinCount = intDisplayWinCount;
            }

            // Any count below 1, such as 0 from an empty list, falls back to a 4-window layout.
            if(m_DisplayWinCount < 1){
                m_DisplayWinCount = 4;
            }

            // The backup is rebuilt only if it already exists. Each cart gets a new DevCart, but
            // DeviceInfo is shared by reference.
            if (m_devCartsListBackup != null){
                if (m_devCartsListBackup.size() > 0)
                    m_devCartsListBackup.clear();
                if (m_devCartsList != null)
                    for (DevCart m : m_devCartsList) {
                        DevCart d = new DevCart();
                        d.setDev_id(m.getDev_id());
                        d.setPlay_WinIndex(m.getPlay_WinIndex());
                        d.setChannelNum(m.getChannelNum());
                        d.setDeviceInfo(m.getDeviceInfo());
                        d.setisSelect(m.getisSelect());
                        d.setScj_id(m.getScj_id());
                        m_devCartsListBackup.add(d);
                    }
            }

            // 修改窗口
            changeWin();
            // 重新启动第一次进入时候的 启动
            startRealPlay();
        }
    }

    /**
     * 获取对应的添加按钮
     *
     * @param nWinIndex
     *            当前窗口编号
     * @return 添加按钮，没有时为null
     */
    private ImageView getAddButtonNew(int nWinIndex) {
        ImageView imgView = null;
        if (m_AddChannelIndexKeyList.containsKey("" + nWinIndex)) {
            String strAddButtonKey = m_AddChannelIndexKeyList.get("" + nWinIndex);
            if (m_AddChannelButtonList.containsKey(strAddButtonKey)) {
                imgView = m_AddChannelButtonList.get(strAddButtonKey);
            }
        }
        return imgView;
    }

    private void initShowAddButtonNew(int nWinCount) {
        for (Map.Entry<String, String> entry : m_AddChannelIndexKeyList.entrySet()) {
            String strValue = entry.getValue().toString();
            String strKey = entry.getKey();
            ImageView imgView = m_AddChannelButtonList.get(strValue);
            // Keys that fail to parse count as 0 and stay visible; windows numbered above
            // nWinCount are hidden.
            if (SystemUtils.ConvertStringToInt(strKey, 0) > nWinCount) {
                // The view is dereferenced without a null check, so every mapped key must exist in
                // m_AddChannelButtonList.
                imgView.setVisibility(View.GONE);
                continue;
            } else {
                imgView.setVisibility(View.VISIBLE);
            }
        }
    }


}
