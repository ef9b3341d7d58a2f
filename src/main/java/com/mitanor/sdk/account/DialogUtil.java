/*
 * Keeps one shared SDK dialog in the static _dialog and opens dialogs on request from an intent.
 * startDialog passes the intent to handle, which reads an action code, dismisses any showing
 * dialog and builds the matching one. For action 0 it instead runs the account-switch path, which
 * picks either the quick-login dialog or a full login dialog. The lifecycle hooks show the held
 * dialog again on resume, and on destroy they dismiss it along with the loading view.
 */
package com.mitanor.sdk.account;

import android.content.Intent;
import android.os.Bundle;

import com.mitanor.sdk.SdkConst;
import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.dialog.ExitDialog;
import com.mitanor.sdk.dialog.GameTimeOverDialog;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.utils.prefs.SdkFilePrefs;
import com.mitanor.sdk.view.SdkLoading;

import java.util.List;

public class DialogUtil {
    /**
     * Every show path overwrites this reference; dismissDialog and the held dialog's onDismiss set it
     * back to null.
     */
    public static SdkDialog _dialog;

    /**
     * 强制关闭对话框
     */
    private static void dismissDialog() {
        if (_dialog != null) {
            _dialog.dismiss();
            _dialog = null;
        }
    }

    private static void handle(Intent intent) {
        // The intent must carry extras. A missing KEY_ACTION reads as 0 from the Bundle, so it
        // falls into the account-switch case.
        int action = intent.getExtras().getInt(SdkConst.KEY_ACTION);
        int param = intent.getExtras().getInt(SdkConst.KEY_PARAM);
        Bundle bundle = intent.getExtras().getBundle(SdkConst.KEY_BUNDLE);

        // The old dialog is dismissed, and its onDismiss clears _dialog unless a case below has
        // already put a new dialog there.
        if (_dialog != null && _dialog.isShowing()) {
            _dialog.dismiss();
        }

        // 处理程序
        switch (action) {
            case SdkConst.ACTION_ACCOUNT:// 切换账号
                switchLogin();
                break;
            case SdkConst.ACTION_APP:
                // Action 1 passes param as the dialog flag, and hands the bundle to the dialog as
                // well when one is present.
                if (bundle != null) {
                    _dialog = new WrapContentDialog(SdkControl.getInstance().mActivity, param, bundle);
                } else {
                    _dialog = new WrapContentDialog(SdkControl.getInstance().mActivity, param);
                }
                _dialog.show();
                break;
            case SdkConst.ACTION_EXIT:
                _dialog = new ExitDialog(SdkControl.getInstance().mActivity);
                _dialog.show();
                break;
            case SdkConst.ACTION_GAME_TIME_OVER:
                _dialog = new GameTimeOverDialog(SdkControl.getInstance().mActivity);
                _dialog.show();
                break;

        }
    }

    public static boolean isShow() {
        return _dialog == null ? false : _dialog.isShowing();
    }

    public static void onDestroy() {
        SdkLoading.dismiss();
        dismissDialog();
    }

    public static void onResume() {
        if (_dialog != null)
            _dialog.show();
    }

    private static void selectLoginView() {
        // 显示快速登录界面
        if (PreferencesUtil.getInstance().isLoginNeedQuick()) {
            _dialog = new QuickLoginProgress(SdkControl.getInstance().mActivity);
        } else {
            // Flag 2009 when the stored last account login value is 1, otherwise 2008; for
            // example, a stored 0 opens the 2008 dialog.
            int dialogFlag = SdkFilePrefs.getLastAccountLogin() == 1 ? 2009 : 2008;
            _dialog = new WrapContentDialog(SdkControl.getInstance().mActivity, dialogFlag);
        }
        _dialog.show();
    }

    public static void showNewDialog(SdkDialog dialog) {
        _dialog = dialog;
        _dialog.show();
    }

    public static void startDialog(Intent intent) {
        handle(intent);
    }

    /**
     * 切换账号
     */
    private static void switchLogin() {
        // 获取登录列表
        List<String> loginRecords = SdkControl.getInstance().getLoginRecord(SdkControl.getInstance().mGameId);
        // With no saved login records for this game, or no local user, quick login is switched off
        // so that selectLoginView opens the full login dialog.
        if (loginRecords == null || loginRecords.size() == 0 || !UserManager.getInstance().hasLocalUser()) {
            PreferencesUtil.getInstance().setLoginNeedQuick(false);
        }
        selectLoginView();
    }
}
