/*
 * Streams a file through an MD5 digest in 8 KB chunks. The result comes back as 32 lowercase hex
 * characters via StringUtils.toHex.
 */
package com.belvelor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的 md5（小写十六进制）
 */
public class Md5Utils {

    public static String getFileMd5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return StringUtils.toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is rethrown unchecked
            // instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
