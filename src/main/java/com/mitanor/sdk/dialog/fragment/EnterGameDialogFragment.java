/*
 * Hosts a full-screen web page, chosen by the device's current orientation, and blocks the back
 * key while it is shown. It listens on the EventBus. Event 1004 closes it and calls logout(true);
 * event 10001 closes it and passes the event data, as a string, to UserManager.beginGame. Showing
 * it also sets the login-needs-quick preference to true.
 */
package com.mitanor.sdk.dialog.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.webview.WebViewWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnterGameDialogFragment extends BaseDialogFragment {

    private WebViewWrapper mWebViewWrapper;

    public static EnterGameDialogFragment newInstance() {
        return new EnterGameDialogFragment();
    }

    @Override
    public int setLayoutId() {
        return MResource.getLayoutId(getActivity(),"bf_fragment_enter_game");
    }

    @Override
    protected void initView() {
        mWebViewWrapper = view.findViewById(MResource.getId(view.getContext(), "webview_wrapper"));
        // Only landscape and portrait load a page; any other orientation value leaves the web view
        // empty.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            mWebViewWrapper.loadUrl("https://h5.sdk-portal.example/bfsdh/1.0/child-list");
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            mWebViewWrapper.loadUrl("https://h5.sdk-portal.example/bfsdk/1.0/child-list");
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for every back-key event, both down and up, keeps the dialog
                // open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {//如果返回键按下
                    return true;
                }
                return false;
            }
        });
        PreferencesUtil.getInstance().setLoginNeedQuick(true);
    }

    /**
     * Delivered on the main thread, so dismiss and the SDK calls run on the UI thread. An event
     * whose code is neither 1004 nor 10001 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {

        switch (event.getCode()) {
            case 1004:
                dismiss();
                SdkControl.getInstance().logout(true);
                break;
            case 10001:
                dismiss();
                UserManager.getInstance().beginGame(event.getData().toString());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate lets events posted while the dialog is shown reach onEventBus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isClickDisappear() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    private void initData() {

    }
}
