/*
 * Cloud account registration screen: it takes a login name, password, confirmation and email and
 * checks them on the UI thread. If the checks pass, it sends a RegisterUser through HttpCenter on
 * a background thread. The server's JSON "state" comes back as a message code to handler, which
 * closes the progress dialog and shows a toast; code 0 sets result REGISTER and closes the screen.
 * A country-code picker is started for result, and its choice is written into tv_country.
 */
package com.valbevan.vssmobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.entity.RegisterUser;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.sync.CountryCodeActivity;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudregisterActivity extends BaseActivity 
{
	private EditText editUsername;	
	private EditText editPassword;	
	private EditText editConfirm;	
	private EditText editEmail;	
	private Button btnRegister;
	private TextView tv_country;
	
	private String username;	
	private String password;	
	private String con_password;	
	private String email;
	private Dialog dialog;	
	private LoginDBManager ldb;
	/**
	 * Result codes for the caller: REGISTER after a successful registration, UNREGISTER when the
	 * user leaves through home or back.
	 */
	private static final int REGISTER= 1;
	private static final int UNREGISTER= 2;
	
	
	String _imageFilepath = "";
	private String IMAGE_FILE_NAME = ".jpg";
	
	private DeviceUINavigationBar m_navigationBar = null;
	private static final int CAMERA_REQUEST_CODE = 10;
	private static final int IMAGE_REQUEST_CODE = 11;
	private static final int RESULT_REQUEST_CODE = 13;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_cloudregister);
		
		ldb = LoginDBManager.getInstance(CloudregisterActivity.this);
		tv_country = (TextView) findViewById(R.id.tv_CountryCode);
		editUsername = (EditText) findViewById(R.id.edittext_loginname_activity_cloudregister);
		editPassword = (EditText) findViewById(R.id.edittext_password_activity_cloudregister);
		editConfirm = (EditText) findViewById(R.id.edittext_confirm_password_activity_cloudregister);
		editEmail = (EditText) findViewById(R.id.edittext_email_activity_cloudregister);
		btnRegister = (Button) findViewById(R.id.btn_register_activity_cloudregister);
		
		m_navigationBar = (DeviceUINavigationBar)findViewById(R.id.navigation_activity_register);
		m_navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		tv_country.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(CloudregisterActivity.this, CountryCodeActivity.class);
				startActivityForResult(intent,1);
				
			}
		});
		// The progress dialog is built once and reused for each attempt; handler dismisses it on
		// every reply, whatever the code.
		dialog = FLAlertView.createDialog(CloudregisterActivity.this, R.string.sync_registering);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				username = editUsername.getText().toString();
				password = editPassword.getText().toString();
				con_password = editConfirm.getText().toString();
				email = editEmail.getText().toString();
				// Checks run in a fixed order and stop at the first failure, so each tap shows at
				// most one toast; empty fields are tested before the password match and the email
				// format.
				if(username.equals(""))
				{
					Toast.makeText(CloudregisterActivity.this, R.string.sync_username_null, Toast.LENGTH_SHORT).show();
				}else if(password.equals(""))
				{
					Toast.makeText(CloudregisterActivity.this, R.string.sync_username_null, Toast.LENGTH_SHORT).show();
				}else if(con_password.equals(""))
				{
					Toast.makeText(CloudregisterActivity.this, R.string.sync_confirm_password_null, Toast.LENGTH_SHORT).show();
				}else if(email.equals(""))
				{
					Toast.makeText(CloudregisterActivity.this, R.string.sync_email_null, Toast.LENGTH_SHORT).show();
				}
				else if(!password.equals(con_password))
				{
					Toast.makeText(CloudregisterActivity.this, R.string.sync_password_donot_match, Toast.LENGTH_SHORT).show();
				}
				else if(!isEmail(email))
				{
					Toast.makeText(CloudregisterActivity.this, R.string.toast_email_error, Toast.LENGTH_SHORT).show();
				}else
				{
					// Shown before the thread starts, so the dialog is already up when a fast
					// reply reaches handler and dismisses it.
					dialog.show();
					
					final RegisterUser registerUser = new RegisterUser();
					registerUser.setEmail(email);
					registerUser.setLoginname(username);
					registerUser.setPassword(password);
					registerUser.setCaptcha("KAPTCHA_SESSION_KEY");
					// The network call stays off the UI thread; the thread touches no views and
					// reports only through SystemUtils.safeSendEmptyMessage to handler.
					new Thread()
					{
						public void run() 
						{
							String result = HttpCenter.registerUser(registerUser);
							try {
								JSONObject object = new JSONObject(result);
								// The server's state becomes msg.what: 0 success, -1 name taken,
								// -2 email already used; handler shows nothing for other values
								// except 1.
								int state = object.getInt("state");
								SystemUtils.safeSendEmptyMessage(handler,state);	
							} catch (JSONException e) {
								e.printStackTrace();
								// A reply that is not JSON or has no "state" is reported as code
								// 1, which handler shows as a network/server error.
								SystemUtils.safeSendEmptyMessage(handler,1);			
							}
							
							
						};
					}.start();
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(UNREGISTER);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back reports UNREGISTER and finishes, then still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			setResult(UNREGISTER);
			finish();

		}

		return super.onKeyDown(keyCode, event);

	}
	
	public void onClick(int which) {
		switch(which)
		{
			default :
				return;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A resultCode of 0 (cancelled) is skipped entirely, so the country text keeps its old
		// value and super is not called.
		if(resultCode != 0)
		{
			switch (requestCode) {
			case 1:
				// Request code 1 is the country picker; its "ac" and "cn_name" extras are joined
				// with a space, and nothing changes when "ac" is missing.
				String _ac = data == null ? null : data.getStringExtra("ac");
				if(_ac != null)
					tv_country.setText( _ac + " " + data.getStringExtra("cn_name"));
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * Created in a field initializer on the UI thread, so handleMessage runs on the main thread
	 * and may update the dialog and toasts.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			dialog.dismiss();
			switch(msg.what)
			{
				case 0:
					Toast.makeText(CloudregisterActivity.this, R.string.sync_register_success, Toast.LENGTH_SHORT).show();
					setResult(REGISTER);
					finish();
					break;
				case -1:
					Toast.makeText(CloudregisterActivity.this, R.string.sync_username_exist, Toast.LENGTH_SHORT).show();
					break;
				case -2:
					Toast.makeText(CloudregisterActivity.this, R.string.email_used, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(CloudregisterActivity.this, R.string.network_error_server, Toast.LENGTH_SHORT).show();
					break;	
				default:
					break;
			}
		}
	};
	
	
	public static boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	
}
