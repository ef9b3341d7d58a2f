/*
 * Creates the account views for a dialog from a numeric flag, and keeps a stack of earlier flags
 * for each dialog so back navigation can reopen them. getView pushes the dialog's current flag
 * before replacing it. onBackPressed pops one flag and replays it through the dialog's startView.
 * clearHistory drops the whole stack.
 */
package com.mitanor.sdk.account;

import com.mitanor.sdk.account.view.NormalLoginView;
import com.mitanor.sdk.account.view.PhoneLoginView;
import com.mitanor.sdk.account.view.RegisterView;
import com.mitanor.sdk.account.view.ResetPasswordView;
import com.mitanor.sdk.view.SdkView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/** 按标识创建界面，并记录每个对话框之前的界面 */
public class DialogViewFactory {
    /**
     * Keyed by dialog instance; an entry stays until clearHistory removes it.
     */
    private static final Map<SdkDialog, Deque<Integer>> HISTORY = new HashMap<>();

    /** 创建界面，当前界面记入历史 */
    public static SdkView getView(SdkDialog dialog, int flag) {
        SdkView view;
        switch (flag) {
            case 2005: view = new RegisterView(dialog); break;
            case 2008: view = new PhoneLoginView(dialog); break;
            case 2009: view = new NormalLoginView(dialog); break;
            case 2010: view = new ResetPasswordView(dialog); break;
            // An unknown flag returns null without touching the history or dialogFlag.
            default: return null;
        }
        // A flag of 0 means there is no current view (a fresh dialog, or back navigation), so
        // nothing is pushed. E.g. opening 2009 and then 2005 pushes 2009.
        if (dialog.dialogFlag != 0) {
            Deque<Integer> history = HISTORY.get(dialog);
            if (history == null) {
                history = new ArrayDeque<>();
                HISTORY.put(dialog, history);
            }
            history.push(dialog.dialogFlag);
        }
        dialog.dialogFlag = flag;
        return view;
    }

    public static void clearHistory(SdkDialog dialog) {
        HISTORY.remove(dialog);
    }

    /** 有上一个界面时返回并显示它 */
    public static boolean onBackPressed(SdkDialog dialog) {
        Deque<Integer> history = HISTORY.get(dialog);
        if (history == null || history.isEmpty()) return false;
        // Zeroing first makes the getView call inside startView skip the push, so the screen being
        // returned to is not added again. The popped flag then becomes dialogFlag.
        dialog.dialogFlag = 0; // 返回时不再记入历史
        dialog.startView(history.pop());
        return true;
    }
}
