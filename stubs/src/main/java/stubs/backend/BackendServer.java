/** Stands in for the app's server: an HTTP server on 127.0.0.1:8089 that answers the app's endpoints from its own State, in the app's AES wire format. */
package stubs.backend;

import app.listeners.AppConfig;
import app.model.ApiUrls;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class BackendServer {
    public static final int PORT = 8089;
    /** Access levels: OPEN needs no session; LOGIN needs the token of a login (PIN not yet entered); SESSION needs a session opened by the PIN. */
    public static final int OPEN = 0, LOGIN = 1, SESSION = 2;

    /** One endpoint's job: reads the call, changes the state, returns the reply (a String sent as it is, or a JSONObject/JSONArray). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    static final class Route {
        final int access;
        final Handler handler;

        Route(int access, Handler handler) {
            this.access = access;
            this.handler = handler;
        }
    }

    static final Map<String, Route> routes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static BackendServer running;

    static {
        CoreApi.register();
        ProfileApi.register();
        OthersApi.register();
        RechargeApi.register();
        BankingApi.register();
        ReportsApi.register();
        WalletApi.register();
    }

    public final HttpServer http;
    public final State state;

    private BackendServer(State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server with a freshly seeded state, or returns the running one. */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer(new State());
            } catch (IOException e) {
                throw new IllegalStateException("backend replacement cannot listen on port " + PORT, e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Reseeds the state from the data file. */
    public static synchronized void reset() {
        State state = start().state;
        synchronized (state) {
            state.load();
        }
    }

    /** The running server's state (starting it if needed); lock it while reading from another thread. */
    public static State state() {
        return start().state;
    }

    /** Registers an endpoint under the address the app calls (an ApiUrls constant). */
    static void on(String url, int access, Handler handler) {
        routes.put(url.substring(ApiUrls.BASE_URL.length() - 1), new Route(access, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("GET")) {
                serveGet(exchange, path);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readBody(exchange, fields, files);
            String json = decrypt(fields.get("data"));
            if (json == null) {
                send(exchange, 400, "text/plain", "undecryptable data".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply;
            synchronized (state) {
                Call call = new Call(state, path, new JSONObject(json), files, exchange.getRemoteAddress().getAddress().getHostAddress());
                reply = check(call, route.access);
                if (reply == null) {
                    reply = route.handler.handle(call);
                }
            }
            send(exchange, 200, "text/plain", encrypt(String.valueOf(reply)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The session rules; returns the code to answer instead of the endpoint, or null to go on. */
    static Object check(Call call, int access) {
        if (!AppConfig.securityToken.equals(call.str("securityToken"))) {
            return "10";
        }
        State.User user = call.state.users.get(call.str("customer_id"));
        boolean tokenOk = user != null && !user.token.isEmpty() && user.token.equals(call.str("comman_token"));
        if (access == OPEN) {
            call.user = tokenOk ? user : null;
            return null;
        }
        if (user == null || user.token.isEmpty() || !user.status.equals("1")) {
            return "-11";
        }
        if (!tokenOk) {
            return "-12";
        }
        String password = call.str("password");
        if ((access == SESSION || !password.isEmpty()) && !password.equals(user.password)) {
            return "-11";
        }
        if (access == SESSION && !user.pinOk) {
            return "-10";
        }
        call.user = user;
        return null;
    }

    private void serveGet(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/checkip")) {
            byte[] ip = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "text/plain", ip);
            return;
        }
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        synchronized (state) {
            if (path.startsWith("/web/")) {
                String page = path.substring(5).isEmpty() ? "index" : path.substring(5);
                String html = state.pages.optString(page, null);
                body = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/store/apps/details")) {
                // The app store's page of an app: the store's current version of it, where the app reads it.
                String query = exchange.getRequestURI().getQuery();
                String version = state.settings.optJSONObject("store_versions").optString(query == null ? "" : query.replaceFirst("^id=", ""), null);
                body = version == null ? null : ("<html><body><div><div class=\"hAyfc\"></div><div class=\"hAyfc\"></div><div class=\"hAyfc\"></div>"
                        + "<div class=\"hAyfc\"><span>Current Version</span><span><div><span>" + version + "</span></div></span></div></div></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/images/") || state.files.containsKey(path.substring(1))) {
                // Images: under /images/, and at the top for the screens that build their address on BASE_URL.
                body = state.files.get(path.substring(path.startsWith("/images/") ? 8 : 1));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            }
        }
        if (body == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, body);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads a URL-encoded form, or a multipart form (text parts into fields, file parts into files). */
    private static void readBody(HttpExchange exchange, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        byte[] body = buffer.toByteArray();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return;
        }
        byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            if (name != null && headerValue(headers, "filename") != null) {
                files.put(name, content);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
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

    /** As the app's AppUtils.decryptAes: Base64 (line breaks skipped) of a 16-byte IV and the AES/CBC/PKCS5 cipher text; null when it fails. */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** As the app's AppUtils.encryptAes: the IV is 16 hex characters of 8 random bytes. */
    public static String encrypt(String text) {
        try {
            byte[] ivBytes = new byte[8];
            random.nextBytes(ivBytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : ivBytes) {
                hex.append(String.format("%02X", b));
            }
            byte[] iv = hex.toString().getBytes(StandardCharsets.US_ASCII);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getMimeEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec key() {
        return new SecretKeySpec(AppConfig.secretKey.getBytes(StandardCharsets.UTF_8), "AES");
    }

    static String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
