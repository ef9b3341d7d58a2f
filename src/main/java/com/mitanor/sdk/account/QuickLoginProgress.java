/*
 * Dialog that starts logging the most recently used account back in as soon as it is built, and
 * offers a button to give up on that attempt. The constructor starts refreshLogin before it fills
 * in the account label. The change-account handler sets isCancelLogin, so a late success callback
 * neither dismisses the dialog nor enters the game. A failed refresh reports the error and
 * switches to the flag-2008 login dialog.
 */
package com.mitanor.sdk.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.utils.prefs.SdkFilePrefs;

import io.reactivex.functions.Consumer;

/**
 * 自动登陆页面
 */
public class QuickLoginProgress extends SdkDialog implements
		DialogInterface.OnCancelListener, DialogInterface.OnKeyListener, View.OnClickListener {
	/**
	 * Set only by the change-account button. It is checked in the success callback because the
	 * request may still finish after the user has moved on.
	 */
	private boolean isCancelLogin = false;
	private User user;

	public QuickLoginProgress(Activity activity) {
		super(activity);
		setContentView(MResource.getLayoutId(activity, "bf_layout_quick_login"));
		setCanceledOnTouchOutside(false);
		setOnCancelListener(this);
		setOnKeyListener(this);
		// 获取上一次登录的账号信息
		user = UserManager.getInstance().getFirstUser();
		loginUser();
        ((TextView)findViewById(MResource.getId(activity, "hd_txt_login_account"))).setText(user.phone != null ? user.phone : user.user == null ? String.valueOf(user.userId) : user.user);
        findViewById(MResource.getId(activity, "hd_btn_change_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UI.isFastClick()) {
                    isCancelLogin = true;
                    // History is cleared here because changeDialog marks this close as a switch,
                    // which stops onDismiss from clearing it.
                    DialogViewFactory.clearHistory(QuickLoginProgress.this);
                    changeLoginDialog();
                    dismiss();
                }
            }
        });
	}



    @Override
    public void startView(int dialogFlag) {
    }

    /**
	 * 登录
	 */
	private void loginUser() {

        UserManager.getInstance().refreshLogin(user, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Skips navigation when no user was stored or the attempt was abandoned.
                if (UserManager.getInstance().mUser == null || isCancelLogin)
                    return;
                dismiss();
                SdkControl.getInstance().startEnterGameActivity();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showError(throwable);
                changeDialog(new WrapContentDialog(activity, 2008));
                dismiss();
            }
        });
	}

    public void changeLoginDialog() {
        int dialogFlag = SdkFilePrefs.getLastAccountLogin() == 1 ? 2009 : 2008;
        changeDialog(new WrapContentDialog(activity, dialogFlag));
    }

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
