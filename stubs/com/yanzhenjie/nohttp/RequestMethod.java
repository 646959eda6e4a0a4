/*
 * Stand-in for the NoHttp library's RequestMethod (com.yanzhenjie.nohttp), which no package
 * registry here serves. Only the members that the app calls.
 */
package com.yanzhenjie.nohttp;

/**
 * The HTTP method of a request.
 */
public enum RequestMethod {
    GET,
    POST;

    public boolean allowRequestBody() {
        return this == POST;
    }
}
