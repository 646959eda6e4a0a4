/*
 * Stand-in for the remote-access (P2P licence) service on the internet, which can not be reached
 * from here: a small HTTP server on 127.0.0.1 answering the four calls of the app's remote-access
 * screen (OpenRemoteHandler). Remote access is a paid service and this stand-in can take no payment
 * and knows no coupon code, so: every device's licence is "not opened" (no P2P UID, no expiry),
 * every coupon code is refused, and every request to open remote access is refused as not paid.
 * Only the price list (the pay types the service sells) is answered in full.
 * start() sets the system property "wd.remote.server" to this server's address; the app's
 * remote-access URLs read that property (default: the real service's hosts).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class RemoteAccessServer {

    public static final String PROPERTY = "wd.remote.server";

    /** Errors in the service's answers: 0 none; the app checks only for 0. */
    public static final int ERR_NOT_OPENED = 1;
    public static final int ERR_BAD_REQUEST = 2;
    public static final int ERR_COUPON_INVALID = 3;
    public static final int ERR_NOT_PAID = 4;

    /** The pay types on sale: id, months, price, original price, tag. */
    private static final Object[][] PAY_TYPES = {
            {1, 1, 15, 20, ""},
            {2, 12, 150, 240, "Best value"},
            {3, 24, 260, 480, ""},
    };

    private static HttpServer server;

    private RemoteAccessServer() {
    }

    /** Starts the server once and points "wd.remote.server" at it; returns that address. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("remote-access stand-in cannot listen", e);
            }
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
        }
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, address);
        return address;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JSONObject answer;
        int status = 200;
        try {
            if ("/media/iotcs/get".equals(path)) {
                answer = licence(query.get("sn"));
            } else if ("/media/iotcs/coupon/info".equals(path)) {
                answer = error(ERR_COUPON_INVALID);
            } else if ("/media/iotcs/put".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                answer = open(query.get("sn"), query.get("code"));
            } else if ("/api/remote/get/pay/types".equals(path)) {
                answer = payTypes();
            } else {
                status = 404;
                answer = error(ERR_BAD_REQUEST);
            }
        } catch (JSONException e) {
            status = 500;
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The licence of a device: none has been paid for, so remote access is not opened. */
    private static JSONObject licence(String sn) throws JSONException {
        if (sn == null || sn.isEmpty()) {
            return error(ERR_BAD_REQUEST).put("devtype", -1);
        }
        return error(ERR_NOT_OPENED).put("devtype", 1).put("sn", sn).put("uuid", "").put("expires", "")
                .put("days", 0);
    }

    /** Opening needs a valid coupon or a payment; there is neither. */
    private static JSONObject open(String sn, String code) throws JSONException {
        if (sn == null || sn.isEmpty()) {
            return error(ERR_BAD_REQUEST);
        }
        return error(code == null || code.isEmpty() ? ERR_NOT_PAID : ERR_COUPON_INVALID);
    }

    private static JSONObject payTypes() throws JSONException {
        JSONArray data = new JSONArray();
        for (Object[] type : PAY_TYPES) {
            data.put(new JSONObject().put("id", type[0]).put("month", type[1]).put("price", type[2])
                    .put("original_price", type[3]).put("tag", type[4]));
        }
        return error(0).put("data", data);
    }

    private static JSONObject error(int code) throws JSONException {
        return new JSONObject().put("error", code);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }
}
