// Stand-in for Baidu Frontia's KeyEncoder (not served by Maven Central): turns bytes (an image URI)
// into a key the image cache can use as a file name, the hex MD5 of the bytes.
package com.baidu.frontia.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyEncoder {
    public static String encode(byte[] data, boolean upperCase) {
        try {
            StringBuilder key = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                key.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
