/*
 * A RelativeLayout that inflates a layout holding a WebView and a loading overlay, configures the
 * WebView, and exposes an AndroidInterfaceWeb to page script under the name android. The
 * constructor runs initView, initWebViewSettings and initListener in that order, since the other
 * two need the views initView finds. The client shows the overlay while pages load, hides it on
 * finish or error, and hands non-http schemes to the SDK instead of loading them. Hosts forward
 * lifecycle calls through onPause, onResume and onDestroy, and pass pay data through setParams.
 */
package com.mitanor.sdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.utils.MResource;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewWrapper extends RelativeLayout {
    private Context mContext;
    private WebView webView;

    private RelativeLayout progressBar;
    private AndroidInterfaceWeb androidInterfaceWeb;

    private String mUrl;

    /**
     * Both shorter constructors delegate to the three-argument one, so every path runs the same
     * setup.
     */
    public WebViewWrapper(Context context) {
        this(context,null);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initWebViewSettings();
        initListener();
    }

    private void initListener() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean override;
                if (url.contains("wx_h5_redirect"))progressBar.setVisibility(View.VISIBLE);
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    SdkControl.getInstance().openMitaNorClient(url);
                    override = true;
                } else {
                    // For http and https the default result lets the WebView load the page itself.
                    override = super.shouldOverrideUrlLoading(webView, url);
                }
                return override;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The overlay is hidden and the load is cancelled, so the page is not shown.
                progressBar.setVisibility(View.GONE);
                handler.cancel();
            }
        });
    }



    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout and view ids are looked up by name through MResource; inflating with this as root
        // attaches the views to this wrapper.
        View view = inflater.inflate(MResource.getLayoutId(mContext, "bf_layout_webview"), this);
        webView = view.findViewById(MResource.getId(mContext, "webView"));
        progressBar = view.findViewById(MResource.getId(mContext, "loading_rl"));

    }

    private void initWebViewSettings() {
        WebSettings webSettings = webView.getSettings();

        //设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        //设置允许JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //隐藏原生的缩放控件
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        //启用数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        // 启用DOM Storage Api，开启DOM存储功能
        webSettings.setDomStorageEnabled(true);

        // Pages are always fetched from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //使用单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Only on API levels above 21 are HTTP resources blocked on HTTPS pages.
        if (Build.VERSION.SDK_INT > 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Created after the views exist so it gets the WebView and overlay; setParams forwards to
        // this instance.
        androidInterfaceWeb = new AndroidInterfaceWeb(webView, progressBar,mContext);
        webView.addJavascriptInterface(androidInterfaceWeb, "android");
    }

    public String getUrl() {
        return mUrl;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Returns true when history was popped, so a caller can consume a back press; false leaves the
     * press to the caller.
     */
    public boolean goBack(){
        if (webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Remembers the requested URL for getUrl; redirects inside the WebView do not change it.
     */
    public void loadUrl(String url){
        mUrl = url;
        webView.loadUrl(url);
    }
    /**
     * Stores the string that the next getPayData call from JS receives.
     */
    public void setParams(String params){
        if (androidInterfaceWeb != null){
            androidInterfaceWeb.setNativeParams(params);
        }
    }

    /**
     * JavaScript is turned off before pausing so page script stops while hidden; onResume turns it
     * back on.
     */
    public void onPause(){
        webView.getSettings().setJavaScriptEnabled(false);
        webView.onPause();
    }
    public void onResume(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.onResume();
    }

    /**
     * The view is hidden and then destroyed; the WebView cannot be used after this call.
     */
    public void onDestroy(){
        webView.setVisibility(GONE);
        webView.destroy();
    }
}
