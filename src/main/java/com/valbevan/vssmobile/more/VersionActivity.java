/*
 * Shows an "about" screen: a version line built from the app name and the package versionName,
 * plus four entries (new features, feedback, privacy policy, service information). Clicking an
 * entry hides the summary panel m_aboutContent and shows the scrolling detail panel m_aboutBottom
 * with an image, a text block or the privacy layout. The P2P server address is read once from the
 * Logic singleton in onCreate and shown under service information. The back key returns from the
 * details to the summary based on panel visibility. The navigation bar's left button does the same
 * but decides by comparing the current title with set_about.
 */
package com.valbevan.vssmobile.more;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_SERVER_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

public class VersionActivity extends BaseActivity implements OnClickListener {
	// 应用程序版本
	private TextView m_appVersion = null;
	// 新功能
	private TextView m_aboutNewFeatures = null;
	// 反馈
	private TextView m_aboutFeedBack = null;
	// 隐私策略
	private LinearLayout m_aboutPrivacyPolicy = null;
	// 业务信息
	private LinearLayout m_aboutServiceInformation = null;
	// 内容
	private RelativeLayout m_aboutContent = null;
	// 功能描述
	private ScrollView m_aboutBottom = null;
	// 图片
	private ImageView m_aboutNewFeaturesImage = null;
	// 反馈
	private TextView m_aboutText = null;
	// 隐私政策
	private LinearLayout m_privacyPolicyContent = null;
	// TitleBar
	private DeviceUINavigationBar m_navigationBar = null;
	// 标题
	private String m_title = "";
	// 语言
	private String m_language = "";
	/**
	 * Shared logic singleton, used here only to read the server state snapshot.
	 */
	private Logic m_logic = null;
	// P2P服务器ip
	private String m_p2pip = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		// 获取当前系统的语言类型
		m_language = getResources().getConfiguration().locale.getCountry();
		// The private no-argument findViewById() overload, not Activity.findViewById(int). It must
		// run before m_appVersion is used on the next line.
		findViewById();
		// 调用获取应用程序版本方法
		m_appVersion.setText(getVersion());
		m_logic = Logic.instance();
		// Snapshot taken once; the service information text will not change if the server state
		// changes later.
		LOGIC_SERVER_STATE logic_server_state = m_logic.getServerState();
		m_p2pip = logic_server_state.server;
		// With no server address, the P2P error string is shown in its place.
		if (m_p2pip.equals("")) {
			m_p2pip = getString(R.string.playerview_detailtext_P2PError);
		}
	}

	/**
	 * Return current application version
	 */
	private String getVersion() {
		// Stays empty if the package lookup fails. Otherwise, for a versionName of "2.0", the
		// result is app_name + " V2.0".
		String version = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			String appName = this.getString(R.string.app_name);
			version = appName + " V" + pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * findViewById加载各控件
	 */
	private void findViewById() {
		// TitleBar
		m_navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation_version);
		// TitleBar返回监听
		m_navigationBar.getBtn_left().setOnClickListener(
				this.new NavigationClickListener());
		// 应用程序版本
		m_appVersion = (TextView) findViewById(R.id.app_version);
		// 新功能
		m_aboutNewFeatures = (TextView) findViewById(R.id.about_new_features);
		// The activity itself handles the four entry clicks in onClick(View).
		m_aboutNewFeatures.setOnClickListener(this);
		// 反馈
		m_aboutFeedBack = (TextView) findViewById(R.id.about_feed_back);
		m_aboutFeedBack.setOnClickListener(this);
		// 隐私策略
		m_aboutPrivacyPolicy = (LinearLayout) findViewById(R.id.about_privacy_policy);
		m_aboutPrivacyPolicy.setOnClickListener(this);
		// 业务信息
		m_aboutServiceInformation = (LinearLayout) findViewById(R.id.about_service_information);
		m_aboutServiceInformation.setOnClickListener(this);
		// 内容
		m_aboutContent = (RelativeLayout) findViewById(R.id.about_content);
		// About我们底部
		m_aboutBottom = (ScrollView) findViewById(R.id.about_bottom);
		// 图片
		m_aboutNewFeaturesImage = (ImageView) findViewById(R.id.about_new_features_image);
		// 反馈
		m_aboutText = (TextView) findViewById(R.id.about_text);
		// 隐私政策
		m_privacyPolicyContent = (LinearLayout) findViewById(R.id.privacy_policy_text);
	}

	/**
	 * 点击进入各个方法
	 */
	@Override
	public void onClick(View v) {
		// 隐藏标题界面
		m_aboutContent.setVisibility(View.GONE);
		// 显示各个描述界面
		m_aboutBottom.setVisibility(View.VISIBLE);
		// The panels are swapped before dispatch, so every click, even on an id with no case,
		// lands on the detail panel.
		switch (v.getId()) {
		// 新功能描述
		case R.id.about_new_features:
			// 描述的标题
			m_title = getString(R.string.about_new_features);
			// 设置显示标题
			m_navigationBar.setStrTitle(m_title);
			// The same country rule as the help screen: CN, TW and HK get the _zh picture, every
			// other code gets _en. This entry displays the help_login images.
			if (m_language.equals("CN") || m_language.equals("TW")
					|| m_language.equals("HK")) {
				// 设置显示图片
				m_aboutNewFeaturesImage.setImageResource(R.drawable.help_login_zh);
			} else {
				m_aboutNewFeaturesImage.setImageResource(R.drawable.help_login_en);
			}
			// 设置显示图片
			m_aboutNewFeaturesImage.setVisibility(View.VISIBLE);
			// 反馈界面隐藏
			m_aboutText.setVisibility(View.GONE);
			m_privacyPolicyContent.setVisibility(View.GONE);
			break;
		// 反馈描述
		case R.id.about_feed_back:
			m_title = getString(R.string.about_feed_back);
			m_navigationBar.setStrTitle(m_title);
			// 是否显示图片
			m_aboutNewFeaturesImage.setVisibility(View.GONE);
			// 设置显示反馈界面
			m_aboutText.setVisibility(View.VISIBLE);
			m_aboutText.setText(getString(R.string.about_feed_back_content));
			m_privacyPolicyContent.setVisibility(View.GONE);
			break;
		// 隐私策略描述
		case R.id.about_privacy_policy:
			m_title = getString(R.string.about_privacy_policy);
			m_navigationBar.setStrTitle(m_title);
			m_aboutNewFeaturesImage.setVisibility(View.GONE);
			m_aboutText.setVisibility(View.GONE);
			m_privacyPolicyContent.setVisibility(View.VISIBLE);
			break;
		case R.id.about_service_information:
			// The label, the "server ip" prefix and the address are joined with no added
			// separator, so any spacing must come from the string resources.
			String s = getString(R.string.about_service_information_p2p);
			String s1 = getString(R.string.p2p_server_ip);
			String info = s + s1 + m_p2pip;
			m_aboutText.setText(info);
			m_title = getString(R.string.about_service_information);
			m_navigationBar.setStrTitle(m_title);
			// 是否显示图片
			m_aboutNewFeaturesImage.setVisibility(View.GONE);
			// 业务信息界面显示
			m_aboutText.setVisibility(View.VISIBLE);
			m_privacyPolicyContent.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 按下物理按键的回调函数，实现BACK键返回上级页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDeal = false;
		// getRepeatCount() == 0 ignores auto-repeat from a held key, so one press steps back only
		// one level. A handled back press returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (m_aboutContent.getVisibility() == View.VISIBLE) {
				finish();
			} else {
				// 设置标题
				m_navigationBar.setStrTitle(getString(R.string.set_about));
				// 隐藏描述界面
				m_aboutBottom.setVisibility(View.GONE);
				// 显示版本标题
				m_aboutContent.setVisibility(View.VISIBLE);
			}
			isDeal = true;
		} else {
			isDeal = super.onKeyDown(keyCode, event);
		}
		return isDeal;
	}

	/*
	 * TitleBar左右键监听类
	 */
	private class NavigationClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Default 0 when the tag does not convert, which falls into the default branch.
			int nTag = SystemUtils.ConvertObjectToInt(v.getTag(), 0);
			switch (nTag) {
			case 1:
				// The summary title is set_about, so a matching title means the summary is showing
				// and the activity closes. Any other title means a detail is open and the summary
				// is restored.
				if (m_navigationBar.getStrTitle().equals(
						getString(R.string.set_about))) {
					finish();
				} else {
					// 设置Title界面
					m_navigationBar.setStrTitle(getString(R.string.set_about));
					// 隐藏描述界面
					m_aboutBottom.setVisibility(View.GONE);
					// 显示版本标题
					m_aboutContent.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}
}
