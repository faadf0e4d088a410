/*
 * Handles push broadcasts. For a received message it takes the first 8 characters of "mediakey" as
 * the device serial and drops the message if that device's push is switched off. Otherwise it
 * records an unread flag and the serial in Profile, then either signals MainActivity when the app
 * is in the foreground or posts a status bar notification. A registration broadcast stores the new
 * registration id in Profile. In both cases every extra is logged, with the registration id
 * masked.
 */
package com.valbevan.vssmobile.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.utils.Profile;

/**
 * 
 * 推送广播接收器
 */
public class ExternalReceiver extends BroadcastReceiver {

	/**
	 * Shared by all instances; it serves as both the notification id and the PendingIntent request
	 * code and rises by one per notification.
	 */
	private static int i = 0;
	/**
	 * Each extra is appended as key=value with no separator between entries.
	 */
	private String message = "";
	private Profile profile;

	@Override
	public void onReceive(Context context, Intent intent) {/*
															 * 处理接收到的消息
															 */
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			PushDBManager pdb = PushDBManager.getInstance(context);
			profile = Profile.getInstance(context);
			String action = intent.getAction();
			/*
			 * 判断intent的action是否为接收消息
			 */
			if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				String mediakey = bundle.getString("mediakey");
				if (mediakey == null) {
					return;
				}
				/*
				 * 获取收到报警设备的devicesn
				 */
				String devicesn = mediakey.substring(0, 8);

				/*
				 * 该devicesn是否关闭了推送
				 */
				int is_notify = pdb.getPush(devicesn);
				// 1 means push is blocked for this device, so nothing is stored or shown.
				if (is_notify == 1) {
					// 设备的推送被屏蔽
					return;
				}
				profile.setHasUnread(true);
				profile.setDevicesn(devicesn);
				// Flushed before notifying, so MainActivity reads the new unread flag and serial.
				profile.flush();

				/*
				 * 判断app是否在前台，在则通知MainActivity，否则发送到状态栏
				 */
				if (!MainActivity.inBackGround) {
					sendToMain(context);
				} else {
					String title = bundle.getString("title");
					postNotification(context, title, devicesn);
				}

			} else if (action
					.equals("com.google.android.c2dm.intent.REGISTRATION")) {
				Profile profile = Profile.getInstance(context);
				String registerId = bundle.getString("registration_id");
				profile.setRegistrationId(registerId);
				profile.flush();
			}

			/*
			 * 获取bundle中的所有信息，不记录注册ID
			 */
			for (String key : bundle.keySet()) {
				if ("registration_id".equals(key)) {
					// Masks the registration id so it never reaches the log.
					message = message + key + "=***";
				} else {
					message = message + key + "=" + bundle.getString(key);
				}
			}
			Log.e("MESSAGE", message);
		}
	}

	/*
	 * 发送广播通知MainActivity
	 */
	private void sendToMain(Context context) {
		Intent sendIntent = new Intent();
		// MainActivity.TAG is used as the broadcast action, so only receivers registered for that
		// action get it.
		sendIntent.setAction(MainActivity.TAG);
		context.sendBroadcast(sendIntent);
	}

	/*
	 * 将带有devicesn的通知发送到状态栏
	 */
	private void postNotification(Context context, String title, String devicesn) {
		/*
		 * 分发notification到状态栏
		 */
		PowerManager pManager = ((PowerManager) context
				.getSystemService(Context.POWER_SERVICE));
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and ON_AFTER_RELEASE keeps it
		// on briefly after the release just below.
		PowerManager.WakeLock wakelock = pManager.newWakeLock(
				(PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP)
						| PowerManager.ON_AFTER_RELEASE,
				context.getPackageName());
		wakelock.acquire();
		wakelock.release();
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(ns);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setAction("notification");
		notificationIntent.putExtra("devicesn", devicesn);
		// A distinct request code per notification stops FLAG_UPDATE_CURRENT from overwriting an
		// earlier notification's devicesn extra.
		PendingIntent contentIntent = PendingIntent.getActivity(context, i,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentText("").setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.getNotification();
		nManager.notify(i++, notification);
	}
}
