/*
 * Stores bitmaps as PNG files named by key under one directory and counts reads per key, copying a
 * bitmap into the next cache once its count reaches the minimum. Reads are downsampled so the
 * decoded image stays within the pixel cap. The counts live only in memory, so they start over
 * when the object is recreated.
 */
package com.baidu.android.pushservice.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class DiskImageCache implements ImageCache {
    private String cacheDir;
    private ImageCache next;
    /**
     * Read counts per key; a key without an entry is counted from zero.
     */
    private Map<String, Integer> hitCounts = new HashMap<>();
    private int minHits;
    private int maxPixels;

    public DiskImageCache(String dir, int minHits, int maxPixels, ImageCache next) {
        this.cacheDir = dir;
        this.minHits = minHits;
        this.maxPixels = maxPixels;
        this.next = next;
    }

    public Bitmap get(String key) {
        Bitmap bitmap = null;
        if (this.exists(key)) {
            // First pass decodes only the image bounds, so the sample size can be chosen before
            // any pixel memory is allocated.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.pathFor(key), opts);
            // -1 is passed as the first limit and maxPixels as the second to computeSampleSize.
            opts.inSampleSize = BitmapLoadTask.computeSampleSize(opts, -1, this.maxPixels);
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(this.pathFor(key), opts);
            // Only a successful decode counts as a hit.
            if (bitmap != null) {
                Integer value = this.hitCounts.get(key);
                if (value == null) {
                    value = 0;
                }
                value = value + 1;
                // promote to the next cache once the bitmap was read often enough
                if (value >= this.minHits && this.next != null) {
                    // With minHits of 1, as ImageCacheManager configures it, the first successful
                    // read always promotes the bitmap and clears its count.
                    this.next.put(key, bitmap);
                    this.hitCounts.remove(key);
                } else {
                    // Without a next cache the count keeps rising and nothing is promoted.
                    this.hitCounts.put(key, value);
                }
            }
        }
        return bitmap;
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        File file = new File(this.pathFor(key));
        File dir = file.getParentFile();
        // Missing parent directories are created before the file is opened.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // The count is set only after the write and flush succeed.
            this.hitCounts.put(key, 1);
        }
        catch (Exception localException) {
            // a failed write leaves the bitmap uncached
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException ex) {
                    // ignored
                }
            }
        }
    }

    public boolean exists(String key) {
        File file = new File(this.pathFor(key));
        return file.exists();
    }

    String pathFor(String key) {
        // Keys are used directly as file names, so the key encoding must yield characters valid in
        // a path.
        return this.cacheDir + "/" + key + ".png";
    }
}
