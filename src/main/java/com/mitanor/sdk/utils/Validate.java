/*
 * Input checks: a phone number must be 1 followed by ten digits, and a password 6 to 16 ASCII
 * letters or digits; null fails both.
 */
package com.mitanor.sdk.utils;

/**
 * 输入校验
 */
public class Validate {

    // 11位大陆手机号
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    // 6-16位字母或数字
    public static boolean isValidatePassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }
}
