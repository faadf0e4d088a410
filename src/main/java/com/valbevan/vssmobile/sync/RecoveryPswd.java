/*
 * Lets the user ask for password recovery by e-mail. A tap on the button first checks the address
 * with CloudregisterActivity.isEmail. A valid address is sent with HttpCenter.PswdBack on a worker
 * thread, and the returned state is posted as msg.what to a handler on the main thread, which
 * shows the matching alert.
 */
package com.valbevan.vssmobile.sync;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.CloudregisterActivity;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

public class RecoveryPswd extends BaseActivity implements View.OnClickListener {
	private EditText medt;
	private Button mbtn;
	private DeviceUINavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pswd_recovery);
		medt = (EditText) findViewById(R.id.e_mail);
		mbtn = (Button) findViewById(R.id.re_pswd);
		navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation01_password_recovery);
		mbtn.setOnClickListener(this);
		
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Maps PswdBack's state to an alert: -1 is the no-email message, 0 is success, -2 is failure,
	 * and any other value is the send-failure message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				FLAlertView.showAlertDialog(RecoveryPswd.this,
						R.string.pswd_back_noemail);
				break;
			case 0:
				FLAlertView.showAlertDialog(RecoveryPswd.this,
					R.string.pswd_back_success);
				break;
			case -2:
				FLAlertView.showAlertDialog(RecoveryPswd.this,
						R.string.pswd_back_fail);
				break;
			default:
				FLAlertView.showAlertDialog(RecoveryPswd.this,
						R.string.pswd_back_send_fail);
				break;
			}
			
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_pswd:
			// An address that fails isEmail shows an alert at once, and nothing is sent to the
			// server.
			final String E_mail = medt.getText().toString();
			boolean isEmail = CloudregisterActivity.isEmail(E_mail);
			if (!isEmail) {
				FLAlertView.showAlertDialog(this,
						R.string.toast_email_error);
				return;
			} else {
				new Thread() {
					public void run() {
						// The network call runs off the UI thread, and its integer state becomes
						// the message code read by the handler.
						int state = HttpCenter.PswdBack(E_mail);
						SystemUtils.safeSendEmptyMessage(handler, state);
					};
				}.start();
			}
			break;

		default:
			break;
		}

	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Calls finish again after super.onDestroy when the activity is destroyed.
		finish();
	}
}
