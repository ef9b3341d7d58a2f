/*
 * Shows short toasts from a literal string, a string resource, a formatted string resource or one
 * entry of a string-array resource. The plain-string overload skips a null message, and showToastA
 * skips an empty array entry.
 */
package com.mitanor.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(final Context context, String Message) {
        if (Message != null) {
            Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Gravity and the x and y offsets go straight to Toast.setGravity, so the offsets place the
     * toast relative to the chosen edge of the screen.
     */
    public static void showToast(final Context context, String Message, int Gravity, int XOffset, int YOffset) {
        Toast toast = Toast.makeText(context, Message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity, XOffset, YOffset);
        toast.show();
    }

    public static void showToast(final Context context, int ResId) {
        String msg = context.getResources().getString(ResId);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(final Context context, int ResId, Object... args) {
        // The args fill the format placeholders in the resource string.
        String msg = context.getResources().getString(ResId, args);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    public static void showToastA(final Context context, int ArrayId, int ResIndex) {
        String[] tips = context.getResources().getStringArray(ArrayId);
        // ResIndex is one-based: 1 selects the first array entry, while 0 or a value past the
        // array length throws ArrayIndexOutOfBoundsException.
        String msg = tips[ResIndex - 1];
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

    }
}
