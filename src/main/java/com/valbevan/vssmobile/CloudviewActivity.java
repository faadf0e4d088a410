/*
 * Cloud login screen: it reads the name and password, stores them in DataCenter and calls
 * MainActivity.Login with two handlers. loginResultHandler closes the dialog and, on code 0,
 * records default view 0 and moves on to the main screen. headImageDownloadHandler forwards a
 * downloaded bitmap to MainActivity.HeadImageBitmap. The screen also opens registration, password
 * recovery, a country picker (in the VSS_Laveiew_Mobile build only) and a local entry that records
 * default view 1. An intent extra "tag" of 1 means a main activity already exists, so leaving
 * re-initialises that one instead of starting a new one.
 */
package com.valbevan.vssmobile;

import P2P.SDK;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.common.VerType;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.sync.CountryCodeActivity;
import com.valbevan.vssmobile.sync.RecoveryPswd;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;

public class CloudviewActivity extends BaseActivity 
{
	private EditText editLoginname;
	private EditText editPassword;
	private Button btnLogin;
	private TextView btnRegister;
	private TextView tv_enter;
	private TextView btnPswd;
	private TextView tv_country;
	private LinearLayout ll_country;
	
	private String loginname = "";
	private String password = "";
	private Dialog dialog;

	private static final int REGISTER = 1;
	private Context m_Context = null;
	private Profile profile;
	private LoginDBManager ldb;
	/**
	 * Limits error toasts to one per login attempt: set true on each login tap and cleared after
	 * the first toast.
	 */
	private boolean isFirsTip = true;
	/**
	 * Used only for App Indexing: connected and started in onStart, ended and disconnected in
	 * onStop.
	 */
	private GoogleApiClient client;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_cloudview);
		
		m_Context = this;

		profile = Profile.getInstance(this);
		ldb = LoginDBManager.getInstance(CloudviewActivity.this);
		tv_country = (TextView) findViewById(R.id.tv_CountryCode);
		ll_country = (LinearLayout) findViewById(R.id.ll_CountryCode);
		
		editLoginname = (EditText) findViewById(R.id.loginname_activity_cloudview);
		editPassword = (EditText) findViewById(R.id.password_activity_cloudview);
		btnLogin = (Button) findViewById(R.id.login_activity_cloudview);
		btnRegister = (TextView) findViewById(R.id.register_activity_cloudview);
		btnPswd = (TextView) findViewById(R.id.cloud_view_pswd_back);
		tv_enter = (TextView)findViewById(R.id.cloud_view_localenter);
		dialog = FLAlertView.createDialog(m_Context, R.string.sync_logining);
		
		// The country row is hidden. The country text gets a click listener only in the
		// VSS_Laveiew_Mobile build.
		ll_country.setVisibility(View.GONE);
		// TYPE_NULL keeps the soft keyboard away, so tv_country acts as a tappable label.
		tv_country.setInputType(InputType.TYPE_NULL);
		if(Constants.Ver== VerType.VSS_Laveiew_Mobile){
			
			SharedPreferences preferences = getSharedPreferences("COUNTRY", MODE_PRIVATE);
	        String tv_country_ac = preferences.getString("ac", "");
	        String tv_country_name = preferences.getString("cn_name", "");
	        String hostUrl = preferences.getString("web_info", "");
	        String ETShostUrl = preferences.getString("reg_info", "");
	        String IDMhostUrl = preferences.getString("IDMhostUrl", "");
	        // The saved country is used only when all five values in the "COUNTRY" preferences are
	        // non-empty. If any of them is empty, the default country text is shown and the
	        // DataCenter host URLs are left unchanged; CMShostUrl itself is not checked.
	        if(tv_country_ac.equals(""))
	        {
		        tv_country.setText(R.string.deful_country);
	        	
	        }else if(tv_country_name.equals(""))
	        {
		        tv_country.setText(R.string.deful_country);
	        	
	        }else if(hostUrl.equals(""))
        	{
		        tv_country.setText(R.string.deful_country);
	        }else if(ETShostUrl.equals(""))
	        {
		        tv_country.setText(R.string.deful_country);
	        }else if(IDMhostUrl.equals(""))
		    {
		    	tv_country.setText(R.string.deful_country);
		    }else
	        {
		        tv_country.setText(tv_country_ac + " " + tv_country_name);
				// Copies the saved host URLs into the static DataCenter fields and gives the CMS
				// URL to the P2P SDK, so later requests use the chosen region.
				DataCenter.MN_hostUrl = preferences.getString("web_info", "");
				DataCenter.MN_ETShostUrl = preferences.getString("reg_info", "");
				DataCenter.MN_IDMhostUrl = preferences.getString("IDMhostUrl", "");
				
				
				DataCenter.MN_CMShostUrl = preferences.getString("CMShostUrl", "");
				SDK.SetCMSHostUrl(DataCenter.MN_CMShostUrl);
	        }
			tv_country.setOnClickListener(onClick);
		
		}
		btnLogin.setOnClickListener(onClick);
		btnRegister.setOnClickListener(onClick);
		btnPswd.setOnClickListener(onClick);
		tv_enter.setOnClickListener(onClick);
		
	      // Built in onCreate because onStart connects it on every start.
	      client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// The country result is recognised here by request code 1 and resultCode 1.
			// Exceptions anywhere in this method are swallowed by the catch below.
			switch (resultCode) {
			case 1:
				if(requestCode != 1)
					break;
				String _ac = data.getStringExtra("ac");
				if(_ac != null)
					tv_country.setText( _ac + " " + data.getStringExtra("cn_name"));
				
				break;

			default:
				break;
			}
			
			switch (requestCode) {
				case 0:
					if(resultCode == REGISTER )
						FLAlertView.showAlertDialog(CloudviewActivity.this, R.string.sync_register_success);
					break;

				default:
					break;
			}
			
			}catch(Exception e)
			{
				// ignored
			}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onStart() { 
		super.onStart();

		// Connects before starting the view action; onStop ends the action before disconnecting,
		// in the reverse order.
		client.connect();
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				"Cloudview Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.valbevan.hifocusrapid/http/host/path"));
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	@Override
	public void onStop() {
		super.onStop();

		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				"Cloudview Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.valbevan.hifocusrapid/http/host/path"));
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only ACTION_DOWN of back is handled, and the event is consumed. With tag 1, the existing
		// main activity is re-initialised; if the default view is local (1), a login with empty
		// credentials runs first.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if(getIntent().getIntExtra("tag", 0)==1){
				
				// 1 = local view
				if(profile.getDefaultView()==1)
				{
					MainActivity.Login(m_Context, "", "", headImageDownloadHandler, loginResultHandler);
				}
				
				Common.getInstance().getMainActivity().init();
			}
			finish();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	
	private View.OnClickListener onClick  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.tv_CountryCode:
				Intent intent = new Intent();
				intent.setClass(CloudviewActivity.this, CountryCodeActivity.class);
				startActivityForResult(intent,1);
				break;
			case R.id.login_activity_cloudview:
				
				isFirsTip = true;
				loginname = editLoginname.getText().toString();
				password = editPassword.getText().toString();
				// The credentials are written to DataCenter before the empty check, so they are
				// stored even when the attempt is rejected.
				DataCenter.userName = loginname;
				DataCenter.password = password;
				if(loginname.equals("") || password.equals(""))
				{
					Toast.makeText(CloudviewActivity.this, R.string.sync_username_null, Toast.LENGTH_SHORT).show();
				}else
				{
					dialog.show();
					// The outcome arrives later on loginResultHandler, which also closes this
					// dialog.
					MainActivity.Login(m_Context, loginname, password, headImageDownloadHandler, loginResultHandler);
				}
				break;
			case R.id.register_activity_cloudview:
				Intent intentRegister = new Intent(CloudviewActivity.this,
						CloudregisterActivity.class);
				// Registration and recovery both use request code 0. Their results come back
				// through onActivityResult, which checks the request and result codes.
				startActivityForResult(intentRegister, 0);
				break;
			case R.id.cloud_view_pswd_back:
				Intent new_intent = new Intent(CloudviewActivity.this,RecoveryPswd.class);
				startActivityForResult(new_intent, 0);
				break;
			case R.id.cloud_view_localenter:
				// Local entry skips login: it stores default view 1, and intentMainActivity then
				// flushes the profile.
				profile.setDefaultView(1);
				intentMainActivity();
				 
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Message 0 carries a Bitmap in obj. It is passed on only when Common holds a main activity
	 * and the bitmap is non-null; any exception is printed and dropped.
	 */
	private Handler headImageDownloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				Bitmap bm = (Bitmap)msg.obj;
			try {
				if(Common.getInstance()!=null&&Common.getInstance().getMainActivity()!=null)
				if(bm!=null)
				MainActivity.HeadImageBitmap(bm);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
				break;
			default:
				break;
			}
					
		}
	};
	
	/**
	 * Every message closes the dialog. Code 0 is success. Any other code treats obj as a string
	 * resource id, with -1 as the fallback, and shows it as a toast only for the first failure of
	 * an attempt.
	 */
	private Handler loginResultHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			if(msg != null)
			{
				if(dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				
				if(msg.what == 0)
				{
					// 0 = cloud view
					profile.setDefaultView(0);
					intentMainActivity();
				}
				else
				{
					
					int lTitleID = SystemUtils.ConvertObjectToInt(msg.obj,-1);
					if(lTitleID != -1 && isFirsTip)
					{
						isFirsTip = false;
						Toast.makeText(m_Context, lTitleID, Toast.LENGTH_SHORT).show();
					}
				}
			}

		};
	};

	/**
	 * The profile is flushed first, so the default view chosen by the caller is saved before
	 * either branch runs. With tag 1 the existing main activity is reused; otherwise a new
	 * MainActivity is started. The screen finishes in both cases.
	 */
	private void intentMainActivity(){
		profile.flush();
		if(getIntent().getIntExtra("tag", 0)==1)
		{
			
			if(profile.getDefaultView()==1)
			{
				MainActivity.Login(m_Context, "", "", headImageDownloadHandler, loginResultHandler);
			}
			Common.getInstance().getMainActivity().init();
		}else{
			Intent intent=new Intent(CloudviewActivity.this,MainActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
}
