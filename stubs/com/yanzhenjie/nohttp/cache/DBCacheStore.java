/*
 * Stand-in for the NoHttp library's DBCacheStore (com.yanzhenjie.nohttp.cache), which no package
 * registry here serves. Only the members that the app calls. It keeps the cache in memory, not in
 * a database: the last successful body of each GET URL, handed back when that URL can't be reached.
 */
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DBCacheStore {

    private boolean mEnable = true;
    private final Map<String, byte[]> mBodies = new HashMap<String, byte[]>();

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public synchronized byte[] get(String key) {
        return mEnable ? mBodies.get(key) : null;
    }

    public synchronized void replace(String key, byte[] body) {
        if (mEnable) {
            mBodies.put(key, body);
        }
    }
}
