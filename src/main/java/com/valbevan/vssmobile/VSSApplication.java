/*
 * Sets up the process-wide application object. It keeps a static reference to itself, registers a
 * crash handler and crash reporting, and records every live activity. exit finishes all recorded
 * activities and then kills the process. timerExit schedules that same exit five minutes later
 * unless cancelTimer clears the timer first. Activities are expected to call addActivity and
 * removeActivity so that exit can reach them.
 */
package com.valbevan.vssmobile;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.valbevan.vssmobile.crash.CrashHandler;
import com.valbevan.vssmobile.utils.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VSSApplication extends MultiDexApplication {
	private static VSSApplication m_vssApplication;
	
	@Override
	public void onCreate() {
		// The instance is stored before super.onCreate so getInstance returns it to anything that
		// runs during start-up.
		m_vssApplication = this;
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();  
        // 注册crashHandler  
		crashHandler.init(this.getApplicationContext(), this);  
	        // bugly上传错误
	        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		
		LogUtil.i("jhk_20161226", "app开始启动-----1");
	}

	/**
	 * A static list shared by all callers; adds and removes lock on the list itself.
	 */
	private static ArrayList<Activity> m_activities = new ArrayList<Activity>();
	private Timer m_timer;
	private TimerTask m_timerTask;

	public static VSSApplication getInstance() {
		return m_vssApplication;
	}

	public void addActivity(Activity activity) {
		synchronized (m_activities) {
			m_activities.add(activity);
		}
		Log.i("Application:add", activity + " " + m_activities.size());
	}

	public void removeActivity(Activity activity) {
		synchronized (m_activities) {
			m_activities.remove(activity);
		}
		Log.i("Application:remove", activity + " " + m_activities.size());
	}

	@SuppressWarnings("unchecked")
	public void exit() {
		// exit walks a copy, so activities that call removeActivity while finishing do not change
		// the list being iterated.
		ArrayList<Activity> TmpActivities = (ArrayList<Activity>) m_activities.clone();
		for (int i = 0; i < TmpActivities.size(); i++) {
			Activity activity = TmpActivities.get(i);
			if (activity != null) {
				activity.finish();
			}
			Log.i("VssApplication", "size:" + m_activities.size()
					+ "  activity:" + activity.toString());
		}
		// After finishing the activities, the process is killed outright and System.exit follows.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public void timerExit() {
		Log.i("VSSApplication", " 定时器创建");
		// Only one timer exists at a time; a second call while one is pending does nothing.
		if ((m_timer == null) && (m_timerTask == null)) {
			m_timer = new Timer();
			m_timerTask = new TimerTask() {

				@Override
				public void run() {

					Log.i("VSSApplication", " 定时器执行关闭APP");

					// The task cancels and clears its own timer under the same lock as
					// cancelTimer, so a later timerExit can schedule again.
					synchronized (VSSApplication.this) {
						if ((m_timer != null) && (m_timerTask != null)) {

							m_timer.cancel();
							m_timer = null;

							m_timerTask.cancel();
							m_timerTask = null;

						}
					}

					exit();

				}
			};
			// 5分钟后退出，循环时间为5分钟
			m_timer.schedule(m_timerTask, 5 * 60 * 1000, 5 * 60 * 1000);
		}
	}

	public void cancelTimer() {
		Log.i("VSSApplication", " 定时器取消");
		// This takes the same lock as the timer task, so cancelling and firing do not both clear
		// the fields.
		synchronized (this) {
			if ((m_timer != null) && (m_timerTask != null)) {
				m_timer.cancel();
				m_timer = null;

				m_timerTask.cancel();
				m_timerTask = null;

			}
		}

	}

}
