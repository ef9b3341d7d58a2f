/*
 * Account-and-password login screen shown inside an SdkDialog. bindView resolves ids by resource
 * name, wires the focus and text listeners, fills a popup of saved accounts and builds the
 * agreement text with two tappable links. login checks the input, then either logs in again as a
 * picked saved account or sends the typed credentials. A saved account with a token puts a
 * 16-asterisk placeholder in the password field. Focusing that field clears the placeholder, and
 * editing the name wipes it. Login runs only once the agreement checkbox is ticked.
 */
package com.mitanor.sdk.account.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.view.SdkView;
import com.mitanor.sdk.view.UserListPopup;

import io.reactivex.functions.Consumer;

public class NormalLoginView extends SdkView implements View.OnClickListener {

    /**
     * Resource ids looked up in bindView. The two edit-line values are drawable ids used as
     * backgrounds.
     */
    private int hd_btn_normal_login, hd_btn_other_login, hd_btn_forget_pwd,
            hd_btn_normal_register, hd_checkbox_see_pwd,
            hd_edit_pwd, hd_ll_code, hd_edit_phone_or_name, hd_ll_edit_phone,
            hd_account_login_btn_userlist, hd_edit_line_normal,
            hd_edit_line_press, hd_check_box_hint, hd_check_box;

    private UserListPopup popupUserList;
    private CheckBox mCheckBox;

    public NormalLoginView(SdkDialog dialog) {
        super(dialog);
        setContentView(MResource.getLayoutId(_context, "bf_layout_normal_login"));
    }


    @Override
    public void bindView() {
        setTitle("账号登录");

        hd_btn_normal_login = MResource.getId(_context, "hd_btn_normal_login");
        hd_btn_other_login = MResource.getId(_context, "hd_btn_other_login");
        hd_btn_forget_pwd = MResource.getId(_context, "hd_btn_forget_pwd");
        hd_btn_normal_register = MResource.getId(_context,
                "hd_btn_normal_register");
        hd_checkbox_see_pwd = MResource.getId(_context, "hd_checkbox_see_pwd");
        hd_edit_pwd = MResource.getId(_context, "hd_edit_pwd");
        hd_ll_code = MResource.getId(_context, "hd_ll_code");
        hd_edit_phone_or_name = MResource.getId(_context, "hd_edit_phone_or_name");
        hd_ll_edit_phone = MResource.getId(_context, "hd_ll_edit_phone");
        hd_account_login_btn_userlist = MResource.getId(_context,
                "hd_account_login_btn_userlist");
        hd_edit_line_normal = MResource.getDrawableId(_context, "bf_edit_line_normal");
        hd_edit_line_press = MResource.getDrawableId(_context, "bf_edit_line_press");
        hd_check_box = MResource.getId(_context, "hd_check_box");
        hd_check_box_hint = MResource.getId(_context, "hd_check_box_hint");

        setOnClickListener(this, hd_btn_normal_login, hd_btn_other_login,
                hd_btn_forget_pwd, hd_btn_normal_register);

        ((CheckBox) getView(hd_checkbox_see_pwd))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        EditText et = (EditText) getView(hd_edit_pwd);
                        et.setTransformationMethod(isChecked ? HideReturnsTransformationMethod
                                .getInstance() : PasswordTransformationMethod
                                .getInstance());
                        et.postInvalidate();
                        // Puts the cursor back at the end after the swap, so typing continues
                        // after the last character.
                        et.setSelection(getText(hd_edit_pwd).length());
                    }
                });

        getView(hd_edit_pwd).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The placeholder is not a real password, so on focus it is cleared and the
                    // show-password toggle returns, which forces a typed password.
                    if ("****************".equals(getText(hd_edit_pwd))) {
                        setText(hd_edit_pwd, "");
                        setVisibility(View.VISIBLE, hd_checkbox_see_pwd);
                    }
                }
                // Runs when focus is gained and when it is lost, so the underline switches between
                // the pressed and normal drawables.
                setBackground(hd_ll_code,
                        hasFocus ? hd_edit_line_press : hd_edit_line_normal);
            }
        });
        getView(hd_edit_phone_or_name).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBackground(hd_ll_edit_phone,
                        hasFocus ? hd_edit_line_press : hd_edit_line_normal);
            }
        });
        // Local users are refreshed before the popup reads localAccountUsers below.
        UserManager.getInstance().refreshLocalUser();
        popupUserList = new UserListPopup((CheckBox) getView(hd_account_login_btn_userlist), new UserListPopup.OnItemClickListener() {
            @Override
            public void onItemClick(User user) {
                selectUser = user;
                // Setting the name fires the name field's text watcher, which empties the password
                // field, so the placeholder has to be written after this line.
                NormalLoginView.this.setText(hd_edit_phone_or_name, user == null ? "" : user.loginAlias);
                ((EditText) NormalLoginView.this.getView(hd_edit_pwd)).clearFocus();
                ((EditText) NormalLoginView.this.getView(hd_edit_phone_or_name)).requestFocus();
                // A saved user with a token gets the placeholder. A missing token or a null user
                // leaves the field empty, so a password must be typed.
                NormalLoginView.this.setText(hd_edit_pwd, user == null ? "" : TextUtils.isEmpty(user.token) ? "" : "****************");
                ((CheckBox) NormalLoginView.this.getView(hd_checkbox_see_pwd)).setChecked(false);
                // Hidden because the field holds a placeholder, not a password to reveal; focusing
                // the field shows the toggle again.
                NormalLoginView.this.setVisibility(View.GONE, hd_checkbox_see_pwd);
            }
        }, false);
        popupUserList.updateUserList(UserManager.getInstance().localAccountUsers);
        popupUserList.checkUserList(true);

        ((EditText) getView(hd_edit_phone_or_name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the name, typed or set from the popup, drops the password, so a
                // saved placeholder never pairs with a different account name.
                setText(hd_edit_pwd, "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Characters 6-10 are 《用户协议 and characters 13-17 are 《隐私政策. The spans below use these
        // offsets with exclusive ends, so the closing brackets stay unstyled, and changing this
        // text means changing every offset.
        String contentStr = "已阅读并同意《用户协议》及《隐私政策》";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(contentStr);
        spannableString.setSpan(new ForegroundColorSpan(_context.getResources().getColor(MResource.getColorId(_context, "bf_btn_green"))), 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the first title opens the agreement page in a dialog fragment on the SDK's host
        // activity.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString(RegisterAgreementDialogFragment.URL_KEY, "https://h5.platform.example//agreement/reg.html");
                RegisterAgreementDialogFragment.newInstance(bundle).show(SdkControl.getInstance().mActivity.getFragmentManager(), "");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);//不显示下划线
            }
        }, 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(_context.getResources().getColor(MResource.getColorId(_context, "bf_btn_green"))), 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Works like the first link but loads the privacy page.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString(RegisterAgreementDialogFragment.URL_KEY, "https://h5.platform.example//agreement/privacy.html");
                RegisterAgreementDialogFragment.newInstance(bundle).show(SdkControl.getInstance().mActivity.getFragmentManager(), "");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);//不显示下划线
            }
        }, 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) getView(hd_check_box_hint)).setHighlightColor(_context.getResources().getColor(MResource.getColorId(_context, "bf_main_transparent")));
        ((TextView) getView(hd_check_box_hint)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) getView(hd_check_box_hint)).setText(spannableString);
        // Kept so that onClick can require the agreement box to be ticked before login.
        mCheckBox = (CheckBox) getView(hd_check_box);
    }

    /**
     * 选择的用户信息
     */
    private User selectUser;


    /**
     * 登录
     */
    public void login() {
        final String username = getText(hd_edit_phone_or_name);
        final String pwd = getText(hd_edit_pwd);
        // Checks run in order: empty name, empty password, then a length under 6. For example, a
        // 5-character password stops here, while the 16-character placeholder passes.
        if (TextUtils.isEmpty(username)) {
            showToast("请输入ID/账号/手机号");
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        } else if (pwd.length() < 6) {
            showToast("密码格式不正确，请输入6~16位字母、数字或组合");
            return;
        }
        // The loading view stays until a callback ends the request; the saved-account error path
        // below hides it itself.
        showLoading();
        // The placeholder together with a picked user logs in again as that saved account instead
        // of sending the asterisks. If no user was picked, the asterisks go out as a typed
        // password.
        if ("****************".equals(pwd) && selectUser != null) {
            UserManager.getInstance().refreshLogin(selectUser, onLoginSuccess, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // Clearing the field means the next attempt needs a typed password rather than
                    // the saved account.
                    setText(hd_edit_pwd, "");
                    showError(throwable);
                    hideLoading();
                }
            });
        } else {
            UserManager.getInstance().loginUser(username, pwd, onLoginSuccess, onLoginError);
        }
    }

    @Override
    public void onClick(View v) {
        // UI.isFastClick drops rapid repeat taps before any id is matched.
        if (!UI.isFastClick()) {
            int id = v.getId();
            if (id == hd_btn_normal_login) {
                // Login is blocked until the agreement box is ticked, while the other buttons
                // switch views regardless.
                if (mCheckBox.isChecked()) {
                    login();
                }else {
                    ToastUtils.showToast(_context,"请先阅读并同意用户协议及隐私协议！");
                }
            } else if (id == hd_btn_other_login) {
                // Switches this dialog to the view with flag 2008; flags 2010 and 2005 below work
                // the same way.
                startView(2008);
            } else if (id == hd_btn_forget_pwd) {
                startView(2010);
            } else if (id == hd_btn_normal_register) {
                startView(2005);
            }
        }
    }
}
