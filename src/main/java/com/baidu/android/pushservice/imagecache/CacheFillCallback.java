/*
 * Finishes a batch load by storing each freshly loaded bitmap in the disk and memory caches, then
 * answering the caller with cached bitmaps for the full original URI list.
 */
package com.baidu.android.pushservice.imagecache;

import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.frontia.base.util.KeyEncoder;

import java.util.List;

class CacheFillCallback implements BitmapLoadTask.LoadCallback {
    final Uri[] uris;
    final List pendingUris;
    final BitmapLoadTask.LoadCallback callback;
    final ImageCacheManager imageLoader;

    CacheFillCallback(ImageCacheManager imageLoader, List pendingUris, BitmapLoadTask.LoadCallback callback, Uri[] uris) {
        this.imageLoader = imageLoader;
        this.pendingUris = pendingUris;
        this.callback = callback;
        this.uris = uris;
    }

    @Override
    public void onLoaded(Bitmap ... bitmaps) {
        if (bitmaps != null) {
            int i = 0;
            while (i < bitmaps.length) {
                if (bitmaps[i] != null) {
                    // Bitmap i is paired with pendingUris element i, the same order the load task
                    // was started with; the key is built the same way as in ImageCacheManager.
                    String key = KeyEncoder.encode(((Uri)this.pendingUris.get(i)).toString().getBytes(), false);
                    this.imageLoader.diskCache.put(key, bitmaps[i]);
                    this.imageLoader.memoryCache.put(key, bitmaps[i]);
                }
                ++i;
            }
        }
        // Results cover all requested URIs, including those already cached before the load.
        this.callback.onLoaded(this.imageLoader.getCachedBitmaps(this.uris));
    }
}
