package com.valbevan.vssmobile.playview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.adapter.DialogAdapter;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.utils.DensityUtil;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import java.util.ArrayList;
import java.util.List;

public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener,LogicTalkListener{
	
	
	
	/**
	 * This field is static, so the selected index is shared by every instance of this activity and
	 * kept while the process runs.
	 */
	public static int select=0;
	private int current_select;
	private int m_DisplayWinCount;					//显示窗口的个数

	// 界面设计======================================================================================
	private boolean m_isHorizontalScreen;                    // label: 标志竖屏还是横屏显示               lable
	private DeviceUINavigationBar m_navigationBar;    
	private TextView m_dataFlowView;    
	LinearLayout m_bottom_tool;            // label: 竖屏下方的工具条                  lable
	RelativeLayout m_bottom;
	LinearLayout m_bottom_win;              // label: 竖屏下方显示窗口类别的工具条                    lable
	private LinearLayout m_land_toolbar;		   // label: 横屏下面的工具条					 lable
	
	
	private ImageView win_select_img_1;
	private ImageView win_select_img_4;
	private ImageView win_select_img_9;
	private ImageView win_select_img_16;
	private ViewPager m_ptzPager;
	private int ptz_controll_type;					//1:预置位  2：巡航  3：轨迹
	
	
	List<View> m_ptzPager_viewsList;
	
	private		Logic								m_logic;
	List<Monitor>  								m_monitorsList;	
	
	int i;
	

	private void initPTZViewsNew()
	{
		LayoutInflater inflater = getLayoutInflater();
		
		View view01 = inflater.inflate(R.layout.viewpager_realplayer_ptzview01, null);
		View view02 = inflater.inflate(R.layout.viewpager_realplayer_ptzview02, null);
		
		View ptz_af = view01.findViewById(R.id.realplayer_ptzbtn_autofocus);
		View ptz_up = view01.findViewById(R.id.realplayer_ptzbtn_up);
		View ptz_down = view01.findViewById(R.id.realplayer_ptzbtn_down);
		View ptz_left = view01.findViewById(R.id.realplayer_ptzbtn_left);
		View ptz_right = view01.findViewById(R.id.realplayer_ptzbtn_right);
		
		View ptz_zoomu = view01.findViewById(R.id.realplayer_ptzbtn_zoom_u);
		View ptz_zoomd = view01.findViewById(R.id.realplayer_ptzbtn_zoom_d);
		
		View ptz_focusu = view01.findViewById(R.id.realplayer_ptzbtn_focus_u);
		View ptz_focusd = view01.findViewById(R.id.realplayer_ptzbtn_focus_d);
		
		View ptz_risu = view01.findViewById(R.id.realplayer_ptzbtn_ris_u);
		View ptz_risd = view01.findViewById(R.id.realplayer_ptzbtn_ris_d);
		
		final Button btn1 = (Button) view02.findViewById(R.id.btn1_ptzview02);
		final Button btn2 = (Button) view02.findViewById(R.id.btn2_ptzview02);
		final Button btn3 = (Button) view02.findViewById(R.id.btn3_ptzview02);
		
		final Button btn4 = (Button) view02.findViewById(R.id.btn4_ptzview02);
		final Button btn5 = (Button) view02.findViewById(R.id.btn5_ptzview02);
		final Button btn6 = (Button) view02.findViewById(R.id.btn6_ptzview02);
		
		View.OnClickListener listener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Autofocus goes through btnPtzAf, while every other key calls btnPtzClickNew with
				// a command code; the codes jump from 5 to 7, so 6 is never sent from here.
				case R.id.realplayer_ptzbtn_autofocus:
					btnPtzAf(2);
					break;
				case R.id.realplayer_ptzbtn_up:
					btnPtzClickNew(0);
					break;
				case R.id.realplayer_ptzbtn_down:
					btnPtzClickNew(1);
					break;
				case R.id.realplayer_ptzbtn_left:
					btnPtzClickNew(2);
					break;
				case R.id.realplayer_ptzbtn_right:
					btnPtzClickNew(3);
					break;
				case R.id.realplayer_ptzbtn_zoom_u:
					btnPtzClickNew(4);
					break;
				case R.id.realplayer_ptzbtn_zoom_d:
					btnPtzClickNew(5);
					break;		
				case R.id.realplayer_ptzbtn_focus_u:
					btnPtzClickNew(7);
					break;
				case R.id.realplayer_ptzbtn_focus_d:
					btnPtzClickNew(8);
					break;		
				case R.id.realplayer_ptzbtn_ris_u:
					btnPtzClickNew(9);
					break;
				case R.id.realplayer_ptzbtn_ris_d:
					btnPtzClickNew(10);
					break;	
				case R.id.btn1_ptzview02:
					// The three mode buttons act as a group: all three are reset first, then the
					// chosen one is highlighted and btn4 and btn5 get labels for that mode, call
					// and save for presets or start and finish for cruise and pattern.
					initPTZBtnNew(btn1,btn2,btn3);
					btn1.setTextColor(getResources().getColor(R.color.white));
					btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ptzbutton_bg));
					btn4.setText(R.string.ptz_call);
					btn5.setText(R.string.ptz_save);
					ptz_controll_type=1;
					break;
				case R.id.btn2_ptzview02:
					ptz_controll_type=2;
					initPTZBtnNew(btn1,btn2,btn3);
					btn2.setTextColor(getResources().getColor(R.color.white));
					btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ptzbutton_bg));
					btn4.setText(R.string.ptz_start);
					btn5.setText(R.string.ptz_finish);
					
					break;
				case R.id.btn3_ptzview02:
					ptz_controll_type=3;
					initPTZBtnNew(btn1,btn2,btn3);
					btn3.setTextColor(getResources().getColor(R.color.white));
					btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ptzbutton_bg));
					btn4.setText(R.string.ptz_start);
					btn5.setText(R.string.ptz_finish);
					
					break;
				case R.id.btn4_ptzview02:
					// The dialog list shows numbers 1..255 and stores the chosen zero-based index
					// in the static select, so the preset, cruise or pattern number sent to the
					// device is select+1; for example, picking the third row gives select 2 and
					// sends number 3.
					current_select=select+1;
					Monitor monitor = getChooseMonitor();
					if (monitor!=null) {
						if (monitor.getDevCart()!=null) {	
							int did = monitor.getDevCart().getDeviceInfo().getDid();
							// Channel numbers on the device cart count from 1, while the ptz calls
							// take a zero-based channel; channel 1 is sent as 0.
							int channel=monitor.getDevCart().getChannelNum()-1;
							// 预置位
							if (ptz_controll_type==1) {
								m_logic.ptzCallPreset(did, channel, current_select);
							}else if (ptz_controll_type==2) {
								m_logic.ptzCtrlCreise(did, channel, current_select,true);
							}else if (ptz_controll_type==3) {
								m_logic.ptzCtrlPattern(did, channel, current_select, true);
							}
						}
					}


					break;
				// This reuses current_select from the last btn4 press instead of reading select
				// again, so a number picked after that press is only sent once btn4 has been
				// pressed again.
				case R.id.btn5_ptzview02:
					Monitor monitor_2 = getChooseMonitor();
					if (monitor_2!=null) {
						if (monitor_2.getDevCart()!=null) {	
							int did = monitor_2.getDevCart().getDeviceInfo().getDid();
							int channel=monitor_2.getDevCart().getChannelNum()-1;
							// 预置位
							if (ptz_controll_type==1) {
								m_logic.ptzSetPreset(did, channel, current_select);
							}else if (ptz_controll_type==2) {
								m_logic.ptzCtrlCreise(did, channel, current_select,false);
							}else if (ptz_controll_type==3) {
								m_logic.ptzCtrlPattern(did, channel, current_select, false);
							}
						}
					}
					break;
				case R.id.btn6_ptzview02:
					String title="";
					if (ptz_controll_type==1) {
						title=getResources().getString(R.string.ptz_select_preset);
					}else if (ptz_controll_type==2) {
						title=getResources().getString(R.string.ptz_select_cruise);
					}else if (ptz_controll_type==3) {
						title=getResources().getString(R.string.ptz_select_pattern);
					}
					
					//自定义对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(RealPlayerActivity.this);
					builder.setTitle(title);
					DialogInterface.OnClickListener ocl = new  DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog,  int which) {
							// This only updates the label from select; the dialog adapter receives
							// select, and the value of select at the moment OK is pressed is what
							// gets shown.
							btn6.setText(""+(select+1));
						}
					};
					builder.setPositiveButton(R.string.alertOK, ocl);
					  
					DialogInterface.OnClickListener ocl2 = new  DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					};
					builder.setNegativeButton(R.string.alertCancel, ocl2);
					  
					//设置view
					View dialog_view = LayoutInflater.from(RealPlayerActivity.this).inflate(R.layout.dialog_view, null);
					ListView lv_dialog = (ListView)dialog_view.findViewById(R.id.lv_dialog_view);
					List<String> data = new ArrayList<String>();
					// The list holds entries "1" to "255", so the highest number that can be
					// chosen is 255 (select 254).
					for (int i = 0; i < 255; i++) {
						data.add(""+(i + 1));
					}
					DialogAdapter adapter = new DialogAdapter(data, select,RealPlayerActivity.this);
					lv_dialog.setAdapter(adapter);
					builder.setView(dialog_view);
					Dialog dialog = builder.create();
					dialog.show();
					
					//改变窗口的大小
				    Window dialogWindow = dialog.getWindow();
				    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); 
				        lp.width = DensityUtil.dip2px(RealPlayerActivity.this, 220); //宽度   
				        lp.height = DensityUtil.dip2px(RealPlayerActivity.this, 350); //高度   
				    dialogWindow.setAttributes(lp);
					break;
				}
					

			}
		};
		ptz_af.setOnClickListener(listener);
		ptz_up.setOnClickListener(listener);
		ptz_down.setOnClickListener(listener);
		ptz_left.setOnClickListener(listener);
		
		ptz_right.setOnClickListener(listener);
		ptz_zoomu.setOnClickListener(listener);
		ptz_zoomd.setOnClickListener(listener);
		ptz_focusu.setOnClickListener(listener);
		
		ptz_focusd.setOnClickListener(listener);
		ptz_risu.setOnClickListener(listener);
		ptz_risd.setOnClickListener(listener);
		
		
		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		btn3.setOnClickListener(listener);
		btn4.setOnClickListener(listener);
		btn5.setOnClickListener(listener);
		btn6.setOnClickListener(listener);
		
		
		
		
		m_ptzPager_viewsList  =new ArrayList<View>();
		m_ptzPager_viewsList.add(view01);
		m_ptzPager_viewsList.add(view02);
		// 数据
		PagerAdapter pagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return m_ptzPager_viewsList.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are only detached and never recreated, so the same two inflated views, and
				// the listeners set on them, are reused each time a page comes back.
				container.removeView(m_ptzPager_viewsList.get(position));
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(m_ptzPager_viewsList.get(position));
				return m_ptzPager_viewsList.get(position);
			}
		};
		
		m_ptzPager.setAdapter(pagerAdapter);
		// The pager starts hidden and has to be made visible elsewhere before the PTZ controls can
		// be used.
		m_ptzPager.setVisibility(View.GONE);
	}

	/**
	 * The window-count icons are refreshed according to the m_isHorizontalScreen field, while the
	 * toolbars are set according to the argument, so the field should be updated before this call
	 * when the screen orientation changes.
	 */
	private void initScreen(boolean blnIsHorizontalScreen)
	{
		if (!m_isHorizontalScreen)			//横屏界面不显示窗口控制部分，所以这部分内容不需要更新
		{	
			win_select_img_1.setBackgroundResource(R.drawable.channelx1);
			win_select_img_4.setBackgroundResource(R.drawable.channelx4);
			win_select_img_9.setBackgroundResource(R.drawable.channelx9);
			win_select_img_16.setBackgroundResource(R.drawable.channelx16);
			
			// Only the counts 1, 4, 9 and 16 have a highlighted icon; any other value leaves all
			// four icons unselected.
			if (m_DisplayWinCount == 1)
			{
				win_select_img_1.setBackgroundResource(R.drawable.channelx1_c);
			}
			else
			{
				if (m_DisplayWinCount == 4)
				{
					win_select_img_4.setBackgroundResource(R.drawable.channelx4_c);
				}
				else
				{
					if (m_DisplayWinCount == 9)
					{
						win_select_img_9.setBackgroundResource(R.drawable.channelx9_c);
					}
					else
					{
						if (m_DisplayWinCount == 16)
						{
							win_select_img_16.setBackgroundResource(R.drawable.channelx16_c);
						}
					}
				}
			}
		}

		// ------------------------------
		// 设定工具栏的显示与隐藏
		// ------------------------------
		if (!blnIsHorizontalScreen)		// 竖屏
		{
			// Each view is changed only when it is not already in the target state. Portrait shows
			// the bottom bars, navigation bar and data-flow view and hides the landscape toolbar,
			// and landscape does the reverse.
			if (m_bottom_tool.getVisibility() == View.GONE)
			{
				m_bottom_tool.setVisibility(View.VISIBLE);
			}
			if (m_bottom.getVisibility() == View.GONE) 		//竖屏界面
			{
				m_bottom.setVisibility(View.VISIBLE);
			}
			if (m_bottom_win.getVisibility() == View.GONE) 
			{
				m_bottom_win.setVisibility(View.VISIBLE);
			}
			if (m_navigationBar.getVisibility() == View.GONE)
			{
				m_navigationBar.setVisibility(View.VISIBLE);
			}
			
			if (m_dataFlowView.getVisibility() == View.GONE)
			{
				m_dataFlowView.setVisibility(View.VISIBLE);
			}
			
			if (m_land_toolbar.getVisibility() == View.VISIBLE)
			{
				m_land_toolbar.setVisibility(View.GONE);
			}
		}
		else							//横屏
		{
			if (m_bottom_tool.getVisibility() == View.VISIBLE)
			{
				m_bottom_tool.setVisibility(View.GONE);
			}
			if (m_bottom.getVisibility() == View.VISIBLE)
			{
				m_bottom.setVisibility(View.GONE);
			}
			if (m_bottom_win.getVisibility() ==View.VISIBLE)
			{
				m_bottom_win.setVisibility(View.GONE);
			} 
			if (m_navigationBar.getVisibility() == View.VISIBLE)
			{
				m_navigationBar.setVisibility(View.GONE);
			}
			if (m_dataFlowView.getVisibility() == View.VISIBLE)
			{
				m_dataFlowView.setVisibility(View.GONE);
			}
			if (m_land_toolbar.getVisibility() == View.GONE)
			{
				m_land_toolbar.setVisibility(View.VISIBLE);
			}
		}
		
		// The render scale has to follow every layout switch so drawing matches the new
		// orientation.
		AudjustScaleBaseValue(blnIsHorizontalScreen);
	}
	
	// 设定绘图时的 basescale 参数值
	private void AudjustScaleBaseValue(boolean blnIsHorizontalScreen)
	{
		// The base scale is 0.18 in portrait and 0.48 in landscape.
		float dbScale;		
		if (!blnIsHorizontalScreen)
		{
			dbScale = 0.18f;
		}
		else
		{
			dbScale = 0.48f;
		}
		
		if((m_monitorsList != null) && (m_monitorsList.size() > 0))
		{
			for(Monitor monitor : m_monitorsList)
			{
				// Monitors that do not yet have a renderer are skipped, so they keep whatever
				// scale they get when their renderer is set up.
				if (monitor.getRenderer() != null)
				{
					monitor.getRenderer().scaleBase = dbScale;
				}
			}
		}
	}
	
	

}
