/*
 * Shows a full-screen web page whose address comes from the arguments under URL_KEY. A back view
 * closes the dialog, and a header view follows the page's title. Callers build it with
 * newInstance, which attaches the given Bundle as arguments; onCreate reads the address from them,
 * and initView then loads the page.
 */
package com.mitanor.sdk.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.webview.WebViewWrapper;

public class RegisterAgreementDialogFragment extends BaseDialogFragment {


    /**
     * Argument key under which callers must put the page address.
     */
    public static final String URL_KEY = "url";
    private WebViewWrapper mWebViewWrapper;
    private String url;
    private String title;


    public static RegisterAgreementDialogFragment newInstance(Bundle bundle) {
        RegisterAgreementDialogFragment fragment = new RegisterAgreementDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return MResource.getLayoutId(getActivity(), "bf_dialog_register_agreement");
    }

    @Override
    protected void initView() {
        // Declared final so the anonymous WebChromeClient below can capture it.
        final TextView titleView = view.findViewById(MResource.getId(view.getContext(), "register_title"));
        View v = view.findViewById(MResource.getId(view.getContext(), "back"));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mWebViewWrapper = view.findViewById(MResource.getId(view.getContext(), "webview_wrapper"));
        // url is null when there were no arguments or no url entry.
        mWebViewWrapper.loadUrl(url);
        // Each title the page reports, including after navigation inside the page, is copied into
        // the header text.
        mWebViewWrapper.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });
    }

    @Override
    public boolean isClickDisappear() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(URL_KEY);
        }
    }
}
