/*
 * Accepts a Uri only when it is non-null, has a host, and has an http or https scheme in any
 * letter case.
 */
package com.baidu.android.pushservice.imagecache;

import android.net.Uri;

/**
 * Only http and https image addresses are loaded and cached.
 */
class UriValidator {

    static boolean isValid(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
