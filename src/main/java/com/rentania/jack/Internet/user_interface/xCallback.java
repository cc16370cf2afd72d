/*
 * Stages of a network request, each tagged by its what string.
 */
package com.rentania.jack.Internet.user_interface;

/**
 * 网络请求回调
 */
public interface xCallback {
    void onStart(String what);

    void onSuccess(String what, Object result);

    void onFinished(String what);
}
