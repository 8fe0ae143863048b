/*
 * Wraps four Baidu AI HTTP endpoints: an OAuth client-credentials token fetch, text censoring,
 * news summarising and keyword extraction. The token that fetchAccessToken delivers must be passed
 * to the other three methods, which append it to their URL as the access_token query parameter.
 * fetchAccessToken, summarizeNews and extractKeywords each run their request on a new background
 * thread and call the ResultCallback from that thread, so callers must switch threads before
 * touching UI. checkText instead blocks the caller's thread inside HttpUtil.post. Every failure
 * reaches onFailed with an empty string, and the three non-token calls hand over the raw response
 * body unparsed.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.utils.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaiduNlp {
    /**
     * Stored by the constructor but not read by any method in this class.
     */
    Context appContext;

    public BaiduNlp(Context context) {
        appContext = context;
    }

    // 获取自然语言处理access_token
    public void fetchAccessToken(ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaType jsonType = MediaType.parse("application/json");
                // The token request posts an empty JSON body, because grant type, client id and
                // secret all travel in the query string.
                RequestBody requestBody = RequestBody.create(jsonType, "");
                Request request = new Request.Builder()
                        .url(AppConfig.baiduAipUrl + "/oauth/2.0/token?grant_type=client_credentials&client_id=YOUR_BAIDU_API_KEY&client_secret=YOUR_BAIDU_SECRET_KEY")
                        .header("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try {
                    Response response = new OkHttpClient().newCall(request).execute();
                    String mediaType = response.header("Content-Type");
                    // The body is read into a string before close, since the body can only be
                    // consumed once and closing releases it.
                    String result = response.body().string();
                    response.close();
                    // Parsed with fastjson, whose getString returns null for a missing key, so a
                    // reply without access_token reaches onSuccess as null rather than onFailed; a
                    // non-JSON body throws and goes to onFailed instead.
                    JSONObject jsonObject = JSON.parseObject(result);
                    String accessToken = jsonObject.getString("access_token");
                    callback.onSuccess(accessToken);
                } catch (Exception e) {
                    callback.onFailed("");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 文本内容审核
    public void checkText(String accessToken,String content, ResultCallback callback) {
        try {
            // The body is form-style text=..., so the content is URL-encoded first; otherwise a
            // raw '&' or '=' would split it into extra fields, for example "a&b" is sent as
            // "a%26b".
            String text = URLEncoder.encode(content, "utf-8");

            // Synchronous: the raw censor response is handed to onSuccess on the calling thread,
            // and any exception from encoding or the request becomes onFailed("").
            String result = HttpUtil.post(AppConfig.baiduAipUrl + "/rest/2.0/solution/v1/text_censor/v2/user_defined?access_token="+accessToken, accessToken,
                    "text="+text);

            callback.onSuccess(result);
        }catch (Exception e){
            callback.onFailed("");
            e.printStackTrace();
        }
    }
    // 联网版通用型新闻摘要
    public void summarizeNews(String accessToken,String content, ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = AppConfig.baiduAipUrl + "/rpc/2.0/nlp/v1/news_summary?access_token="+accessToken+"&charset=UTF-8";
                // Gson serialises the raw map into a body such as
                // {"content":"...","max_summary_len":400}, with 400 kept as a JSON number because
                // it is boxed as an Integer.
                Map params=new HashMap();
                params.put("content",content);
                params.put("max_summary_len",400);
                String json = new Gson().toJson(params);

                MediaType jsonType = MediaType.parse("application/json");
                // 将请求数据封装成一个json对象传过去，服务器进行处理
                RequestBody requestBody = RequestBody.create(jsonType, json);
                Request request = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try {
                    Response response = new OkHttpClient().newCall(request).execute();
                    String mediaType = response.header("Content-Type");
                    String result = response.body().string();
                    response.close();
                    callback.onSuccess(result);
                } catch (Exception e) {
                    callback.onFailed("");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 关键词提取
    public void extractKeywords(String accessToken,String content, ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = AppConfig.baiduAipUrl + "/rpc/2.0/nlp/v1/txt_keywords_extraction?access_token="+accessToken;
                // 用Gson转义文本，避免引号、换行等破坏JSON
                String json = "{\"text\":["+new Gson().toJson(content)+"],\"num\":20 }";
                MediaType jsonType = MediaType.parse("application/json");
                // 将请求数据封装成一个json对象传过去，服务器进行处理
                RequestBody requestBody = RequestBody.create(jsonType, json);
                Request request = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/json; charset=utf-8")
                        .post(requestBody)
                        .build();
                try {
                    Response response = new OkHttpClient().newCall(request).execute();
                    String mediaType = response.header("Content-Type");
                    String result = response.body().string();
                    response.close();
                    // Any HTTP status that still returns a body, including error JSON, lands here
                    // as success; only transport or read exceptions reach onFailed.
                    callback.onSuccess(result);
                } catch (Exception e) {
                    callback.onFailed("");
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
