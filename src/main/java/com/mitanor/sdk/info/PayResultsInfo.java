/*
 * Read-only payment result. Its getters give the order id, target id and ext that
 * SdkCallback.onPaySuccess takes, plus the pay type and a result code.
 */
package com.mitanor.sdk.info;

/** 支付页面返回的支付结果 */
public class PayResultsInfo {

    private int payType;
    private int payResults;
    private String orderId;
    private String targetId;
    private String ext;

    public int getPayType() {
        return payType;
    }

    public int getPayResults() {
        return payResults;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getExt() {
        return ext;
    }
}
