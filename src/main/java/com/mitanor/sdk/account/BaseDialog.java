/*
 * Base dialog that looks up the SDK dialog style by name at runtime, so every subclass shares one
 * theme.
 */
package com.mitanor.sdk.account;

import android.app.Dialog;
import android.content.Context;

import com.mitanor.sdk.utils.MResource;

/** 使用SDK对话框样式的Dialog */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, MResource.getStyleId(context, "hd_dialog_account"));
    }
}
