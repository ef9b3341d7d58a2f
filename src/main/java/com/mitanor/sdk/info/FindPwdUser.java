package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * 找回密码查到的用户，phone 为接收验证码的手机号
 */
public class FindPwdUser {

    @SerializedName("user_id")
    private int userId;
    private String user;
    private String phone;

    public int getUserId() {
        return userId;
    }

    public String getUser() {
        return user;
    }

    public String getPhone() {
        return phone;
    }
}
