/*
 * Shows a splash screen while the app starts up, then opens the right next screen. The start-up
 * work is done in order: on two build variants it sets the server hosts from saved country
 * preferences, then it opens the databases and runs their upgrade steps, and then it migrates
 * stored favorites if the flags in DataCenter ask for that. After that a worker thread initializes
 * Logic and MagicBox. It then messages m_handle, which runs switchModel on the main thread.
 * switchModel sends a newer install to CloudviewActivity. Otherwise it picks VerifyActivity,
 * MainActivity or CloudviewActivity from the password setting, the stored account and the default
 * view.
 */
package com.valbevan.vssmobile;

import P2P.SDK;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_INIT_PARAM;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.common.VerType;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DBManager;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;

import java.util.List;

public class SplashActivity extends BaseActivity
{
	private Handler m_handle;
	LoginDBManager 	ldb;
	private Profile profile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The flag is set before super.onCreate, so code reached from BaseActivity's onCreate
		// already sees it as true.
		DataCenter.m_isInitialize = true;
		super.onCreate(savedInstanceState);
		// Android accepts requestWindowFeature only before content is added, so this call comes
		// right after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.splash);
		// The handler is built on the main thread, so switchModel runs there even though the
		// message is sent from the worker thread below.
		m_handle = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switchModel();
			};
		};
		// Only these two variants read server hosts from the "COUNTRY" preferences; the literals
		// are used when no value was saved.
		if(Constants.Ver == VerType.VSS_Laveiew_Mobile || Constants.Ver == VerType.VSS_Laview_Patrol){
			SharedPreferences preferences = getSharedPreferences("COUNTRY", MODE_PRIVATE);
			//国家网址
			String hostUrl = preferences.getString("web_info", "http://us.web.example");
			//国家REG地址
			String ETShostUrl = preferences.getString("reg_info", "http://us.reg.example:9601");
			//CMS地址
			String CMShostUrl = preferences.getString("CMShostUrl", "cms.example");
			// The same CMS host is given to both HttpCenter and the SDK, so the two stay in step.
			HttpCenter.SetMNServerType(hostUrl, ETShostUrl, CMShostUrl);
			//SDK设置CMS地址
			SDK.SetCMSHostUrl(CMShostUrl);
		}
		profile = Profile.getInstance(SplashActivity.this);
		// Media folders are set before the login screen can log in and save the head image.
		new MediaManager(this);
		ldb = LoginDBManager.getInstance(SplashActivity.this);
		// The DBManager singleton is created before the static upVersion calls that follow.
		DBManager.getInstance(SplashActivity.this);
			FavorChaDBManager.upVersion();
			FavorDevDBManager.upVersion();
			SettingDBManager.upVersion();
		
		// The channel-favorite migration rewrites each stored entry, mapping an scjid of 1 to 0.
		// The flag is cleared even when the query returns null, so the migration is not attempted
		// again while it stays false.
		if (DataCenter.upDateChaFavoritVersion) {
			List<FavorChaInfo> result = FavoriteChannelInfoDBManager
					.getFavoriteList(1, 1);
			if (result != null) {
				for (FavorChaInfo oldInfo : result) {
					if (oldInfo.getScjid() == 1) {
						oldInfo.setScjid(0);
					}
					FavoriteChannelInfoDBManager.addFavoriteChannelInfo(1,
							oldInfo, 1);
				}
			}
			DataCenter.upDateChaFavoritVersion = false;
		}
		if (DataCenter.upDateDevFavoritVersion) {
			// The device-favorite migration clears every entry stored under key 1 instead of
			// converting it.
			FavoriteDBManager.deleteAll(1);
			DataCenter.upDateDevFavoritVersion = false;
		}
		
		
		HistoryInfoDBManager.upVersion();
		P2PDBManger.upVersion();
		// Logic init runs off the main thread; the empty message is sent only after both init
		// calls return, so switchModel never runs before them.
		new Thread()
		{
			public void run()
			{
				LOGIC_INIT_PARAM param = new LOGIC_INIT_PARAM();
				param.server = "nat.example";
				param.serverPort = 8000;
				Logic.instance().init(param);
				MagicBox.instance().setAppContext(getApplicationContext());

				m_handle.sendEmptyMessage(0);
			}
		}.start();
	}

	private void switchModel()
	{
		try
		{

			// The stored versionCode defaults to 0, so a first install (e.g. versionCode 5 > 0)
			// goes to CloudviewActivity and stores 5. The next launch finds 5 > 5 false and takes
			// the account branch.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			// 获取并保存当前版本号
			int nowVersion = pi.versionCode;
			SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(this);
			// 获取保存的以前的版本号
			int last = s.getInt("versionCode", 0);

			if (nowVersion > last)
			{

				Intent intent = new Intent(SplashActivity.this, CloudviewActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();

				s.edit().putInt("versionCode", nowVersion).commit();
			}
			else
			{
				// A 0 ms delay just queues the screen choice as a later main-thread message.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// With the password on, a missing account 1 resets the default view to -1,
						// and VerifyActivity opens either way.
						if (profile.getIsPasswordOn())
						{
							if(ldb.getAccount(1) == null){
								profile.setDefaultView(-1);
								profile.flush();
							}
								Intent intent = new Intent(SplashActivity.this, VerifyActivity.class);
								SplashActivity.this.startActivity(intent);
								SplashActivity.this.finish();
							
						}else {
							// With no account, a default view of 1 still opens MainActivity; any
							// other value is reset to -1 and CloudviewActivity opens.
							if (ldb.getAccount(1) == null){
								if(profile.getDefaultView() == 1){
									Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
									SplashActivity.this.startActivity(mainIntent);
								}else{
									profile.setDefaultView(-1);
									profile.flush();
									Intent intent = new Intent(SplashActivity.this, CloudviewActivity.class);
									SplashActivity.this.startActivity(intent);
								}
								SplashActivity.this.finish();
							}else{
								Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
								SplashActivity.this.startActivity(mainIntent);
								SplashActivity.this.finish();
							}
						}
					}
				}, 0);

			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package lookup fails, the trace is printed and no next screen is started.
			e.printStackTrace();
		}

	}
}
