// Stand-in for Baidu push's PushSettings (a cloud push service, not served by Maven Central): does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
    public static void enableDebugMode(Context context, boolean debug) {
    }
}
