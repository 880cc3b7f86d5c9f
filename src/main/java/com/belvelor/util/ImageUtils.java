/*
 * Downscales an image file by powers of two until its longer side is at most 1280 pixels. It
 * re-encodes the result as a JPEG at quality 80 into a new temp file in the cache dir and returns
 * that path. When decoding or writing fails, the original path comes back.
 */
package com.belvelor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片压缩：上传前把图片缩到 MAX_SIZE 像素以内并以 JPEG 保存为副本。
 */
public class ImageUtils {
    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    /**
     * The path of the compressed copy, or the given path when the image can't be read.
     */
    public static String compressImage(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For a 4000x3000 image: 4000/1 = 4000 and 4000/2 = 2000 are both over 1280, so sample
        // becomes 4, and 4000/4 = 1000 stops the loop. The bitmap is decoded at 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        try {
            File file = File.createTempFile("compress_", ".jpg", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            }
            return file.getPath();
        } catch (Exception e) {
            LogUtils.logWarn("ImageUtils", "compressImage", path, e);
            return path;
        } finally {
            // The bitmap is recycled whether or not writing succeeded.
            bitmap.recycle();
        }
    }
}
