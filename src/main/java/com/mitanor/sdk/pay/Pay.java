/*
 * Runs an Alipay payment on a background thread and reports the outcome on the main thread,
 * through the callback set by init. alipay calls onPaying first, then PayTask.payV2, and maps its
 * resultStatus. 9000 goes to onSucceed and 6001 to onCancel. Anything else goes to onError, with
 * the status as a number.
 */
package com.mitanor.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/** 支付宝支付，结果回到主线程 */
public class Pay {

    public interface Callback {
        void onPaying();

        void onSucceed(int attach);

        void onCancel();

        void onError(int errorCode, String message);
    }

    /**
     * One callback for all payments; each init replaces it.
     */
    private static Callback sCallback;

    public static void init(Callback callback) {
        sCallback = callback;
    }

    public static void alipay(final Activity activity, final String orderInfo) {
        // Captured once, so a later init does not redirect this payment's result.
        final Callback callback = sCallback;
        if (callback != null) {
            callback.onPaying();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the pay flow returns, which is why it runs off the main
                // thread.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            // attach is always 0 here.
                            callback.onSucceed(0);
                        } else if ("6001".equals(status)) {
                            callback.onCancel();
                        } else {
                            int code;
                            try {
                                // A missing or non-numeric status becomes -1; e.g. "4000" gives
                                // 4000, passed on with the memo text.
                                code = Integer.parseInt(status);
                            } catch (NumberFormatException e) {
                                code = -1;
                            }
                            callback.onError(code, result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }
}
