/*
 * Stand-in for the maker's file manager library (not available here): the small HTTP server on
 * 127.0.0.1 that serves the USB disk's files to the app's players and previews. A request path is
 * a URL-encoded device path ("/card0/Music/a%20b.mp3"); GET and HEAD are answered, with Range
 * ("bytes=a-b", "bytes=a-", "bytes=-n"). The files come from the stand-in device's folder
 * (com.jni.UsbDiskDevice); a LUN that is locked or not there answers 404.
 */
package com.filemanagersdk.httpserver;

import com.filemanagersdk.utils.FileMimeType;
import com.jni.UsbDiskDevice;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpserverInstanse {

    private static HttpserverInstanse instance;

    private final HttpServer server;

    public static synchronized HttpserverInstanse getInstance() {
        if (instance == null) {
            instance = new HttpserverInstanse();
        }
        return instance;
    }

    private HttpserverInstanse() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("USB disk HTTP server can not start", e);
        }
        server.createContext("/", new FileHandler());
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "usbdisk-http");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static class FileHandler implements HttpHandler {

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String method = exchange.getRequestMethod();
                if (!"GET".equals(method) && !"HEAD".equals(method)) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                File file = find(exchange.getRequestURI().getRawPath());
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                serve(exchange, file, "HEAD".equals(method));
            } finally {
                exchange.close();
            }
        }

        /** The file of a request path, trying '+' as a space when the literal name is not there. */
        private File find(String rawPath) {
            String devPath = decode(rawPath, false);
            File f = reachable(devPath);
            if (f == null || !f.isFile()) {
                f = reachable(decode(rawPath, true));
            }
            return f != null && f.isFile() ? f : null;
        }

        private File reachable(String devPath) {
            int lun = UsbDiskDevice.lunOf(devPath);
            if (lun < 0 || UsbDiskDevice.checkLun(lun) != UsbDiskDevice.OK) {
                return null;
            }
            return UsbDiskDevice.fileOf(devPath);
        }

        private void serve(HttpExchange exchange, File file, boolean headOnly) throws IOException {
            long size = file.length();
            long start = 0;
            long end = size - 1;
            boolean partial = false;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
                String spec = range.substring(6).trim();
                int dash = spec.indexOf('-');
                try {
                    if (dash < 0) {
                        throw new NumberFormatException(spec);
                    } else if (dash == 0) {
                        long n = Long.parseLong(spec.substring(1));
                        start = Math.max(0, size - n);
                    } else {
                        start = Long.parseLong(spec.substring(0, dash));
                        if (dash < spec.length() - 1) {
                            end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                        }
                    }
                } catch (NumberFormatException e) {
                    start = size;
                }
                if (start >= size || start > end) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                partial = true;
            }
            long length = size == 0 ? 0 : end - start + 1;
            exchange.getResponseHeaders().set("Content-Type", FileMimeType.getMIMEType(file));
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (partial) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
            }
            if (headOnly) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
                exchange.sendResponseHeaders(partial ? 206 : 200, -1);
                return;
            }
            exchange.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
            if (length == 0) {
                return;
            }
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                OutputStream out = exchange.getResponseBody();
                in.seek(start);
                byte[] buf = new byte[64 * 1024];
                long left = length;
                while (left > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    left -= n;
                }
                out.flush();
            } finally {
                in.close();
            }
        }

        /** Percent-decodes a URL path as UTF-8; plusIsSpace also reads '+' as a space. */
        private static String decode(String raw, boolean plusIsSpace) {
            if (raw == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int i = 0; i < raw.length(); i++) {
                char c = raw.charAt(i);
                if (c == '%' && i + 2 < raw.length()) {
                    int hi = Character.digit(raw.charAt(i + 1), 16);
                    int lo = Character.digit(raw.charAt(i + 2), 16);
                    if (hi >= 0 && lo >= 0) {
                        bytes.write(hi * 16 + lo);
                        i += 2;
                        continue;
                    }
                }
                if (c == '+' && plusIsSpace) {
                    bytes.write(' ');
                } else {
                    int end = Character.isHighSurrogate(c) && i + 1 < raw.length() ? i + 2 : i + 1;
                    byte[] b = raw.substring(i, end).getBytes(StandardCharsets.UTF_8);
                    bytes.write(b, 0, b.length);
                    i = end - 1;
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
