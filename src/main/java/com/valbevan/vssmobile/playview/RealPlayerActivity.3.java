package com.valbevan.vssmobile.playview;

import P2P.SDK;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.VerType;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import java.util.ArrayList;
import java.util.List;

public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener, LogicTalkListener {
    private int h265;
    private int nType;//view type
    private int sdk_int;

    private Logic m_logic;
    private int m_DisplayWinCount;//显示窗口个数
    private Profile profile;
    private P2PDBManger p2pdb;
    private Context context;
    private LoginDBManager ldb;


    /**
     * 导航条
     **/
    private DeviceUINavigationBar m_navigationBar;

    /**
     * 云台
     **/
    private ViewPager m_ptzPager;

    /**
     * 抽屉
     **/
    private LinearLayout m_content_activity_realplayer;
    private ImageView m_ImageViewHandle;//抽屉控制手柄按钮
    private TextView m_dataFlowView;//数据流量

    private LinearLayout m_land_toolbar;//横屏时长条按钮父容器
    ImageButton m_closebButton_01;//横屏关闭按钮
    ImageButton m_audioButton_01;//横屏音频按钮
    ImageButton m_favorbButton_01;
    ImageButton m_photoButton_01;//横屏拍照按钮
    ImageButton m_recordButton_01;//横屏录像按钮

    LinearLayout m_bottom_tool;//底部工具条
    /*底部切换窗口视图 相关的定义*/
    private ViewPager m_bottomMenuViewPage;
    private List<View> m_viewsList;
    private View m_view01;
    private View m_view02;

    private LinearLayout menu_layout01;
    private ImageButton menu_btn01;
    private TextView menu_tv01;
    private LinearLayout menu_layout02;
    private ImageButton menu_btn02;
    private TextView menu_tv02;
    private LinearLayout menu_layout03;
    private ImageButton menu_btn03;
    private TextView menu_tv03;
    private LinearLayout menu_layout04;
    private ImageButton menu_btn04;
    private TextView menu_tv04;
    private LinearLayout menu_layout05;
    private ImageButton menu_btn05;
    private TextView menu_tv05;


    private LinearLayout menu_layout07;
    private ImageButton menu_btn07;
    private TextView menu_tv07;
    private LinearLayout menu_layout08;
    private ImageButton menu_btn08;
    private TextView menu_tv08;
    private LinearLayout menu_layout09;
    private ImageButton menu_btn09;
    private TextView menu_tv09;
    private LinearLayout menu_layout10;
    private ImageButton menu_btn10;
    private TextView menu_tv10;
    private LinearLayout menu_layout11;

    LinearLayout m_bottom_win;//窗口数目选择空间条
    private ImageView win_select_img_1;//1窗口
    private ImageView win_select_img_4;//4窗口
    private ImageView win_select_img_9;//9窗口
    private ImageView win_select_img_16;//16窗口
    ImageButton m_closebButton;//关闭关闭按钮
    RelativeLayout m_bottom;

    private boolean m_isHorizontalScreen;//屏幕方向，true为横屏，false为竖屏
    private int clrDefaultText;// Default channel-Name-Text Color

    private int clrText;// Channel-Name-Text Color

    /**
     * 设备断线通知
     */
    private Handler ServerOfflineHandlerNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // requestWindowFeature must run before setContentView below; Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display awake for the whole life of this activity so live video is not
        // interrupted by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        m_logic = Logic.instance();
        // Registers this activity as the single real-play and talk callback target on the shared
        // Logic instance; a later activity that sets its own listener replaces this one.
        m_logic.setRealPlayListener(this);
        m_logic.setTalkListener(this);
        profile = Profile.getInstance(this);
        nType = profile.getDefaultView();
        h265 = profile.getH265();
        ldb = LoginDBManager.getInstance(this);
        p2pdb = P2PDBManger.getInstance(this);

        // Fixed at 15 and not taken from the running device.
        sdk_int = 15;
        int ori = this.getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including square or undefined, counts as landscape
        // here.
        m_isHorizontalScreen = !(ori == Configuration.ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_realplayer_all);

        // Views must be looked up first: the listener, PTZ and screen setup steps below
        // dereference the fields filled here, and would throw a NullPointerException if run
        // earlier.
        findLayoutViews();
        //初始化监听
        initListenerNew();
        //初始化云台参数
        initPTZViewsNew();
        //读取配置文件中的信息
        readSelectDevCartsInfo();
        //初始化屏幕方向
        initScreen(m_isHorizontalScreen);

        // Déterminer si VSS-Laview
        if (VerType.VSS_Laview_Patrol == Constants.Ver || VerType.VSS_Laveiew_Mobile == Constants.Ver) {
            // clrText and clrDefaultText are set only for the two version types checked above; for
            // every other version they keep their default int value of 0.
            clrText = Color.rgb(255, 255, 255);
            clrDefaultText = Color.rgb(190, 190, 190);
            // Only these two version types register for offline notifications.
            // ServerOfflineHandlerNew is not assigned anywhere before this call, so it is passed
            // exactly as the field stands at this point.
            SDK.SetServerOfflineNotifer(ServerOfflineHandlerNew);
        }
        initAudio();
        GetBaseSetting();
        // m_DisplayWinCount is passed here without being set anywhere else in onCreate, so its
        // value must come from one of the calls above.
        arrayWindow(m_DisplayWinCount);
        //初始化窗口
        initShowWinNew(m_DisplayWinCount);
        //窗口赋值
        initShowAllControlsNew();

        // Window setup and value assignment finish before playback starts, so startRealPlay works
        // on fully prepared windows.
        InitWins();
        //清空实时数据库
        if (profile.getDefaultView() == 0) {
            RealPlayInfoDBManager.deleteCloud();
        } else {
            RealPlayInfoDBManager.deleteLocal();
        }
        //开始播放
        startRealPlay();
        //实时刷新速度信息显示
        startRefreshDataSpeedInfoThreadNew();
    }

    private void findLayoutViews() {
        m_navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation_realplayer);
        m_dataFlowView = (TextView) findViewById(R.id.realplayer_dataflow_txt);
        findWinView();
        findSuffreView();
        findRefreshButton();
        findStateDetailText();
        findRECView();
        findProgressBar();
        findAddChannelButton();

        m_content_activity_realplayer = (LinearLayout) findViewById(R.id.content_activity_realplayer);
        // The alpha range is 0 to 255, so 100 keeps roughly 39% opacity (100 / 255).
        // getBackground() returns the drawable the layout shares, so changing its alpha may affect
        // other views that use the same drawable.
        m_content_activity_realplayer.getBackground().setAlpha(100);// 透明度（0-255）值越小，越透明
        m_land_toolbar = (LinearLayout) findViewById(R.id.land_toolbar);
        m_ImageViewHandle = (ImageView) findViewById(R.id.handle);
        m_closebButton_01 = (ImageButton) findViewById(R.id.realplayer_control_close_01);
        m_audioButton_01 = (ImageButton) findViewById(R.id.realplayer_control_audio_01);
        m_favorbButton_01 = (ImageButton) findViewById(R.id.realplayer_control_favor_01);
        m_photoButton_01 = (ImageButton) findViewById(R.id.photo_activity_realplayer_01);
        m_recordButton_01 = (ImageButton) findViewById(R.id.record_activity_realplayer_01);
        SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.sd_activity_realplayer);
        // The handle icon follows the drawer state: the rotated icon while open, the normal icon
        // once closed.
        sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            public void onDrawerOpened() {
                m_ImageViewHandle.setImageResource(R.drawable.extend_icon_rotate);
            }
        });
        sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
                m_ImageViewHandle.setImageResource(R.drawable.extend_icon);
            }
        });

        m_bottom_win = (LinearLayout) findViewById(R.id.select_win);
        win_select_img_1 = (ImageView) findViewById(R.id.win_select_img_1);
        win_select_img_4 = (ImageView) findViewById(R.id.win_select_img_4);
        win_select_img_9 = (ImageView) findViewById(R.id.win_select_img_9);
        win_select_img_16 = (ImageView) findViewById(R.id.win_select_img_16);

        m_closebButton = (ImageButton) findViewById(R.id.realplayer_control_closeimg);
        m_bottom = (RelativeLayout) findViewById(R.id.realplay_bottom);
        m_ptzPager = (ViewPager) findViewById(R.id.realplayer_ptz_pager);
        m_bottom_tool = (LinearLayout) findViewById(R.id.realplayer_bottom_tool);
        m_bottomMenuViewPage = (ViewPager) findViewById(R.id.realplayer_viewpager);

        // Both pages are inflated once with a null parent; the adapter adds and removes these same
        // instances as pages, so each view must not already have a parent.
        m_view01 = getLayoutInflater().inflate(R.layout.viewpager_realplayer_menu01, null);
        m_view02 = getLayoutInflater().inflate(R.layout.viewpager_realplayer_menu02, null);
        //采用找子类ID或者减少布局显示的方式
        menu_layout01 = (LinearLayout) m_view01.findViewById(R.id.realplayer_menu_layout01);
        menu_btn01 = (ImageButton) m_view01.findViewById(R.id.realplayer_menu_btn01);
        menu_tv01 = (TextView) m_view01.findViewById(R.id.realplayer_menu_tv01);
        menu_layout02 = (LinearLayout) m_view01.findViewById(R.id.realplayer_menu_layout02);
        menu_btn02 = (ImageButton) m_view01.findViewById(R.id.realplayer_menu_btn02);
        menu_tv02 = (TextView) m_view01.findViewById(R.id.realplayer_menu_tv02);
        menu_layout03 = (LinearLayout) m_view01.findViewById(R.id.realplayer_menu_layout03);
        menu_btn03 = (ImageButton) m_view01.findViewById(R.id.realplayer_menu_btn03);
        menu_tv03 = (TextView) m_view01.findViewById(R.id.realplayer_menu_tv03);
        menu_layout04 = (LinearLayout) m_view01.findViewById(R.id.realplayer_menu_layout04);
        menu_btn04 = (ImageButton) m_view01.findViewById(R.id.realplayer_menu_btn04);
        menu_tv04 = (TextView) m_view01.findViewById(R.id.realplayer_menu_tv04);
        menu_layout05 = (LinearLayout) m_view01.findViewById(R.id.realplayer_menu_layout05);
        menu_btn05 = (ImageButton) m_view01.findViewById(R.id.realplayer_menu_btn05);
        menu_tv05 = (TextView) m_view01.findViewById(R.id.realplayer_menu_tv05);


        menu_layout07 = (LinearLayout) m_view02.findViewById(R.id.realplayer_menu_layout07);
        menu_btn07 = (ImageButton) m_view02.findViewById(R.id.realplayer_menu_btn07);
        menu_tv07 = (TextView) m_view02.findViewById(R.id.realplayer_menu_tv07);
        menu_layout08 = (LinearLayout) m_view02.findViewById(R.id.realplayer_menu_layout08);
        menu_btn08 = (ImageButton) m_view02.findViewById(R.id.realplayer_menu_btn08);
        menu_tv08 = (TextView) m_view02.findViewById(R.id.realplayer_menu_tv08);
        menu_layout09 = (LinearLayout) m_view02.findViewById(R.id.realplayer_menu_layout09);
        menu_btn09 = (ImageButton) m_view02.findViewById(R.id.realplayer_menu_btn09);
        menu_tv09 = (TextView) m_view02.findViewById(R.id.realplayer_menu_tv09);
        menu_layout10 = (LinearLayout) m_view02.findViewById(R.id.realplayer_menu_layout10);
        menu_btn10 = (ImageButton) m_view02.findViewById(R.id.realplayer_menu_btn10);
        menu_tv10 = (TextView) m_view02.findViewById(R.id.realplayer_menu_tv10);
        menu_layout11 = (LinearLayout) m_view02.findViewById(R.id.realplayer_menu_layout11);

        // The order of this list sets the page order: index 0 is the first page that
        // setCurrentItem(0) shows.
        m_viewsList = new ArrayList<View>();
        m_viewsList.add(m_view01);
        m_viewsList.add(m_view02);

        m_bottomMenuViewPage.setAdapter(new BottomPagerAdapter(m_viewsList));
        m_bottomMenuViewPage.setCurrentItem(0);
    }

    /**
     * 底部菜单ViewPager适配器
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
            // Removes the view by its list position, so the list must not change while the pager
            // is attached.
            container.removeView(itemList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same instance is added and returned as the key; a view still attached elsewhere
            // would make addView throw.
            container.addView(itemList.get(position));
            return itemList.get(position);
        }
    }

    private void initListenerNew() {
        // The left and right navigation buttons each get their own listener instance; any click
        // routing happens inside OnNavigationClickListener.
        m_navigationBar.getBtn_left().setOnClickListener(new OnNavigationClickListener());
        m_navigationBar.getBtn_right().setOnClickListener(new OnNavigationClickListener());
        // One listener is shared by all four window-count selectors, so it must tell them apart by
        // the clicked view.
        OnSelectClickListener selectListener = new OnSelectClickListener();
        this.win_select_img_1.setOnClickListener(selectListener);
        this.win_select_img_4.setOnClickListener(selectListener);
        this.win_select_img_9.setOnClickListener(selectListener);
        this.win_select_img_16.setOnClickListener(selectListener);
        OnToolClickListener toolListener = new OnToolClickListener();
        // Layouts 01, 02, 04, 05, 07 and 09 go to the tool listener, while 03, 08, 10 and 11 go to
        // the play-control listener below. Moving an item between groups changes which handler
        // receives its clicks.
        this.menu_layout01.setOnClickListener(toolListener);
        this.menu_layout02.setOnClickListener(toolListener);
        this.menu_layout04.setOnClickListener(toolListener);
        this.menu_layout09.setOnClickListener(toolListener);
        this.menu_layout05.setOnClickListener(toolListener);
        this.menu_layout07.setOnClickListener(toolListener);

        OnPlayControlsClickListener playListener = new OnPlayControlsClickListener();
        this.m_closebButton.setOnClickListener(playListener);
        this.menu_layout08.setOnClickListener(playListener);
        this.menu_layout03.setOnClickListener(playListener);
        this.menu_layout10.setOnClickListener(playListener);
        this.menu_layout11.setOnClickListener(playListener);


        // The landscape toolbar buttons share the play-control listener with the portrait
        // controls, so both orientations take the same handling path.
        this.m_closebButton_01.setOnClickListener(playListener);
        this.m_audioButton_01.setOnClickListener(playListener);
        this.m_favorbButton_01.setOnClickListener(playListener);
        this.m_photoButton_01.setOnClickListener(playListener);
        this.m_recordButton_01.setOnClickListener(playListener);

        //初始化监听
        setListenerNew();
        SetAddChannelClickEvent();
    }

}
