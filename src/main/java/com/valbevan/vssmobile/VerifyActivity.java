package com.valbevan.vssmobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.utils.Profile;

/**
 * App lock: SplashActivity opens this screen when Profile.is_password_on is set. The password
 * saved by more.PasswordActivity opens the app on the route Splash takes without a lock; a wrong
 * one is refused and counted in Profile error_num/error_time, and after MAX_ERRORS wrong entries
 * input is refused until LOCK_MILLIS have passed since the last one.
 */
public class VerifyActivity extends BaseActivity {
	static final int MAX_ERRORS = 5;
	static final long LOCK_MILLIS = 5 * 60 * 1000L;

	private Profile profile;
	private EditText editPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		profile = Profile.getInstance(this);
		findViewById(R.id.navigation_activity_modifypassword).setVisibility(View.GONE);
		findViewById(R.id.edittext_password_activity_modifypassword).setVisibility(View.GONE);
		findViewById(R.id.edittext_confirm_password_activity_modifypassword).setVisibility(View.GONE);
		editPassword = (EditText) findViewById(R.id.edittext_oldpassword_activity_modifypassword);
		editPassword.setHint(R.string.verify_input_password);
		Button btnOk = (Button) findViewById(R.id.modify_activity_modifypassword);
		btnOk.setText(R.string.verify_unlock);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verify(editPassword.getText().toString());
			}
		});
	}

	private void verify(String password) {
		long now = System.currentTimeMillis();
		if (profile.getErrorNum() >= MAX_ERRORS && now - profile.getErrorTime() < LOCK_MILLIS) {
			Toast.makeText(this, R.string.verify_locked, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!password.equals(profile.getPassword())) {
			int errors = profile.getErrorNum() >= MAX_ERRORS ? 1 : profile.getErrorNum() + 1;
			profile.setErrorNum(errors);
			profile.setErrorTime(now);
			profile.flush();
			Toast.makeText(this, getString(R.string.verify_wrong_password, errors), Toast.LENGTH_SHORT).show();
			return;
		}
		profile.setErrorNum(0);
		profile.flush();
		// Same route as SplashActivity without the lock: no account and no local view means the
		// login screen.
		boolean login = LoginDBManager.getInstance(this).getAccount(1) == null && profile.getDefaultView() != 1;
		startActivity(new Intent(this, login ? CloudviewActivity.class : MainActivity.class));
		finish();
	}
}
