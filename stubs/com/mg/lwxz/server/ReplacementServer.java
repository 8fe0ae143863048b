/*
 * Replacement backend: stands in for the app's own servers (business API, chat stream, TTS host) and
 * the outside web APIs the client calls (Baidu AI, WeChat server API, Tencent Cloud moderation, the
 * originality API, the ad-conversion reporter), none of which can be had here. One small HTTP server
 * on the JDK's com.sun.net.httpserver, bound to the loopback address on a free port, started
 * in-process by the tests and the start command:
 *
 *     ReplacementServer server = ReplacementServer.start();
 *     ReplacementServer.pointAppAt(server);   // the app's base URLs now lead here
 *
 * Paths under getBaseUrl(): /biz (ApiConfig.BIZ_BASE_URL: /chat/api.php?c=CMD, /chat/api/c=CMD,
 * /chat/upload.php), /stream (ApiConfig.STREAM_BASE_URL: /chat/stream.php?c=1200, server-sent events),
 * /tts (ApiConfig.TTS_BASE_URL), /app/lwxz/*.html (AppConfig's pages), /files/NAME (files the server
 * made or was sent), /baidu, /weixin, /tencent, /original, /ads (AppConfig's outside API URLs).
 *
 * Bodies travel as api/network/DataEncryptInterceptor sends them: the key is the 4-digit command of
 * the URL; a business request is Base64DES.encrypt-ed and its answer encrypted back the same way, a
 * stream request is Base64DES.encryptCbc-ed and its events go out plain. The app's own Base64DES does the
 * DES on both sides. A request that comes as plain JSON (a client without the interceptor) is answered
 * in plain JSON.
 */
package com.mg.lwxz.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.api.network.ApiConfig;
import com.mg.lwxz.utils.Base64DES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {

    static final String BIZ = "/biz";
    static final String STREAM = "/stream";
    static final String TTS = "/tts";
    static final String BAIDU = "/baidu";
    static final String WEIXIN = "/weixin";
    static final String TENCENT = "/tencent";
    static final String ORIGINAL = "/original";
    static final String ADS = "/ads";
    static final String FILES = "/files/";

    private static final Pattern CMD = Pattern.compile("c=(\\d{4})");

    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Object[]> files = new ConcurrentHashMap<>();
    private final BackendCommands backend;
    private final OutsideApis outsideApis;
    /**
     * The app release published on the server (newVersionCode, newVersionDesc, newVersionUrl): the
     * remote config (1024) offers it while it is set.
     */
    private final Map<String, Object> release = new ConcurrentHashMap<>();

    private ReplacementServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        baseUrl = "http://" + host + ":" + httpServer.getAddress().getPort();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }
        });
        backend = new BackendCommands(this);
        outsideApis = new OutsideApis(this);
        // the invite tutorial pictures InviteGuideFragment shows (guide1..guide15), as the operator publishes them
        for (int i = 1; i <= 15; i++) {
            putFile("invite/guide" + i + ".png", "image/png", MediaStandIn.drawing("guide" + i, "9:16"));
        }
        httpServer.setExecutor(executor);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /**
     * Starts a server on a free loopback port.
     */
    public static ReplacementServer start() throws IOException {
        ReplacementServer server = new ReplacementServer();
        server.httpServer.start();
        return server;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    /**
     * Points the app's settings at the server: ApiConfig's three backend domains, AppConfig's pages
     * and AppConfig's outside API base URLs.
     */
    public static void pointAppAt(ReplacementServer server) {
        String base = server.getBaseUrl();
        ApiConfig.BIZ_BASE_URL = base + BIZ;
        ApiConfig.STREAM_BASE_URL = base + STREAM;
        ApiConfig.TTS_BASE_URL = base + TTS;
        AppConfig.userAgreementUrl = base + "/app/lwxz/agreement.html";
        AppConfig.privacyPageUrl = base + "/app/lwxz/privacy.html";
        AppConfig.agreementPageUrl = base + "/app/lwxz/vip_agreement.html";
        AppConfig.privacyUrl = AppConfig.privacyPageUrl;
        AppConfig.userStatementUrl = AppConfig.userAgreementUrl;
        AppConfig.baiduAipUrl = base + BAIDU;
        AppConfig.weixinApiUrl = base + WEIXIN;
        AppConfig.tencentCloudUrl = base + TENCENT;
        AppConfig.originalTextUrl = base + ORIGINAL;
        AppConfig.adServerUrl = base + ADS;
        AppConfig.inviteGuideUrl = base + FILES + "invite/";
    }

    /**
     * Publishes a new app version as the operator does: the APK is served under /files/ and the
     * remote config offers it with its version code and description from then on.
     */
    public void publishRelease(int versionCode, String desc, byte[] apk) {
        String name = "lwxz_" + versionCode + ".apk";
        putFile(name, "application/vnd.android.package-archive", apk);
        release.put("newVersionCode", String.valueOf(versionCode));
        release.put("newVersionDesc", desc);
        release.put("newVersionUrl", baseUrl + FILES + name);
    }

    /**
     * Takes the published release back: the remote config offers no update again.
     */
    public void withdrawRelease() {
        release.clear();
    }

    void putFile(String name, String contentType, byte[] bytes) {
        files.put(name, new Object[]{contentType, bytes});
    }

    boolean hasFile(String name) {
        return files.containsKey(name);
    }

    // routing -------------------------------------------------------------------------------------

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith(BIZ + "/chat/upload.php")) {
            upload(exchange, body);
        } else if (path.startsWith(BIZ + "/chat/api.php")) {
            command(exchange, body, false);
        } else if (path.startsWith(BIZ + "/chat/api/")) {
            command(exchange, body, true);
        } else if (path.startsWith(STREAM + "/chat/stream.php")) {
            stream(exchange, body);
        } else if (path.startsWith(TTS + "/")) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", 404);
            answer.put("message", "语音合成不可用");
            answer.put("data", "");
            sendJson(exchange, answer);
        } else if (path.startsWith(FILES)) {
            Object[] file = files.get(path.substring(FILES.length()));
            if (file == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, (String) file[0], (byte[]) file[1]);
            }
        } else if (path.startsWith("/app/lwxz/")) {
            page(exchange, path.substring("/app/lwxz/".length()));
        } else if (path.startsWith(BAIDU + "/")) {
            sendJson(exchange, outsideApis.baidu(path.substring(BAIDU.length()), OutsideApis.query(rawQuery), body));
        } else if (path.startsWith(WEIXIN + "/")) {
            Object answer = outsideApis.weixin(path.substring(WEIXIN.length()), OutsideApis.query(rawQuery), body);
            if (answer instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) answer);
            } else {
                sendJson(exchange, answer);
            }
        } else if (path.startsWith(TENCENT)) {
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(Locale.US), e.getValue().get(0));
            }
            sendJson(exchange, outsideApis.tencent(headers, body));
        } else if (path.startsWith(ORIGINAL + "/api/getOriginal")) {
            sendJson(exchange, outsideApis.original(body));
        } else if (path.startsWith(ADS + "/bizad/")) {
            sendJson(exchange, outsideApis.adEvent(path.substring(ADS.length()), body));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A numbered command: the key is the command of the URL, the body {cmd, param[, base]}.
     */
    private void command(HttpExchange exchange, byte[] body, boolean checked) throws IOException {
        Matcher m = CMD.matcher(exchange.getRequestURI().toString());
        String cmd = m.find() ? m.group(1) : null;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        boolean encrypted = !text.startsWith("{");
        if (encrypted) {
            text = cmd == null ? null : Base64DES.decrypt(text, cmd);
        }
        JsonObject request = parse(text);
        if (request == null) {
            send(exchange, 400, "text/plain; charset=utf-8", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (cmd == null) {
            cmd = BackendCommands.str(request, "cmd");
        }
        JsonObject param = object(request, "param");
        JsonObject base = object(request, "base");
        Map<String, Object> answer = checked ? backend.checked(cmd, param, base) : backend.plain(cmd, param, base);
        if ("1024".equals(cmd)) {
            // the remote config offers the published release
            answer.putAll(release);
        }
        String json = gson.toJson(answer);
        byte[] out = (encrypted ? Base64DES.encrypt(json, cmd) : json).getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", out);
    }

    /**
     * The chat stream: each answer event goes out as one server-sent event, then the stream closes.
     */
    private void stream(HttpExchange exchange, byte[] body) throws IOException {
        Matcher m = CMD.matcher(exchange.getRequestURI().toString());
        String cmd = m.find() ? m.group(1) : null;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) {
            text = cmd == null ? null : Base64DES.decryptCbc(text, cmd);
        }
        JsonObject request = parse(text);
        if (request == null) {
            send(exchange, 400, "text/plain; charset=utf-8", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<Map<String, Object>> events = backend.stream(object(request, "param"), object(request, "base"));
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        for (int i = 0; i < events.size(); i++) {
            out.write(("id: " + (i + 1) + "\nevent: message\ndata: " + gson.toJson(events.get(i)) + "\n\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.flush();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        out.close();
    }

    /**
     * A multipart/form-data upload: the part "file" and the text fields beside it.
     */
    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int i = type == null ? -1 : type.indexOf("boundary=");
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] file = null;
        if (i >= 0) {
            String boundary = "--" + type.substring(i + "boundary=".length()).replace("\"", "").trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (filename.find()) {
                    fileName = new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    file = bytes;
                } else {
                    fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
        sendJson(exchange, backend.upload(fields, fileName == null ? "file" : fileName, file));
    }

    private void page(HttpExchange exchange, String name) throws IOException {
        String title;
        if (name.equals("agreement.html")) {
            title = "用户服务条款";
        } else if (name.equals("privacy.html")) {
            title = "隐私政策";
        } else if (name.equals("vip_agreement.html")) {
            title = "会员协议";
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>本页由替身服务提供，正式文本以应用发布方公布的为准。</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // plumbing ------------------------------------------------------------------------------------

    private static JsonObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private void sendJson(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
