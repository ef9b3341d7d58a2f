/*
 * Base for the SDK account dialogs. It adds a close lock, switching from one dialog to another
 * while keeping navigation history, keyboard hiding and a brightness reset. Every dismiss cancels
 * pending user requests. Unless the changeDialog flag was set by changeDialog, a dismiss also
 * clears the history held by DialogViewFactory. A back press goes to DialogViewFactory first and
 * falls back to the normal cancel only when that call returns false.
 */
package com.mitanor.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;

public abstract class SdkDialog extends Dialog implements
        DialogInterface.OnDismissListener{
	public Activity activity;
	
	public int dialogFlag = 0;
	/**
	 * 是否改变当前界面
	 */
	public boolean changeDialog = false;
	/**
	 * 不可关闭
	 */
	public boolean disableClose = false;

	public SdkDialog(Activity activity) {
		super(activity, MResource.getStyleId(activity, "hd_dialog_account"));
		this.activity = activity;
		setOnDismissListener(this);
	}

	private float getLightness() {
		return activity.getWindow().getAttributes().screenBrightness;
	}
	
	private void setLightness(int lightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps a 0-255 value onto the 0-1 window brightness; for example, 128 gives about 0.5. A
		// negative input gives a negative value, which the window treats as the system brightness.
		lp.screenBrightness = lightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
	
	/**
	 * 改变当前界面
	 * @param newDialog
	 */
	public void changeDialog(SdkDialog newDialog) {
		// Must be set before dismiss so that onDismiss treats this close as a switch and keeps the
		// history for the new dialog.
		changeDialog = true;
		SdkDialog.this.dismiss();
		newDialog.show();
	}
	
	public void colseKeyboard() {
		if (SdkControl.getInstance().mActivity != null) {
			InputMethodManager imm = (InputMethodManager) SdkControl.getInstance().mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(SdkDialog.this.getWindow()
					.getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 不可关闭
	 */
	public void disableClose() {
		this.disableClose = true;
	}

	@Override
	public void dismiss() {
		// While the dialog is locked, every dismiss request is ignored, including the one made by
		// changeDialog.
		if (!disableClose) {
			super.dismiss();
		}
	}

	/**
	 * 可关闭
	 */
	public void enableClose() {
		this.disableClose = false;
	}

	@Override
	public void onBackPressed() {
		// A locked dialog ignores back entirely. Otherwise the keyboard is hidden and
		// DialogViewFactory gets the first chance to consume the press.
		if (disableClose) return;
		// 关闭虚拟键盘
		colseKeyboard();
		boolean mBack =  DialogViewFactory.onBackPressed(SdkDialog.this);
		if(!mBack){
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
        //取消请求
       UserManager.getInstance().httpCancel();
		// A closed dialog is no longer the held one, so DialogUtil.onResume does not show it again.
		if (DialogUtil._dialog == this) DialogUtil._dialog = null;
		if (changeDialog) {
			// The flag is reset so that the next ordinary dismiss clears history again.
			changeDialog = false;
		} else {
			DialogViewFactory.clearHistory(this);
		}

	}

    /**
     * 启动动态界面
     * @param dialogFlag
     */
	public abstract void startView(int dialogFlag);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getLightness() != -1) {
			setLightness(-1);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 打开对话框
	 * @param newDialog
	 */
	public void openDialog(SdkDialog newDialog) {
		newDialog.show();
	}

	public void openLightness() {
		setLightness(-1);
	}

	/**
	 * 提示错误信息
	 * @param t
	 */
	public void showError(Throwable t){
        SdkControl.getInstance().callback.onError(999, t.getMessage());
    }
}
