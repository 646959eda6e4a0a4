/*
 * Stand-in for the NoHttp library's OnResponseListener (com.yanzhenjie.nohttp.rest), which no
 * package registry here serves. Written from the app's calls.
 */
package com.yanzhenjie.nohttp.rest;

/**
 * Answers of a queued request, all on the main looper: onStart, then onSucceed or onFailed, then
 * onFinish, each with the what code the request was queued under.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
