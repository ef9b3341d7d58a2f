/*
 * Default request subscriber: it ignores completion and results and logs errors. Subclasses
 * override onNext or onError and call super.
 */
package com.mitanor.sdk.http;

import com.mitanor.sdk.utils.LogUtils;

import rx.Subscriber;

/**
 * 所有请求共用的订阅者
 */
public class BaseSubacriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("http error: " + e);
    }

    @Override
    public void onNext(T t) {
    }
}
