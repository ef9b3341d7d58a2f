/*
 * Callbacks the game passes in so the SDK can report init, errors, login, logout and successful
 * payments.
 */
package com.mitanor.sdk;

import java.util.HashMap;

/**
 * 游戏方传给SDK的回调
 */
public interface SdkCallback {

    void initSuccess();

    void onError(int code, String msg);

    void onLogin(HashMap<String, String> info);

    void onLogout(boolean isTurnAccount);

    void onPaySuccess(String orderId, String targetId, String ext);
}
