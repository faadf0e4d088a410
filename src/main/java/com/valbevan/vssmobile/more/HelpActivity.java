/*
 * Shows a help screen with two panels: a scrollable list of topic rows and a detail panel holding
 * one image. Tapping a topic hides the list, shows the detail panel, picks a Chinese or English
 * picture from the locale's country code, and retitles the navigation bar. The back key and the
 * navigation bar's left button both go through Back(). Back() either returns from the detail panel
 * to the list or finishes the activity. The visibility of sv_title is the only state that decides
 * which of the two happens.
 */
package com.valbevan.vssmobile.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

public class HelpActivity extends BaseActivity {

	private LinearLayout help_login, help_main, help_realplayer,
			help_backplayer, help_devmanage, help_event, help_remote,
			help_media;
	private ScrollView sv_title, sv_detail;
	private ImageView im;
	private DeviceUINavigationBar m_navigationBar = null;
	private GoogleApiClient client;
	/**
	 * Country code of the configuration locale, read once in onCreate and not refreshed
	 * afterwards; it is compared against "CN", "TW" and "HK" on every topic click.
	 */
	private String able;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android rejects window feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		// This is the country, not the language, so a zh-TW locale yields "TW" and an English
		// locale in Hong Kong yields "HK", which also gets the Chinese images.
		able = getResources().getConfiguration().locale.getCountry();
		findView();

	}

	private void findView() {

		m_navigationBar = (DeviceUINavigationBar) this
				.findViewById(R.id.navigation_help);
		sv_title = (ScrollView) this.findViewById(R.id.help_sv_title);
		sv_detail = (ScrollView) this.findViewById(R.id.help_sv_dateil);
		im = (ImageView) this.findViewById(R.id.help_im);

		help_login = (LinearLayout) this.findViewById(R.id.help_login);
		help_main = (LinearLayout) this.findViewById(R.id.help_main);
		help_realplayer = (LinearLayout) this
				.findViewById(R.id.help_realplayer);
		help_backplayer = (LinearLayout) this
				.findViewById(R.id.help_backplayer);
		help_devmanage = (LinearLayout) this.findViewById(R.id.help_devmanage);
		help_event = (LinearLayout) this.findViewById(R.id.help_event);
		help_remote = (LinearLayout) this.findViewById(R.id.help_remote);
		help_media = (LinearLayout) this.findViewById(R.id.help_media);

		// Start on the list with the detail panel hidden; Back() relies on this pairing to know
		// which level is showing.
		sv_title.setVisibility(View.VISIBLE);
		sv_detail.setVisibility(View.GONE);
		// The left button's listener acts only when the button's tag converts to 1.
		m_navigationBar.getBtn_left().setOnClickListener(
				this.new NavigationClickListener());
		help_login.setOnClickListener(OnClick);
		help_main.setOnClickListener(OnClick);
		help_realplayer.setOnClickListener(OnClick);
		help_backplayer.setOnClickListener(OnClick);
		help_devmanage.setOnClickListener(OnClick);
		help_event.setOnClickListener(OnClick);
		help_remote.setOnClickListener(OnClick);
		help_media.setOnClickListener(OnClick);
	}

	/**
	 * One listener is shared by all eight topic rows and dispatched by view id. Every row
	 * registered in findView has a matching case that sets both the image and the title.
	 */
	private OnClickListener OnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Switch panels before choosing content; Back() later reverses exactly these two
			// visibility changes.
			sv_title.setVisibility(View.GONE);
			sv_detail.setVisibility(View.VISIBLE);
			switch (v.getId()) {
			case R.id.help_login:
				// Countries CN, TW and HK get the _zh drawable, and any other code, e.g. "US" or
				// "GB", gets _en. The same rule repeats in every case below.
				if (able.equals("CN") || able.equals("TW") || able.equals("HK")) {
					im.setImageResource(R.drawable.help_login_zh);
				} else {
					im.setImageResource(R.drawable.help_login_en);
				}
				// The title now names the topic, which is why Back() has to restore the help
				// title.
				m_navigationBar.setStrTitle(getString(R.string.sync_login));
				break;

			case R.id.help_main:
				if (able.equals("CN") || able.equals("TW") || able.equals("HK")) {
					im.setImageResource(R.drawable.help_main_zh);
				} else {
					im.setImageResource(R.drawable.help_main_en);
				}
				m_navigationBar.setStrTitle(getString(R.string.tab_home));
				break;
			case R.id.help_realplayer:
				if (able.equals("CN") || able.equals("TW") || able.equals("HK")) {
					im.setImageResource(R.drawable.help_realplayer_zh);
				} else {
					im.setImageResource(R.drawable.help_realplayer_en);
				}
				m_navigationBar.setStrTitle(getString(R.string.playerview_realplayer));
				break;
			case R.id.help_backplayer:
				if (able.equals("CN") || able.equals("TW") || able.equals("HK")) {
					im.setImageResource(R.drawable.help_backplayer_zh);
				} else {
					im.setImageResource(R.drawable.help_backplayer_en);
				}
				m_navigationBar.setStrTitle(getString(R.string.playerview_backplayer));
				break;
			case R.id.help_devmanage:
				if (able.equals("CN") || able.equals("TW") || able.equals("HK")) {
					im.setImageResource(R.drawable.help_devmanage_zh);
				} else {
					im.setImageResource(R.drawable.help_devmanage_en);
				}
				m_navigationBar.setStrTitle(getString(R.string.devmanage_devmanage));
				break;
			case R.id.help_event:
				if (able.equals("CN") || able.equals("TW") || able.equals("HK")) {
					im.setImageResource(R.drawable.help_event_zh);
				} else {
					im.setImageResource(R.drawable.help_event_en);
				}
				m_navigationBar.setStrTitle(getString(R.string.tab_event));
				break;
			case R.id.help_remote:
				if (able.equals("CN") || able.equals("TW") || able.equals("HK")) {
					im.setImageResource(R.drawable.help_remote_zh);
				} else {
					im.setImageResource(R.drawable.help_remote_en);
				}
				m_navigationBar.setStrTitle(getString(R.string.home_options_remote));
				break;
			case R.id.help_media:
				if (able.equals("CN") || able.equals("TW") || able.equals("HK")) {
					im.setImageResource(R.drawable.help_media_zh);
				} else {
					im.setImageResource(R.drawable.help_media_en);
				}
				m_navigationBar.setStrTitle(getString(R.string.tab_media));
				break;
			}
		}
	};

	/**
	 * A back press is consumed (returns true) and routed to Back(). Any other key, or a back event
	 * that is not ACTION_DOWN, is left to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is_Comsume = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Back();
		} else {
			is_Comsume = super.onKeyDown(keyCode, event);
		}
		return is_Comsume;
	}

	/**
	 * Two-level back: from the list it closes the activity, and from a topic it returns to the
	 * list.
	 */
	private void Back() {
		if (sv_title.getVisibility() == View.VISIBLE) {
			finish();
		} else {
			// Restore the list title that a topic click replaced, then swap the panels back.
			m_navigationBar.setStrTitle(getString(R.string.tab_help));
			sv_title.setVisibility(View.VISIBLE);
			sv_detail.setVisibility(View.GONE);
		}
	}

	private class NavigationClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// -1 is passed as the default value, so a tag that does not convert falls into the
			// default branch and the click is ignored.
			int ntag = SystemUtils.ConvertObjectToInt(v.getTag(), -1);

			switch (ntag) {
			case 1:
				Back();
				break;
			default:
				break;
			}

		}

	}

}
