/*
 * Stand-in for the NoHttp library's NoHttp entry class (com.yanzhenjie.nohttp), which no package
 * registry here serves. Only the members that the app calls, written from those calls. Requests
 * really go out through the configured NetworkExecutor (HttpURLConnection by default).
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.rest.JsonObjectRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Holds the settings given to initialize and creates requests and request queues.
 */
public class NoHttp {

    private static Context sContext;
    private static Config sConfig = new Config();

    public static void initialize(Context context, Config config) {
        sContext = context == null ? null : context.getApplicationContext();
        sConfig = config == null ? new Config() : config;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod requestMethod) {
        return new JsonObjectRequest(url, requestMethod);
    }

    /** A queue with three worker threads; answers are delivered on the main looper. */
    public static RequestQueue newRequestQueue() {
        return newRequestQueue(3);
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        RequestQueue queue = new RequestQueue(threadPoolSize);
        queue.start();
        return queue;
    }

    /** The Cookie header for url from the cookie store, or null when it is off or has none. */
    static String getCookieHeader(String url) throws IOException {
        DBCookieStore store = sConfig.mCookieStore;
        if (store == null || !store.isEnable()) {
            return null;
        }
        Map<String, List<String>> headers = store.getCookieManager()
                .get(URI.create(url), new java.util.HashMap<String, List<String>>());
        List<String> values = headers.get("Cookie");
        if (values == null || values.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(value);
        }
        return sb.toString();
    }

    static void saveCookies(String url, Map<String, List<String>> responseHeaders) throws IOException {
        DBCookieStore store = sConfig.mCookieStore;
        if (store != null && store.isEnable() && responseHeaders != null) {
            store.getCookieManager().put(URI.create(url), responseHeaders);
        }
    }

    /**
     * Settings for initialize. Each setter returns this config.
     */
    public static class Config {
        private int mConnectTimeout = 10 * 1000;
        private int mReadTimeout = 10 * 1000;
        private DBCacheStore mCacheStore;
        private DBCookieStore mCookieStore;
        private NetworkExecutor mNetworkExecutor = new URLConnectionNetworkExecutor();

        public Config setConnectTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Config setCacheStore(DBCacheStore cacheStore) {
            mCacheStore = cacheStore;
            return this;
        }

        public Config setCookieStore(DBCookieStore cookieStore) {
            mCookieStore = cookieStore;
            return this;
        }

        public Config setNetworkExecutor(NetworkExecutor executor) {
            if (executor != null) {
                mNetworkExecutor = executor;
            }
            return this;
        }

        public int getConnectTimeout() {
            return mConnectTimeout;
        }

        public int getReadTimeout() {
            return mReadTimeout;
        }

        public DBCacheStore getCacheStore() {
            return mCacheStore;
        }

        public NetworkExecutor getNetworkExecutor() {
            return mNetworkExecutor;
        }
    }
}
