/*
 * Static entry points a host game calls. `init` stores the callback and hands the activity and
 * game id to the `SdkControl` singleton, which activates the device and loads config. `login`,
 * `logout`, `pay` and `exit` forward to that singleton once its state allows. The lifecycle hooks
 * use a one-shot splash flag that `init` sets and the first `onResume` consumes, and `onStop`
 * saves played anti-addiction time to preferences. Call `init` before any other method, since the
 * others read the activity and flags it sets up.
 */
package com.mitanor.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.mitanor.sdk.db.UserDb;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.info.UserTime;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.IoUtils;
import com.mitanor.sdk.utils.LogUtils;
import com.mitanor.sdk.utils.Network;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.utils.prefs.SdkFilePrefs;
import com.mitanor.sdk.view.SplashView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 外层的接口
 */
public class SDK {

    /**
     * Set by the public init and copied into SdkControl.callback, which is where the activation
     * and config responses report success or error.
     */
    public static SdkCallback mSdkListener;
    public static boolean debug;
    /**
     * Set by every public init call and cleared by the first onResume that shows the splash, so
     * the splash appears once per init.
     */
    private static boolean first;// 给开屏广告用的
    private static final int REQUEST_PERMISSION_STORE_CODE = 0X01;


    /**
     * 检查网络
     *
     * @return true 表示网络已经连接，false 表示网络连接失败
     */
    private static boolean checkNetwork() {
        boolean isconnected = false;
        // Shows a toast on the activity saved by init when the check fails; callers only get
        // false, not the reason.
        if (!Network.checkNetwork(SdkControl.getInstance().mActivity)) {
            isconnected = false;
            ToastUtils.showToast(SdkControl.getInstance().mActivity, "网络链接失败，请检查网络！");
        } else {
            isconnected = true;
        }
        return isconnected;
    }

    /**
     * 退出应用的时候需要调用退出的方法
     */
    public static void exit() {
        // Exit itself is handled by whatever DialogUtil opens for ACTION_EXIT; nothing is closed
        // here.
        SdkControl.getInstance().startDialog(SdkConst.ACTION_EXIT);
    }

    /**
     * 有文件读写权限时初始化本地存储和数据库，否则申请权限
     *
     * @param act
     * @param mGameId
     */
    private static void init(Activity act, String mGameId) {
        // SdkControl.init runs first so the activity and game id are in place before
        // sureBaseConfig below starts requests that read them.
        SdkControl.getInstance().init(act, mGameId);
        PreferencesUtil.getInstance().init(act);
        // Only with write permission are file prefs, the user database and the activation and
        // config requests started; in the other branch none of them run, so initSuccess is not
        // reported from this call.
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//已经获取了写的权限
            SdkFilePrefs.init();
            // 初始化的数据库
            UserDb.getInstance().init(act);
            SdkControl.getInstance().sureBaseConfig();
        } else {//申请授权文件读写权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(act, "为了更好的游戏体验请授权文件读取权限！", Toast.LENGTH_SHORT).show();
            }
            // Requests write and read together under REQUEST_PERMISSION_STORE_CODE; the answer
            // arrives in the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(act,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORE_CODE);
        }

    }

    /**
     * 初始化SDK,
     *
     * @param act         上下文
     * @param mGameId     游戏id
     * @param mSdkListerner 回调监听
     */
    public static void init(Activity act, String mGameId, SdkCallback mSdkListerner) {
        // Re-arms the splash for the next onResume, and the listener must be stored before the
        // private init because its network responses report through SdkControl.callback.
        first = true;
        SDK.mSdkListener = mSdkListerner;
        SdkControl.getInstance().callback = mSdkListener;
        init(act, mGameId);
    }

    /**
     * 是否已经激活和获取到SDK配置
     *
     * @return
     */
    private static boolean isInited() {
        // Both flags are set by the activation and config responses in SdkControl; while either is
        // false, login stays blocked.
        return SdkControl.getInstance().initActiveOk && SdkControl.getInstance().initConfigOk;
    }

    /**
     * 是否已经登录，
     *
     * @return
     */
    public static boolean isLogined() {
        return SdkControl.getInstance().isLogined();
    }

    /**
     * 拉起账号对话框
     */
    public static void login() {
        // Before both responses arrive, tapping login only shows a wait toast and opens nothing.
        if (!isInited()) {
            ToastUtils.showToast(SdkControl.getInstance().mActivity, "网络加载SDK配置...，请稍后点击登录");
        } else {
            SdkControl.getInstance().startDialog(SdkConst.ACTION_ACCOUNT);
        }
    }

    /**
     * 注销
     *
     * @param isTurnAccount
     */
    public static void logout(boolean isTurnAccount) {

        // Logout is skipped silently when there is no user with a non-zero id, and with only the
        // network toast when offline.
        if (checkNetwork() && isLogined()) {

            SdkControl.getInstance().logout(isTurnAccount);
        }
    }

    public static void onDestroy() {
        SdkControl.getInstance().onDestroy();
        // System.exit ends the whole process right after SdkControl has cleared its state, so
        // nothing after onDestroy runs.
        System.exit(0);
    }

    public static void onPause() {
        LogUtils.d("onPause");
    }

    public static void onResume(Activity context) {
        LogUtils.d("onResume");
        // The first onResume after init with a live activity shows the splash and clears first;
        // later resumes skip it.
        if (context != null && first && !context.isFinishing()) {
            SplashView.show(context);
            first = false;
        }
    }

    public static void onStart() {
    }

    public static void onStop() {
        LogUtils.d("onStop");
        User mUser = UserManager.getInstance().mUser;
        UserTime mUserTime = SdkControl.getInstance().getUserTime();
        // 当用户的防沉迷剩余时间大于0，保存已玩的时间
        if (mUser != null) {
            if (mUserTime != null) {
                // 不是无限时间
                if (mUserTime.getTimeCount() < 10000) {
                    if (mUserTime.getResidueTime() > 0) {
                        long startGameTime = IoUtils.getStandardDate(PreferencesUtil.getInstance().getStartGameTime());
                                if (startGameTime > mUserTime.getResidueTime()) {//玩的时间多 就是剩余时间
                                    startGameTime = mUserTime.getResidueTime();
                                }
                                PreferencesUtil.getInstance().setOverGameTime(startGameTime);
                    }
                }
            }
        }
    }


    /**
     * 充值接口
     *
     * @param rate                金额比数
     * @param orderId             游戏订单的号
     * @param productId           游戏产品Id
     * @param productName         产品名字
     * @param areaName            服务器名称
     * @param areaId              服务器id
     * @param roleName            用户游戏的角色的名字
     * @param roleId              角色的ID号
     */
    public static void pay(int rate, String orderId, String productId, String productName, String areaName, String areaId, String roleName, String roleId) {
        // Maps the game's arguments to the keys the pay dialog reads: productId goes under ext,
        // productName under remark, and areaId is sent both as areaId and serverNum.
        Map<String, Object> param = new HashMap<>();
        param.put("money", rate);
        param.put("orderId", orderId);
        param.put("ext", productId);
        param.put("remark", productName);
        param.put("money", rate);
        param.put("area", areaName);
        param.put("areaId", areaId);
        param.put("role", roleName);
        param.put("roleId", roleId);
        param.put("serverNum", areaId);
        String parsLogin = new Gson().toJson(param);
        // Shown on the activity given to init, so pay needs init to have run.
        SdkControl.getInstance().showPayDialog(parsLogin);
    }

    public static void setDeBugMode(boolean isDebug) {
        // Only stores the flag; it is public and static so other classes can read it.
        debug = isDebug;
    }
}
