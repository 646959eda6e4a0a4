/*
 * Stand-in for the NoHttp library's RequestQueue (com.yanzhenjie.nohttp.rest), which no package
 * registry here serves. Written from the app's calls. Requests run on worker threads through the
 * executor set in NoHttp.Config; the listener is called on the main looper.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NetworkExecutor;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.cache.DBCacheStore;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each added request on a fixed thread pool, which starts on first use, and posts onStart and
 * then onSucceed or onFailed and onFinish to the main looper. A non-2xx status counts as a
 * failure. A GET that throws an IOException is answered from the last body stored for its URL. A
 * request that is canceled before it runs, or before its answer is posted, gets no result
 * callbacks.
 */
public class RequestQueue {

    private final int mThreadPoolSize;
    private ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadPoolSize) {
        mThreadPoolSize = threadPoolSize < 1 ? 1 : threadPoolSize;
    }

    public synchronized void start() {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(mThreadPoolSize);
        }
    }

    public synchronized void stop() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        start();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart(what);
                        }
                    }
                });
                final Response<T> response = execute(request);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null || request.isCanceled()) {
                            return;
                        }
                        if (response.isSucceed()) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /** Sends the request; any 2xx answer whose body parses is a success. */
    private static <T> Response<T> execute(Request<T> request) {
        NoHttp.Config config = NoHttp.getConfig();
        NetworkExecutor executor = config.getNetworkExecutor();
        DBCacheStore cache = request.getRequestMethod() == RequestMethod.GET ? config.getCacheStore() : null;
        NetworkExecutor.ResponseBody body = new NetworkExecutor.ResponseBody();
        int code = 0;
        try {
            code = executor.execute(request, config.getConnectTimeout(), config.getReadTimeout(), body);
            if (code < 200 || code >= 300) {
                return new Response<T>(request, code, null, new IOException("HTTP status " + code));
            }
            T result = request.parseResponse(body.body);
            if (cache != null) {
                cache.replace(request.url(), body.body);
            }
            return new Response<T>(request, code, result, null);
        } catch (IOException e) {
            byte[] cached = cache == null ? null : cache.get(request.url());
            if (cached != null) {
                try {
                    return new Response<T>(request, 200, request.parseResponse(cached), null);
                } catch (Exception ignored) {
                }
            }
            return new Response<T>(request, code, null, e);
        } catch (Exception e) {
            return new Response<T>(request, code, null, e);
        }
    }
}
