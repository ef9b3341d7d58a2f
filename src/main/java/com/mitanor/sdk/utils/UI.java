/*
 * Click throttle shared by every caller through one static timestamp.
 */
package com.mitanor.sdk.utils;

import android.os.SystemClock;

/**
 * 界面工具
 */
public class UI {

    /**
     * Starts 1000 ms in the past, so the first click is never treated as fast.
     */
    private static long lastClickTime = -1000;

    // 距上次有效点击不足500ms时返回true
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (now >= lastClickTime && now - lastClickTime < 500) return true;
        lastClickTime = now;
        return false;
    }
}
