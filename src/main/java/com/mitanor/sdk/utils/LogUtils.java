/*
 * Wraps android.util.Log with one fixed tag and drops every message unless the SDK.debug flag read
 * by isDebuggable is set. The flag is checked on each call, at the moment of logging.
 */
package com.mitanor.sdk.utils;

import android.util.Log;

import com.mitanor.sdk.SDK;

/**
 * Description:log信息输出
 */
public class LogUtils {

    private static final String TAG = "MitanorSdk";

    /**
     * Verbose log
     *
     * @param msg
     */
    public static void v(String msg) {
        if (isDebuggable())
            Log.v(TAG, msg);
    }

    /**
     * Debug log
     *
     * @param msg
     */
    public static void d(String msg) {
        if (isDebuggable())
            Log.d(TAG, msg);
    }

    /**
     * Info log
     *
     * @param msg
     */
    public static void i(String msg) {
        if (isDebuggable())
            Log.i(TAG, msg);
    }

    /**
     * Warn log
     *
     * @param msg
     */
    public static void w(String msg) {
        if (isDebuggable())
            Log.w(TAG, msg);
    }

    /**
     * Error log
     *
     * @param msg
     */
    public static void e(String msg) {
        if (isDebuggable())
            Log.e(TAG, msg);
    }

    public static boolean isDebuggable() {
        return SDK.debug;
    }

    public static void MaxLog(String msg) {
        if (isDebuggable()) {
            // Long messages are split into pieces of 2001 minus the tag length, which is 1991
            // characters for this tag, and all pieces are logged at error level. A 4000-character
            // message comes out as pieces of 1991, 1991 and 18 characters.
            int len = 2001 - TAG.length();
            while (msg.length() > len) {
                String tmpMsg = msg.substring(0, len);
                msg = msg.substring(len);
                Log.e(TAG, tmpMsg);
            }
            Log.e(TAG, msg);
        }
    }
}
