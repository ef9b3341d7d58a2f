/*
 * Password recovery screen. The user enters an account, requests a code sent to the phone bound to
 * that account, then submits the code with a new password. Requesting a code starts the button
 * countdown at once and looks the account up. Only after the lookup succeeds does it ask the
 * server to send the code. Each request is registered with SdkControl, and its loading indicator
 * is cleared on success or on error.
 */
package com.mitanor.sdk.account.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.http.BaseSubacriber;
import com.mitanor.sdk.http.service.ApiService;
import com.mitanor.sdk.info.FindPwdUser;
import com.mitanor.sdk.utils.Countdown;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.utils.Validate;
import com.mitanor.sdk.view.SdkView;

/** 找回密码：账号、验证码、新密码 */
public class ResetPasswordView extends SdkView implements View.OnClickListener {
    /**
     * Resource ids, resolved by name in bindView rather than in the constructor.
     */
    private int hd_edit_account, hd_edit_code, hd_btn_get_code, hd_edit_new_pwd, hd_btn_reset_pwd;

    public ResetPasswordView(SdkDialog dialog) {
        super(dialog);
        // The layout is set here, but the ids are looked up in bindView, which WrapContentDialog
        // calls after attaching the view.
        setContentView(MResource.getLayoutId(_context, "bf_layout_reset_password"));
    }

    @Override
    public void bindView() {
        setTitle("找回密码");
        hd_edit_account = MResource.getId(_context, "hd_edit_account");
        hd_edit_code = MResource.getId(_context, "hd_edit_code");
        hd_btn_get_code = MResource.getId(_context, "hd_btn_get_code");
        hd_edit_new_pwd = MResource.getId(_context, "hd_edit_new_pwd");
        hd_btn_reset_pwd = MResource.getId(_context, "hd_btn_reset_pwd");
        setOnClickListener(this, hd_btn_get_code, hd_btn_reset_pwd);
    }

    /**
     * Shared error path for every request: hides the loading indicator first, then shows the
     * error.
     */
    private void fail(Throwable e) {
        hideLoading();
        showError(e);
    }

    /** 查到账号后向它绑定的手机发验证码 */
    private void getCode() {
        final String account = getText(hd_edit_account);
        if (TextUtils.isEmpty(account)) {
            showToast("请输入ID/账号/手机号");
            return;
        }
        // The countdown starts before any request is sent, so the button stays disabled for 60
        // seconds even if the lookup or the sending fails.
        Countdown.start((Button) getView(hd_btn_get_code));
        showLoading();
        // Looks the account up first; the result supplies the phone number shown in the success
        // toast.
        SdkControl.getInstance().addSubscription(ApiService.getInstance().findPasswordUser(account), new BaseSubacriber<FindPwdUser>() {
            @Override
            public void onNext(final FindPwdUser user) {
                super.onNext(user);
                // The send request is nested so it runs only after the lookup succeeds, and
                // loading stays shown across both calls.
                SdkControl.getInstance().addSubscription(ApiService.getInstance().sendResetPasswordCode(account), new BaseSubacriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        super.onNext(aVoid);
                        hideLoading();
                        showToast("验证码已发送至" + user.getPhone());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Error from the send step; a failed lookup goes to the outer onError
                        // instead.
                        fail(e);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                fail(e);
            }
        });
    }

    private void resetPassword() {
        String account = getText(hd_edit_account);
        String code = getText(hd_edit_code);
        String pwd = getText(hd_edit_new_pwd);
        // Checks run in field order and stop at the first failure, so only one toast shows. The
        // password must be 6 to 16 letters or digits, e.g. "abc12" fails for being too short.
        if (TextUtils.isEmpty(account)) {
            showToast("请输入ID/账号/手机号");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (!Validate.isValidatePassword(pwd)) {
            showToast("密码格式不正确，请输入6~16位字母、数字或组合");
        } else {
            showLoading();
            SdkControl.getInstance().addSubscription(ApiService.getInstance().resetPassword(account, code, pwd), new BaseSubacriber<Void>() {
                @Override
                public void onNext(Void aVoid) {
                    super.onNext(aVoid);
                    hideLoading();
                    showToast("密码已重置，请用新密码登录");
                    onBackPressed();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    fail(e);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Any click within 500 ms of the previous accepted click is dropped. The throttle is
        // global, so a double tap cannot send two requests.
        if (UI.isFastClick()) return;
        int id = v.getId();
        if (id == hd_btn_get_code) {
            getCode();
        } else if (id == hd_btn_reset_pwd) {
            resetPassword();
        }
    }
}
