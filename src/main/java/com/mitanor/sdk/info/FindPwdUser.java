/*
 * Result of the account lookup for password recovery; only the phone is read.
 */
package com.mitanor.sdk.info;

/**
 * 找回密码查到的用户，phone 为接收验证码的手机号
 */
public class FindPwdUser {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
