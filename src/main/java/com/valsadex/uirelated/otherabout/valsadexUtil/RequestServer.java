package com.valsadex.uirelated.otherabout.valsadexUtil;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * 网络请求队列 (NoHttp)
 */
public class RequestServer {

	private static RequestServer instance;

	private RequestQueue mRequestQueue;

	private RequestServer() {
		mRequestQueue = NoHttp.newRequestQueue();
	}

	public static synchronized RequestServer getInstance() {
		if (instance == null) {
			instance = new RequestServer();
		}
		return instance;
	}

	/**
	 * Queues a request; its answer goes to the listener with the given what.
	 */
	public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
		mRequestQueue.add(what, request, listener);
	}
}
