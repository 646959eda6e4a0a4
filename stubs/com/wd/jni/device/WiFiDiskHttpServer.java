/*
 * Listens on the loopback address and serves each accepted connection on its own daemon thread, so
 * neither the accept loop nor an open connection keeps the JVM alive. serve reads the request line
 * and headers, keeps only the last Range value, drops any query string, and maps the path through
 * device.resolve. A null result or a path that is not a regular file gives 404, and any method
 * other than GET or HEAD gives 405. send answers 206 with Content-Range for one parsable bytes=
 * range, 416 when that range starts past the end, and otherwise the whole file with 200. Every
 * reply closes the connection.
 */
package com.wd.jni.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*
 * Stand-in for the WiFi disk device's web server (part of the device stand-in WiFiDiskDevice): serves
 * the disk folder on 127.0.0.1 for downloads, previews and streaming. GET (with a single Range) and
 * HEAD of "/data/UsbDisk1/Volume1/<path>", URL-encoded; nothing else.
 */
class WiFiDiskHttpServer {
    private final WiFiDiskDevice device;
    private final ServerSocket serverSocket;

    WiFiDiskHttpServer(WiFiDiskDevice device, int port) {
        this.device = device;
        try {
            serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("WiFi disk stand-in cannot listen on port " + port, e);
        }
        Thread accept = new Thread("wifidisk-http") {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread t = new Thread("wifidisk-http-conn") {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        };
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        // closed or a failed accept: go on while open
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = in.readLine();
            String range = null;
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                    range = line.substring(colon + 1).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                status(out, 400, "Bad Request");
                return;
            }
            String method = parts[0];
            if (!method.equals("GET") && !method.equals("HEAD")) {
                status(out, 405, "Method Not Allowed");
                return;
            }
            String target = parts[1];
            int query = target.indexOf('?');
            if (query >= 0) {
                target = target.substring(0, query);
            }
            File file = device.resolve(target);
            if (file == null || !file.isFile()) {
                status(out, 404, "Not Found");
                return;
            }
            send(out, file, range, method.equals("HEAD"));
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    private static void status(OutputStream out, int code, String text) throws IOException {
        String body = code + " " + text + "\n";
        out.write(("HTTP/1.1 " + code + " " + text + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length()
                + "\r\nConnection: close\r\n\r\n" + body).getBytes("ISO-8859-1"));
        out.flush();
    }

    private static void send(OutputStream out, File file, String range, boolean headOnly) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    long suffix = Long.parseLong(spec.substring(1));
                    start = Math.max(0, length - suffix);
                } else if (dash > 0) {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
                partial = true;
            } catch (NumberFormatException e) {
                partial = false;
                start = 0;
                end = length - 1;
            }
            if (partial && (start >= length || start > end)) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.flush();
                return;
            }
        }
        long count = Math.max(0, end - start + 1);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder head = new StringBuilder();
        head.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n");
        head.append("Content-Length: ").append(count).append("\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        head.append("Last-Modified: ").append(gmt.format(new Date(file.lastModified()))).append("\r\n");
        if (partial) {
            head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes("ISO-8859-1"));
        if (!headOnly) {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                in.seek(start);
                byte[] buf = new byte[64 * 1024];
                long left = count;
                while (left > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n <= 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    left -= n;
                }
            } finally {
                in.close();
            }
        }
        out.flush();
    }
}
