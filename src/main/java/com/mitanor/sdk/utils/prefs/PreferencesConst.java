/*
 * Key names for SharedPreferences entries used across the SDK; the ones ending in an underscore
 * are combined with a suffix before use.
 */
package com.mitanor.sdk.utils.prefs;

/**
 * SharedPreferences 的键
 */
public class PreferencesConst {

    public static final String LOGIN_NEED_QUICK = "login_need_quick";
    public static final String LOGIN_RECORD_PATH = "login_record_";
    public static final String SELECTED_COUPONS = "selected_coupons";
    public static final String USER_CAN_COUPONS = "user_can_coupons";
    public static final String SP_ACTIVE_ID = "sp_active_id";
    public static final String SP_NOTICE_ID = "sp_notice_id";
    public static final String SHOW_NOTICE_DIALOG = "show_notice_dialog";
    public static final String START_GAME_TIME = "start_game_time_";
    public static final String OVER_GAME_TIME = "over_game_time_";
}
