package com.mitanor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mitanor.sdk.dialog.NoticeDialog;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Helpers for the in-game tests: an account entering the game through the enter-game page. */
public abstract class InGameTestBase extends SdkTestBase {
    static final String SUB = "{\"userId\":\"s1\",\"token\":\"tk\",\"nickName\":\"Hero\"}";

    /** Logs in and picks the sub-account on the enter-game page, as its script does. */
    protected void enter(String name) {
        SdkControl.getInstance().setUserTime(null);
        loginToEnterGame(name, "pass123");
        bridge("enterGame").sdkNative("enterGame", SUB, "");
        idle();
    }

    protected int user(String name, int minutes) {
        int id = server.addUser(name, "pass123", null);
        server.setAllowedMinutes(id, minutes);
        return id;
    }

    /** The notice shown after entering, or null once the notice request has ended without one. */
    protected Dialog noticeAfterEnter(String name) {
        enter(name);
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog || !ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof NoticeDialog && d.isShowing() ? d : null;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected Fragment fragment(String tag) {
        return game.getFragmentManager().findFragmentByTag(tag);
    }

    protected View ball() {
        ViewGroup content = game.findViewById(android.R.id.content);
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }
}
