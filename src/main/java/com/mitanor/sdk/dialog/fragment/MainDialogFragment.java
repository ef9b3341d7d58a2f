/*
 * Shows the SDK's main web page in a non-full-screen dialog and bridges it to native code. The
 * page is picked from the configuration's orientation, and the back key is routed to a JavaScript
 * function on SDK pages. EventBus events from the page trigger logout, re-login with a new
 * password, account binding, or calls back into JavaScript by name. An activity result for request
 * code 10 passes the bound bean count to the page or shows a toast.
 */
package com.mitanor.sdk.dialog.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.webview.WebViewWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainDialogFragment extends BaseDialogFragment {

    private WebViewWrapper mWebViewWrapper;
    private ImageView closeBtn;
    /**
     * Name of the page function run, with no arguments, when the back key is pressed on an SDK
     * page.
     */
    private static final String H5_GO_BACK = "app_go_back";

    @Override
    public int setLayoutId() {
        return MResource.getLayoutId(getActivity(),"bf_fragment_main");
    }

    @Override
    protected void initView() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//如果返回键按下
                    if (mWebViewWrapper.goBack()) {
                        return true;
                    }
                }
                return false;
            }
        });
        mWebViewWrapper = view.findViewById(MResource.getId(view.getContext(), "webview_wrapper"));
        closeBtn = view.findViewById(MResource.getId(view.getContext(), "close_btn"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UI.isFastClick()) {
                    dismiss();
                }
            }
        });

        // mConfiguration comes from the base class, while the other dialogs here read
        // getResources().getConfiguration(). Only landscape and portrait load a page.
        if(mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE ){
            mWebViewWrapper.loadUrl("https://h5.sdk-portal.example/bfsdh/1.0/index");
        }else if(mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT){
            mWebViewWrapper.loadUrl("https://h5.sdk-portal.example/bfsdk/1.0/index");
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN handles each press once, and the up event falls through to
                // false. On an SDK URL with API 19 or later, the page's app_go_back() runs and the
                // key is consumed, so the page decides how to go back. Elsewhere, or on older
                // devices, returning false lets the dialog handle the key normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//如果返回键按下
                    if (mWebViewWrapper.getWebView().getUrl().contains("https://h5.sdk-portal.example/")){
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                            mWebViewWrapper.getWebView().evaluateJavascript(H5_GO_BACK + "()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Runs on the main thread because it touches the web view and dismisses the dialog. A null
     * event or an unlisted code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        if (event == null) return;
        switch (event.getCode()) {

            case 1004:
                dismiss();
                SdkControl.getInstance().logout(true);
                break;
            case 1005:
                // Event 1005 carries a Bundle with password and callback entries. The user is
                // logged in again with the stored user id and the new password, then the named
                // callback is run in the page with no arguments.
                Bundle b = (Bundle) event.getData();
                String pwd = b.getString("password");
                UserManager.getInstance().loginUser(String.valueOf(UserManager.getInstance().
                        mUser.userId), pwd, null,null);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                    mWebViewWrapper.getWebView().evaluateJavascript(b.getString("callback") + "()",  new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
                break;
            case 1006:
                // Event 1006 starts binding through SdkControl with this fragment as the caller.
                SdkControl.getInstance().callBindMitanor(this);
                break;
            case 10002:
                // Event 10002 carries a function name as a String, which is called in the page
                // with no arguments; for example, the name foo runs foo().
                String functionName = (String)event.getData();
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                    mWebViewWrapper.getWebView().evaluateJavascript(functionName + "()",new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
                break;
            case 10003:
                // H5获取用户电话号码
                Bundle bundle = (Bundle) event.getData();
                String phoneNumber = bundle.getString("phone");
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                    mWebViewWrapper.getWebView().evaluateJavascript(bundle.getString("callback") + "(" + phoneNumber + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                break;
            case 10008:
                // Event 10008 only closes the dialog.
                dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 100 with a GoldenBeanNum extra sends the count to the page as
        // cb_bind_client(num); for example, 5 gives cb_bind_client(5). Result code 101 shows a
        // binding-failed toast, and any other code shows a cancelled toast. Other request codes
        // are ignored.
        if(requestCode == 10) {
            if(resultCode == 100){
                if(intent != null && intent.hasExtra("GoldenBeanNum")){
                    int num =  intent.getIntExtra("GoldenBeanNum", 0);
                    if(mWebViewWrapper!=null) {
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                            String function = "cb_bind_client(" + num +")";
                            mWebViewWrapper.getWebView().evaluateJavascript(function, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    }
                }
            }else if(resultCode == 101){
                ToastUtils.showToast(getActivity(),"绑定失败");
            }else{
                ToastUtils.showToast(getActivity(),"取消操作");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here means no event reaches a fragment whose web view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isClickDisappear() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

}
