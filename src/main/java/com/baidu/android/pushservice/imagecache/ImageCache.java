/*
 * A single put operation through which a bitmap is handed to a cache level.
 */
package com.baidu.android.pushservice.imagecache;

import android.graphics.Bitmap;

/**
 * A cache level that a bitmap can be handed on to.
 */
interface ImageCache {
    void put(String key, Bitmap bitmap);
}
