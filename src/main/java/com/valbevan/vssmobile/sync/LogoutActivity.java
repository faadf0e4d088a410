/*
 * One click handler serves three views. The modify row opens ModifyPasswordActivity, the logout
 * row runs the logout sequence, and any other id, including the navigation bar's left button, just
 * closes the screen. The account name is read from DataCenter once, when the screen is created.
 */
package com.valbevan.vssmobile.sync;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.CloudviewActivity;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.more.ModifyPasswordActivity;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

/**
 * The account screen that MainActivity opens in cloud view: shows the account, opens the
 * password change, and logs out through MagicBox, clearing the saved account and token, then
 * brings back CloudviewActivity.
 */
public class LogoutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
		((DeviceUINavigationBar) findViewById(R.id.navigation_activity_logout)).getBtn_left().setOnClickListener(this);
		((TextView) findViewById(R.id.account_activity_logout)).setText(DataCenter.userName);
		findViewById(R.id.modify_activity_logout).setOnClickListener(this);
		findViewById(R.id.logout_activity_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_activity_logout:
			startActivity(new Intent(this, ModifyPasswordActivity.class));
			break;
		case R.id.logout_activity_logout:
			// Logout runs in this order: the MagicBox session is ended first, then the saved
			// account is removed through deleteAccount(1), and the in-memory token is emptied.
			MagicBox.instance().logout();
			LoginDBManager.getInstance(this).deleteAccount(1);
			DataCenter.token = "";
			Profile profile = Profile.getInstance(this);
			// The default view is reset to -1, and flush() writes it to Profile before the screen
			// changes.
			profile.setDefaultView(-1);
			profile.flush();
			Toast.makeText(this, R.string.sync_logout_success, Toast.LENGTH_SHORT).show();
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing CloudviewActivity on the stack has the
			// activities above it closed, and finish() removes this screen as well.
			startActivity(new Intent(this, CloudviewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;
		// Reached by the navigation bar's back button, which has no case of its own.
		default:
			finish();
			break;
		}
	}
}
