/*
 * Part of the replacement backend: stands in for the outside web APIs the client calls directly, none
 * of which can be had here. Answered on their own paths, in the shapes the client reads:
 * Baidu AI (AppConfig.baiduAipUrl): oauth token, the user-defined text censor (checks the shipped word
 * list), news summary and keyword extraction (plain stand-ins computed from the text);
 * WeChat server API (AppConfig.weixinApiUrl): token for the appid/secret the remote config hands out,
 * mini-program code (a real QR code PNG of page and scene) and URL link;
 * Tencent Cloud text moderation (AppConfig.tencentCloudUrl), the originality API
 * (AppConfig.originalTextUrl) and the ad-conversion reporter (AppConfig.adServerUrl), which records
 * the events it is sent.
 */
package com.mg.lwxz.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the outside API calls the server routes here and returns maps that are serialized to
 * JSON, or PNG bytes for a mini-program code. Baidu and WeChat calls other than the token and link
 * paths need a token that an earlier token call issued. Issued tokens, URL links, seen
 * four-character runs and ad events live in this object, and every entry point is synchronized on
 * it.
 */
class OutsideApis {

    private final ReplacementServer server;
    private final Set<String> baiduTokens = new HashSet<>();
    private final Set<String> weixinTokens = new HashSet<>();
    private final Map<String, String> urlLinks = new HashMap<>();
    private final List<Map<String, Object>> adEvents = new ArrayList<>();
    private long logId = System.currentTimeMillis();

    OutsideApis(ReplacementServer server) {
        this.server = server;
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            try {
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } else if (!pair.isEmpty()) {
                    map.put(URLDecoder.decode(pair, "UTF-8"), "");
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a pair that does not decode is left out
            }
        }
        return map;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    // Baidu AI ---------------------------------------------------------------------------------

    synchronized Object baidu(String path, Map<String, String> query, byte[] body) {
        if (path.equals("/oauth/2.0/token")) {
            if (!"client_credentials".equals(query.get("grant_type")) || isEmpty(query.get("client_id"))
                    || isEmpty(query.get("client_secret"))) {
                return map("error", "invalid_client", "error_description", "unknown client id");
            }
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            // Issued tokens are kept for the life of this object and never expire here, unlike
            // Baidu, where a token stops working once its expires_in seconds have passed.
            baiduTokens.add(token);
            return map("access_token", token, "expires_in", 2592000, "scope", "public nlp_textcensor");
        }
        if (!baiduTokens.contains(query.get("access_token"))) {
            return map("error_code", 110, "error_msg", "Access token invalid or no longer valid");
        }
        if (path.equals("/rest/2.0/solution/v1/text_censor/v2/user_defined")) {
            String text = query(new String(body, StandardCharsets.UTF_8)).get("text");
            List<String> words = SensitiveWords.find(text == null ? "" : text);
            Map<String, Object> result = map("log_id", logId++);
            if (words.isEmpty()) {
                result.put("conclusion", "合规");
                result.put("conclusionType", 1);
            } else {
                result.put("conclusion", "不合规");
                result.put("conclusionType", 2);
                Map<String, Object> hit = map("datasetName", "本地敏感词库", "words", words);
                result.put("data", Arrays.asList(map("type", 12, "subType", 2, "conclusion", "不合规",
                        "conclusionType", 2, "msg", "存在违禁违规内容", "hits", Arrays.asList(hit))));
            }
            return result;
        }
        if (path.equals("/rpc/2.0/nlp/v1/news_summary")) {
            JsonObject request = json(body);
            int max = BackendCommands.num(request, "max_summary_len", 200);
            return map("log_id", logId++, "summary", WritingStandIn.summary(BackendCommands.str(request, "content"), max));
        }
        if (path.equals("/rpc/2.0/nlp/v1/txt_keywords_extraction")) {
            JsonObject request = json(body);
            StringBuilder text = new StringBuilder();
            for (String t : BackendCommands.strings(request, "text")) {
                text.append(t).append('\n');
            }
            return map("log_id", logId++, "results",
                    WritingStandIn.keywords(text.toString(), BackendCommands.num(request, "num", 10)));
        }
        return map("error_code", 3, "error_msg", "Unsupported openapi method");
    }

    // WeChat ------------------------------------------------------------------------------------

    /**
     * The answer as JSON, or as PNG bytes for the mini-program code.
     */
    synchronized Object weixin(String path, Map<String, String> query, byte[] body) {
        if (path.equals("/cgi-bin/token")) {
            if (!ServerData.WX_APP_ID.equals(query.get("appid"))) {
                return map("errcode", 40013, "errmsg", "invalid appid");
            }
            if (!ServerData.WX_APP_SECRET.equals(query.get("secret"))) {
                return map("errcode", 40125, "errmsg", "invalid appsecret");
            }
            // This stub never checks grant_type, unlike WeChat's token endpoint, which requires
            // grant_type=client_credential; the token it adds also never expires, despite the
            // expires_in of 7200.
            String token = UUID.randomUUID().toString().replace("-", "");
            weixinTokens.add(token);
            return map("access_token", token, "expires_in", 7200);
        }
        if (path.startsWith("/link/")) {
            String target = urlLinks.get(path.substring("/link/".length()));
            return target == null ? map("errcode", 40001, "errmsg", "link not found") : map("errcode", 0, "path", target);
        }
        if (!weixinTokens.contains(query.get("access_token"))) {
            return map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        }
        JsonObject request = json(body);
        if (path.equals("/wxa/getwxacodeunlimit")) {
            int width = BackendCommands.num(request, "width", 430);
            return MediaStandIn.qrCode(BackendCommands.str(request, "page") + "?scene=" + BackendCommands.str(request, "scene"),
                    Math.max(64, Math.min(1280, width)));
        }
        if (path.equals("/wxa/generate_urllink")) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            urlLinks.put(id, BackendCommands.str(request, "path") + "?" + BackendCommands.str(request, "query"));
            return map("errcode", 0, "errmsg", "ok", "url_link", server.getBaseUrl() + ReplacementServer.WEIXIN + "/link/" + id);
        }
        return map("errcode", 40066, "errmsg", "invalid url");
    }

    // Tencent Cloud text moderation --------------------------------------------------------------

    synchronized Object tencent(Map<String, String> headers, byte[] body) {
        String requestId = UUID.randomUUID().toString();
        // This stub only checks that an authorization header is present and never verifies the
        // signature, unlike Tencent Cloud, which rejects a request whose TC3-HMAC-SHA256 signature
        // does not match.
        if (isEmpty(headers.get("authorization")) || !"TextModeration".equals(headers.get("x-tc-action"))) {
            return map("Response", map("Error", map("Code", "AuthFailure", "Message", "missing signature or action"),
                    "RequestId", requestId));
        }
        String text;
        try {
            text = new String(java.util.Base64.getDecoder().decode(BackendCommands.str(json(body), "Content")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return map("Response", map("Error", map("Code", "InvalidParameter", "Message", "Content is not base64"),
                    "RequestId", requestId));
        }
        List<String> words = SensitiveWords.find(text);
        return map("Response", map("BizType", "0", "Label", words.isEmpty() ? "Normal" : "Illegal",
                "Suggestion", words.isEmpty() ? "Pass" : "Block", "Keywords", words,
                "Score", words.isEmpty() ? 0 : 100, "RequestId", requestId));
    }

    // originality ---------------------------------------------------------------------------------

    /**
     * Originality: the share of the text's four-character runs that no earlier request held.
     */
    private final Set<String> seenRuns = new HashSet<>();

    synchronized Object original(byte[] body) {
        JsonObject request = json(body);
        if (isEmpty(BackendCommands.str(request, "token"))) {
            return map("code", 401, "msg", "token不能为空");
        }
        String text = BackendCommands.str(request, "content").replaceAll("\\s", "");
        Set<String> runs = new LinkedHashSet<>();
        for (int i = 0; i + 4 <= text.length(); i++) {
            runs.add(text.substring(i, i + 4));
        }
        int fresh = 0;
        for (String run : runs) {
            if (!seenRuns.contains(run)) {
                fresh++;
            }
        }
        seenRuns.addAll(runs);
        double rate = runs.isEmpty() ? 1.0 : fresh / (double) runs.size();
        return map("code", 200, "msg", "success", "data", map("original", Math.round(rate * 10000) / 100.0,
                "length", text.length()));
    }

    // ad conversion --------------------------------------------------------------------------------

    synchronized Object adEvent(String path, byte[] body) {
        JsonObject request = json(body);
        if (!"eventCall".equals(BackendCommands.str(request, "cmd"))) {
            return map("status", "1", "descinfo", "未知的命令");
        }
        Map<String, Object> event = map("path", path, "appid", BackendCommands.str(request, "appid"),
                "param", request.has("param") ? request.get("param").toString() : "");
        adEvents.add(event);
        return map("status", "0", "descinfo", "上报成功");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
