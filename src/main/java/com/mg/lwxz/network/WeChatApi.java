/*
 * Calls WeChat server APIs through HttpURLConnection. It gets an access token using an app id and
 * secret from RemoteConfigManager, then uses that token to fetch a mini-program code image for the
 * current user or to generate a mini-program URL link carrying the user's id. Each call runs on
 * its own new thread with 20-second connect and read timeouts, and results reach the callback on
 * that thread. A shared cancelled flag gates every callback; fetchAccessToken resets it to false
 * before starting, while the other two only read it.
 */
package com.mg.lwxz.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.db.UserInfoStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WeChatApi {
    /**
     * Delivers the decoded image of the mini-program code, or a failure message.
     */
    public interface WxaCodeCallback {
        void onBitmap(Bitmap result);
        void onFailed(String result);
    }
    Context appContext;
    public WeChatApi(Context context) {
        appContext = context;
    }

    // 获取微信接口调用access_token
    public void fetchAccessToken(ResultCallback callback) {
        // Reset before the thread starts, so a token fetch begins with callbacks enabled, and so
        // do later code or link calls.
        cancelled=false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String url = AppConfig.weixinApiUrl + "/cgi-bin/token" ;
                    String appId = RemoteConfigManager.getInstance(appContext).getWxGetUrlAppId();
                    String appSecret = RemoteConfigManager.getInstance(appContext).getWxGetUrlSecretId();
                    // The token request carries grant_type, appid and secret in the query string.
                    url = url + "?grant_type=client_credential&appid=" + appId + "&secret=" + appSecret;
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(20 * 1000);
                    connection.setReadTimeout(20 * 1000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    // The writer is flushed without writing, so the POST body is empty.
                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    out.flush();
                    InputStream inputStream = connection.getInputStream();
                    // 从输入流读取数据并转换为字符串
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    String responseData = "";
                    // Lines are joined without separators, which is enough for a JSON reply.
                    while ((line = reader.readLine()) != null) {
                        responseData += line;
                    }
                    reader.close();
                    connection.disconnect();
                    // An error reply without access_token makes getString throw, so it is reported
                    // through onFailed with network_error.
                    JSONObject jsonObject = new JSONObject(responseData);
                    String accessToken  = jsonObject.getString("access_token");
                    // The callback runs only while not cancelled and only if one was given; a null
                    // callback makes the call fire-and-forget.
                    if (!cancelled) {
                        if (callback != null)
                            callback.onSuccess(accessToken);
                    }
                } catch (Exception e) {
                    if (!cancelled) {
                        if (callback != null)
                            callback.onFailed(appContext.getString(R.string.network_error));
                    }
                } finally {
                    // Guarantees disconnect on the exception path too; on success disconnect was
                    // already called above.
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }

    // 获取小程序码
    public void getWxaCode(String accessToken,WxaCodeCallback common) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // 生成url地址
                    String reqUrl = AppConfig.weixinApiUrl + "/wxa/getwxacodeunlimit" + "?access_token=" + accessToken;
                    URL url = new URL(reqUrl);
                    // The body asks for a 280-pixel code whose scene is the current user id,
                    // opening pages/home/home in the release build.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("page", "pages/home/home");
                    jsonObject.put("env_version", "release"); // develop开发版 trial体验版 release正式版
                    jsonObject.put("width", 280);
                    jsonObject.put("scene", UserInfoStore.getInstance().userId);
                    String body = jsonObject.toString();
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20 * 1000);
                    connection.setReadTimeout(20 * 1000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    out.write(body);
                    out.flush();
                    InputStream inputStream = connection.getInputStream();
                    // The stream is decoded only when a callback is present.
                    // BitmapFactory.decodeStream returns null when the body is not an image, such
                    // as a JSON error reply, so onBitmap can receive null.
                    if (!cancelled) {
                        if (common != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            common.onBitmap(bitmap);
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    if (!cancelled) {
                        if (common != null) {
                            common.onFailed(appContext.getString(R.string.network_error));
                        }
                    }
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }

    // 生成小程序URL Link
    public void generateUrlLink(String accessToken, ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // 生成url地址
                    String reqUrl = AppConfig.weixinApiUrl + "/wxa/generate_urllink" + "?access_token=" + accessToken;
                    URL url = new URL(reqUrl);

                    // The link opens pages/home/home with the current user id as query, e.g.
                    // userId "42" gives "userid=42", and is requested as expiring.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path", "pages/home/home");
                    jsonObject.put("query", "userid=" + UserInfoStore.getInstance().userId);
                    jsonObject.put("env_version", "release"); // develop开发版 trial体验版 release正式版
                    jsonObject.put("is_expire", true);
                    jsonObject.put("expire_type", 1);
                    jsonObject.put("expire_interval", 30);

                    String body = jsonObject.toString();
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20 * 1000);
                    connection.setReadTimeout(20 * 1000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    out.write(body);
                    out.flush();

                    InputStream inputStream = connection.getInputStream();
                    // 从输入流读取数据并转换为字符串
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    String responseData = "";
                    while ((line = reader.readLine()) != null) {
                        responseData += line;
                    }
                    reader.close();
                    connection.disconnect();
                    JSONObject resJsonObject = new JSONObject(responseData);
                    // A reply without url_link, such as an error object, throws here and is
                    // reported as network_error.
                    String urlLink  = resJsonObject.getString("url_link");
                    if (!cancelled) {
                        if (callback != null)
                            callback.onSuccess(urlLink);
                    }
                } catch (Exception e) {
                    if (!cancelled) {
                        if (callback != null)
                            callback.onFailed(appContext.getString(R.string.network_error));
                    }
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Shared by all three methods and their worker threads; it is read just before each callback,
     * and only fetchAccessToken writes it.
     */
    private Boolean cancelled = false;
}
