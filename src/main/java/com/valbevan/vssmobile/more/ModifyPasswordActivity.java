/*
 * Lets a logged-in user change their password. The button handler checks the three fields on the
 * UI thread, then calls HttpCenter.modifyUserPassword on a background thread. It posts the JSON
 * "state" value, or 1 if the reply cannot be parsed, to modifyPasswordhandler. On state 0 the
 * session token is cleared and MainActivity.Login is called with the username and the new
 * password. loginResultHandler then saves the account with LoginDBManager and closes the screen.
 * The new password lives in a static field so these later handlers can read it after the click has
 * returned.
 */
package com.valbevan.vssmobile.more;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Modify Password Activity
 */
public class ModifyPasswordActivity extends BaseActivity {
	// DB Manager
	private LoginDBManager ldb;

	// Device's UI Navigation Bar
	private DeviceUINavigationBar navigationBar;

	// Modify Password Button
	private Button btnModifyPassword;

	// Old Password Edit
	private EditText editOldPassword;

	// Password Edit
	private EditText editPassword;

	// Confirm Edit
	private EditText editConfirm;

	/**
	 * Captured on the UI thread at click time and read by the worker thread; Thread.start makes
	 * the earlier write visible to that thread.
	 */
	private String oldPassword = "";

	// Profile
	private Profile profile;

	// Progress Dialog
	private Dialog dialog;
	public static ModifyPasswordActivity instance = null;
	/**
	 * New password from the latest click. It is static, so it outlives this instance, and it is
	 * read by modifyPasswordhandler and loginResultHandler after the request returns.
	 */
	private static String password = ""; // Password
	private String con_password = "";// confirmation_password

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Activity Title Bar hide
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.activity_modifypassword);

		profile = Profile.getInstance(this);
		ldb = LoginDBManager.getInstance(this);

		// Navigation Bar
		navigationBar = ((DeviceUINavigationBar) this
				.findViewById(R.id.navigation_activity_modifypassword));
		// Old Password Edit
		editOldPassword = ((EditText) this
				.findViewById(R.id.edittext_oldpassword_activity_modifypassword));
		// Password Edit
		editPassword = ((EditText) this
				.findViewById(R.id.edittext_password_activity_modifypassword));
		// Confirm Edit
		editConfirm = ((EditText) this
				.findViewById(R.id.edittext_confirm_password_activity_modifypassword));

		// Modify Password Button
		btnModifyPassword = ((Button) this
				.findViewById(R.id.modify_activity_modifypassword));
		// Progress dialog shown for the whole change-and-relogin sequence; each result path below
		// dismisses it.
		dialog = FLAlertView.createDialog(this, R.string.modify_password);

		// NavigationBar Left Click Event
		navigationBar.getBtn_left().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}

				});

		// Modify Password Button Click Event
		btnModifyPassword.setOnClickListener(onClick);

		// A caller can pass extra "tag" = 1 to show the sync_logout_success toast on entry. A
		// missing extra reads as 0 and shows nothing.
		int tag = getIntent().getIntExtra("tag", 0);
		if (tag == 1) {
			Toast.makeText(ModifyPasswordActivity.this,
					getResources().getString(R.string.sync_logout_success),
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * Modify Password -> Press Modify Password Button
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Modify Password Button
			case R.id.modify_activity_modifypassword:
				// The checks run in order and the first failure shows a toast without sending
				// anything. For example, old "a", new "abc", confirm "abd" passes the empty checks
				// and stops at the mismatch. Text is not trimmed, so a field of spaces counts as
				// filled.
				oldPassword = editOldPassword.getText().toString();
				password = editPassword.getText().toString();
				con_password = editConfirm.getText().toString();
				if (oldPassword.equals("")) {
					Toast.makeText(ModifyPasswordActivity.this,
							getResources()
							.getString(R.string.please_input_old_pwd),
							Toast.LENGTH_SHORT).show();
				} else if (password.equals("")) {
					Toast.makeText(ModifyPasswordActivity.this,
							getResources()
							.getString(R.string.please_input_new_pwd),
							Toast.LENGTH_SHORT).show();
				} else if (con_password.equals("")) {
					Toast.makeText(
							ModifyPasswordActivity.this,
							getResources().getString(
									R.string.sync_confirm_password_null),
							Toast.LENGTH_SHORT).show();
				} else if (!password.equals(con_password)) {
					Toast.makeText(
							ModifyPasswordActivity.this,
							getResources().getString(
									R.string.sync_password_donot_match),
							Toast.LENGTH_SHORT).show();
				} else {
					// Show the dialog before starting the thread. Only state 0 leaves it open, for
					// loginResultHandler to dismiss after the re-login.
					dialog.show();
					new Thread() {
						public void run() {
							// The network call runs off the UI thread; its result reaches the UI
							// only through modifyPasswordhandler.
							String rec = HttpCenter.modifyUserPassword(
									DataCenter.token, oldPassword, password);
							try {
								// A reply that is not JSON or lacks "state" throws JSONException
								// and is reported as 1, which the handler's default branch shows
								// as an unknown error.
								int statue = new JSONObject(rec)
										.getInt("state");
								SystemUtils
										.safeSendEmptyMessage(
												modifyPasswordhandler, statue);
							} catch (JSONException e) {
								e.printStackTrace();
								SystemUtils.safeSendEmptyMessage(
										modifyPasswordhandler, 1);
							}
						}
					}.start();
				}
				break;
			}
		}
	};

	/*
	 * Result of Modify Password
	 */
	private Handler modifyPasswordhandler = new Handler() {

		// Created in a field initializer on the UI thread, so messages are handled on the main
		// looper where views and toasts can be touched.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Modify Password Success
			case 0:
				// Drop the old session token before logging in again with the new password; the
				// dialog stays up until loginResultHandler runs.
				DataCenter.token = "";
				MainActivity.Login(ModifyPasswordActivity.this,
						DataCenter.userName, password, null, loginResultHandler);
				break;

			// User not found
			case -2:
				dialog.dismiss();
				Toast.makeText(ModifyPasswordActivity.this,
						getResources().getString(R.string.not_user),
						Toast.LENGTH_SHORT).show();
				break;

			// User not found
			case -3:
				dialog.dismiss();
				Toast.makeText(ModifyPasswordActivity.this,
						getResources().getString(R.string.not_user),
						Toast.LENGTH_SHORT).show();
				;
				break;

			// Old Password Error
			case -4:
				dialog.dismiss();
				Toast.makeText(ModifyPasswordActivity.this,
						getResources().getString(R.string.old_psd_error),
						Toast.LENGTH_SHORT).show();
				break;

			// New Password equals Old Password
			case -5:
				dialog.dismiss();
				Toast.makeText(ModifyPasswordActivity.this,
						getResources().getString(R.string.psd_no_change),
						Toast.LENGTH_SHORT).show();
				break;

			// Server error
			case -1:
				dialog.dismiss();
				Toast.makeText(ModifyPasswordActivity.this,
						getResources()
								.getString(R.string.network_error_server),
						Toast.LENGTH_SHORT).show();
				break;

			// Unknown error
			default:

				dialog.dismiss();
				Toast.makeText(ModifyPasswordActivity.this,
						getResources()
								.getString(R.string.sync_unknown_error),
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Runs after every result, success included, so the fields never keep a typed
			// password.
			editOldPassword.setText("");
			editPassword.setText("");
			editConfirm.setText("");

		}

	};

	/*
	 * After Modify Password -> Login - Login Interface Handler
	 */
	private Handler loginHandler = new Handler() {

		// On what 0 it saves the new password for the account, stores msg.obj as the token, resets
		// the default tab to 0 and persists the profile with flush() before finishing.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0:

				// DB Manager - Update Status
				ldb.updateAccount(DataCenter.userName, password);

				// Store Token
				DataCenter.token = (String) msg.obj;
				// Login Success -> Store Default Tab
				profile.setDefaultView(0);
				profile.flush();
				finish();

				break;

			}

		};

	};
	/*
	 * Login Successfully After Modify Password
	 */
	private Handler loginResultHandler = new Handler() {
		// Any non-null message dismisses the dialog first. what 0 additionally shows success,
		// saves the new password for the account and finishes.
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (msg.what == 0) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					
					Toast.makeText(ModifyPasswordActivity.this,
							getResources().getString(R.string.psd_success),
							Toast.LENGTH_SHORT).show();
					ldb.updateAccount(DataCenter.userName, password);
					finish();
				}

				// Independently of what, msg.obj is treated as a string resource id. Any value
				// other than -1 is shown as that message, so a failed login can report its own
				// reason.
				int nTitleID = SystemUtils.ConvertObjectToInt(msg.obj, -1);
				if (nTitleID != -1) {
					Toast.makeText(ModifyPasswordActivity.this, nTitleID,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/*
	 * Override onResume()
	 */
	protected void onResume() {
		super.onResume();
		// instance is reset both on resume and on destroy.
		instance = null;
	}

	/*
	 * Override onDestroy()
	 */
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

}
