/*
 * Reads one meta-data value of the app's application element. Returns null when the lookup fails
 * or there is no meta-data bundle.
 */
package com.belvelor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class AppMetaUtils {

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a missing key and for a value that is not a string.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
