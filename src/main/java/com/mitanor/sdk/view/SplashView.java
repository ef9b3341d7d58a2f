/*
 * Shows a white full-window splash with a centred logo over the given activity, then removes it
 * 2000 ms later. The view, window manager and layout params live in static fields. The delayed
 * removal therefore acts on whatever view the most recent show call stored.
 */
package com.mitanor.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitanor.sdk.utils.MResource;

/**
 * Description:初始化时的logo显示
 */
public class SplashView {

	private static ImageView splash;
	private static WindowManager windowManager;
	private static final int SPLASH_DISMISS_TIME = 2000;
	private static WindowManager.LayoutParams layoutParams;
	
	public static void show(Activity mActivity) {
		splash = new ImageView(mActivity);
		LinearLayout.LayoutParams splashParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		splash.setLayoutParams(splashParams);
		splash.setBackgroundColor(Color.WHITE);
		splash.setScaleType(ImageView.ScaleType.CENTER);
		splash.setImageResource(MResource.getDrawableId(splash.getContext(), "bf_icon_splash"));
		windowManager = mActivity.getWindowManager();
		layoutParams = new WindowManager.LayoutParams();
		windowManager.addView(splash, layoutParams);
		windowManager.updateViewLayout(splash, layoutParams);
		// new Handler() binds to the calling thread's Looper, so show must be called on a thread
		// that has one, normally the main thread, and the removal then runs on that thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (splash != null) {
					// The view is removed only if it is still attached, and splash is cleared
					// either way, so a later pass finds null and does nothing.
					if (splash.isAttachedToWindow())
						windowManager.removeView(splash);
					splash = null;
				}
			}
		}, SPLASH_DISMISS_TIME);

	}

}
