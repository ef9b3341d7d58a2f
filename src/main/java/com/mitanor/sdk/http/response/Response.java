/*
 * Envelope of each server reply; only code 200 counts as success, and msg describes a failure.
 */
package com.mitanor.sdk.http.response;

/**
 * 服务端返回的外层结构，code 200 为成功
 */
public class Response<T> {

    private int code;
    private String msg;
    private T data;

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
