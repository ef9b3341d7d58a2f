/*
 * Shows a confirmation dialog with two buttons, whose ids are looked up by name at runtime through
 * MResource. One button only closes the dialog. The other closes it, calls logout(false) on the
 * SdkControl singleton and finishes the activity stored on that singleton.
 */
package com.mitanor.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.utils.MResource;

public class ExitDialog extends SdkDialog implements DialogInterface.OnCancelListener, DialogInterface.OnKeyListener, android.view.View.OnClickListener {
	
    /**
     * View ids looked up by resource name in the constructor; onClick compares the clicked view's
     * id against them.
     */
    private int hd_btn_no_exit,hd_btn_exit;
	
	public ExitDialog(Activity context) {
		super(context);
		hd_btn_no_exit = MResource.getId(context, "hd_btn_no_exit");
		hd_btn_exit = MResource.getId(context, "hd_btn_exit");
		// The ids can be read before the layout is set because they are resource ids. The
		// findViewById calls below need the content view, so they must come after setContentView.
		setContentView(MResource.getLayoutId(context, "bf_layout_exit"));
		setCanceledOnTouchOutside(false);
		setOnCancelListener(this);
		setOnKeyListener(this);
		findViewById(hd_btn_exit).setOnClickListener(this);
		findViewById(hd_btn_no_exit).setOnClickListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void startView(int f) {
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == hd_btn_no_exit) {
			dismiss();
		}
		if (v.getId() == hd_btn_exit) {
			exit();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	private void exit() {
		dismiss();
		SdkControl.getInstance().logout(false);
		SdkControl.getInstance().mActivity.finish();
	}
}
