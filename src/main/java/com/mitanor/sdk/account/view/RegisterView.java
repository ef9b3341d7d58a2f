/*
 * Runs a quick-registration screen where the user supplies only a password and, after ticking the
 * agreement box, regUser sends it to UserManager.regQuickUser with the inherited success and error
 * callbacks. bindView looks up all view ids by name through MResource and sets up the focus
 * underline, the show-password toggle and the clickable agreement text, so it must run before any
 * click reaches onClick. Closing the screen also hides the soft keyboard.
 */
package com.mitanor.sdk.account.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.dialog.fragment.RegisterAgreementDialogFragment;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.utils.Validate;
import com.mitanor.sdk.view.SdkView;

public class RegisterView extends SdkView implements View.OnClickListener {
    /**
     * Runtime resource ids looked up in bindView; they stay zero until it runs.
     */
    int hd_btn_quick_login;
    int hd_btn_back_login;
    int hd_edit_pwd;
    int hd_ll_pwd;
    int hd_checkbox_see_pwd;

    private int hd_edit_line_normal;
    private int hd_edit_line_press;
    int hd_check_box;
    int hd_check_box_hint;
    private CheckBox mCheckBox;

    public RegisterView(SdkDialog _dialog) {
        super(_dialog);
        setContentView(MResource.getLayoutId(_context, "bf_layout_registered"));
    }

    /**
     * Checks run in order: an empty password gets its own toast before the format check, and only
     * a password that passes both shows the loader and starts registration.
     */
    private void regUser() {
        String pwd = getText(hd_edit_pwd);
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码！");
        } else if (!Validate.isValidatePassword(pwd)) {
            // The 6-to-16 length range appears only in this message; the real rule is whatever
            // Validate.isValidatePassword applies.
            showToast("密码格式不正确！请输入6到16位长度的密码");
        } else {
            showLoading();
            UserManager.getInstance().regQuickUser(pwd, onLoginSuccess, onLoginError);
        }
    }

    @Override
    public void bindView() {
        hd_btn_quick_login = MResource.getId(_context, "hd_btn_quick_login");
        hd_btn_back_login = MResource.getId(_context, "hd_btn_back_login");
        hd_edit_pwd = MResource.getId(_context, "hd_edit_pwd");
        hd_ll_pwd = MResource.getId(_context, "hd_ll_pwd");
        hd_checkbox_see_pwd = MResource.getId(_context, "hd_checkbox_see_pwd");
        hd_edit_line_normal = MResource.getDrawableId(_context, "bf_edit_line_normal");
        hd_edit_line_press = MResource.getDrawableId(_context, "bf_edit_line_press");
        hd_check_box = MResource.getId(_context,"hd_check_box");
        hd_check_box_hint = MResource.getId(_context,"hd_check_box_hint");
        setTitle("快速注册");
        setOnClickListener(this, hd_btn_quick_login, hd_btn_back_login);
        getView(hd_edit_pwd).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // If the box holds the masked placeholder when focused, it is cleared and the
                // show-password toggle is made visible, so the user starts with an empty password.
                if (hasFocus && "****************".equals(getText(hd_edit_pwd))) {
                    setText(hd_edit_pwd, "");
                    setVisibility(View.VISIBLE, hd_checkbox_see_pwd);
                }
                setBackground(hd_ll_pwd, hasFocus ? hd_edit_line_press : hd_edit_line_normal);
            }
        });
        ((CheckBox) getView(hd_checkbox_see_pwd)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText et = (EditText) getView(hd_edit_pwd);
                // Ticked shows the plain password and unticked masks it; postInvalidate redraws
                // the box with the new transformation.
                et.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                et.postInvalidate();
                // Puts the caret back at the end of the text, since changing the transformation
                // can move it.
                et.setSelection(getText(hd_edit_pwd).length());
            }
        });

        // Same offsets as the login screen: 6 to 11 colours and links 《用户协议, 13 to 18 links 《隐私政策,
        // each leaving out its closing 》.
        SpannableStringBuilder style = new SpannableStringBuilder("已阅读并同意《用户协议》及《隐私政策》");
        //设置字体颜色
        style.setSpan(new ForegroundColorSpan(_context.getResources().getColor(MResource.getColorId(_context, "bf_btn_green"))), 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体点击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString(RegisterAgreementDialogFragment.URL_KEY, "https://h5.agreement-host.example//agreement/reg.html");
                RegisterAgreementDialogFragment.newInstance(bundle).show(SdkControl.getInstance().mActivity.getFragmentManager(), "");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Turns off the default link underline, so only the colour marks the link.
                ds.setUnderlineText(false);
            }
        }, 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(_context.getResources().getColor(MResource.getColorId(_context, "bf_btn_green"))), 13, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体点击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString(RegisterAgreementDialogFragment.URL_KEY, "https://h5.agreement-host.example//agreement/privacy.html");
                RegisterAgreementDialogFragment.newInstance(bundle).show(SdkControl.getInstance().mActivity.getFragmentManager(), "");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 13, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置选中部分的颜色
        ((TextView) getView(hd_check_box_hint)).setHighlightColor(_context.getResources().getColor(MResource.getColorId(_context, "bf_main_transparent")));
        //配置给TextView
        ((TextView) getView(hd_check_box_hint)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) getView(hd_check_box_hint)).setText(style);
        // Kept as a field so onClick can check consent before registering.
        mCheckBox = (CheckBox) getView(hd_check_box);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Hides the keyboard so it does not stay open once this screen closes.
        hideSoftInput();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (UI.isFastClick()) return;
        int id = v.getId();
        if (id == hd_btn_quick_login) {
            // Registration proceeds only with the agreement box ticked; otherwise only a toast is
            // shown.
            if (mCheckBox.isChecked()){
                regUser();
            }else {
                ToastUtils.showToast(_context,"请先阅读并同意用户协议及隐私协议！");
            }
        } else if (id == hd_btn_back_login) {
            // The back button sends the user to the previous view through the same path as the
            // system back action.
            onBackPressed();
        }
    }
}
