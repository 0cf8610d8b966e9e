// Stand-in for the app's server: a small HTTP server on 127.0.0.1 that answers the app's form
// POSTs under api/, the avatar upload under manager/, the signed HTML pages under v1/ and the
// files (images, documents, videos, the update package) under files/. The rules live in Api,
// the data in Store, the pages in Pages and the generated file bytes in Files.
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    private final HttpServer server;
    private final Store store;
    private final Api api;
    private final Pages pages;

    private BackendServer(HttpServer server) {
        this.server = server;
        this.store = Store.load();
        this.api = new Api(store);
        this.pages = new Pages(store);
    }

    /** Starts the server on the given port of 127.0.0.1; 0 picks any free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final BackendServer backend = new BackendServer(http);
            http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    backend.handle(exchange);
                }
            });
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            backend.store.baseUrl = backend.baseUrl();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last SMS code the server made for this phone (SMS can't be sent), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    /** Offers a newer app version to the update check (the app's own is versionCode 1). */
    public void setLatestVersion(int codeNumber, String versionName, boolean force) {
        synchronized (store) {
            store.version.addProperty("codeNumber", codeNumber);
            store.version.addProperty("versionName", versionName);
            store.version.addProperty("forceUpdateFlag", force ? 1 : 0);
        }
    }

    //---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            if (path.startsWith("/api/") || path.startsWith("/manager/")) {
                Map<String, byte[]> files = new HashMap<>();
                readBody(ex, params, files);
                JsonObject result;
                synchronized (store) {
                    if (path.startsWith("/api/")) {
                        result = api.call(path.substring("/api/".length()), params);
                    } else {
                        result = api.upload(path.substring("/manager/".length()), files);
                    }
                }
                send(ex, 200, "application/json;charset=UTF-8",
                        new GsonBuilder().disableHtmlEscaping().create().toJson(result).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (store) {
                    data = Files.get(store, path.substring("/files/".length()));
                }
                if (data == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, Files.contentType(path), data);
                }
            } else {
                Pages.Page page;
                synchronized (store) {
                    page = pages.page(path, params);
                }
                if (page == null) {
                    page = new Pages.Page(404, Pages.error("页面不存在"));
                }
                send(ex, page.status, "text/html;charset=UTF-8", page.html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = Api.fail(500, "服务器错误");
            send(ex, 200, "application/json;charset=UTF-8", error.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Form fields go to params; multipart file parts go to files by part name. */
    private static void readBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
                parseMultipart(body, boundary, params, files);
            }
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = headerValue(headers, "name");
                if (name != null) {
                    if (headerValue(headers, "filename") != null) {
                        files.put(name, data);
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String part : headers.split(";|\r\n")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
