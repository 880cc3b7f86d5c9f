/*
 * Runs on its own thread. For each URI in order, it downloads the whole body over HTTP and reads
 * only the image bounds. It then picks a power-of-two sample size from computeSampleSize, with
 * maxPixels as the pixel cap and no side limit, and decodes at that size. An exception for one URI
 * leaves null in that slot and does not stop the others. The callback is invoked once, on this
 * task's thread, with an array the same length as the URIs.
 */
package com.baidu.android.pushservice.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the images of the given URIs on its own thread, each scaled down to at most
 * maxPixels pixels, and hands them to the callback in the same order, null where one failed.
 */
public class BitmapLoadTask extends Thread {

    private final int maxPixels;
    private final LoadCallback callback;
    private final Uri[] uris;

    /**
     * uris is stored as passed. A maxPixels of -1 means no pixel cap.
     */
    public BitmapLoadTask(int maxPixels, LoadCallback callback, Uri... uris) {
        this.maxPixels = maxPixels;
        this.callback = callback;
        this.uris = uris;
    }

    @Override
    public void run() {
        Bitmap[] bitmaps = new Bitmap[uris.length];
        for (int i = 0; i < uris.length; i++) {
            try {
                byte[] data = download(uris[i]);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first decode only fills outWidth and outHeight, without allocating any
                // pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                opts.inSampleSize = computeSampleSize(opts, -1, maxPixels);
                opts.inJustDecodeBounds = false;
                // decodeByteArray returns null for bytes that are not an image, and that null also
                // ends up in the array.
                bitmaps[i] = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } catch (Exception e) {
                bitmaps[i] = null;
            }
        }
        callback.onLoaded(bitmaps);
    }

    private static byte[] download(Uri uri) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // Connecting and reading each time out after 15 seconds. The exception that raises is
        // caught in run.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed first, then disconnect runs, even when reading fails.
            connection.disconnect();
        }
    }

    /**
     * The power of two to sample by so that the image keeps at least minSideLength on its shorter
     * side and at most maxNumOfPixels pixels; -1 leaves either limit out.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The sample needed to fit the pixel cap. For a 4000x3000 image and 1,000,000 pixels,
        // sqrt(12) = 3.46 rounds up to 4, so the decoded image is 1000x750.
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // This caps the sample so the shorter side stays at least minSideLength. Math.max below
        // keeps the result at least 1.
        int upperBound = minSideLength == -1 ? Integer.MAX_VALUE
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int size = Math.max(1, Math.min(lowerBound, upperBound));
        int sampleSize = 1;
        // Rounds up to a power of two: size 3 gives 4, and size 5 gives 8.
        while (sampleSize < size) {
            sampleSize <<= 1;
        }
        return sampleSize;
    }

    public interface LoadCallback {
        void onLoaded(Bitmap... bitmaps);
    }
}
