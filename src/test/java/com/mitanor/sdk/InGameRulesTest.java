/*
 * Checks the rules applied after a user enters the game. They cover when the notice shows, when
 * the time-over and real-name pages appear, and how played minutes are saved on stop and sent.
 * They also cover pay results, the float ball's visibility, exiting and client binding. Each test
 * sets server state first, enters through InGameTestBase helpers, then checks dialogs, web view
 * pages, saved preferences and the game's log.
 */
package com.mitanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.dialog.GameTimeOverDialog;
import com.mitanor.sdk.dialog.NoticeDialog;
import com.mitanor.sdk.info.FloatBallInfo;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class InGameRulesTest extends InGameTestBase {

    @Test
    public void noticeShownUntilTickedThenAgainForNewId() {
        // Notice id 5 shows on each entry until the no-more box is ticked; a new id 6 shows again.
        server.setNotice(5, "公告", "A");
        Dialog notice = noticeAfterEnter("kim");
        click(notice.findViewById(id("hd_btn_notice_close")));
        assertFalse(notice.isShowing());
        notice = noticeAfterEnter("kim");
        assertNotNull(notice);
        click(notice.findViewById(id("hd_notice_no_more")));
        click(notice.findViewById(id("hd_btn_notice_close")));
        assertNull(noticeAfterEnter("kim"));
        server.setNotice(6, "公告", "B");
        assertNotNull(noticeAfterEnter("kim"));
    }

    @Test
    public void noTimeLeftAtEntryShowsTimeOverWithRealNameButton() {
        // lee's real-name state is set on the server, so the time-over dialog hides its real-name
        // button. mia, without that setting, gets the button, and tapping it closes the dialog and
        // opens the real-name web page.
        server.setRealName(user("lee", 0), true, 0);
        enter("lee");
        assertTrue(DialogUtil._dialog instanceof GameTimeOverDialog && DialogUtil._dialog.isShowing());
        assertEquals(View.GONE, DialogUtil._dialog.findViewById(id("hd_btn_real_name")).getVisibility());
        user("mia", 0);
        enter("mia");
        Dialog over = DialogUtil._dialog;
        assertTrue(over.isShowing());
        click(over.findViewById(id("hd_btn_real_name")));
        assertFalse(over.isShowing());
        assertTrue(shadowOf(webView("real_name")).getLastLoadedUrl().endsWith("/realname2?title=0&btn=1"));
    }

    @Test
    public void realNameRequiredBeforeNoticeElsePlayStartRecorded() {
        // With max's real-name state set as here, entry opens the real-name page before any
        // notice. The notice only appears after the page reports realName and is closed. No start
        // time is saved for max, while ned gets the notice and a start time within the last
        // minute.
        server.setRealName(user("max", 10000), false, 1);
        server.setNotice(7, "公告", "C");
        enter("max");
        assertTrue(shadowOf(webView("real_name")).getLastLoadedUrl().endsWith("/realname?title=0"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        bridge("real_name").sdkNative("realName", "3", "");
        assertTrue(UserManager.getInstance().mUser.tip.isRealCheck);
        bridge("real_name").sdkNative("closeCurrentPage", "", "");
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals(0, PreferencesUtil.getInstance().getStartGameTime());
        user("ned", 60);
        assertNotNull(noticeAfterEnter("ned"));
        assertTrue(System.currentTimeMillis() - PreferencesUtil.getInstance().getStartGameTime() < 60000);
    }

    @Test
    public void onStopSavesMinutesPlayedCappedAtTimeLeft() {
        // pat has 3 minutes left. 5 minutes played are saved as 3, capped at the time left, while
        // 2 minutes played stay 2. The next entry sends the saved 2 to the server.
        int id = user("pat", 3);
        enter("pat");
        PreferencesUtil prefs = PreferencesUtil.getInstance();
        // Backdates the start time so that stopping counts 5 minutes.
        prefs.setStartGameTime(System.currentTimeMillis() - 5 * 60000);
        controller.pause().stop();
        assertEquals(3, prefs.getOverGameTime());
        controller.restart().resume();
        prefs.setStartGameTime(System.currentTimeMillis() - 2 * 60000);
        controller.pause().stop();
        assertEquals(2, prefs.getOverGameTime());
        controller.restart().resume();
        enter("pat");
        assertEquals(2, server.playedMinutes(id));
    }

    @Test
    public void payResultFailureReportsErrorAndTypeZeroIsIgnored() {
        game.buy("ord2");
        // payResults 1 reports onError 202 with the ext value and closes the pay page. A payType
        // of 0 is ignored, leaving the page open and the log unchanged.
        bridge("pay").sdkNative("payResults", "{\"payType\":1,\"payResults\":1,\"orderId\":\"ord2\",\"ext\":\"gem60\"}", "");
        idle();
        assertTrue(game.log.contains("onError 202 gem60"));
        assertNull(fragment("pay"));
        game.buy("ord3");
        bridge("pay").sdkNative("payResults", "{\"payType\":0,\"payResults\":0,\"orderId\":\"ord3\"}", "");
        idle();
        assertNotNull(fragment("pay"));
        assertEquals("[initSuccess, onError 202 gem60]", game.log.toString());
    }

    @Test
    public void floatBallFollowsServerState() {
        server.setFloatBallState(0);
        enter("quin");
        // The ball follows the server's state on each entry, and refreshFloatBall asks again after
        // the state changes.
        await(() -> ball().getVisibility() == View.GONE);
        server.setFloatBallState(1);
        enter("quin");
        await(() -> ball().getVisibility() == View.VISIBLE); // no answer is in flight now
        click(ball());
        server.setFloatBallState(0);
        bridge("main").sdkNative("refreshFloatBall", "", "");
        await(() -> ball().getVisibility() == View.GONE);
    }

    @Test
    public void oneFloatBallAfterSecondInitAndNoneAfterLogoutWhateverTheServerSays() {
        // Granting the storage permission runs init a second time, as the two initSuccess entries
        // show.
        game.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> Collections.frequency(game.log, "initSuccess") == 2);
        enter("uma");
        FloatBallInfo shown = new Gson().fromJson("{\"state\":1}", FloatBallInfo.class);
        // Posts event 1007 with state 1 directly. After the second init only one ball is visible,
        // and after logout none is, even when the event is posted again.
        EventBus.getDefault().post(new Event<>(1007, shown));
        assertEquals(1, visibleBalls());
        game.switchAccount();
        EventBus.getDefault().post(new Event<>(1007, shown));
        assertEquals(0, visibleBalls());
    }

    @Test
    public void switchAccountSavesMinutesSentOnceThenExitWithNobodyLoggedInFinishes() {
        // kim has 90 minutes. The 5 backdated minutes are saved on switch account and sent at the
        // next login, so the residue reads 85.
        int id = user("kim", 90);
        enter("kim");
        PreferencesUtil.getInstance().setStartGameTime(System.currentTimeMillis() - 5 * 60000);
        game.switchAccount();
        SdkControl.getInstance().setUserTime(null);
        loginToEnterGame("kim", "pass123");
        assertEquals(5, server.playedMinutes(id));
        SdkControl.getInstance().setUserTime(null);
        bridge("enterGame").sdkNative("closeProgress", "3", "");
        await(() -> SdkControl.getInstance().getUserTime() != null);
        assertEquals(85, SdkControl.getInstance().getUserTime().getResidueTime());
        game.switchAccount();
        // With nobody logged in, back opens a dialog whose exit button finishes the activity.
        game.onBackPressed();
        click(DialogUtil._dialog.findViewById(id("hd_btn_exit")));
        assertTrue(game.isFinishing());
    }

    @Test
    public void bindClientOpensDownloadPageOrInstalledClient() {
        enter("rae");
        // Without the client installed, bindClient opens the download address and shows the
        // install toast. Once an activity resolves the client's scheme, bindClient starts it with
        // the user id in the USER extra.
        click(ball());
        bridge("main").sdkNative("bindClient", "", "");
        idle();
        assertEquals(server.mitanorUrl, shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals("请安装最新版星游客户端", ShadowToast.getTextOfLatestToast());
        ResolveInfo client = new ResolveInfo();
        client.activityInfo = new ActivityInfo();
        client.activityInfo.packageName = "com.mitanor.client";
        client.activityInfo.name = "com.mitanor.client.OAuthActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("mitanor://oauth.com")), client);
        bridge("main").sdkNative("bindClient", "", "");
        idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("mitanor://oauth.com", started.getDataString());
        assertEquals(String.valueOf(server.userId("rae")), started.getStringExtra("USER"));
    }

    /**
     * Counts the visible children of the content view, which the test uses as the number of float
     * balls shown.
     */
    private int visibleBalls() {
        ViewGroup content = game.findViewById(android.R.id.content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }
}
