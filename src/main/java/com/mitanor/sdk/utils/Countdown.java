/*
 * Disables a button for 60 seconds while showing the seconds left, then restores its original text
 * and enables it again.
 */
package com.mitanor.sdk.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的60秒倒计时
 */
public class Countdown {

    public static void start(final Button button) {
        final CharSequence text = button.getText();
        button.setEnabled(false);
        button.setText("60s");
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, e.g. 59001 ms shows 60s and 1 ms shows 1s.
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
