/*
 * Tests phone-number login in the SDK dialog against the account server. The first test logs in
 * with a code, which makes the server create the account. It then logs in again from the saved
 * phone after a switch of account. The second test checks that the agreement, the number and the
 * empty fields are refused before any login happens.
 */
package com.mitanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.manager.UserManager;

import org.junit.Test;

public class PhoneLoginTest extends AccountDialogBase {
    /**
     * Eleven digits beginning with 1, which is the form the server's phone check accepts.
     */
    static final String PHONE = "13800000001";

    @Test
    public void codeLoginThenSavedPhoneLogsInWithToken() {
        game.startGame();
        type("hd_edit_phone", PHONE);
        tap("hd_btn_get_phone_dode");
        // The button turns off and shows a 60-second countdown at once, before the server's answer
        // arrives as a toast.
        assertFalse(v("hd_btn_get_phone_dode").isEnabled());
        assertEquals("60s", text("hd_btn_get_phone_dode"));
        awaitToast("发送验证码成功");
        // Reads the code the server stored for this phone, as a player would read the SMS.
        type("hd_edit_code", server.lastCode(PHONE));
        tap("hd_check_box");
        tap("hd_btn_phone_login");
        await(SDK::isLogined);
        assertFalse(DialogUtil.isShow());
        assertEquals(server.userId(PHONE), UserManager.getInstance().mUser.userId);
        switchAccount();
        game.startGame();
        assertEquals(PHONE, text("hd_edit_phone"));
        // After the earlier login, the code field shows MASK instead of a code, and this second
        // login goes by the saved token.
        assertEquals(MASK, text("hd_edit_code"));
        tap("hd_check_box");
        tap("hd_btn_phone_login");
        await(SDK::isLogined);
        assertFalse(DialogUtil.isShow());
    }

    @Test
    public void untickedAgreementBadNumberAndEmptyCodeAreRefused() {
        game.startGame();
        // Seven digits are too short, so the get-code button stays disabled.
        type("hd_edit_phone", "1380000");
        assertFalse(v("hd_btn_get_phone_dode").isEnabled());
        tap("hd_btn_phone_login");
        // The agreement is checked first, so this toast shows even though the number is also
        // wrong.
        assertEquals(AGREE, toast());
        tap("hd_check_box");
        tap("hd_btn_phone_login");
        assertEquals("请输入正确的手机号！", toast());
        type("hd_edit_phone", PHONE);
        assertTrue(v("hd_btn_get_phone_dode").isEnabled());
        tap("hd_btn_phone_login");
        assertEquals("手机号或验证码不能为空！", toast());
        assertTrue(DialogUtil.isShow());
        assertFalse(SDK.isLogined());
    }
}
