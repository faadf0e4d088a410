/*
 * Installed through init, it becomes the process's default uncaught-exception handler and keeps
 * the previous one. On a crash it logs the throwable and writes the log file; a failure while
 * writing is only logged. It then hands over to VSSApplication.exit, or to the previous handler
 * when no application was given.
 */
package com.valbevan.vssmobile.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.valbevan.vssmobile.VSSApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches any uncaught exception: writes its stack trace to VssPath/crash/crash-<time>.log beside
 * the app's media folders, then lets the application close all activities and end the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Context m_context;
	private VSSApplication m_application;
	private Thread.UncaughtExceptionHandler m_defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context, VSSApplication application) {
		m_context = context;
		m_application = application;
		// Saved before being replaced, so it can still be called when m_application is null.
		m_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		// Catching Throwable keeps a failure while writing the log from escaping the handler and
		// skipping the exit below.
		try {
			saveCrashLog(thread, ex);
		} catch (Throwable t) {
			Log.e(TAG, "crash log not written", t);
		}
		if (m_application != null) {
			m_application.exit();
		} else if (m_defaultHandler != null) {
			m_defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
		// Uses the external storage root when it is mounted, else the app's own directory under
		// the data directory.
		boolean canUseSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		@SuppressWarnings("deprecation")
		String path = canUseSD ? Environment.getExternalStorageDirectory().toString() : (Environment.getDataDirectory().getPath() + "/data/" + m_context.getPackageName());
		File folder = new File(path + "/VssPath/crash");
		if (!folder.exists())
			folder.mkdirs();
		Date now = new Date();
		// The name uses local time to the second, so the files sort in time order.
		File file = new File(folder, "crash-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + ".log");
		// FileWriter replaces any existing file of the same name.
		PrintWriter writer = new PrintWriter(new FileWriter(file));
		writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
		writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		writer.println("thread: " + thread.getName());
		ex.printStackTrace(writer);
		writer.close();
	}
}
