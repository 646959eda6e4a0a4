/*
 * Stand-in for the NoHttp library's network executor type (com.yanzhenjie.nohttp), which no package
 * registry here serves. Written from the app's calls, not from the library.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;

import java.io.IOException;

/**
 * Sends one request and reads its whole answer.
 */
public interface NetworkExecutor {

    /**
     * Sends request with the given timeouts (ms). Returns the HTTP status code, and writes the
     * response body (an error body too) into body.body.
     */
    int execute(Request<?> request, int connectTimeout, int readTimeout, ResponseBody body) throws IOException;

    /** Holder for the bytes that execute read. */
    class ResponseBody {
        public byte[] body = new byte[0];
    }
}
