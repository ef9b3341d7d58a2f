/*
 * Drives the password and quick-login flows of the account dialog against the test server. The
 * tests cover a saved account refilled with a masked password, and the show-password toggle. They
 * also cover re-login with a saved token, and the automatic quick-login progress dialog and its
 * cancellation. The rest check the validation toasts in their check order, and a stale token
 * clearing the masked password.
 */
package com.mitanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.account.QuickLoginProgress;
import com.mitanor.sdk.account.WrapContentDialog;
import com.mitanor.sdk.http.service.ApiService;
import com.mitanor.sdk.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class AccountLoginTest extends AccountDialogBase {

    @Test
    public void passwordLoginThenSavedAccountWithShowPasswordToggle() {
        server.addUser("hero", "pass1234", null);
        game.startGame();
        tap("hd_btn_other_login");
        type("hd_edit_phone_or_name", "hero");
        type("hd_edit_pwd", "pass1234");
        // Ticks the agreement box; without it login is refused.
        tap("hd_check_box");
        tap("hd_btn_normal_login");
        await(SDK::isLogined);
        assertFalse(DialogUtil.isShow());
        assertEquals(server.userId("hero"), UserManager.getInstance().mUser.userId);
        switchAccount();
        game.startGame();
        // After switching account, the saved name is filled in and the password field shows the
        // mask instead of the real text.
        assertEquals("hero", text("hd_edit_phone_or_name"));
        assertEquals(MASK, text("hd_edit_pwd"));
        // The show-password toggle stays hidden while the mask is shown. It appears once the field
        // gains focus, which also clears the mask.
        assertEquals(View.GONE, v("hd_checkbox_see_pwd").getVisibility());
        v("hd_edit_pwd").requestFocus();
        assertEquals("", text("hd_edit_pwd"));
        assertEquals(View.VISIBLE, v("hd_checkbox_see_pwd").getVisibility());
        type("hd_edit_pwd", "pass1234");
        tap("hd_checkbox_see_pwd");
        EditText pwd = (EditText) v("hd_edit_pwd");
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap("hd_checkbox_see_pwd");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap("hd_check_box");
        tap("hd_btn_normal_login");
        await(SDK::isLogined);
    }

    @Test
    public void quickLoginLogsLastAccountInAndChangeAccountStopsIt() {
        loginToEnterGame("hero", "pass1234");
        switchAccount();
        game.startGame();
        tap("hd_check_box");
        tap("hd_btn_normal_login"); // the saved account logs in again with its token
        await(SDK::isLogined);
        enterGameAndLogout();
        // On this start the SDK opens the quick-login progress dialog for the last account instead
        // of the login page.
        game.startGame();
        assertTrue(DialogUtil._dialog instanceof QuickLoginProgress);
        assertEquals("hero", text("hd_txt_login_account"));
        // Quick login finishes on its own: the SDK logs in, closes the dialog and opens the
        // enter-game page.
        await(() -> SDK.isLogined() && game.getFragmentManager().findFragmentByTag("enterGame") != null);
        assertFalse(DialogUtil.isShow());
        enterGameAndLogout();
        game.startGame();
        // Advances the clock one second, then taps change account. The test then checks that the
        // late server answer neither closes the newly shown login dialog nor adds the enter-game
        // page.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v("hd_btn_change_account").performClick(); // before the server answers
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertEquals(2009, ((WrapContentDialog) login).dialogFlag);
        assertFalse(DialogUtil.isShow());
        await(() -> UserManager.getInstance().mUser != null); // the late answer
        assertNull(game.getFragmentManager().findFragmentByTag("enterGame"));
        assertTrue(login.isShowing());
    }

    @Test
    public void withNoSavedAccountCodeShowsAndShowPasswordToggleWorks() {
        game.startGame();
        // With no saved account, the code field is not masked.
        assertFalse(((EditText) v("hd_edit_code")).getTransformationMethod() instanceof PasswordTransformationMethod);
        tap("hd_btn_other_login");
        assertEquals(View.VISIBLE, v("hd_checkbox_see_pwd").getVisibility());
        type("hd_edit_pwd", "pass1234");
        tap("hd_checkbox_see_pwd");
        assertTrue(((EditText) v("hd_edit_pwd")).getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    @Test
    public void emptyFieldsUntickedAgreementAndWrongPasswordAreRefused() {
        // Each tap checks one rule in order: the agreement, an empty account, an empty password
        // and the password length. The server's wrong-password answer comes last.
        server.addUser("hero", "pass1234", null);
        game.startGame();
        tap("hd_btn_other_login");
        tap("hd_btn_normal_login");
        assertEquals(AGREE, toast());
        tap("hd_check_box");
        tap("hd_btn_normal_login");
        assertEquals("请输入ID/账号/手机号", toast());
        type("hd_edit_phone_or_name", "hero");
        tap("hd_btn_normal_login");
        assertEquals("请输入密码", toast());
        type("hd_edit_pwd", "pass1");
        tap("hd_btn_normal_login");
        assertEquals("密码格式不正确，请输入6~16位字母、数字或组合", toast());
        type("hd_edit_pwd", "wrong123");
        tap("hd_btn_normal_login");
        awaitToast("账号或密码错误");
        assertFalse(SDK.isLogined());
        assertTrue(DialogUtil.isShow());
    }

    @Test
    public void staleTokenFailsAndClearsThePlaceholder() {
        loginToEnterGame("hero", "pass1234");
        ApiService.getInstance().loginWithPassword("hero", "pass1234").toBlocking().first(); // logged in elsewhere
        switchAccount();
        game.startGame();
        assertEquals(MASK, text("hd_edit_pwd"));
        tap("hd_check_box");
        tap("hd_btn_normal_login");
        // The expired-token answer clears the masked password, so the player must type it again.
        awaitToast("登录已过期，请重新登录");
        assertEquals("", text("hd_edit_pwd"));
        assertFalse(SDK.isLogined());
        assertTrue(DialogUtil.isShow());
    }

    /**
     * Waits until the user time is loaded, enters the game through the enter-game page's bridge,
     * then logs out from the game.
     */
    private void enterGameAndLogout() {
        await(() -> SdkControl.getInstance().getUserTime() != null);
        bridge("enterGame").sdkNative("enterGame", "{\"userId\":\"1\",\"token\":\"t\",\"nickName\":\"n\"}", "");
        game.switchAccount();
    }
}
