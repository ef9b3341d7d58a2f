/*
 * Shows a notice's title and content in an SDK-styled dialog that a touch outside cannot close.
 * However it is dismissed, the dismiss listener checks the "no more" box. If the box is ticked,
 * the notice setting is turned off in PreferencesUtil.
 */
package com.mitanor.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitanor.sdk.info.NoticeInfo;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;

/** 进入游戏后的公告，勾选“不再提示”后关闭则不再弹出 */
public class NoticeDialog extends Dialog implements DialogInterface.OnDismissListener {

    private CheckBox mNoMore;

    public NoticeDialog(Activity activity, NoticeInfo info) {
        super(activity, MResource.getStyleId(activity, "hd_dialog_account"));
        setContentView(MResource.getLayoutId(activity, "bf_layout_notice"));
        ((TextView) findViewById(MResource.getId(activity, "hd_notice_title"))).setText(info.getTitle());
        ((TextView) findViewById(MResource.getId(activity, "hd_notice_content"))).setText(info.getContent());
        // Read only at dismiss time, so what counts is the box state when the dialog closes.
        mNoMore = findViewById(MResource.getId(activity, "hd_notice_no_more"));
        findViewById(MResource.getId(activity, "hd_btn_notice_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        // The dialog is its own dismiss listener, so a ticked box takes effect on any dismissal,
        // including the back key.
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // An unticked box leaves the stored setting as it was; it never sets it back to true.
        if (mNoMore.isChecked()) {
            PreferencesUtil.getInstance().setNoticeDialog(false);
        }
    }
}
