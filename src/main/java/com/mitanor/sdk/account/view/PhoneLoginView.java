/*
 * Runs a phone-number login screen inside an SDK dialog: the user types a number, requests a
 * verification code and logs in with it, or picks a locally saved phone account from a popup list.
 * bindView looks up every view id by name through MResource and wires all listeners, so it must
 * run before any click, focus or text handler, because they all read those id fields. Choosing a
 * saved account that has a token fills the code box with a masked placeholder, and login treats
 * that placeholder as a request to refresh the saved session rather than to verify a code. Both
 * login paths report through the inherited onLoginSuccess and onLoginError callbacks.
 */
package com.mitanor.sdk.account.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.DialogViewFactory;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.dialog.fragment.RegisterAgreementDialogFragment;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Countdown;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.utils.Validate;
import com.mitanor.sdk.view.SdkView;
import com.mitanor.sdk.view.UserListPopup;

import io.reactivex.functions.Consumer;

/**
 * 手机登录
 *
 */
public class PhoneLoginView extends SdkView implements View.OnClickListener {
    /**
     * Runtime resource ids looked up in bindView; they stay zero until it runs.
     */
    int hd_btn_phone_login;
    int hd_btn_phone_register;
    int hd_btn_other_login;
    int hd_edit_phone;
    int hd_edit_code;
    int hd_btn_get_phone_dode;
    int hd_ll_edit_phone;
    int hd_ll_code;
    int hd_edit_line_press;
    int hd_edit_line_normal;
    int hd_check_box;
    int hd_check_box_hint;
    int hd_account_login_btn_userlist;
    /**
     * Account last picked from the popup; login only reads it when the code box still holds the
     * placeholder.
     */
    private User selectUser;
    private UserListPopup popupUserList;
    private CheckBox mCheckBox;

    /**
     * Only inflates the layout; view ids are looked up later, in bindView.
     */
    public PhoneLoginView(SdkDialog _dialog) {
        super(_dialog);
        setContentView(MResource.getLayoutId(_context, "bf_layout_phone_login"));
    }

    /**
     * 获得验证码
     */
    private void getCode() {
        // Clearing the box also removes any placeholder, so the later login goes through
        // phoneLogin with the newly typed code.
        setText(hd_edit_code, "");
        ((EditText) getView(hd_edit_code)).requestFocus();
        final String phone = getText(hd_edit_phone);
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空！");
        } else {
            // The countdown starts before the request is sent.
            Countdown.start((Button) getView(hd_btn_get_phone_dode));
            showLoading();
            // The success callback hides the loader itself; failures go to the shared
            // onLoginError.
            UserManager.getInstance().getPhoneCode(phone, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    hideLoading();
                    showToast("发送验证码成功");
                }
            }, onLoginError);
        }
    }

    /**
     * 手机登录
     */
    private void login() {
        final String phone = getText(hd_edit_phone);
        final String code = getText(hd_edit_code);
        // The number is validated before the empty checks, so the invalid-number toast is the one
        // checked first.
        if (!Validate.isPhone(phone)) {
            showToast("请输入正确的手机号！");
        } else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            showLoading();
            // Example: a saved account with a token leaves the placeholder in the box, so
            // refreshLogin reuses that User; on failure the box is cleared, and the next attempt
            // needs a typed code via phoneLogin.
            if ("****************".equals(code) && selectUser != null) {
                UserManager.getInstance().refreshLogin(selectUser, onLoginSuccess, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        setText(hd_edit_code, "");
                        showError(throwable);
                        hideLoading();
                    }
                });
            } else {
                UserManager.getInstance().phoneLogin(phone, code, onLoginSuccess, onLoginError);
            }
        } else {
            showToast("手机号或验证码不能为空！");
        }
    }

    @Override
    public void bindView() {
        DialogViewFactory.clearHistory(_dialog);
        setTitle("手机登录");
        hd_btn_phone_login = MResource.getId(_context, "hd_btn_phone_login");
        hd_btn_phone_register = MResource.getId(_context, "hd_btn_phone_register");
        hd_btn_other_login = MResource.getId(_context, "hd_btn_other_login");
        hd_btn_get_phone_dode = MResource.getId(_context, "hd_btn_get_phone_dode");
        hd_edit_code = MResource.getId(_context, "hd_edit_code");
        hd_ll_edit_phone = MResource.getId(_context, "hd_ll_edit_phone");
        hd_edit_phone = MResource.getId(_context, "hd_edit_phone");
        hd_ll_code = MResource.getId(_context, "hd_ll_code");
        hd_check_box = MResource.getId(_context,"hd_check_box");
        hd_check_box_hint = MResource.getId(_context,"hd_check_box_hint");

        hd_account_login_btn_userlist = MResource.getId(_context, "hd_account_login_btn_userlist");
        hd_edit_line_press = MResource.getDrawableId(_context, "bf_edit_line_press");
        hd_edit_line_normal = MResource.getDrawableId(_context, "bf_edit_line_normal");
        setOnClickListener(this, hd_btn_phone_login, hd_btn_phone_register, hd_btn_other_login, hd_btn_get_phone_dode);
        // Focusing a box that holds the placeholder wipes it and shows plain text, so whatever the
        // user types replaces the saved-session marker.
        getView(hd_edit_code).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && "****************".equals(getText(hd_edit_code))) {
                    setText(hd_edit_code, "");
                    EditText et = (EditText) getView(hd_edit_code);
                    et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et.postInvalidate();
                }
                // Swaps the underline drawable of the code row between its pressed and normal
                // states.
                setBackground(hd_ll_code, hasFocus ? hd_edit_line_press : hd_edit_line_normal);
            }
        });
        getView(hd_edit_phone).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                setBackground(hd_ll_edit_phone, b ? hd_edit_line_press : hd_edit_line_normal);
            }
        });
        ((EditText) getView(hd_edit_phone)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any edit to the number drops the code, so a code or placeholder never stays
                // paired with a different number.
                setText(hd_edit_code, "");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The get-code button is enabled only while the current text passes
                // Validate.isPhone.
                getView(hd_btn_get_phone_dode).setEnabled(Validate.isPhone(editable.toString()));
            }
        });

        // Offsets index this string: span 6 to 11 covers 《用户协议 and span 13 to 18 covers 《隐私政策; the
        // closing 》 marks fall outside because the end index is exclusive.
        SpannableStringBuilder style = new SpannableStringBuilder("已阅读并同意《用户协议》及《隐私政策》");
        //设置字体颜色
        style.setSpan(new ForegroundColorSpan(_context.getResources().getColor(MResource.getColorId(_context, "bf_btn_green"))), 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体点击事件
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString(RegisterAgreementDialogFragment.URL_KEY, "https://h5.agreement-host.example//agreement/reg.html");
                // Opens the agreement page in a dialog fragment on the host activity's
                // FragmentManager, with an empty tag.
                RegisterAgreementDialogFragment.newInstance(bundle).show(SdkControl.getInstance().mActivity.getFragmentManager(), "");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Turns off the default link underline, so only the green colour marks the link.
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
        // Kept as a field so onClick can check agreement consent without looking up the view
        // again.
        mCheckBox = (CheckBox) getView(hd_check_box);

        // Reloads the saved accounts first, so localPhoneUsers is current when handed to the popup
        // below.
        UserManager.getInstance().refreshLocalUser();
        popupUserList = new UserListPopup((CheckBox) getView(hd_account_login_btn_userlist), new UserListPopup.OnItemClickListener() {
            @Override
            public void onItemClick(User user) {
                selectUser = user;
                // Setting the number fires onTextChanged, which clears the code box, so the
                // placeholder must be written after this line.
                setText(hd_edit_phone, user == null ? "" : user.loginAlias);
                ((EditText) getView(hd_edit_code)).clearFocus();
                ((EditText) getView(hd_edit_phone)).requestFocus();
                // Saved accounts without a token get an empty box, so the user must request a
                // code.
                setText(hd_edit_code, user == null ? "" : (TextUtils.isEmpty(user.token) ? "" : "****************"));
                EditText et = (EditText) getView(hd_edit_code);
                // Password masking keeps the placeholder hidden until the code box gains focus and
                // switches back to plain text.
                et.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置输入框密码类型
                et.postInvalidate();
            }
        }, true);
        popupUserList.updateUserList(UserManager.getInstance().localPhoneUsers);
        popupUserList.checkUserList(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks that UI.isFastClick flags are ignored, so one tap cannot start a request twice.
        if (UI.isFastClick()) return;
        int id = v.getId();
        if (id == hd_btn_get_phone_dode) {
            getCode();
        } else if (id == hd_btn_phone_login) {
            // Login proceeds only with the agreement box ticked; otherwise only a toast is shown.
            if (mCheckBox.isChecked()){
                login();
            }else {
                ToastUtils.showToast(_context,"请先阅读并同意用户协议及隐私协议！");
            }
        } else if (id == hd_btn_phone_register) {
            startView(2005);
        } else if (id == hd_btn_other_login) {
            startView(2009);
        }
    }
}
