/*
 * Maps a response envelope to its data. A non-200 code throws with the server's msg, which sends
 * the error to the subscriber's onError.
 */
package com.mitanor.sdk.http.service;

import com.mitanor.sdk.http.response.Response;

import rx.functions.Func1;

/**
 * 成功时取出data，否则以服务端的msg抛出异常
 */
public class ResponseMapper<T> implements Func1<Response<T>, T> {

    @Override
    public T call(Response<T> response) {
        if (!response.isSuccess()) {
            throw new RuntimeException(response.getMsg());
        }
        return response.getData();
    }
}
