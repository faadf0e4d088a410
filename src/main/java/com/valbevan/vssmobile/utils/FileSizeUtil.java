/*
 * Asks ActivityManager for a MemoryInfo snapshot and returns its totalMem field, using the Context
 * only to reach that system service.
 */
package com.valbevan.vssmobile.utils;

import android.app.ActivityManager;
import android.content.Context;

public class FileSizeUtil {
	/** Total RAM of the device in bytes. */
	public static long getTotalMemorySize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.totalMem;
	}
}
