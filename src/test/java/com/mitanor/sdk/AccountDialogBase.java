/*
 * Test helpers that find widgets in the current account dialog by resource name and act on them as
 * a player would. They also read the dialog's page flag and the latest toast.
 */
package com.mitanor.sdk;

import android.view.View;
import android.widget.TextView;

import com.mitanor.sdk.account.DialogUtil;

import org.robolectric.shadows.ShadowToast;

/** Reads and drives the SDK's account dialog the way the player does. */
public abstract class AccountDialogBase extends SdkTestBase {
    /**
     * Expected text of the password field when a saved account fills it.
     */
    static final String MASK = "****************";
    static final String AGREE = "请先阅读并同意用户协议及隐私协议！";

    View v(String name) {
        return DialogUtil._dialog.findViewById(id(name));
    }

    String text(String name) {
        return ((TextView) v(name)).getText().toString();
    }

    void type(String name, String s) {
        ((TextView) v(name)).setText(s);
    }

    void tap(String name) {
        click(v(name));
    }

    int flag() {
        return DialogUtil._dialog.dialogFlag;
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void awaitToast(String s) {
        // Waits until the latest toast equals s, for answers that arrive asynchronously.
        await(() -> s.equals(toast()));
    }

    /** The enter-game page's "switch account". */
    void switchAccount() {
        bridge("enterGame").sdkNative("switchAccount", "", "");
    }
}
