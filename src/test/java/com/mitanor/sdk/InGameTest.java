/*
 * Runs the main in-game flows end to end. These are entering the game, play time running out, the
 * notice, and the float ball with its user-centre bridge calls. The rest are payment, logout
 * reporting, exit, the splash image and teardown. The game activity records callback names in
 * game.log, which most tests read to check what the game was told.
 */
package com.mitanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.dialog.ExitDialog;
import com.mitanor.sdk.dialog.GameTimeOverDialog;
import com.mitanor.sdk.example.GameActivity;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.webview.AndroidInterfaceWeb;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class InGameTest extends InGameTestBase {

    @Test
    public void enterGameReachesOnLoginAndSwitchAccountLogsOut() {
        loginToEnterGame("alice", "pass123");
        // switchAccount from the enter-game page logs out with true, and the next entry reaches
        // onLogin.
        bridge("enterGame").sdkNative("switchAccount", "", "");
        idle();
        assertTrue(game.log.contains("onLogout true"));
        assertFalse(SDK.isLogined());
        assertNull(fragment("enterGame"));
        enter("alice");
        assertTrue(game.log.contains("onLogin s1 tk Hero"));
        assertTrue(SDK.isLogined());
        assertNull(fragment("enterGame"));
    }

    @Test
    public void playTimeRunsOutIntoTimeOverDialogThenExit() {
        user("bob", 1);
        loginToEnterGame("bob", "pass123");
        assertEquals(1, SdkControl.getInstance().getUserTime().getResidueTime());
        // With 1 minute left, the time-over dialog has not appeared after 58 seconds but shows by
        // 61. Its exit button logs out with false and finishes the activity.
        bridge("enterGame").sdkNative("closeProgress", "1", "");
        bridge("enterGame").sdkNative("enterGame", SUB, "");
        idleFor(58);
        assertFalse(DialogUtil._dialog instanceof GameTimeOverDialog);
        idleFor(3);
        assertTrue(DialogUtil._dialog instanceof GameTimeOverDialog && DialogUtil._dialog.isShowing());
        click(DialogUtil._dialog.findViewById(id("hd_btn_exit")));
        assertTrue(game.log.contains("onLogout false"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void noticeShownAfterEnteringGame() {
        server.setNotice(5, "维护公告", "今晚维护");
        Dialog notice = noticeAfterEnter("carol");
        assertNotNull(notice);
        assertEquals("今晚维护", ((TextView) notice.findViewById(id("hd_notice_content"))).getText().toString());
    }

    @Test
    public void floatBallShownAfterLoginOpensUserCentre() {
        enter("dan");
        // The ball is visible right after entry, and tapping it opens the user-centre page.
        assertEquals(View.VISIBLE, ball().getVisibility());
        click(ball());
        assertNotNull(webView("main"));
    }

    @Test
    public void userCentreBridge() {
        enter("erin");
        click(ball());
        WebView page = webView("main");
        // The user-centre page never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        AndroidInterfaceWeb bridge = bridge("main");
        bridge.sdkNative("getUserInfo", "", "cbUser");
        idle();
        String info = shadowOf(page).getLastEvaluatedJavascript();
        // getUserInfo answers by evaluating the named callback with JSON. After changePhone, the
        // user name reads as the new phone.
        assertTrue(info, info.startsWith("cbUser(") && info.contains("\"userName\":\"erin\"")
                && info.contains("\"userId\":" + server.userId("erin")));
        bridge.sdkNative("changePhone", "13800138000", "");
        bridge.sdkNative("getUserInfo", "", "cbUser");
        idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"userName\":\"13800138000\""));
        bridge.sdkNative("openBrowser", "https://h5.example/help", "");
        assertEquals("https://h5.example/help", shadowOf(game).getNextStartedActivity().getDataString());
        // checkActivities makes starting an intent that no activity resolves fail, so the second
        // openBrowser starts nothing.
        shadowOf(game.getApplication()).checkActivities(true);
        bridge.sdkNative("openBrowser", "nosuchapp://help", ""); // no app takes it: nothing opens, the page stays
        assertNull(shadowOf(game).getNextStartedActivity());
        bridge.sdkNative("closeCurrentPage", "", "");
        idle();
        assertNull(fragment("main"));
        click(ball());
        // closeProgress 2 from the user centre logs out with false and finishes the activity.
        bridge("main").sdkNative("closeProgress", "2", "");
        idle();
        assertTrue(game.log.contains("onLogout false"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void payAnswersUnpaidThenReportsPageResult() {
        enter("fay");
        game.buy("ord1");
        WebView page = webView("pay");
        AndroidInterfaceWeb bridge = bridge("pay");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pay"));
        // getPayData returns the order with money 6 and aliPay's callback receives 1. payResults 0
        // with a targetId then reports onPaySuccess and closes the page.
        bridge.sdkNative("getPayData", "", "cbData");
        idle();
        String data = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(data, data.startsWith("cbData(") && data.contains("\"orderId\":\"ord1\"") && data.contains("\"money\":6"));
        bridge.sdkNative("aliPay", "app_id=1&biz_content=ord1", "cbPay");
        await(() -> "cbPay(1)".equals(shadowOf(page).getLastEvaluatedJavascript()));
        bridge.sdkNative("payResults", "{\"payType\":1,\"payResults\":0,\"orderId\":\"ord1\",\"targetId\":\"T9\",\"ext\":\"gem60\"}", "");
        idle();
        assertTrue(game.log.contains("onPaySuccess ord1 T9 gem60"));
        assertNull(fragment("pay"));
    }

    @Test
    public void logoutReportsHidesBallAndTellsGame() {
        enter("gus");
        // Builds the expected ending of the logout report: the game id, the active user id and 0.
        String report = ":" + GameActivity.GAME_ID + ":" + UserManager.getInstance().getActiveId() + ":0";
        game.switchAccount();
        assertTrue(game.log.contains("onLogout true"));
        assertFalse(SDK.isLogined());
        assertEquals(View.GONE, ball().getVisibility());
        await(() -> server.reports().stream().anyMatch(r -> r.endsWith(report)));
    }

    @Test
    public void exitAsksThenLogsOutAndFinishes() {
        loginToEnterGame("hal", "pass123");
        // Back opens the exit dialog. Its no button closes it and a resume does not reopen it,
        // while its exit button logs out with false and finishes the activity.
        game.onBackPressed();
        assertTrue(DialogUtil._dialog instanceof ExitDialog && DialogUtil._dialog.isShowing());
        click(DialogUtil._dialog.findViewById(id("hd_btn_no_exit")));
        assertFalse(DialogUtil.isShow());
        DialogUtil.onResume();
        assertFalse(DialogUtil.isShow());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        click(DialogUtil._dialog.findViewById(id("hd_btn_exit")));
        assertTrue(game.log.contains("onLogout false"));
        assertFalse(SDK.isLogined());
        assertTrue(game.isFinishing());
    }

    @Test
    public void splashOnFirstResumeGoneAfterTwoSeconds() {
        // The splash is an image view added to the window manager. It shows on the first resume
        // for two seconds and not on later resumes.
        assertTrue(splashShown());
        idleFor(1);
        assertTrue(splashShown());
        idleFor(1);
        assertFalse(splashShown());
        controller.pause().resume();
        assertFalse(splashShown());
    }

    @Test
    public void teardownLogsOutRemovesBallAndStopsCountdown() {
        user("ida", 1);
        loginToEnterGame("ida", "pass123");
        bridge("enterGame").sdkNative("closeProgress", "1", "");
        bridge("enterGame").sdkNative("enterGame", SUB, "");
        View ball = ball();
        // onDestroy logs out, detaches the ball and clears the callback. No time-over dialog
        // exists 120 idle seconds later, so the countdown has stopped.
        SdkControl.getInstance().onDestroy();
        assertFalse(SDK.isLogined());
        assertNull(ball.getParent());
        assertNull(SdkControl.getInstance().callback);
        idleFor(120);
        assertNull(DialogUtil._dialog);
    }

    @Test
    public void clientLinkOpensDownloadPageWhenNotInstalled() {
        loginToEnterGame("ivy", "pass123");
        WebView page = webView("enterGame");
        // The enter-game page overrides the client link; without the client installed, it opens
        // the download address and shows the install toast.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mitanor://open?game=1001"));
        assertEquals(server.mitanorUrl, shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals("请安装最新版星游客户端", ShadowToast.getTextOfLatestToast());
    }

    private boolean splashShown() {
        // Any ImageView among the window manager's views counts as the splash.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof ImageView) return true;
        }
        return false;
    }
}
