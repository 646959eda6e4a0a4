/*
 * Stand-in for the NoHttp library's Response (com.yanzhenjie.nohttp.rest), which no package
 * registry here serves. Written from the app's calls.
 */
package com.yanzhenjie.nohttp.rest;

/**
 * The outcome of one request: the parsed result (null on failure), the HTTP status code (0 when
 * none was received) and the error, if any.
 */
public class Response<T> {

    private final Request<T> mRequest;
    private final int mResponseCode;
    private final T mResult;
    private final Exception mException;

    public Response(Request<T> request, int responseCode, T result, Exception exception) {
        mRequest = request;
        mResponseCode = responseCode;
        mResult = result;
        mException = exception;
    }

    public Request<T> request() {
        return mRequest;
    }

    public int responseCode() {
        return mResponseCode;
    }

    public boolean isSucceed() {
        return mException == null;
    }

    public T get() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }
}
