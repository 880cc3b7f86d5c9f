/*
 * Reads a named file from the app's assets into a single string.
 */
package com.belvelor.widget.citypicker;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 下的文本文件
 */
public class AssetReader {

    /**
     * Returns the whole asset as UTF-8 text, or "" when it cannot be read.
     */
    public static String readText(Context context, String assetName) {
        // All bytes are gathered first and decoded once, so a multi-byte UTF-8 character that is
        // split across two buffer reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the stream on both the normal path and the failing path.
        try (InputStream in = context.getAssets().open(assetName)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
