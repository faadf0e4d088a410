/*
 * Reads the psdSwitch mode once in onCreate, hides the fields that mode does not use, and leaves
 * all checking to save(), which runs on the confirm button. save() checks the current password
 * except in "on" mode and validates the new one unless turning the lock off. It then writes
 * Profile and the Setting record and refreshes an open SettingActivity before closing.
 */
package com.valbevan.vssmobile.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

/**
 * The app-lock password, opened from SettingActivity with extra psdSwitch: "on" sets a password
 * (new and confirmation), "off" turns the lock off after the current password, "modify" changes
 * it (current, new, confirmation). The password and the switch are kept in Profile, which
 * SplashActivity and VerifyActivity read, and the switch also in the Setting record
 * (psdProtection 1 = on) that SettingActivity shows.
 */
public class PasswordActivity extends BaseActivity {
	private String psdSwitch;
	private EditText editOld, editNew, editConfirm;
	private Profile profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		profile = Profile.getInstance(this);
		psdSwitch = getIntent().getStringExtra("psdSwitch");
		DeviceUINavigationBar navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation_activity_modifypassword);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editOld = (EditText) findViewById(R.id.edittext_oldpassword_activity_modifypassword);
		editNew = (EditText) findViewById(R.id.edittext_password_activity_modifypassword);
		editConfirm = (EditText) findViewById(R.id.edittext_confirm_password_activity_modifypassword);
		// Any psdSwitch other than "on" or "off", such as "modify" or a missing extra, keeps all
		// three fields visible.
		if ("on".equals(psdSwitch)) {
			editOld.setVisibility(View.GONE);
		} else if ("off".equals(psdSwitch)) {
			editNew.setVisibility(View.GONE);
			editConfirm.setVisibility(View.GONE);
		}
		findViewById(R.id.modify_activity_modifypassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// Every mode except "on" needs the old password to equal Profile's exactly. In "on" mode
		// there is no password yet to check.
		if (!"on".equals(psdSwitch) && !editOld.getText().toString().equals(profile.getPassword())) {
			Toast.makeText(this, R.string.old_psd_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only "off" turns the lock off. "on", "modify" or a null extra all leave it on and
		// require a new password.
		boolean on = !"off".equals(psdSwitch);
		if (on) {
			String password = editNew.getText().toString();
			// Only an empty new password is rejected. For example, "a" with confirmation "a"
			// passes.
			if (password.length() == 0) {
				Toast.makeText(this, R.string.please_input_new_pwd, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!password.equals(editConfirm.getText().toString())) {
				Toast.makeText(this, R.string.sync_password_donot_match, Toast.LENGTH_SHORT).show();
				return;
			}
			profile.setPassword(password);
		}
		profile.setIsPasswordOn(on);
		// The stored error count is reset to 0 together with any switch or password change.
		profile.setErrorNum(0);
		profile.flush();
		// The Setting record mirrors the switch as psdProtection, 1 for on and 0 for off.
		SettingInfo setting = SettingDBManager.getItem();
		setting.setPsdProtection(on ? 1 : 0);
		SettingDBManager.updateItem(setting);
		// Common may hold no SettingActivity. Only when one is held is its item state redrawn to
		// show the new switch.
		if (Common.getInstance().getSettingActivity() != null) {
			Common.getInstance().getSettingActivity().itemState();
		}
		Toast.makeText(this, R.string.psd_success, Toast.LENGTH_SHORT).show();
		finish();
	}
}
