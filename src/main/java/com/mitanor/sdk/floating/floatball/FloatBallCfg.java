/*
 * Holds where the float ball docks; each Gravity constant carries the Android gravity bits used
 * for the ball's layout params.
 */
package com.mitanor.sdk.floating.floatball;

/** 悬浮球的配置：停靠位置 */
public class FloatBallCfg {

    public enum Gravity {
        LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);

        public final int value;

        Gravity(int value) {
            this.value = value;
        }
    }

    public Gravity mGravity;

    public FloatBallCfg(Gravity gravity) {
        this.mGravity = gravity;
    }
}
