/*
 * Shows at most one loading dialog at a time, which the player cannot cancel. It is held in a
 * static field that show replaces and dismiss clears.
 */
package com.mitanor.sdk.view;

import android.app.Activity;
import android.app.Dialog;

import com.mitanor.sdk.utils.MResource;

/** 不可取消的加载框 */
public class SdkLoading {
    private static Dialog dialog;

    public static void show(Activity activity) {
        // Closes any earlier dialog first, so it is not left open when the field is overwritten.
        dismiss();
        dialog = new Dialog(activity, MResource.getStyleId(activity, "hd_dialog_account"));
        dialog.setContentView(MResource.getLayoutId(activity, "bf_layout_loading"));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
