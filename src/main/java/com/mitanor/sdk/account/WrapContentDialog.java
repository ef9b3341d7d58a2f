/*
 * Dialog with a title and a content frame that swaps SdkViews by flag. startView gets the view
 * from DialogViewFactory and destroys the previous view. It then attaches the new layout, binds
 * the view and starts it. dismiss destroys the current view before the window goes away.
 */
package com.mitanor.sdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.view.SdkView;

/** 标题下显示一个按标识切换的SdkView */
public class WrapContentDialog extends SdkDialog {
    /**
     * Optional extras passed at construction; null when the two-argument constructor is used.
     */
    public Bundle bundle;
    private TextView titleView;
    private FrameLayout container;
    private SdkView currentView;

    public WrapContentDialog(Activity activity, int flag) {
        this(activity, flag, null);
    }

    public WrapContentDialog(Activity activity, int flag, Bundle bundle) {
        super(activity);
        this.bundle = bundle;
        setContentView(MResource.getLayoutId(activity, "bf_layout_wrap_content"));
        titleView = findViewById(MResource.getId(activity, "hd_wrap_title"));
        container = findViewById(MResource.getId(activity, "hd_wrap_content"));
        setCanceledOnTouchOutside(false);
        // Runs last, so titleView and container are set before the first view is attached.
        startView(flag);
    }

    @Override
    public void startView(int flag) {
        SdkView view = DialogViewFactory.getView(this, flag);
        // An unknown flag leaves the current view in place.
        if (view == null) return;
        // The old view is destroyed before its layout is removed. The new view is bound only after
        // its layout is in the container, so its ids can be found.
        if (currentView != null) currentView.onDestory();
        container.removeAllViews();
        container.addView(view.getContentView());
        currentView = view;
        view.bindView();
        view.onStart();
    }

    @Override
    public void dismiss() {
        // 当前界面随对话框关闭（此时窗口仍在，RegisterView可收起键盘）
        if (!disableClose && currentView != null) currentView.onDestory();
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
