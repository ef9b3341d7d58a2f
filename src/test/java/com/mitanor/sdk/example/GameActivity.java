/*
 * Hosts the SDK in the tests as a game would. onCreate passes the game id and a callback to
 * SDK.init. The game's start, shop and switch-account buttons call login, pay and logout(true).
 * The back button and each lifecycle step go on to the SDK. Tests drive the SDK through these
 * methods and check the strings the callback adds to log.
 */
package com.mitanor.sdk.example;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mitanor.sdk.SDK;
import com.mitanor.sdk.SdkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The README's integration example: a game's Activity that embeds the SDK.
 * The tests use it as their host; {@link #log} records what the SDK reported.
 */
public class GameActivity extends Activity {

    public static final String GAME_ID = "1001";
    public final List<String> log = new ArrayList<>();

    /**
     * Each report becomes one line of its name and arguments joined by spaces, such as "onError
     * 103 msg". Tests compare these lines exactly, and a missing map value shows as "null".
     */
    private final SdkCallback callback = new SdkCallback() {
        @Override
        public void initSuccess() {
            log.add("initSuccess");
        }

        @Override
        public void onError(int code, String msg) {
            log.add("onError " + code + " " + msg);
        }

        @Override
        public void onLogin(HashMap<String, String> info) {
            log.add("onLogin " + info.get("userId") + " " + info.get("token") + " " + info.get("nickName"));
        }

        @Override
        public void onLogout(boolean isTurnAccount) {
            log.add("onLogout " + isTurnAccount);
        }

        @Override
        public void onPaySuccess(String orderId, String targetId, String ext) {
            log.add("onPaySuccess " + orderId + " " + targetId + " " + ext);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDK.init(this, GAME_ID, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Init is retried only when the first result is a grant. A denied or empty result leaves
        // the SDK uninitialised, as InitTest's permission test expects.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SDK.init(this, GAME_ID, callback);
        }
    }

    /** The game's "start" button. */
    public void startGame() {
        SDK.login();
    }

    /** The game's shop: one product of 6 yuan. */
    public void buy(String orderId) {
        // Pays 6 for order orderId. The other arguments are fixed product, server and role
        // strings.
        SDK.pay(6, orderId, "gem60", "60 gems", "Server 1", "1", "Hero", "77");
    }

    /** The game's "switch account" button. */
    public void switchAccount() {
        SDK.logout(true);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity. SDK.exit handles it instead.
        SDK.exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK.onResume(this);
    }

    @Override
    protected void onPause() {
        // The SDK hears of pause and stop before the platform does, and of start and resume after
        // it.
        SDK.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDK.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDK.onDestroy(); // ends the process
    }
}
