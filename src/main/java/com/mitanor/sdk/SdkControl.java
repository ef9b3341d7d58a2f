/*
 * Singleton that holds the SDK's runtime state and runs its server calls and dialogs.
 * sureBaseConfig starts the config request and either registers or refreshes activation; each
 * response sets its own flag, and whichever of the two arrives second reports initSuccess through
 * callback. All requests go through addSubscription, which runs them on the io scheduler, delivers
 * on the main thread and keeps them in one CompositeSubscription so onDestroy can cancel them.
 * Anti-addiction time is fetched into mUserTime, counted down by startTime, and its elapsed value
 * saved on logout.
 */
package com.mitanor.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.dialog.NoticeDialog;
import com.mitanor.sdk.dialog.fragment.EnterGameDialogFragment;
import com.mitanor.sdk.dialog.fragment.MainDialogFragment;
import com.mitanor.sdk.dialog.fragment.PayDialogFragment;
import com.mitanor.sdk.dialog.fragment.RealNameDialog;
import com.mitanor.sdk.floating.FloatBallManager;
import com.mitanor.sdk.floating.floatball.FloatBallCfg;
import com.mitanor.sdk.http.BaseSubacriber;
import com.mitanor.sdk.http.service.ApiService;
import com.mitanor.sdk.info.Config;
import com.mitanor.sdk.info.FloatBallInfo;
import com.mitanor.sdk.info.NoticeInfo;
import com.mitanor.sdk.info.UserTime;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.Intents;
import com.mitanor.sdk.utils.IoUtils;
import com.mitanor.sdk.utils.LogUtils;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.view.BindMitanorView;
import com.mitanor.sdk.view.SdkLoading;
import com.mitanor.sdk.webview.AndroidInterfaceWeb;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 主要进行了页面的跳转，业务接口的访问，属于程序的调度类
 */
public class SdkControl {

    public static final String MANDATORY_REAL_NAME = "mandatory_real_name";// 是否强制实名认证
    public static final String DATA_JSON = "dataJson";// 支付数据
    /**
     * Static and set by setOnMitanorBindLinstener; the checkMitanorBind response calls it only
     * while it is still set, and onDestroy clears it.
     */
    public static BindMitanorView.OnMitanorBindLinstener mitanorBindLinstener;
    /**
     * Created lazily by addSubscription and nulled by onDestroy, so later calls make a fresh one.
     */
    protected CompositeSubscription mCompositeSubscription;
    /**
     * Set by init and used as the host for every dialog, link and toast below; null after
     * onDestroy.
     */
    public Activity mActivity;
    public SdkCallback callback; // 回调的监听
    /**
     * Kept from the first init; later init calls don't replace it until onDestroy clears it.
     */
    public String mGameId;
    /**
     * 初始化
     * 激活接口返回
     */
    public boolean initActiveOk;

    /**
     * 初始化,
     * config接口返回
     */
    public boolean initConfigOk;

    private boolean isH5_CS;
    /**
     * Filled by the config response; while null, sureBaseConfig asks for it again and the link
     * fallbacks use the built-in store address.
     */
    private Config mConfig;// SDK动态配置的
    private boolean hasGoAliWeb, hasGoWX;

    public FloatBallManager mFloatballManager;
    private SdkControl() {
    }

    /**
     * Only startTime creates it; overTime cancels it and onDestroy cancels and clears it.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Sends the current user's id and token to whatever app handles the custom-scheme URI,
     * expecting a result under request code 10. If no app resolves it, opens the configured
     * download URL, or the built-in one when config or its URL is empty, and asks the user to
     * install the client. Reads mUser's fields directly, so a user must be logged in.
     */
    public void callBindMitanor() { // 这个Activity 的调用
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mitanor://oauth.com"));
        intent.putExtra("USER", String.valueOf(UserManager.getInstance().mUser.userId));
        intent.putExtra("TOKEN", UserManager.getInstance().mUser.token);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivityForResult(intent, 10);// 请求码
        } else {// 跳转下载
            Config config = SdkControl.getInstance().getConfig();
            if (config != null && !TextUtils.isEmpty(config.mitanorUrl))
                mActivity.startActivity(Intents.openLink(config.mitanorUrl));
            else
                mActivity.startActivity(Intents.openLink("https://a.appmarket.example/app/10301.html"));
            ToastUtils.showToast(mActivity, "请安装最新版星游客户端");
        }
    }

    /**
     * Same flow as the Activity version, but the result goes to the fragment's onActivityResult
     * and the package lookup and toast use the fragment's activity.
     */
    public void callBindMitanor(Fragment fragment) { // 这个是Fragment 的调用
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mitanor://oauth.com"));
        intent.putExtra("USER", String.valueOf(UserManager.getInstance().mUser.userId));
        intent.putExtra("TOKEN", UserManager.getInstance().mUser.token);
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, 10);// 请求码
        } else {// 跳转下载
            Config config = SdkControl.getInstance().getConfig();
            if (config != null && !TextUtils.isEmpty(config.mitanorUrl))
                fragment.startActivity(Intents.openLink(config.mitanorUrl));
            else
                fragment.startActivity(Intents.openLink("https://a.appmarket.example/app/10301.html"));
            ToastUtils.showToast(fragment.getActivity(), "请安装最新版星游客户端");
        }
    }

    /**
     * Holder-class idiom: INSTANCE is created when SingletonInstance is first loaded, which the
     * JVM does once and thread-safely.
     */
    public static SdkControl getInstance() {
        return SdkControl.SingletonInstance.INSTANCE;
    }

    /**
     * 单例的持有类
     */
    private static class SingletonInstance {
        private static final SdkControl INSTANCE = new SdkControl();
    }

    /**
     * A new manager is made on every init, anchored left-center; a tap opens MainDialogFragment on
     * mActivity as it is at tap time, not on the activity passed here.
     */
    private void initFloating(Activity activity) {
        FloatBallCfg ballCfg = new FloatBallCfg(FloatBallCfg.Gravity.LEFT_CENTER);
        mFloatballManager = new FloatBallManager(activity, ballCfg);
        mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                new MainDialogFragment().show(mActivity.getFragmentManager(), "main");
            }
        });
    }

    /**
     * Used when an activation id is already stored: the id is sent with device data to refresh it.
     * Its success value is ignored because sureBaseConfig already set initActiveOk; only failure
     * is reported, as error 103.
     */
    private void refActive() {
        addSubscription(ApiService.getInstance()
                .refreshActive(UserManager.getInstance().getActiveId(), String.valueOf(SdkConst.SDK_VERSION_CODE),
                        SdkConst.SDK_VERSION_NAME, Build.BRAND, Build.MODEL, mGameId, 1,
                        String.valueOf(Build.VERSION.SDK_INT), Build.SERIAL, UserManager.getInstance().getLocId(),
                        UserManager.getInstance().getLocType()), new BaseSubacriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(103, "SDK无法激活，建议检查网络后再重启");
                    }

                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                    }
                });
    }

    /**
     * On success stores the config and sets initConfigOk, then reports initSuccess only if
     * activation already finished, so the callback fires when the later of the two responses
     * arrives. Failure reports 103 with the exception message.
     */
    private void refreshConfig(String mGameId) {
        addSubscription(ApiService.getInstance().getSdkConfig(mGameId), new BaseSubacriber<Config>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(103, e.getMessage());
                    }

                    @Override
                    public void onNext(Config baseConfig) {
                        super.onNext(baseConfig);
                        mConfig = baseConfig;
                        initConfigOk = true;
                        if (initActiveOk) {
                            callback.initSuccess();
                        }
                    }
                });
    }

    /**
     * First activation for a device with no stored id. Mirrors refreshConfig: sets initActiveOk
     * and reports initSuccess if config is already in, then saves the returned id so later inits
     * take the refActive path.
     */
    private void regActive(String mGameId) {
        addSubscription(ApiService.getInstance()
                .registerActive(String.valueOf(SdkConst.SDK_VERSION_CODE),
                        SdkConst.SDK_VERSION_NAME, Build.BRAND, Build.MODEL, mGameId, 1,
                        String.valueOf(Build.VERSION.SDK_INT), Build.SERIAL, UserManager.getInstance().getLocId(),
                        UserManager.getInstance().getLocType()), new BaseSubacriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(103, "SDK无法激活，建议检查网络后再重启");
                    }

                    @Override
                    public void onNext(String activeId) {
                        super.onNext(activeId);
                        initActiveOk = true;
                        if (initConfigOk) {
                            callback.initSuccess();
                        }
                        UserManager.getInstance().saveActiveId(activeId);
                    }
                });
    }

    /**
     * 防沉迷上报
     *
     * @param isTime 0,为下管理时间, 1,为上管理时间
     */
    private void sendUserRealBao(int isTime) {
        // Reports to the server with the game and activation id; both results are ignored. Called
        // with 1 on entering the game and 0 on logout.
        addSubscription(ApiService.getInstance().createRealBao(mGameId, UserManager.getInstance().getActiveId(),
                isTime), new BaseSubacriber<Void>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        super.onNext(aVoid);
                    }
                });
    }


    /****************************************************************************************************************/

    /**
     * 添加到订阅集合中
     *
     * @param observable
     * @param subacriber
     */
    public <T> void addSubscription(Observable<T> observable, BaseSubacriber<T> subacriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // Work runs on the io scheduler and the subscriber is called on the main thread, so its
        // callbacks can touch views; adding to the composite lets onDestroy unsubscribe all
        // pending requests at once.
        mCompositeSubscription.add(observable.unsubscribeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subacriber));
    }

    public Config getConfig() {
        return mConfig;
    }

    public void getFloatBallType() {
        // The result is posted as an EventBus event with code 1007 for subscribers; errors stop at
        // the base subscriber's handling.
        addSubscription(ApiService.getInstance().getFloatBallState(mGameId), new BaseSubacriber<FloatBallInfo>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(FloatBallInfo info) {
                super.onNext(info);
                EventBus.getDefault().post(new Event<FloatBallInfo>(1007, info));
            }
        });
    }

    // 获取游戏的历史登录记录
    public List<String> getLoginRecord(String gameId) {
        // Returns null, not an empty list, when nothing is stored, so callers must check;
        // otherwise parses the stored JSON array of names for that game id.
        String data = PreferencesUtil.getInstance().getLoginRecord(gameId);
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return gson.fromJson(data, type);
        }
    }

    /**
     * 获取公告的接口
     */
    public void getNoticeData() {
        // The loading view is dismissed on both paths before anything else.
        SdkLoading.show(mActivity);
        addSubscription(ApiService.getInstance().getNoticeData(), new BaseSubacriber<NoticeInfo>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                SdkLoading.dismiss();
            }

            @Override
            public void onNext(NoticeInfo info) {
                super.onNext(info);
                SdkLoading.dismiss();
                // A notice id different from the saved one re-enables the notice flag and saves
                // the new id, so a new notice shows even if the previous one was turned off; with
                // the same id, the saved flag alone decides.
                if (PreferencesUtil.getInstance().getNoticeId() != info.getId()) {
                    PreferencesUtil.getInstance().setNoticeDialog(true);
                    PreferencesUtil.getInstance().setNoticeId(info.getId());
                }
                if (PreferencesUtil.getInstance().isShowNoticeDialog()) {
                    new NoticeDialog(mActivity, info).show();
                }
            }
        });
    }

    /**
     * 进行时间的管理
     */
    public void getUserGameTime(final AndroidInterfaceWeb.OnGameTimeLinstener linstener) {
        // Sends the played time that onStop or logout saved, cast to int, and stores the server's
        // answer in mUserTime for startTime, onStop and logout to read. The listener may be null,
        // as in startEnterGameActivity.
        int lastOverTime = (int) PreferencesUtil.getInstance().getOverGameTime();
        LogUtils.d("lastOverTime>>>" + lastOverTime);
        addSubscription(ApiService.getInstance().getUserTime(lastOverTime), new BaseSubacriber<UserTime>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (linstener != null)
                    linstener.failure();
            }

            @Override
            public void onNext(UserTime info) {
                super.onNext(info);
                mUserTime = info;
                LogUtils.d("ResidueTime>>>" + mUserTime.getResidueTime());
                LogUtils.d("TimeCount>>>" + mUserTime.getTimeCount());
                if (linstener != null)
                    linstener.success();
            }
        });
    }

    private UserTime mUserTime;

    public UserTime getUserTime() {
        return mUserTime;
    }

    /**
     * The activity is replaced on each call, but the game id only when none is held.
     */
    public void init(Activity activity, String mGameId) {
        this.mActivity = activity;
        initFloating(activity);
        if (this.mGameId == null)
            this.mGameId = mGameId;
    }

    public boolean isH5_CS() {
        return isH5_CS;
    }

    public boolean isHasGoAliWeb() {
        return hasGoAliWeb;
    }

    public boolean isHasGoWX() {
        return hasGoWX;
    }

    public boolean isLogined() {
        return isUserLogin();
    }

    /**
     * 判断用户是否有登录记录
     * 如果有id就认为是登录了，否则就是没登录
     */
    public boolean isUserLogin() {
        // A user object whose userId is 0 counts as logged out.
        if (UserManager.getInstance().mUser == null ||
                UserManager.getInstance().mUser.userId == 0) {
            return false;
        }
        return true;
    }

    /**
     * 登出的接口
     */

    public void logout(boolean isTurnAccount) {
        // With anti-addiction data, a logged-in user and a timeCount under 10000, the elapsed play
        // value is saved without onStop's cap and the countdown is stopped. The report with 0
        // below is sent on every logout, before UserManager clears the user.
        if (mUserTime != null && UserManager.getInstance().mUser != null) {// 有防沉迷且已登录，更新该用户的防沉迷时间
            if (mUserTime.getTimeCount() < 10000) {
                long startGameTime = IoUtils.getStandardDate(PreferencesUtil.getInstance().getStartGameTime());
                PreferencesUtil.getInstance().setOverGameTime(startGameTime);
                getInstance().overTime();
            }
        }
        // 登出时上报防沉迷
        sendUserRealBao(0);
        UserManager.getInstance().logout(isTurnAccount);
    }
    public void onDestroy() {
        // Resets the init flags and config, so a later init starts activation and config from
        // scratch. mFloatballManager is used directly below, so init must have run.
        mGameId = null;
        callback = null;
        mActivity = null;
        initConfigOk = false;
        mConfig = null;
        initActiveOk = false;
        mitanorBindLinstener = null;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions())
            mCompositeSubscription.unsubscribe();
        mCompositeSubscription = null;
        mFloatballManager.onDestroyView();
        UserManager.getInstance().onDestory();

    }

    /**
     * 打开客户端的接口
     *
     * @param actionUrl
     */
    public void openMitaNorClient(String actionUrl) {
        // Opens the given URI in any app that handles it, with the same download fallback as
        // callBindMitanor.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        } else {// 跳转下载
            Config config = SdkControl.getInstance().getConfig();
            if (config != null && !TextUtils.isEmpty(config.mitanorUrl))
                mActivity.startActivity(Intents.openLink(config.mitanorUrl));
            else
                mActivity.startActivity(Intents.openLink("https://a.appmarket.example/app/10301.html"));
            ToastUtils.showToast(mActivity, "请安装最新版星游客户端");
        }
    }

    /**
     * 结束计时器
     */
    public void overTime() {
        // Cancels but keeps the timer object; startTime assigns a new one.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    // 保存登录的记录
    public void saveLoginRecord(String name) {
        // Each name is stored once, in first-saved order; saving a known name still rewrites the
        // same list under the current game id.
        List<String> list = getLoginRecord(mGameId);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!list.contains(name))
            list.add(name);
        Gson gson = new Gson();
        PreferencesUtil.getInstance().setLoginRecord(mGameId, gson.toJson(list));
    }


    public void setH5_CS(boolean isH5_CS) {
        this.isH5_CS = isH5_CS;
    }

    public void setHasGoAliWeb(boolean hasGoAliWeb) {
        this.hasGoAliWeb = hasGoAliWeb;
    }

    public void setHasGoWX(boolean hasGoWX) {
        this.hasGoWX = hasGoWX;
    }

    /**
     * 设置绑定客户端帐号后的回调
     *
     * @param linstener
     */
    public void setOnMitanorBindLinstener(BindMitanorView.OnMitanorBindLinstener linstener) {
        // The listener is stored before the request so the response reaches it; once onDestroy
        // clears it, a late response only dismisses the loading view.
        SdkControl.mitanorBindLinstener = linstener;
        addSubscription(ApiService.getInstance().checkMitanorBind(), new BaseSubacriber<Void>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                SdkLoading.dismiss();
                if (mitanorBindLinstener != null)
                    mitanorBindLinstener.failure();
            }

            @Override
            public void onNext(Void aVoid) {
                super.onNext(aVoid);
                SdkLoading.dismiss();
                if (mitanorBindLinstener != null)
                    mitanorBindLinstener.success();
            }
        });
    }

    public void setUserTime(UserTime mUserTime) {
        this.mUserTime = mUserTime;
    }

    /**
     * The pay JSON built by SDK.pay reaches PayDialogFragment through its arguments under
     * DATA_JSON.
     */
    public void showPayDialog(String json) {
        PayDialogFragment dialog = new PayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_JSON, json);
        dialog.setArguments(bundle);
        dialog.show(mActivity.getFragmentManager(), "pay");
    }

    /**
     * 实名认证
     */
    public void showRealNameDialog(int isForce) {
        RealNameDialog dialog = new RealNameDialog();
        Bundle bundle = new Bundle();
        // isForce is passed as an int under MANDATORY_REAL_NAME; the dialog reads it from its
        // arguments.
        bundle.putInt(MANDATORY_REAL_NAME, isForce);
        dialog.setArguments(bundle);
        dialog.show(mActivity.getFragmentManager(), "real_name");
    }

    /**
     * Only packs the action code into an Intent; DialogUtil decides what to show.
     */
    public void startDialog(int action) {
        Intent intent = new Intent();
        intent.putExtra(SdkConst.KEY_ACTION, action);
        DialogUtil.startDialog(intent);
    }

    public void startDialog(int action, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra(SdkConst.KEY_ACTION, action);
        // The bundle is nested under KEY_BUNDLE so the opened fragment can read its parameters.
        intent.putExtra(SdkConst.KEY_BUNDLE, bundle);
        DialogUtil.startDialog(intent);
    }

    /**
     * 弹出进入游戏的提示窗口
     */
    public void startEnterGameActivity() {
        // Shows the enter-game prompt, reports the start with 1, then refreshes mUserTime without
        // a listener.
        EnterGameDialogFragment dg = EnterGameDialogFragment.newInstance();
        dg.show(mActivity.getFragmentManager(), "enterGame");
        sendUserRealBao(1);
        getUserGameTime(null);
    }

    public void startTime() {
        // 开启计时器，还有多少剩余时间
        if (mUserTime != null && mUserTime.getResidueTime() > 0) {
            LogUtils.d("CountDownTimer>>>" + mUserTime.getResidueTime());
            mCountDownTimer = new CountDownTimer(mUserTime.getResidueTime() * 60 * 1000, 1000) { //总共时间 ,计时时间间隔,转换成分钟

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {// 时间到，弹出提示
                    SdkControl.getInstance().startDialog(SdkConst.ACTION_GAME_TIME_OVER);
                }
            };
            mCountDownTimer.start();
        } else {
            // 弹出，到时间了
            getInstance().startDialog(SdkConst.ACTION_GAME_TIME_OVER);
        }

    }

    /**
     * 激活和配置接口都完成后回调初始化成功
     */
    public void sureBaseConfig() {
        // Config is requested only if not already held, so a repeated init keeps the old config
        // and initConfigOk.
        if (mConfig == null) {// 配置项为空，请求配置
            refreshConfig(mGameId);// 调用接口
        }
        // 激活记录id
        if (!TextUtils.isEmpty(UserManager.getInstance().getActiveId())) {// 有了激活id,刷新就行！
            initActiveOk = true;
            if (initConfigOk) {
                callback.initSuccess();
            }
            refActive();
        } else {
            regActive(mGameId);
        }
    }

}
