/*
 * Stand-in for the NoHttp library's Request (com.yanzhenjie.nohttp.rest), which no package
 * registry here serves. Written from the app's calls.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

/**
 * A request for url with a method; subclasses turn the response body into a T.
 */
public abstract class Request<T> {

    private final String mUrl;
    private final RequestMethod mRequestMethod;
    private volatile boolean mCanceled;

    public Request(String url, RequestMethod requestMethod) {
        mUrl = url;
        mRequestMethod = requestMethod == null ? RequestMethod.GET : requestMethod;
    }

    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    public String getAccept() {
        return "*/*";
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Turns the body of a successful response into the result; throws when it can't. */
    public abstract T parseResponse(byte[] body) throws Exception;
}
