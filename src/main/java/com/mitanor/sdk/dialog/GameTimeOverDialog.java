/*
 * Builds a dialog that tells the player how long they have been in the game: the SdkControl time
 * count divided by 60, rounded to one decimal. If the current user's tip says the real-name check
 * is not done, it shows a real-name button and divider, and the text asks for verification.
 * Otherwise it hides both, and the text states the play-time limits. The real-name button opens
 * the real-name dialog with argument 2 and closes this one; the exit button logs out and finishes
 * the SdkControl activity.
 */
package com.mitanor.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;

import java.math.BigDecimal;

public class GameTimeOverDialog extends SdkDialog  implements android.view.View.OnClickListener{
	
    private int hd_btn_real_name,hd_btn_exit;
	
	public GameTimeOverDialog(Activity activity) {
		super(activity);
		hd_btn_real_name = MResource.getId(activity, "hd_btn_real_name");
		hd_btn_exit = MResource.getId(activity, "hd_btn_exit");
		setContentView(MResource.getLayoutId(activity, "bf_layout_game_time_over"));
		TextView mTimeOverHint = findViewById(MResource.getId(activity, "time_over_hint"));
		// This is the same id that is wired as the real-name click target below, so this view is
		// both the button and the element whose visibility is toggled.
		TextView mTimeRealName = findViewById(MResource.getId(activity, "hd_btn_real_name"));
		TextView mDivider = findViewById(MResource.getId(activity, "hd_divider"));
		if(!UserManager.getInstance().mUser.tip.isRealCheck){
			mTimeRealName.setVisibility(View.VISIBLE);
			mDivider.setVisibility(View.VISIBLE);
			mTimeOverHint.setText("您已进入游戏超过"+div(SdkControl.getInstance().getUserTime().getTimeCount(), 60, 1)+"小时，根据国家规定，需要进行实名认证才能继续登陆游戏，请进行实名认证。");
		}else {
			mTimeRealName.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
			mTimeOverHint.setText("您已进入游戏"+div(SdkControl.getInstance().getUserTime().getTimeCount(), 60, 1)+"小时， 根据国家规定未成年玩家每天在线时长最多1.5小时，法定节假日每日在线时长最多3小时。");
		}
		setCanceledOnTouchOutside(false);
		// With cancelable set to false, the back key does not close the dialog; the user has to
		// choose one of the two buttons.
		setCancelable(false);
		findViewById(hd_btn_exit).setOnClickListener(this);
		findViewById(hd_btn_real_name).setOnClickListener(this);
	}

	/**
	 * Builds each BigDecimal from Double.toString so the input keeps its printed decimal value,
	 * then divides and rounds half up to scale places. For example, 100 / 60 = 1.666… gives 1.7 at
	 * scale 1, and 93 / 60 = 1.55 gives 1.6.
	 */
	private double div(double v1,double v2,int scale){      
		if(scale<0){      
		throw new IllegalArgumentException(   
		"The scale must be a positive integer or zero");      
		}   
		BigDecimal b1 = new BigDecimal(Double.toString(v1));   
		BigDecimal b2 = new BigDecimal(Double.toString(v2));   
		return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();      
	}
	
	@Override
	public void startView(int f) {
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == hd_btn_real_name) {
			SdkControl.getInstance().showRealNameDialog(2);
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
