/*
 * Drops a list of saved users below the anchor checkbox's parent row, opened and closed by that
 * checkbox. The checkbox and the popup keep each other in step: checking shows the popup and
 * unchecking dismisses it. Any dismissal, whether from a tap outside, a row tap or the anchor
 * leaving its window, unchecks the box again. updateUserList rebuilds the rows and enables the
 * checkbox only when at least one user exists, and each row hands its user to the listener.
 */
package com.mitanor.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitanor.sdk.info.User;

import java.util.Collections;
import java.util.List;

/** 账号输入框下的已保存账号列表，由CheckBox打开 */
public class UserListPopup implements CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener {

    public interface OnItemClickListener {
        void onItemClick(User user);
    }

    private final CheckBox anchor;
    private final OnItemClickListener listener;
    private final boolean isPhone;
    private final LinearLayout list;
    private final PopupWindow popup;
    /**
     * Starts empty, so checkUserList does nothing before the first update.
     */
    private List<User> users = Collections.emptyList();

    public UserListPopup(CheckBox anchor, OnItemClickListener listener, boolean isPhone) {
        this.anchor = anchor;
        this.listener = listener;
        this.isPhone = isPhone;
        Context context = anchor.getContext();
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        popup = new PopupWindow(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOnDismissListener(this);
        anchor.setOnCheckedChangeListener(this);
        // Dismisses the popup when the anchor leaves its window, so the popup does not stay shown
        // over a closed view.
        anchor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                popup.dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            // onDismiss unchecks the box, which calls this again; dismissing a popup that is no
            // longer showing has no further effect.
            popup.dismiss();
        } else if (!popup.isShowing()) {
            // 显示在账号输入行下方，与其同宽
            View row = (View) anchor.getParent();
            // The width is read at show time, so a row that has not been laid out yet gives a
            // popup width of 0.
            popup.setWidth(row.getWidth());
            popup.showAsDropDown(row);
        }
    }

    @Override
    public void onDismiss() {
        anchor.setChecked(false);
    }

    public void updateUserList(List<User> userList) {
        users = userList == null ? Collections.<User>emptyList() : userList;
        list.removeAllViews();
        for (final User user : users) {
            TextView item = new TextView(list.getContext());
            // The label falls back in order: the login alias, then the phone or the user name
            // depending on isPhone, then the numeric user id. For example, an empty alias with
            // isPhone false and user "hero" shows hero.
            String name = !TextUtils.isEmpty(user.loginAlias) ? user.loginAlias : isPhone ? user.phone : user.user;
            item.setText(TextUtils.isEmpty(name) ? String.valueOf(user.userId) : name);
            item.setTextColor(Color.BLACK);
            item.setPadding(24, 20, 24, 20);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying, so the checkbox is already unchecked when the
                    // listener runs.
                    popup.dismiss();
                    listener.onItemClick(user);
                }
            });
            list.addView(item);
        }
        anchor.setEnabled(!users.isEmpty());
    }

    /** fill为true时填入最近的账号，没有保存的账号时不做任何事 */
    public void checkUserList(boolean fill) {
        if (fill && !users.isEmpty()) listener.onItemClick(users.get(0));
    }
}
