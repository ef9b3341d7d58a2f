/*
 * Covers the other account pages. These are quick registration, password reset by verification
 * code, and the validation toasts on register and reset. It also covers back navigation through
 * the dialog's page history, the agreement links in the hint text and the generic warning dialog.
 */
package com.mitanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.account.SdkWarnDialog;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountViewsTest extends AccountDialogBase {

    @Test
    public void quickRegisterMakesAccountAndLogsIn() {
        game.startGame();
        tap("hd_btn_phone_register");
        // Tapping register switches the dialog's page flag to 2005.
        assertEquals(2005, flag());
        type("hd_edit_pwd", "pass1234");
        InputMethodManager keyboard = game.getSystemService(InputMethodManager.class);
        // Opens the soft keyboard so the test can check that a successful login hides it.
        keyboard.showSoftInput(v("hd_edit_pwd"), 0);
        tap("hd_check_box");
        tap("hd_btn_quick_login");
        await(SDK::isLogined);
        assertFalse(DialogUtil.isShow());
        // A successful quick registration leaves the keyboard hidden.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        User u = UserManager.getInstance().mUser;
        // The new account exists on the server, and its login alias equals its numeric user id.
        assertEquals(u.userId, server.userId(u.user));
        assertEquals(String.valueOf(u.userId), u.loginAlias);
    }

    @Test
    public void passwordResetThenNewPasswordLogsIn() {
        server.addUser("hero", "pass1234", "13900000007");
        game.startGame();
        tap("hd_btn_other_login");
        tap("hd_btn_forget_pwd");
        // Forget password opens page 2010. A successful reset returns to page 2009, the page with
        // the name and password fields.
        assertEquals(2010, flag());
        type("hd_edit_account", "hero");
        tap("hd_btn_get_code");
        awaitToast("验证码已发送至13900000007");
        // Reads the code that the test server recorded for that phone.
        type("hd_edit_code", server.lastCode("13900000007"));
        type("hd_edit_new_pwd", "newpw456");
        tap("hd_btn_reset_pwd");
        awaitToast("密码已重置，请用新密码登录");
        assertEquals(2009, flag());
        type("hd_edit_phone_or_name", "hero");
        type("hd_edit_pwd", "newpw456");
        tap("hd_check_box");
        tap("hd_btn_normal_login");
        await(SDK::isLogined);
    }

    @Test
    public void registerAndResetRefuseEmptyOrBadFields() {
        game.startGame();
        tap("hd_btn_phone_register");
        tap("hd_btn_quick_login");
        assertEquals(AGREE, toast());
        tap("hd_check_box");
        tap("hd_btn_quick_login");
        assertEquals("请输入密码！", toast());
        type("hd_edit_pwd", "abc");
        tap("hd_btn_quick_login");
        assertEquals("密码格式不正确！请输入6到16位长度的密码", toast());
        // Back leaves the register page for one that has the other-login button.
        DialogUtil._dialog.onBackPressed();
        tap("hd_btn_other_login");
        tap("hd_btn_forget_pwd");
        tap("hd_btn_reset_pwd");
        assertEquals("请输入ID/账号/手机号", toast());
        type("hd_edit_account", "hero");
        tap("hd_btn_reset_pwd");
        assertEquals("请输入验证码", toast());
        type("hd_edit_code", "123456");
        type("hd_edit_new_pwd", "abc");
        tap("hd_btn_reset_pwd");
        assertEquals("密码格式不正确，请输入6~16位字母、数字或组合", toast());
        assertFalse(SDK.isLogined());
    }

    @Test
    public void backWalksTheViewHistoryThenCloses() {
        game.startGame();
        // The path is start page, other login, register, then back to login at 2009. The first
        // back then returns to the start page 2008, and the second closes the dialog.
        tap("hd_btn_other_login");
        tap("hd_btn_normal_register");
        tap("hd_btn_back_login");
        assertEquals(2009, flag());
        DialogUtil._dialog.onBackPressed();
        assertEquals(2008, flag());
        DialogUtil._dialog.onBackPressed();
        assertFalse(DialogUtil.isShow());
    }

    @Test
    public void agreementLinksOpenTheAgreementPage() {
        game.startGame();
        TextView hint = (TextView) v("hd_check_box_hint");
        // Tapping the first span loads the registration agreement and the second loads the privacy
        // agreement, in a web view tagged with the empty string.
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class);
        links[0].onClick(hint);
        assertEquals("https://h5.agreement-host.example//agreement/reg.html", shadowOf(webView("")).getLastLoadedUrl());
        // The page's back button removes its fragment.
        click(game.getFragmentManager().findFragmentByTag("").getView().findViewById(id("back")));
        assertNull(game.getFragmentManager().findFragmentByTag(""));
        links[1].onClick(hint);
        assertEquals("https://h5.agreement-host.example//agreement/privacy.html", shadowOf(webView("")).getLastLoadedUrl());
    }

    @Test
    public void warnDialogShowsTitleTextAndTwoButtons() {
        List<String> taps = new ArrayList<>();
        // The builder calls return the dialog so they chain. The warning text is rendered as HTML,
        // so the bold tags do not appear in it.
        SdkWarnDialog d = new SdkWarnDialog(game).setTitle("提示").setHtmlWarn("确定<b>退出</b>？")
                .setBtnLeft("取消", v -> taps.add("left")).setBtnRight("退出", v -> taps.add("right"));
        d.show();
        assertEquals("提示", ((TextView) d.findViewById(id("hd_warn_title"))).getText().toString());
        assertEquals("确定退出？", ((TextView) d.findViewById(id("hd_warn_txt"))).getText().toString());
        assertEquals("退出", ((TextView) d.findViewById(id("hd_btn_warn_right"))).getText().toString());
        click(d.findViewById(id("hd_btn_warn_left")));
        click(d.findViewById(id("hd_btn_warn_right")));
        assertEquals(Arrays.asList("left", "right"), taps);
        // The warning dialog is not closed by a tap outside it.
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        d.dismiss();
    }
}
