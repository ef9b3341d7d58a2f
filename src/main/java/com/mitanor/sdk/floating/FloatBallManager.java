/*
 * Puts a 48dp ball image on the activity's content frame and forwards taps to a listener. Two
 * flags decide visibility. mWanted records whether show has been called without a later hide.
 * mServerShow holds the latest server setting, delivered as EventBus event 1007. The ball is
 * visible only when both are true. The constructor registers with EventBus, and onDestroyView
 * detaches the ball and unregisters.
 */
package com.mitanor.sdk.floating;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitanor.sdk.floating.floatball.FloatBallCfg;
import com.mitanor.sdk.info.FloatBallInfo;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.MResource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 游戏界面上的悬浮球，服务器可设置是否显示 */
public class FloatBallManager {

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    private Activity mActivity;
    private FloatBallCfg mCfg;
    private ImageView mBall;
    private OnFloatBallClickListener mListener;
    /**
     * Starts true, so show works before any server event arrives.
     */
    private boolean mServerShow = true;// 服务器是否允许显示
    private boolean mWanted;// SDK是否要显示（show之后、hide之前）

    public FloatBallManager(Activity activity, FloatBallCfg cfg) {
        mActivity = activity;
        mCfg = cfg;
        mBall = new ImageView(activity);
        mBall.setImageResource(MResource.getDrawableId(activity, "bf_float_ball"));
        // Hidden until show; the view joins the layout only on the first show the server allows.
        mBall.setVisibility(View.GONE);
        mBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFloatBallClick();
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mListener = listener;
    }

    public void show() {
        mWanted = true;
        // The server forbids it, so only the wish is recorded; a later event 1007 allowing the
        // ball will show it.
        if (!mServerShow) return;
        // Added once; later calls only change visibility.
        if (mBall.getParent() == null) {
            FrameLayout content = mActivity.findViewById(android.R.id.content);
            // 48dp in pixels, e.g. 144 px at density 3.
            int size = (int) (48 * mActivity.getResources().getDisplayMetrics().density);
            content.addView(mBall, new FrameLayout.LayoutParams(size, size, mCfg.mGravity.value));
        }
        mBall.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mWanted = false;
        mBall.setVisibility(View.GONE);
    }

    public void onDestroyView() {
        if (mBall.getParent() != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if (event.getCode() == 1007) {
            // Event 1007 carries a FloatBallInfo. The setting is stored even while the ball is
            // unwanted, so a later show obeys it.
            mServerShow = ((FloatBallInfo) event.getData()).isShow();
            if (!mWanted) return;// 服务器状态只决定要显示的球是否可见，不自行显示
            if (mServerShow) {
                show();
            } else {
                // Hides the ball without clearing mWanted, so a later allowing event brings it
                // back.
                mBall.setVisibility(View.GONE);
            }
        }
    }
}
