/*
 * Stand-in for the NoHttp library's URLConnectionNetworkExecutor (com.yanzhenjie.nohttp), which no
 * package registry here serves. It hands the request on to java.net.HttpURLConnection.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends requests through HttpURLConnection.
 */
public class URLConnectionNetworkExecutor implements NetworkExecutor {

    @Override
    public int execute(Request<?> request, int connectTimeout, int readTimeout, ResponseBody body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(request.getRequestMethod().name());
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", request.getAccept());
            String cookies = NoHttp.getCookieHeader(request.url());
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            if (request.getRequestMethod().allowRequestBody()) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // A POST goes out here with an empty body, since no request parameters are
                // written, whereas the NoHttp library sends a request's parameters as the
                // form-encoded body.
                OutputStream out = connection.getOutputStream();
                out.close();
            }
            int code = connection.getResponseCode();
            NoHttp.saveCookies(request.url(), connection.getHeaderFields());
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            body.body = bytes.toByteArray();
            return code;
        } finally {
            connection.disconnect();
        }
    }
}
