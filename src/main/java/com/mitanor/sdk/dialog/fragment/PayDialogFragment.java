/*
 * Shows the payment web page in a dialog with its close button hidden. The JSON string passed in
 * the arguments under SdkControl.DATA_JSON is read in onCreate and handed to the web view wrapper
 * before the page loads. Event 1006 starts binding through SdkControl, and event 10008 closes the
 * dialog. An activity result for request code 10 reports the bound bean count to the page, or
 * shows a toast.
 */
package com.mitanor.sdk.dialog.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.webview.WebViewWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayDialogFragment extends BaseDialogFragment {

    private WebViewWrapper mWebViewWrapper;
    private ImageView closeBtn;
    private String payData;

    @Override
    public int setLayoutId() {
        return MResource.getLayoutId(getActivity(),"bf_fragment_main");
    }

    @Override
    protected void initView() {
        mWebViewWrapper = view.findViewById(MResource.getId(view.getContext(), "webview_wrapper"));
        closeBtn = view.findViewById(MResource.getId(view.getContext(), "close_btn"));
        closeBtn.setVisibility(View.GONE);
        // payData is set in onCreate; when no arguments were given it stays null, and that null is
        // passed on to the wrapper.
        mWebViewWrapper.setParams(payData);
        int orientation = getResources().getConfiguration().orientation;
        // Only landscape and portrait load the pay page, each from its own path.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            mWebViewWrapper.loadUrl("https://h5.sdk-portal.example/bfsdh/1.0/pay");
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            mWebViewWrapper.loadUrl("https://h5.sdk-portal.example/bfsdk/1.0/pay");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        switch (event.getCode()) {
            // 充值绑定
            case 1006:
                SdkControl.getInstance().callBindMitanor(this);
                break;
            case 10008:
                dismiss();
                break;
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // A result with request code 10 and result code 100 that carries a GoldenBeanNum extra
        // runs cb_bind_client(num) in the page, for example cb_bind_client(20). evaluateJavascript
        // needs API 19. Code 101 shows a binding-failed toast, and any other result code shows a
        // cancelled toast.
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
        Bundle args = getArguments();
        if (args != null) {
            payData = args.getString(SdkControl.DATA_JSON);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike the other dialogs here, this one unregisters in onDestroy, which pairs with the
        // registration in onCreate.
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
