/*
 * Declares the callback that reports whether a binding succeeded or failed.
 */
package com.mitanor.sdk.view;

/** 绑定客户端帐号的回调 */
public class BindMitanorView {

    public interface OnMitanorBindLinstener {
        void success();

        void failure();
    }
}
