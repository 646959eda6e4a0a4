/*
 * Stand-in for the NoHttp library's DBCookieStore (com.yanzhenjie.nohttp.cookie), which no package
 * registry here serves. Only the members that the app calls. Cookies are kept in memory by a
 * java.net.CookieManager, not in a database.
 */
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class DBCookieStore {

    private boolean mEnable = true;
    private final CookieManager mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public CookieManager getCookieManager() {
        return mCookieManager;
    }
}
