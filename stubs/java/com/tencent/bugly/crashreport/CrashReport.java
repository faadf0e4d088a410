/* Stand-in for Tencent Bugly's CrashReport: crash reports are not uploaded anywhere. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
