// Stand-in for Baidu push's PushManager (a cloud push service, not served by Maven Central): there is
// no push server to bind to, so it does nothing; pushes reach the app as intents to its
// PushMessageReceiver.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {
    /**
     * Neither method reports back here, so no onBind or onSetTags follows; Baidu push answers
     * startWork through onBind and setTags through onSetTags.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setTags(Context context, List<String> tags) {
    }
}
