/*
 * Bridges JavaScript in the embedded WebView to native SDK actions. Page script calls sdkNative
 * with a method key, a content string and optionally the name of a JS function, and a switch
 * routes each key to SDK singletons, EventBus posts, the system browser or payment. Results go
 * back to the page only through webviewCallback, which posts to the WebView's thread and evaluates
 * callbackfunction(content) as script. The pay data handed to JS is whatever setNativeParams last
 * stored, and the shared linstener restarts the SDK timer after a game-time query succeeds.
 */
package com.mitanor.sdk.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.db.UserDb;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.info.PayResultsInfo;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.pay.Pay;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AndroidInterfaceWeb {

    /**
     * Used both to post work to the UI thread and to run JS callbacks; webviewCallback does
     * nothing while it is null.
     */
    private WebView agent;
    private RelativeLayout mProgressBar;
    /**
     * Method keys that page script passes as the first argument of sdkNative; any other key falls
     * to the default branch and is ignored.
     */
    private static final String CLOSE_PROGRESS = "closeProgress";
    private static final String  GET_USER_INFO = "getUserInfo";
    private static final String REFRESH_FLOAT_BALL = "refreshFloatBall";
    private static final String OPEN_BROWSER = "openBrowser";
    private static final String SWITCH_ACCOUNT= "switchAccount";
    private static final String ENTER_GAME= "enterGame";
    private static final String CLOSE_CURRENT_PAGE= "closeCurrentPage";
    private static final String SHOW_SPEED= "showSpeed";
    private static final String CHANGE_PASSWORD= "changePassword";
    private static final String CHANGE_PHONE= "changePhone";
    private static final String BIND_CLIENT= "bindClient";
    private static final String REAL_NAME= "realName";
    private static final String GET_PAY_DATA= "getPayData";
    private static final String ALI_PAY= "aliPay";
    private static final String PAY_RESULTS= "payResults";

    private Context mContext;

    /**
     * Returned unchanged to JS by getPayData and pasted into script source as is; null until
     * setNativeParams is called.
     */
    private String mNativeParams;

    public void setNativeParams(String nativeParams) {
        mNativeParams = nativeParams;
    }

    public AndroidInterfaceWeb(WebView mAgent, RelativeLayout progressBar, Context context) {
        this.agent = mAgent;
        this.mProgressBar = progressBar;
        this.mContext = context;

    }

    public interface OnGameTimeLinstener {
        void success();
        void failure();
    }
    /**
     * On success it calls overTime, then restarts the timer only while getTimeCount is below
     * 10000, so a count of 12000 leaves timing stopped; failure does nothing.
     */
    private OnGameTimeLinstener linstener = new OnGameTimeLinstener() {
        @Override
        public void success() {
            SdkControl.getInstance().overTime();
            if (SdkControl.getInstance().getUserTime().getTimeCount() < 10000){
                SdkControl.getInstance().startTime();
            }
        }

        @Override
        public void failure() {

        }
    };

    /**
     * 交给客户端处理具体逻辑
     *
     * @param method : java的方法名称
     * @param content : 如果有交给Java请求、外部接口处理的来源网页地址、路由等参数都放在content中,没有传空字符串
     * @param callbackfunction 可供Java执行回调到JS的JS方法名称，如果JS不需要给java回调参数，不传即可（注意不能传null）
     */
    @JavascriptInterface
    public void sdkNative(String method,String content,String callbackfunction){
        // A null or empty key returns before the switch, because switching on a null String would
        // throw.
        if (TextUtils.isEmpty(method)){
            return;
        }
        switch (method){
            case CLOSE_PROGRESS:
                // JavaScript interface calls arrive on a background thread, so view changes are
                // posted to the WebView's thread instead of run here.
                agent.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
                if (!TextUtils.isEmpty(content)){
                    // Content that is not an integer, such as "abc", leaves type at 0, which
                    // matches no case, so nothing else happens.
                    int type = 0;
                    try {
                        type = Integer.parseInt(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (type){
                        case 1:
                            //开始计时
                            SdkControl.getInstance().startTime();
                            PreferencesUtil.getInstance().setStartGameTime(System.currentTimeMillis());
                            break;
                        case 2:
                            //退出登录
                            agent.post(new Runnable() {
                                @Override
                                public void run() {
                                    SdkControl.getInstance().logout(false);
                                    SdkControl.getInstance().mActivity.finish();
                                }
                            });
                            break;
                        case 3:
                            // The flag is set on the in-memory user before the game-time request,
                            // whose success is handled by linstener.
                            UserManager.getInstance().mUser.tip.isRealCheck = true;
                            SdkControl.getInstance().getUserGameTime(linstener);
                            break;
                    }
                }
                break;
            case REFRESH_FLOAT_BALL:
                SdkControl.getInstance().getFloatBallType();
                break;
            case OPEN_BROWSER:
                if (!TextUtils.isEmpty(content)){
                    // Content is handed as a URI to whatever activity handles ACTION_VIEW; if none
                    // exists the exception is only logged.
                    Uri uri = Uri.parse(content);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);//Intent.ACTION_VIEW是跳转到一个activity
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CLOSE_CURRENT_PAGE:
                // Event code 10008 is the same code payResults posts after reporting a payment
                // result.
                EventBus.getDefault().post(new Event<>(10008));
                break;
            case ENTER_GAME:
                // Empty content shows a toast and posts nothing; otherwise content travels as the
                // payload of event 10001.
                if (TextUtils.isEmpty(content)){
                    ToastUtils.showToast(mContext,"小号信息有误！");
                }else {
                    EventBus.getDefault().post(new Event<>(10001,content));
                }
                break;
            case SWITCH_ACCOUNT:
                // The quick-login preference is cleared before the event is posted.
                PreferencesUtil.getInstance().setLoginNeedQuick(false);
                EventBus.getDefault().post(new Event<>(1004));
                break;
            case GET_USER_INFO:
                sendUserInfo(UserManager.getInstance().mUser,callbackfunction);
                break;
            case CHANGE_PASSWORD:
                // Passes the current user id as text and content as the second argument of
                // loginUser.
                UserManager.getInstance().loginUser(UserManager.getInstance().mUser.userId + "",content,null,null);
                break;
            case CHANGE_PHONE:
                // The phone is changed on the in-memory user first and then that same object is
                // persisted, so both copies agree.
                UserManager.getInstance().mUser.phone = content;
                UserDb.getInstance().updata(UserManager.getInstance().mUser);
                break;
            case REAL_NAME:
                // Same type handling as the closeProgress branch, but the progress overlay is not
                // hidden here.
                if (!TextUtils.isEmpty(content)){
                    int type = 0;
                    try {
                        type = Integer.parseInt(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (type){
                        case 1:
                            //开始计时
                            SdkControl.getInstance().startTime();
                            PreferencesUtil.getInstance().setStartGameTime(System.currentTimeMillis());
                            break;
                        case 2:
                            //退出登录
                            agent.post(new Runnable() {
                                @Override
                                public void run() {
                                    SdkControl.getInstance().logout(false);
                                    SdkControl.getInstance().mActivity.finish();
                                }
                            });
                            break;
                        case 3:
                            UserManager.getInstance().mUser.tip.isRealCheck = true;
                            SdkControl.getInstance().getUserGameTime(linstener);
                            break;
                    }
                }
                break;
            case BIND_CLIENT:
                EventBus.getDefault().post(new Event<>(1006));
                break;
            case GET_PAY_DATA:
                getPayData(callbackfunction);
                break;
            case ALI_PAY:
                aliPay(content,callbackfunction);
                break;
            case PAY_RESULTS:
                payResults(content);
                break;
            default:
                break;
        }

    }

    /**
     * Content is parsed as JSON; payType 0 is ignored, otherwise payResults 0 reports success with
     * order id, target id and ext, any other value reports error 202, and both outcomes post event
     * 10008. Gson yields null for empty input, which skips everything.
     */
    private void payResults(String content) {
        Gson gson = new Gson();
        PayResultsInfo info = gson.fromJson(content, PayResultsInfo.class);
        if (info != null){
            if (info.getPayType() != 0){
                if (info.getPayResults() == 0){
                    SdkControl.getInstance().callback.onPaySuccess(info.getOrderId(), info.getTargetId(), info.getExt());
                } else {
                    SdkControl.getInstance().callback.onError(202,info.getExt());
                }
                EventBus.getDefault().post(new Event<>(10008));
            }
        }

    }

    /**
     * The callback is registered before alipay starts so the outcome can reach JS: success sends
     * "0", error sends "1", and paying and cancel send nothing.
     */
    private void aliPay(String content,String callbackfunction) {
        Pay.init(new Pay.Callback() {
            @Override
            public void onPaying() {

            }

            @Override
            public void onSucceed(int attach) {
                webviewCallback(callbackfunction,"0");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int errorCode, String message) {
                webviewCallback(callbackfunction,"1");
            }
        });
        // Content is passed as the payment data, with the SDK's current activity as host.
        Pay.alipay(SdkControl.getInstance().mActivity,content);
    }

    private void getPayData(String callbackfunction) {
        webviewCallback(callbackfunction,mNativeParams);
    }

    private void sendUserInfo(User user, String callbackfunction) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userToken", user.token);
        map.put("userId", user.userId);
        map.put("deviceId", UserManager.getInstance().getActiveId());
        map.put("gameId", SdkControl.getInstance().mGameId);
        // Phone is preferred, then user, then the numeric id as text; for example phone null, user
        // null and userId 42 gives "42".
        map.put("userName", user.phone != null? user.phone:user.user==null?String.valueOf(user.userId):user.user);
        map.put("apiVersionCode", HttpConst.API_VERSION_CODE);
        String json = new Gson().toJson(map);
        webviewCallback(callbackfunction, json);
    }

    /**
     * Content is inserted as raw script source, so a JSON object arrives as an object and "0"
     * arrives as the number 0. Below KitKat nothing is evaluated.
     */
    private void webviewCallback(final String callbackfunction, final String content) {
        if (agent != null){
            agent.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        agent.evaluateJavascript(callbackfunction + "(" + content + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                }
            });
        }

    }

}
