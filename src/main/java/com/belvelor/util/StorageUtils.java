/*
 * Builds File objects for pictures and downloaded APKs under per-type subdirectories, creating the
 * directory but never the file. It also turns file or content Uris into readable paths.
 * getFilePathFromUri tries three sources in order: the Uri's own path, the media DATA column, and
 * a byte copy into a cache temp file. It returns null for a null Uri or when the copy fails.
 */
package com.belvelor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用的存储文件：拍照图片、下载的安装包；content Uri 转文件路径。
 * Files lie in the app's external files dir (the private files dir when there is none), which the
 * FileProvider "<package>.provider" shares with the camera and the installer.
 */
public class StorageUtils {

    private static File dir(Context context, String type) {
        // getExternalFilesDir returns null when shared storage is unavailable. The fallback puts
        // the same type subdirectory under getFilesDir.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        // The mkdirs result is ignored. It is false both on failure and when the directory already
        // exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * The image file of that name; an existing file (e.g. a photo just taken) is kept.
     */
    public static File createImageFile(Context context, String name) {
        return new File(dir(context, Environment.DIRECTORY_PICTURES), name);
    }

    public static File getFile(Context context, String name) {
        return createImageFile(context, name);
    }

    public static File createTimestampImageFile(Context context) {
        // The name changes only once per second, so two calls within the same second return the
        // same file.
        return createImageFile(context, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg");
    }

    public static File createApkFile(Context context, String name) {
        return new File(dir(context, Environment.DIRECTORY_DOWNLOADS), name);
    }

    /**
     * The path of a file or content Uri. Content that has no file path is copied to a cache file.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a plain path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        // The DATA column may be missing, null, or point at a file that cannot be read. Any of
        // these, or an exception from the query, falls through to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no data column: copy the content below
        }
        // The copy always gets a .jpg suffix, whatever the content is.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("uri_", ".jpg", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (Exception e) {
            LogUtils.logWarn("StorageUtils", "getFilePathFromUri", uri, e);
            return null;
        }
    }

    public static String getPath(Context context, Uri uri) {
        return getFilePathFromUri(context, uri);
    }
}
