/*
 * Keeps the last login method in a properties file on external storage, cached in memory. init
 * reloads the file. setLastLoginMethod updates memory and rewrites the whole file.
 * getLastAccountLogin reads only memory, so changes made to the file elsewhere are seen only after
 * init.
 */
package com.mitanor.sdk.utils.prefs;

import android.os.Environment;

import com.mitanor.sdk.SdkConst;
import com.mitanor.sdk.utils.IoUtils;
import com.mitanor.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 存在外部存储的SDK配置（上次登录方式：1 账号，0 手机）
 */
public class SdkFilePrefs {

    private static final String KEY_LAST_LOGIN = "last_login_method";
    /**
     * Empty until init loads the file; until then the getter returns 0.
     */
    private static Properties props = new Properties();

    private static File file() {
        return new File(Environment.getExternalStorageDirectory() + SdkConst.SDK_PATH, "sdk_prefs");
    }

    public static void init() {
        props = new Properties();
        File f = file();
        // With no file yet, the set stays empty and the default applies.
        if (!f.exists()) return;
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            props.load(in);
        } catch (IOException e) {
            LogUtils.e("SdkFilePrefs load: " + e);
        } finally {
            IoUtils.close(in);
        }
    }

    public static void setLastLoginMethod(int method) {
        props.setProperty(KEY_LAST_LOGIN, String.valueOf(method));
        File f = file();
        // Creates the SDK folder if needed. A failed write is only logged, and the value stays in
        // memory.
        f.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            props.store(out, null);
        } catch (IOException e) {
            LogUtils.e("SdkFilePrefs save: " + e);
        } finally {
            IoUtils.close(out);
        }
    }

    public static int getLastAccountLogin() {
        try {
            // A missing or non-numeric value gives 0, e.g. "x" yields 0.
            return Integer.parseInt(props.getProperty(KEY_LAST_LOGIN, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
