/*
 * Stand-in for the NoHttp library's JSON object request (com.yanzhenjie.nohttp.rest), which no
 * package registry here serves. Written from the app's calls.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

/**
 * A request whose answer is a JSON object (read as UTF-8).
 */
public class JsonObjectRequest extends Request<JSONObject> {

    public JsonObjectRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String getAccept() {
        return "application/json";
    }

    @Override
    public JSONObject parseResponse(byte[] body) throws Exception {
        return new JSONObject(new String(body, "UTF-8"));
    }
}
