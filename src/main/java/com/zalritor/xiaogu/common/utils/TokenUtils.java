/*
 * Builds request tokens as the lowercase hex MD5 of some text with the current day appended.
 * UrlUtils also uses md5 to name downloaded files.
 */
package com.zalritor.xiaogu.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TokenUtils {

    /**
     * 接口令牌：给定文本加上当天日期（yyyyMMdd）的 md5
     */
    public static String getToken(String text) {
        // Uses the device clock and default time zone, so the token changes at local midnight.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        return md5(text + date);
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The & 0xff mask reads each byte as unsigned, and %02x pads it to two digits, so
                // every result is 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so neither exception is expected
            // here.
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
