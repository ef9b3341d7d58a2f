package com.mitanor.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.example.GameActivity;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.webview.AndroidInterfaceWeb;
import com.mitanor.sdk.webview.WebViewWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

/** Starts the account-server stand-in and the example game for each test, and leaves the SDK's singletons clean. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected AccountServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @Before
    public void startGame() {
        PreferencesUtil.preferencesUtil = null; // the singleton would keep the last test's preferences
        UI.isFastClick(); // and the last test's click time
        server = AccountServer.shared();
        server.reset();
        server.clearNotice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        await(() -> game.log.contains("initSuccess"));
    }

    @After
    public void closeGame() {
        FragmentManager fm = game.getFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
        }
        fm.executePendingTransactions();
        DialogUtil.onDestroy();
        SdkControl.getInstance().setUserTime(null);
        SdkControl.getInstance().onDestroy();
    }

    /** Runs the main looper until the condition holds; network answers arrive from the stand-in's thread. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the clock pass as a player would between two taps, then taps. */
    protected void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int id(String name) {
        return MResource.getId(game, name);
    }

    /** The "android" bridge of the H5 page inside the shown fragment. */
    protected AndroidInterfaceWeb bridge(String fragmentTag) {
        return (AndroidInterfaceWeb) shadowOf(webView(fragmentTag)).getJavascriptInterface("android");
    }

    protected WebView webView(String fragmentTag) {
        await(() -> game.getFragmentManager().findFragmentByTag(fragmentTag) != null
                && game.getFragmentManager().findFragmentByTag(fragmentTag).getView() != null);
        View root = game.getFragmentManager().findFragmentByTag(fragmentTag).getView();
        return ((WebViewWrapper) root.findViewById(id("webview_wrapper"))).getWebView();
    }

    /** Logs an account in through the SDK's own path and opens the enter-game page, as a login view does. */
    protected void loginToEnterGame(String name, String password) {
        if (server.userId(name) < 0) server.addUser(name, password, null);
        UserManager.getInstance().loginUser(name, password, o -> SdkControl.getInstance().startEnterGameActivity(), null);
        await(() -> SdkControl.getInstance().getUserTime() != null);
    }
}
