/*
 * Base for SDK screens shown as a DialogFragment with no title. Subclasses supply the layout id,
 * whether a touch outside closes the dialog, and whether it fills the screen. They also supply
 * initView, which runs in onActivityCreated once the layout is in view. onStart gives the window a
 * white background and sizes it to full screen, or to 90% by 85% of the display.
 */
package com.mitanor.sdk.dialog.fragment;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** SDK页面对话框的基类 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View view;
    /**
     * Captured when the view is created, for subclasses to read.
     */
    protected Configuration mConfiguration;

    public abstract int setLayoutId();

    protected abstract void initView();

    public abstract boolean isClickDisappear();

    public abstract boolean isFullScreen();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the no-title style takes effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mConfiguration = getResources().getConfiguration();
        // Not attached here; the fragment returns the view and the dialog hosts it.
        view = inflater.inflate(setLayoutId(), container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(isClickDisappear());
        // Runs after the dialog exists, so subclasses can use both view and getDialog.
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (isFullScreen()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // E.g. a 1080x1920 display gives a 972x1632 window.
            window.setLayout((int) (dm.widthPixels * 0.9f), (int) (dm.heightPixels * 0.85f));
        }
    }
}
