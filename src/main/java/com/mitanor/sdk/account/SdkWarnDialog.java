/*
 * Warning dialog with a title, a message and two buttons. Its setters return the dialog, so calls
 * can be chained before show. The view ids are looked up by name once in the constructor and
 * reused by every setter. Touches outside do not close it, and the key listener returns false, so
 * key events keep their default handling.
 */
package com.mitanor.sdk.account;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitanor.sdk.utils.MResource;

public class SdkWarnDialog extends BaseDialog implements DialogInterface.OnCancelListener,
		DialogInterface.OnKeyListener {
	private int hd_btn_warn_left, hd_btn_warn_right, hd_warn_txt,
			hd_warn_title;

	public SdkWarnDialog(Context context) {
		super(context);
		setContentView(MResource.getLayoutId(context, "bf_layout_warn"));
		hd_btn_warn_left = MResource.getId(context, "hd_btn_warn_left");
		hd_btn_warn_right = MResource.getId(context, "hd_btn_warn_right");
		hd_warn_txt = MResource.getId(context, "hd_warn_txt");
		hd_warn_title = MResource.getId(context, "hd_warn_title");
		setCanceledOnTouchOutside(false);
		setOnCancelListener(this);
		setOnKeyListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	public SdkWarnDialog setBtnLeft(String txt, View.OnClickListener onClickListener) {
		((Button) findViewById(hd_btn_warn_left)).setText(txt);
		findViewById(hd_btn_warn_left).setOnClickListener(onClickListener);
		return this;
	}

	public SdkWarnDialog setBtnRight(String txt, View.OnClickListener onClickListener) {
		((Button) findViewById(hd_btn_warn_right)).setText(txt);
		findViewById(hd_btn_warn_right).setOnClickListener(onClickListener);
		return this;
	}

	public SdkWarnDialog setHtmlWarn(String warn) {
		// Parses the string as HTML so that tags in the warning show as styled text.
		Spanned ms = Html.fromHtml(warn);
		((TextView) findViewById(hd_warn_txt)).setText(ms);
		return this;
	}

	public SdkWarnDialog setTitle(SpannableString warn) {
		((TextView) findViewById(hd_warn_title)).setText(warn);
		return this;
	}

	public SdkWarnDialog setTitle(String warn) {
		((TextView) findViewById(hd_warn_title)).setText(warn);
		return this;
	}

	public SdkWarnDialog setWarn(SpannableString warn) {
		((TextView) findViewById(hd_warn_txt)).setText(warn);
		return this;
	}

	public SdkWarnDialog setWarn(String warn) {
		((TextView) findViewById(hd_warn_txt)).setText(warn);
		return this;
	}

}
