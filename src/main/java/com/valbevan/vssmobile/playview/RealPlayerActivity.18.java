package com.valbevan.vssmobile.playview;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.home.devices.DeviceManageActivityTwo;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.io.Serializable;
import java.util.List;

/**
 * 实时预览界面
 */
public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener, LogicTalkListener {
    /**
     * Stream flag passed unchanged as the third argument of every stopRealPlay call here; it is
     * not read from the stopped window's own cart.
     */
    int m_isSubStream;
    boolean m_isRecord;
    List<DevCart> m_devCartsList;
    List<Monitor> m_monitorsList;
    private Logic m_logic;
    private ImageButton menu_btn05, menu_btn07;
    private TextView menu_tv05, menu_tv07;

    /**
     * Set while one channel is shown enlarged in window 0; the click handler clears it before
     * opening the device list, so that screen always returns to the grid.
     */
    boolean m_isFullView;
    private boolean isTalking;
    private boolean _isPTZCommandMode, _isMagnifyMode, _isExpandMode;
    /**
     * m_SelectEnlargeIndex is 1-based (window N lives at m_monitorsList index N-1) and -1 means
     * nothing is enlarged; m_OldWinCount keeps the grid size to restore on leaving full view.
     */
    private int m_OldWinCount, m_DisplayWinCount, m_SelectWinIndex, m_SelectEnlargeIndex, m_choseViewIndex;
    /**
     * m_BackUpDevCart holds the cart window 0 had before enlarging, m_enlargeDevcart the cart
     * moved out of the enlarged window, and m_enlargePlayDevcart the cart actually played, whose
     * channel number may differ.
     */
    private DevCart m_BackUpDevCart, m_enlargeDevcart, m_enlargePlayDevcart;
    private boolean isFromMainActivity;
    int i;

    /**
     * Dispatches navigation taps by the view's integer tag; a missing or unconvertible tag becomes
     * 0 and falls into default, so nothing happens.
     */
    private class OnNavigationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (SystemUtils.ConvertObjectToInt(v.getTag(), 0)) {
                // Tag 1 leaves the screen, but not while talk is active; the user is told to stop
                // talking first.
                case 1:
                    if (isTalking) {
                        Toast.makeText(RealPlayerActivity.this, R.string.stop_talk, Toast.LENGTH_SHORT).show();
                    } else {
                        exitDeleteDeviceNew();
                    }
                    break;

                // Tag 2 opens the device list, refused while talking or recording so that neither
                // is cut off by leaving this screen.
                case 2:
                    if (isTalking) {
                        showAlertDialog(R.string.stop_talk);
                        break;
                    } else if (m_isRecord) {
                        showAlertDialog(R.string.alertMsg19);
                        break;
                    }
                    // 如果是全屏且是PTZ命令模式，先停掉当前全屏的视频
                    if (m_isFullView == true
                            && _isPTZCommandMode == true && _isMagnifyMode == false&&_isExpandMode == false) {
                        // Each full-view branch first undoes the enlargement (stop window 0, swap
                        // carts back, restore grid size) and only then launches the picker, so the
                        // list screen sees the normal layout.
                        Monitor currentMonitor = getChooseMonitor();
                        if (m_devCartsList != null && m_devCartsList.size() > 0
                                && currentMonitor != null && currentMonitor.getDevCart() != null
                                && currentMonitor.getDevCart().getDeviceInfo() != null) {
                            // Only when a window was enlarged are carts swapped; otherwise just
                            // the flags and grid size are reset further down.
                            if (m_SelectEnlargeIndex != -1) { // 放大后的恢复有地方和以前的通道切换对调了。
                                // 第一步，如果是放大模式下先停止播放放大的通道
                                if (m_monitorsList != null && m_monitorsList.size() > 0) {
                                    Monitor outMonitor = m_monitorsList.get(0);
                                    if (outMonitor.getDevCart() != null) {
                                        // 停止播放放大的窗口
                                        outMonitor.setStop(true);
                                        int did = outMonitor.getDevCart().getDeviceInfo().getDid();
                                        // Cart channel numbers are 1-based and the logic layer
                                        // takes 0-based channels, so channel 3 is stopped as 2.
                                        int chan = outMonitor.getDevCart().getChannelNum() - 1;
                                        int isSubStream = m_isSubStream;
                                        m_logic.stopRealPlay(did, chan, isSubStream);
                                        // 第二步，窗口显示为初始状态
                                        ClearMonitorImage(outMonitor, false);
                                    }
                                }
                                // 直接把通道对调回来就OK了。
                                if (m_enlargePlayDevcart != null && m_enlargeDevcart != null
                                        && m_enlargePlayDevcart.getChannelNum() != m_enlargeDevcart.getChannelNum()) {
                                    // Restores the channel the enlarged window really played onto
                                    // the cart going back, so the swap-back does not reopen a
                                    // stale channel.
                                    m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart.getChannelNum());
                                }

                                if (m_BackUpDevCart != null && m_enlargeDevcart != null) {
                                    // Window 0 gets its original cart back and the enlarged
                                    // channel returns to window m_SelectEnlargeIndex, e.g. index 4
                                    // goes to list slot 3.
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                    // Play window indexes are 1-based like m_SelectEnlargeIndex,
                                    // so window 0 is stamped 1.
                                    m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);

                                } else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                    m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                } else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                                }
                            }
                            // Resets the renderer of window 0 to device type 0 after leaving
                            // enlarged PTZ view.
                            m_monitorsList.get(0).getRenderer().setDevType(0);
                            // Grid size and selection return to their pre-enlarge values; -1 marks
                            // that no window is enlarged any more, and the three carts are dropped
                            // so a later enlarge starts clean.
                            m_DisplayWinCount = m_OldWinCount;
                            m_SelectWinIndex = m_SelectEnlargeIndex;
                            m_SelectEnlargeIndex = -1;
                            m_BackUpDevCart = null;
                            m_enlargeDevcart = null;
                            m_enlargePlayDevcart = null;
                        }
                        // If the PTZ panel was the chosen view, it is closed along with full view.
                        if(m_choseViewIndex == R.id.realplayer_menu_layout04){
                            resetView();
                            m_choseViewIndex = 0;
                        }

                        m_isFullView = false;
                        _isPTZCommandMode = false;
                        LogUtil.i("jhk_20170428", "云台模式");
                    } else if (m_isFullView == true&&_isPTZCommandMode == false && _isMagnifyMode == true && _isExpandMode == false){
                        // Magnify branch: the digital zoom is cancelled on the renderer before the
                        // swap-back. currentMonitor is used here before the null check below.
                        Monitor currentMonitor = getChooseMonitor();
                        currentMonitor.getRenderer().cancelEnlarge();
                        if (m_devCartsList != null && m_devCartsList.size() > 0
                                && currentMonitor != null && currentMonitor.getDevCart() != null
                                && currentMonitor.getDevCart().getDeviceInfo() != null ) {
                            if (m_SelectEnlargeIndex != -1) { // 放大后的恢复有地方和以前的通道切换对调了。
                                // 第一步，如果是放大模式下先停止播放放大的通道
                                if (m_monitorsList != null && m_monitorsList.size() > 0) {
                                    Monitor outMonitor = m_monitorsList.get(0);
                                    if (outMonitor.getDevCart() != null) {
                                        // 停止播放放大的窗口
                                        outMonitor.setStop(true);
                                        int did = outMonitor.getDevCart().getDeviceInfo().getDid();
                                        int chan = outMonitor.getDevCart().getChannelNum() - 1;
                                        int isSubStream = m_isSubStream;
                                        m_logic.stopRealPlay(did, chan, isSubStream);
                                        // 第二步，窗口显示为初始状态
                                        ClearMonitorImage(outMonitor, false);
                                    }
                                }
                                // 直接把通道对调回来就OK了。
                                if (m_enlargePlayDevcart != null && m_enlargeDevcart != null
                                        && m_enlargePlayDevcart.getChannelNum() != m_enlargeDevcart.getChannelNum()) {
                                    m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart.getChannelNum());
                                }

                                if (m_BackUpDevCart != null && m_enlargeDevcart != null) {
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                    m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);

                                } else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                    m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                } else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                                }
                            }
                        }
                        // Unlike the PTZ branch, this reset runs even when the checks above fail,
                        // so the flags always leave full view.
                        m_DisplayWinCount = m_OldWinCount;
                        m_SelectWinIndex = m_SelectEnlargeIndex;
                        m_SelectEnlargeIndex = -1;
                        m_BackUpDevCart = null;
                        m_enlargeDevcart = null;
                        m_enlargePlayDevcart = null;
                        m_isFullView = false;
                        // Toggles magnify off, as this branch is only entered with it on, and
                        // greys the button to match.
                        _isMagnifyMode = !_isMagnifyMode;
                        menu_btn05.setImageResource(R.drawable.enlarge);
                        menu_tv05.setTextColor(Color.rgb(151, 151, 151));
                        LogUtil.i("jhk_20170428", "放大模式");
                    } else if (m_isFullView == true && _isPTZCommandMode == false && _isMagnifyMode == false && _isExpandMode == true) {
                        // Expand branch: same teardown as magnify, with m_SelectEnlargeIndex
                        // folded into the guard.
                        Monitor currentMonitor = getChooseMonitor();
                        currentMonitor.getRenderer().cancelEnlarge();
                        if (m_devCartsList != null && m_devCartsList.size() > 0
                                && currentMonitor != null && currentMonitor.getDevCart() != null
                                && currentMonitor.getDevCart().getDeviceInfo() != null
                                && m_SelectEnlargeIndex != -1) {
                            if (m_monitorsList != null && m_monitorsList.size() > 0) {
                                Monitor outMonitor = m_monitorsList.get(0);
                                if (outMonitor.getDevCart() != null) {
                                    // 停止播放放大的窗口
                                    outMonitor.setStop(true);
                                    int did = outMonitor.getDevCart().getDeviceInfo().getDid();
                                    int chan = outMonitor.getDevCart().getChannelNum() - 1;
                                    int isSubStream = m_isSubStream;
                                    m_logic.stopRealPlay(did, chan, isSubStream);
                                    // 第二步，窗口显示为初始状态
                                    ClearMonitorImage(outMonitor, false);
                                }
                            }
                            // 直接把通道对调回来就OK了。
                            if (m_enlargePlayDevcart != null && m_enlargeDevcart != null
                                    && m_enlargePlayDevcart.getChannelNum() != m_enlargeDevcart.getChannelNum()) {
                                m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart.getChannelNum());
                            }

                            if (m_BackUpDevCart != null && m_enlargeDevcart != null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);

                            } else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                            } else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                            }
                        }
                        m_DisplayWinCount = m_OldWinCount;
                        m_SelectWinIndex = m_SelectEnlargeIndex;
                        m_SelectEnlargeIndex = -1;
                        m_BackUpDevCart = null;
                        m_enlargeDevcart = null;
                        m_enlargePlayDevcart = null;
                        m_isFullView = false;
                        // Toggles expand off, as this branch is only entered with it on, and greys
                        // its button.
                        _isExpandMode = !_isExpandMode;
                        menu_btn07.setImageResource(R.drawable.spread_gray);
                        menu_tv07.setTextColor(Color.rgb(151, 151, 151));
                        LogUtil.i("jhk_20170428", "展开模式");
                    } else if (m_isFullView==true&&_isPTZCommandMode==false&&_isMagnifyMode==false&&_isExpandMode==false){
                        // Plain full view with no mode active; only the enlarge swap-back and grid
                        // reset apply.
                        Monitor currentMonitor = getChooseMonitor();
                        if (m_devCartsList != null && m_devCartsList.size() > 0
                                && currentMonitor != null && currentMonitor.getDevCart() != null
                                && currentMonitor.getDevCart().getDeviceInfo() != null
                                && m_SelectEnlargeIndex != -1) {
                            if (m_monitorsList != null && m_monitorsList.size() > 0) {
                                Monitor outMonitor = m_monitorsList.get(0);
                                if (outMonitor.getDevCart() != null) {
                                    // 停止播放放大的窗口
                                    outMonitor.setStop(true);
                                    int did = outMonitor.getDevCart().getDeviceInfo().getDid();
                                    int chan = outMonitor.getDevCart().getChannelNum() - 1;
                                    int isSubStream = m_isSubStream;
                                    m_logic.stopRealPlay(did, chan, isSubStream);
                                    // 第二步，窗口显示为初始状态
                                    ClearMonitorImage(outMonitor, false);
                                }
                            }
                            // 直接把通道对调回来就OK了。
                            if (m_enlargePlayDevcart != null && m_enlargeDevcart != null
                                    && m_enlargePlayDevcart.getChannelNum() != m_enlargeDevcart.getChannelNum()) {
                                m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart.getChannelNum());
                            }

                            if (m_BackUpDevCart != null && m_enlargeDevcart != null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);

                            } else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                            } else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                            }
                        }
                        m_DisplayWinCount = m_OldWinCount;
                        m_SelectWinIndex = m_SelectEnlargeIndex;
                        m_SelectEnlargeIndex = -1;
                        m_BackUpDevCart = null;
                        m_enlargeDevcart = null;
                        m_enlargePlayDevcart = null;
                        m_isFullView = false;
                        LogUtil.i("jhk_20170428", "全屏模式");
                    }


                    // Opens the device manager in multi-channel, multi-device pick mode with every
                    // list tab on, passing the current carts so it can show what is already
                    // playing.
                    Intent it = new Intent();
                    it.setClass(RealPlayerActivity.this, DeviceManageActivityTwo.class);
                    it.putExtra("fromMainActivity", isFromMainActivity);
                    LogUtil.i("jhk_20170111", "isFromHome=" + isFromMainActivity);
                    it.putExtra("IsRealPlayer", "RealPlayerActivity");
                    it.putExtra("DevicesList", true);
                    it.putExtra("DevFavorite", true);
                    it.putExtra("ChanFavorite", true);
                    it.putExtra("FavoriteRealPlay", true);
                    it.putExtra("DevHistory", true);
                    it.putExtra("IsSingleChannel", false);
                    it.putExtra("IsSingleDevice", false);
                    // Cast assumes the List implementation held in m_devCartsList is Serializable;
                    // putExtra fails at runtime otherwise.
                    it.putExtra("RealPlayerActivity", (Serializable) m_devCartsList);
                    // Request code 3 identifies this result in onActivityResult.
                    startActivityForResult(it, 3);
                    System.gc();
                    break;

                default:
                    break;
            }
        }
    }



}
