/*
 * Server float ball setting; any state other than 1 counts as hidden.
 */
package com.mitanor.sdk.info;

/**
 * 悬浮球状态，state 1 显示 0 隐藏
 */
public class FloatBallInfo {

    private int state;

    public boolean isShow() {
        return state == 1;
    }
}
