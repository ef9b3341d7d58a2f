/*
 * Tests the SDK's start-up through the example game. Init reports success with nobody logged in.
 * The first login opens phone login, and a later one opens the method last used. A denied storage
 * permission stops init and makes login wait. An APK whose comment names a channel with no id
 * still starts, and a device the server has forgotten fails activation with error 103. Each test
 * starts from the game that SdkTestBase brings up and initialises before it runs.
 */
package com.mitanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class InitTest extends AccountDialogBase {

    @Test
    public void initActivatesAndLoadsConfig() {
        assertTrue(game.log.contains("initSuccess"));
        assertTrue(SDK.isLogined() == false);
    }

    @Test
    public void loginOpensPhoneLoginThenTheLastMethod() {
        game.startGame();
        assertTrue(DialogUtil.isShow());
        // 2008 is the flag of the view whose title is phone login, the view shown before any
        // account has logged in.
        assertEquals(2008, flag());
        assertEquals("手机登录", text("hd_wrap_title"));
        // Backs out of the dialog without logging in, so the password login that follows is the
        // only method used.
        DialogUtil._dialog.onBackPressed();
        loginToEnterGame("hero", "pass1234");
        // After a password login and a switch of account, login opens a view with a different flag
        // (2009) instead of phone login again.
        switchAccount();
        game.startGame();
        assertEquals(2009, flag());
    }

    @Test
    public void withoutStoragePermissionInitAsksForItAndLoginWaits() {
        // Tears down the game from @Before so that a new one starts under the denied permission.
        closeGame();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // setup() runs onCreate, which calls SDK.init; init must have asked for the storage
        // permission.
        assertTrue(Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // No grant result arrives, so GameActivity never calls init a second time and init never
        // succeeds.
        assertFalse(game.log.contains("initSuccess"));
        game.startGame();
        // Login before init only shows this toast and opens no dialog.
        assertEquals("网络加载SDK配置...，请稍后点击登录", toast());
        assertFalse(DialogUtil.isShow());
    }

    @Test
    public void gamePackedWithAChannelOfNoIdStillStarts() throws IOException {
        // Builds the smallest zip end-of-central-directory record: 22 fixed bytes plus the 5
        // comment bytes gives 27 bytes in all. The comment has nothing after its @.
        byte[] channel = "vivo@".getBytes(StandardCharsets.UTF_8);
        ByteBuffer eocd = ByteBuffer.allocate(22 + channel.length).order(ByteOrder.LITTLE_ENDIAN);
        // The signature sits at offset 0. position(20) leaves the fields between at zero and moves
        // to the little-endian comment-length field.
        eocd.putInt(0x06054b50).position(20);
        eocd.putShort((short) channel.length).put(channel);
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), eocd.array());
        closeGame();
        // Makes the SDK read this temp file as the game's own APK.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The test passes only if init still reports success with this comment.
        await(() -> game.log.contains("initSuccess"));
    }

    @Test
    public void failedActivationGivesError103() {
        server.reset(); // the server forgets this device; the game starts again
        closeGame();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // This string must match the SDK's onError code and message exactly, as GameActivity's
        // callback formats them.
        await(() -> game.log.contains("onError 103 SDK无法激活，建议检查网络后再重启"));
    }
}
