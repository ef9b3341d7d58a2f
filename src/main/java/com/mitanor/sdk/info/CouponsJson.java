package com.mitanor.sdk.info;

/**
 * 选中的优惠券（只经Gson存取）
 */
public class CouponsJson {
}
