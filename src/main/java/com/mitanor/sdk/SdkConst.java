/*
 * Shared constants: SDK version values sent with activation, storage folder and prefs names,
 * Intent extra keys, and the action codes that startDialog puts under KEY_ACTION to pick which
 * dialog opens.
 */
package com.mitanor.sdk;

public class SdkConst {

    /**
     * Sent as strings by SdkControl in both registerActive and refreshActive.
     */
    public static final int SDK_VERSION_CODE = 1;
    public static final String SDK_VERSION_NAME = "1.0";
    public static final String SDK_PATH = "/" + "mitanorSdk" + "/"; // SDK存储的文件夹地址
    public static final String SDK_USER_FILE = "user_db";

    public static final String SDK_PREFS = "com.mitanor.sy.prefs";// SDK 本地shareprefernces的文件
    public static final String KEY_ACTION = "KEY_ACTION";//各种操作的key
    public static final String KEY_PARAM = "KEY_PARAM";//各种上传数据的key
    public static final String KEY_BUNDLE = "KEY_BUNDLE";//给碎片传递参数使用
    public static final String KEY_PAY_INFO = "KEY_PAY_INFO";//支付信息

    public static final int ACTION_ACCOUNT = 0x00;
    public static final int ACTION_APP = 0x01;
    public static final int ACTION_BBS = 0x4;
    public static final int ACTION_BIND_ACCOUNT = 0x05;//绑定账号
    public static final int ACTION_EXIT = 0x06;
    public static final int ACTION_GAME_TIME_OVER = 0x07;//判断游戏时间是否到了

}
