/*
 * Stand-in for Baidu Cloud Push's PushManager: there is no Baidu push service here, so starting
 * work binds nothing and no bind result is delivered.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
