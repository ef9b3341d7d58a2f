/*
 * User record shared by the network layer and UserDb. userId and the tip fields map from
 * snake_case JSON names. session and tip are not kept in UserDb.
 */
package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
public class User {

    @SerializedName("user_id")
    public int userId;

    public String token;

    public String user;// 账号名

    public String phone;

    public String loginAlias;// 登录时输入的账号

    public String session;

    public Tip tip;

    public static class Tip {

        @SerializedName("is_real_check")
        public boolean isRealCheck;

        @SerializedName("show_real_name")
        public int show_real_name;
    }
}
