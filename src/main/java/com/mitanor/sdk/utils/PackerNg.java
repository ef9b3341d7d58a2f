/*
 * Reads the channel string from the APK's zip comment. It loads the end of the file and scans
 * backwards for the end-of-central-directory record. It returns the comment only if the comment
 * contains an @. A read error or no matching record gives null.
 */
package com.mitanor.sdk.utils;

import android.content.Context;

import java.io.RandomAccessFile;

/**
 * 读取打包时写进APK注释（zip EOCD comment）里的渠道，格式 type@id
 */
public class PackerNg {

    public static String getMarket(Context context) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r");
            // The record is 22 bytes and its comment at most 0xFFFF bytes, so the record must lie
            // within this tail.
            int len = (int) Math.min(raf.length(), 22 + 0xFFFF);
            byte[] b = new byte[len];
            raf.seek(raf.length() - len);
            raf.readFully(b);
            for (int i = len - 22; i >= 0; i--) {// 从后往前找 End of Central Directory
                if (b[i] == 0x50 && b[i + 1] == 0x4b && b[i + 2] == 0x05 && b[i + 3] == 0x06) {
                    // The comment length is the little-endian 16-bit value at offset 20 of the
                    // record.
                    int commentLen = (b[i + 20] & 0xFF) | (b[i + 21] & 0xFF) << 8;
                    // Accepts only a record whose comment ends exactly at the end of the file;
                    // signature bytes that happen to appear inside a comment are skipped.
                    if (i + 22 + commentLen != len) continue;
                    String market = new String(b, i + 22, commentLen, "UTF-8").trim();
                    return market.contains("@") ? market : null;
                }
            }
        } catch (Exception e) {
            LogUtils.e("PackerNg: " + e);
        } finally {
            IoUtils.close(raf);
        }
        return null;
    }
}
