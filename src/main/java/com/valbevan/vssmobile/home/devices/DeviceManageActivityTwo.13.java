/*
 * Runs the device management screen: a tab bar above a pager that does not scroll, with one page
 * each for the device list, device favourites, channel favourites, plans and history. A tab click
 * finds that tab's position in the tab list and shows the pager page at the same position. It then
 * reloads that page's data and refreshes its adapter. The navigation bar handles going back, which
 * sets a result code chosen by the screen the user came from, and deleting, which depends on the
 * current page.
 */
package com.valbevan.vssmobile.home.devices;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.NoScrollViewPager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceManageActivityTwo extends FragmentActivity {

	public static Context m_context;
	/**
	 * Only affects which delete dialog opens for the device list page.
	 */
	private int m_nType = 0; //0 云台设备  1本地设备
	/**
	 * The back button compares this against four screen names to pick the result it returns; any
	 * other value just finishes the activity.
	 */
	private String m_isFromActivity = "MainActivity"; // 标识界面是从哪一界面跳过来的
	private boolean m_isFromMainActivity = false; // 页面是否从主界面过来的操作

	/**
	 * Starts at -1, the value View.NO_ID, so the first click on any tab with an id always goes
	 * ahead.
	 */
	private int m_currTitle = -1;// 当前R.id,防止重复设置，屏幕闪烁。
	private NoScrollViewPager m_deviceManageViewPager;// 滑动页面
	/**
	 * The position of each tab in this list must match the index of its page in the pager list.
	 * The tab listener uses the list position as the page number.
	 */
	private ArrayList<LinearLayout> m_deviceManageButtonTabList = new ArrayList<LinearLayout>();// 导航条
	private ArrayList<View> m_deviceManageViewPagerList = new ArrayList<View>();// 滑动页面

	// 预览取用的数据
	private List<DeviceInfo> m_devicesListSelectDevices = new ArrayList<DeviceInfo>();// 选中的设备
	/**
	 * Sent back to the live preview screen only when it holds at least one channel.
	 */
	private List<DevCart> m_devicesListSelectChannels = new ArrayList<DevCart>();// 选中的通道集合

	private DevFavoriteListViewAdapter m_devFavoriteListViewAdapter;// 设备收藏夹
	/**
	 * LinkedHashMap keeps entries in the order they were selected.
	 */
	private HashMap<String, String> m_devFavoriteSelectDev = new LinkedHashMap<String, String>();// 设备收藏夹选中设备
	List<String> m_devFavoriteSelectDevFavorite = new ArrayList<String>();// 设备收藏夹选中设备收藏夹

	private ChnFavoriteListViewAdapter m_chnFavoriteListViewAdapter;// 通道收藏夹
	List<String> m_chnFavoriteSelectChnFavorite = new ArrayList<String>();// 通道收藏夹选中的通道收藏夹
	private HashMap<String, String> m_chnFavoriteSelectChn = new LinkedHashMap<String, String>();// 通道收藏夹中选中的通道

	private PlanListViewAdapter m_planAdapter;// 预案适配器
	private List<Integer> m_planSelentList = new ArrayList<Integer>();// 预案中选中的预案

	private HistryListViewAdapter m_histryListViewAdapter;// 历史记录适配器


	/**
	 * 设备管理界面，导航条点击事件
	 */
	private class DeviceUINavigationBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A missing or non-numeric tag becomes 0 and falls to the default case, so the click
			// does nothing. Tag 1 is back and tag 2 is delete.
			int nCheckID = SystemUtils.ConvertObjectToInt(v.getTag(), 0);
			switch (nCheckID) {
				case 1:// 返回按钮
					if (m_isFromActivity.equals("RealPlayerActivity")) {
						// 预览界面
						Intent intent = new Intent();
						intent.setClass(DeviceManageActivityTwo.this, RealPlayerActivity.class);
						intent.putExtra("fromMainActivity", m_isFromMainActivity);// 是否从主界面过来
						// When no channel is selected the extra is left out, not sent as an empty
						// list.
						if (m_devicesListSelectChannels != null && m_devicesListSelectChannels.size() > 0) {
							intent.putExtra("RealPlayer_devices", (Serializable) (m_devicesListSelectChannels));
						}
						// Result codes differ by source: 3 for live preview, 0 for playback and 5
						// for remote playback. Returning to the main screen sets no result.
						setResult(3, intent);
						LogUtil.i("jhk_20170221", "通道选择返回实时预览");
					} else if (m_isFromActivity.equals("BackPlayerActivity")) {
						//回放界面
						List<DevCart> lstDevices = (List<DevCart>) getIntent().getSerializableExtra("AddChannelActivity");
						Intent intent = new Intent();
						intent.putExtra("AddChannelList", (Serializable) (lstDevices));
						setResult(0, intent);
					} else if (m_isFromActivity.equals("MainActivity")) {
						// 主界面
						LogUtil.i("jhk_20170221", " 设备管理 返回 到主页");
					} else if (m_isFromActivity.equals("RemotePlayerActivity")) {
						//远程回放
						setResult(5);
					}
					// Reached for every source name, so back always closes this screen.
					finish();

					break;
				case 2:// 删除按钮
					// -1 means the page is unknown. It stays -1 if the pager is null or
					// getCurrentItem throws, and that case only logs.
					int currentItem = -1;
					if (m_deviceManageViewPager != null) {
						try {
							currentItem = m_deviceManageViewPager.getCurrentItem();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					LogUtil.i("jhk_20170221", "删除按钮 currentItem =" + currentItem);
					switch (currentItem) {
						case -1:
							LogUtil.i("jhk_20170221 ", "获取页面id失败");
							break;
						case 0:
							// 设备列表
							LogUtil.i("jhk_20170221 ", "删除设备列表中的设备");
							// Reads the current selection again just before deciding whether
							// anything can be deleted.
							m_devicesListSelectDevices = getDevicesListSelectDevices();
							LogUtil.i("jhk_20161208", "选中的设备数量=" + m_devicesListSelectDevices.size());
							if (m_devicesListSelectDevices == null || m_devicesListSelectDevices.size() <= 0) {
								Toast.makeText(m_context, getResources().getString(R.string.alertMsg60), Toast.LENGTH_SHORT).show();
							} else {
								if (m_nType == 0) {
									// 云台设备
									ShowDeleteCloudDeviceInfoDialog();
								} else {
									// 本地设备
									ShowDeleteLocalDeviceInfoDialog();
								}
							}
							break;
						case 1:
							// 设备收藏夹
							if (m_devFavoriteSelectDev.size() < 1 && m_devFavoriteSelectDevFavorite.size() < 1) {
								Toast.makeText(m_context, R.string.alertMsg71, Toast.LENGTH_SHORT).show();
							} else {
								showDelFavDialog();
								LogUtil.i("jhk_20170221 ", "删除设备收藏夹中的设备");
							}
							break;
						case 2:
							// 通道收藏夹
							if (m_chnFavoriteSelectChn.size() < 1 && m_chnFavoriteSelectChnFavorite.size() < 1) {
								Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
							} else {
								showChnFavDialog();
								LogUtil.i("jhk_20170221 ", "删除通道收藏夹中的设备");
							}
							break;
						case 3:
							// 预案
							if (m_planSelentList.size() < 1) {
								Toast.makeText(m_context, R.string.alertMsg61, Toast.LENGTH_SHORT).show();
							} else {
								showPlanDialog();
								LogUtil.i("jhk_20170221 ", "删除预案中的设备");
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 导航条监听器
	 */
	public class DevManageTabOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A second click on the active tab returns early, so its data is not reloaded.
			if (m_currTitle == v.getId()) {
				LogUtil.i("jhk_20170221 ", "重复点击 不执行");
				return;
			} else {
				m_currTitle = v.getId();
				if (m_deviceManageViewPagerList != null && m_deviceManageViewPagerList.size() > 0) {
					// Compares view ids, not positions. For example, clicking the tab stored at
					// index 2 shows page 2.
					for (int i = 0; i < m_deviceManageButtonTabList.size(); i++) {
						if (m_currTitle == m_deviceManageButtonTabList.get(i).getId()) {
							m_deviceManageViewPager.setCurrentItem(i);
							LogUtil.i("jhk_20170221", "当前设置的viewPage游标位置 = " + i);
						}
					}
				}
				// The favourites, plan and history tabs reload their data before notifying their
				// adapter. The device list tab only updates the tab colours.
				switch (v.getId()) {
					case R.id.home_device_manage_layout01: // 设备列表
						resetTabBackgroundColour(findViewById(R.id.home_device_manage_layout01));
						LogUtil.i("jhk_20170221 ", "设备列表" + m_deviceManageViewPager.getCurrentItem() + "页卡游标");

						break;
					case R.id.home_device_manage_layout02: // 设备收藏夹
						resetTabBackgroundColour(findViewById(R.id.home_device_manage_layout02));
						getDevFavoriteData();
						m_devFavoriteListViewAdapter.notifyDataSetChanged();
						LogUtil.i("jhk_20170221 ", "设备收藏夹" + m_deviceManageViewPager.getCurrentItem() + "页卡游标");
						break;
					case R.id.home_device_manage_layout03: // 通道收藏夹
						resetTabBackgroundColour(findViewById(R.id.home_device_manage_layout03));
						getChnFavoriteData();
						m_chnFavoriteListViewAdapter.notifyDataSetChanged();
						LogUtil.i("jhk_20170221 ", "通道收藏夹" + m_deviceManageViewPager.getCurrentItem() + "页卡游标");
						break;
					case R.id.home_device_manage_layout04: // 预案
						resetTabBackgroundColour(findViewById(R.id.home_device_manage_layout04));
						getPlanData();
						m_planAdapter.notifyDataSetChanged();
						LogUtil.i("jhk_20170221 ", "喜爱组" + m_deviceManageViewPager.getCurrentItem() + "页卡游标");
						break;
					case R.id.home_device_manage_layout05: // 历史记录
						resetTabBackgroundColour(findViewById(R.id.home_device_manage_layout05));
						getHistoryData();
						m_histryListViewAdapter.notifyDataSetChanged();
						LogUtil.i("jhk_20170221", "历史纪录" + m_deviceManageViewPager.getCurrentItem() + "页卡游标");
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * ViewPager的适配器
	 */
	public class DeviceManageViewPagerAdapter extends PagerAdapter {
		/**
		 * getCount reads this list directly, so setViews must be called before the adapter is
		 * used.
		 */
		private ArrayList<View> views;

		public void setViews(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view, so comparing identity is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			// Returns the view itself as the key that isViewFromObject later compares.
			return views.get(position);
		}
	}
}
