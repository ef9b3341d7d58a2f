/*
 * Shows the real-name verification web page in a dialog with its close button hidden; the back key
 * cannot close it. The SdkControl.MANDATORY_REAL_NAME argument picks the page: 2 loads the second
 * variant with the button flag, and any other value loads the plain one, each in a landscape or
 * portrait path. Event 1004 closes the dialog and logs out, and event 10008 only closes it. After
 * any dismissal, the notice data is fetched if the user still has time left.
 */
package com.mitanor.sdk.dialog.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.webview.WebViewWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealNameDialog extends BaseDialogFragment {

    private WebViewWrapper mWebViewWrapper;
    private ImageView closeBtn;
    /**
     * Stays 0 when no arguments were given, which selects the same page as any value other than 2.
     */
    private int mandatoryRealName;

    @Override
    public int setLayoutId() {
        return MResource.getLayoutId(getActivity(),"bf_fragment_main");
    }

    @Override
    protected void initView() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every back-key event is consumed, so the dialog is left only through dismiss
                // calls.
                if (keyCode == KeyEvent.KEYCODE_BACK) {//如果返回键按下
                    return true;
                }
                return false;
            }
        });

        mWebViewWrapper = view.findViewById(MResource.getId(view.getContext(), "webview_wrapper"));
        closeBtn = view.findViewById(MResource.getId(view.getContext(), "close_btn"));
        closeBtn.setVisibility(View.GONE);
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(mandatoryRealName == 2) {
                mWebViewWrapper.loadUrl("https://h5.sdk-portal.example/bfsdh/1.0/realname2?title=0&btn=1");
            }else{
                mWebViewWrapper.loadUrl("https://h5.sdk-portal.example/bfsdh/1.0/realname?title=0");
            }
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            if(mandatoryRealName==2) {
                mWebViewWrapper.loadUrl("https://h5.sdk-portal.example/bfsdk/1.0/realname2?title=0&btn=1");
            }else{
                mWebViewWrapper.loadUrl("https://h5.sdk-portal.example/bfsdk/1.0/realname?title=0");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        switch (event.getCode()) {
            case 1004:
                dismiss();
                SdkControl.getInstance().logout(true);
                break;
            case 10008:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, so a Bundle without this key behaves the
            // same as having no arguments.
            mandatoryRealName = args.getInt(SdkControl.MANDATORY_REAL_NAME);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether it comes from event 1004, event 10008 or elsewhere.
        // getNoticeData is skipped when the residue time is 0 or less.
        if(SdkControl.getInstance().getUserTime().getResidueTime() > 0) {
            SdkControl.getInstance().getNoticeData();
        }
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
        return false;
    }
}
