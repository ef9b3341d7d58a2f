/*
 * Base for one page shown inside an SdkDialog. A subclass inflates its layout with setContentView
 * and wires its widgets in bindView. The helper methods then look views up by id in that inflated
 * tree. Navigation, back, title and keyboard calls are handed to the owning dialog, and the
 * loading calls go to the shared SdkLoading dialog. Two ready-made consumers handle a login
 * request's result: success hides the loader, closes the dialog and starts the enter-game step,
 * and failure hides the loader and toasts the error message.
 */
package com.mitanor.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.utils.ToastUtils;

import io.reactivex.functions.Consumer;

/** SdkDialog中显示的一个界面 */
public abstract class SdkView {
    protected Context _context;
    protected SdkDialog _dialog;
    private View _view;

    /** 登录成功：关闭对话框，进入游戏 */
    protected Consumer onLoginSuccess = new Consumer() {
        @Override
        public void accept(Object o) {
            hideLoading();
            _dialog.dismiss();
            SdkControl.getInstance().startEnterGameActivity();
        }
    };

    protected Consumer<Throwable> onLoginError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            hideLoading();
            showError(throwable);
        }
    };

    public SdkView(SdkDialog dialog) {
        _dialog = dialog;
        _context = dialog.activity;
    }

    public void setContentView(int layoutId) {
        // Inflates with a null parent, so the root's layout params are not applied. getView and
        // every setter below throw NullPointerException until this has run.
        _view = LayoutInflater.from(_dialog.getContext()).inflate(layoutId, null);
    }

    public View getContentView() {
        return _view;
    }

    public abstract void bindView();

    public void onStart() {
    }

    public void onDestory() {
    }

    public void setTitle(String title) {
        _dialog.setTitle(title);
    }

    public View getView(int id) {
        return _view.findViewById(id);
    }

    public String getText(int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) getView(id)).getText().toString();
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    /**
     * Applies the same visibility to every listed id; with no ids nothing changes.
     */
    public void setVisibility(int visibility, int... ids) {
        for (int id : ids) getView(id).setVisibility(visibility);
    }

    public void setBackground(int viewId, int drawableId) {
        getView(viewId).setBackgroundResource(drawableId);
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) getView(id).setOnClickListener(listener);
    }

    public void showToast(String msg) {
        ToastUtils.showToast(_context, msg);
    }

    public void showLoading() {
        SdkLoading.show(_dialog.activity);
    }

    public void hideLoading() {
        SdkLoading.dismiss();
    }

    public void showError(Throwable t) {
        showToast(t.getMessage());
    }

    public void startView(int flag) {
        _dialog.startView(flag);
    }

    public void onBackPressed() {
        _dialog.onBackPressed();
    }

    public void hideSoftInput() {
        _dialog.colseKeyboard();
    }
}
