package com.mitanor.sdk.info;

/**
 * 用户可用的优惠券（只经Gson存取）
 */
public class UserCanUseCouponJson {
}
