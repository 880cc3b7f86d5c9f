/*
 * Looks up bitmaps for URIs through a memory cache in front of a disk cache under external
 * storage, and loads the missing ones in one background task. Keys come from encoding each URI's
 * string form. loadBitmaps collects the URIs not found in either cache, starts a BitmapLoadTask
 * for just those, and CacheFillCallback stores the results before the callback receives bitmaps
 * for every requested URI. A single shared instance holds both caches.
 */
package com.baidu.android.pushservice.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.frontia.base.util.KeyEncoder;

import java.util.ArrayList;

public class ImageCacheManager {
    MemoryImageCache memoryCache;
    DiskImageCache diskCache;
    private int maxCacheBytes;
    /**
     * Fixed at class load from the external storage root, so it does not follow later storage
     * changes.
     */
    public static final String cacheDir;
    private static ImageCacheManager instance;

    static {
        cacheDir = Environment.getExternalStorageDirectory().getPath() + "/baidu/pushservice/imagecache/";
    }

    private ImageCacheManager() {
        // The same limit goes to the disk cache as its pixel cap and to each BitmapLoadTask.
        this.maxCacheBytes = 2073600;
        this.memoryCache = new MemoryImageCache(20);
        // The memory cache holds 20 entries and is the disk cache's promotion target.
        this.diskCache = new DiskImageCache(cacheDir, 1, this.maxCacheBytes, this.memoryCache);
    }

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * Returns one slot per URI in order, null for an invalid URI, an empty key or a miss in both
     * caches; a disk hit also copies the bitmap into memory.
     */
    Bitmap[] getCachedBitmaps(Uri ... uris) {
        Bitmap[] bitmaps = new Bitmap[uris.length];
        int i = 0;
        while (i < bitmaps.length) {
            if (!UriValidator.isValid(uris[i])) {
                bitmaps[i] = null;
            } else {
                String key = KeyEncoder.encode(uris[i].toString().getBytes(), false);
                if (!TextUtils.isEmpty(key)) {
                    bitmaps[i] = this.memoryCache.get(key);
                    if (bitmaps[i] == null) {
                        bitmaps[i] = this.diskCache.get(key);
                    }
                }
            }
            ++i;
        }
        return bitmaps;
    }

    public void loadBitmaps(Context context, BitmapLoadTask.LoadCallback callback, Uri ... uris) {
        // With no URIs the callback fires at once with an empty array.
        if (uris == null || uris.length < 1) {
            callback.onLoaded();
            return;
        }
        ArrayList<Uri> pendingUris = new ArrayList<Uri>();
        int i = 0;
        while (i < uris.length) {
            if (UriValidator.isValid(uris[i])) {
                String key = KeyEncoder.encode(uris[i].toString().getBytes(), false);
                // These lookups already promote disk hits into memory, so a later getCachedBitmaps
                // often finds them there.
                if (!(TextUtils.isEmpty(key) || this.memoryCache.get(key) != null || this.diskCache.get(key) != null)) {
                    pendingUris.add(uris[i]);
                }
            }
            ++i;
        }
        if (!pendingUris.isEmpty()) {
            // Only the missing URIs are loaded, but the callback still gets results for the full
            // uris array.
            new BitmapLoadTask(this.maxCacheBytes, new CacheFillCallback(this, pendingUris, callback, uris), pendingUris.toArray(new Uri[pendingUris.size()])).start();
        } else {
            callback.onLoaded(this.getCachedBitmaps(uris));
        }
    }
}
