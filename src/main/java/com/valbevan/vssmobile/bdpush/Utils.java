/*
 * Reads one value from the manifest's application meta-data and returns it as a string.
 */
package com.valbevan.vssmobile.bdpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
	/** The application's <meta-data> value called name, null when absent. */
	public static String getMetaValue(Context context, String name) {
		try {
			// GET_META_DATA is needed for metaData to be filled; without it the Bundle is null and
			// every lookup gives null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(name) != null) {
				return info.metaData.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only logged, and null is returned as for an absent key.
			e.printStackTrace();
		}
		return null;
	}
}
