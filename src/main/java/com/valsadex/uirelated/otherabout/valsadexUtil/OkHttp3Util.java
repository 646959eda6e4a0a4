/*
 * One lazily built OkHttpClient is shared by every caller, with a 10 second connect timeout and 60
 * second read and write timeouts. enqueue runs the call on OkHttp's own threads, so the callback
 * runs there, not on the caller's.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 共享的 OkHttp 客户端
 */
public class OkHttp3Util {

	private static OkHttp3Util instance;

	private OkHttpClient mOkHttpClient;

	private OkHttp3Util() {
		mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.build();
	}

	public static synchronized OkHttp3Util getInstance() {
		if (instance == null) {
			instance = new OkHttp3Util();
		}
		return instance;
	}

	/**
	 * Sends the request in the background; the answer goes to the callback.
	 */
	public void enqueue(Request request, Callback callback) {
		mOkHttpClient.newCall(request).enqueue(callback);
	}
}
