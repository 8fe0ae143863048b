/*
 * Builds ad conversion reports for several distribution channels and posts them to the ad server.
 * Every reporter combines the shared base block from getBaseParams with its own param block of
 * fee, event type, remote-config default and device identifiers. Most reporters first compare
 * AppConfig.channel with their own fixed string and do nothing on a mismatch. Two reporters run on
 * every channel. Each reporter reads the whole reply, parses it as JSON and routes its status
 * field to the caller's ResultCallback. The Activity-taking entry point near the end sets
 * AppConfig.trackId when it is empty, then delegates to the link-event reporter, which sends that
 * value as trackid.
 */
package com.mg.lwxz.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mg.baseutils.CommonUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.DeviceInfo;
import com.mg.lwxz.R;
import com.mg.lwxz.base.MessageDestroyable;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.utils.AdUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import com.mg.baseutils.DebugLog;

/**
 * Sends ad conversion events to per-channel endpoints under AppConfig.adServerUrl. Each report call posts one
 * JSON body of cmd, appid, base and param on a fresh thread, with no queue, retry or ordering
 * between calls. Callbacks run on that worker thread, so a caller that updates views must hand the
 * result to the main thread itself.
 */
public class AdEventReporter implements MessageDestroyable {

    /**
     * Used for the remote-config lookups in some reporters and for the network_error string on
     * every failure path. It is kept for the whole life of this object, so the Context passed in
     * stays reachable that long.
     */
    Context context;

    /**
     * Nothing is sent here; each reporter opens its own connection when it is called.
     */
    public AdEventReporter(Context _context) {
        context = _context;
    }

    /**
     * Reports only when the build channel is "oppo". On any other channel it returns at once and
     * the callback is never called, so callers must not wait on it. AppConfig.channel must
     * be non-null, because equals is called on it on the caller's thread.
     */
    public void reportOppoEvent(final String eventType, final String fee, final ResultCallback callback) {
        if (!AppConfig.channel.equals("oppo")) {
            return;
        }

        // Everything from here on runs off the caller's thread. The anonymous Runnable captures
        // the parameters, which is why they are declared final.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Grows by one reply line per read below. Line breaks are dropped, which JSON
                    // parsing tolerates.
                    String result = "";
                    // Building the URL only checks its syntax; no connection is made until
                    // getOutputStream below.
                    URL url = new URL(AppConfig.adServerUrl + "/bizad/adoppo/oppoEvent");
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("cmd", "eventCall");
                    jsonParam.put("appid", "lwxz");
                    // The base block is rebuilt on every call, so changes to user session or
                    // device info between reports are picked up.
                    JSONObject jsonParamBase = getBaseParams();
                    jsonParam.put("base", jsonParamBase);

                    JSONObject jsonParamData = new JSONObject();
                    // Fee is added only when StringUtil.isEmpty reports it non-empty, and it
                    // passes through Utils.setFormat with the pattern "0" first; otherwise the key
                    // is left out entirely.
                    if (!StringUtil.isEmpty(fee)) {
                        jsonParamData.put("fee", Utils.setFormat("0", fee));
                    }
                    jsonParamData.put("eventType", eventType);

                    // The remote-config default is fetched with this object's context.
                    jsonParamData.put("addf", RemoteConfigManager.getInstance(context).getAdDefault());
                    String qid = "";
                    if (StringUtil.isEmpty(qid)) {
                        jsonParamData.put("imei", "");
                    } else {
                        jsonParamData.put("imei", CommonUtils.hash(qid));
                    }
                    jsonParamData.put("idfa", "");

                    String androidId = Utils.getAndroidId();
                    // In this reporter the Android ID is sent only as its CommonUtils.hash value.
                    jsonParamData.put("androidid", CommonUtils.hash(androidId));

                    // The oaid goes out twice: hashed under hash_oaid and as is under oaid.
                    jsonParamData.put("hash_oaid", CommonUtils.hash(BaseApplication.getInstance().getOaid()));
                    jsonParamData.put("oaid", BaseApplication.getInstance().getOaid());
                    jsonParam.put("param", jsonParamData);

                    // openConnection only prepares the request; the network is first touched by
                    // getOutputStream.
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connecting and reading the response are each bounded to 20 000 ms.
                    conn.setConnectTimeout(20 * 1000);
                    // With both timeouts set, a stalled server makes the worker throw after 20
                    // seconds instead of blocking forever, and the catch then reports
                    // network_error.
                    conn.setReadTimeout(20 * 1000);
                    // POST with doOutput enabled is needed to write a request body; doInput lets
                    // the reply be read afterwards.
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // The declared charset matches the explicit UTF-8 encoding of the body below.
                    conn.setRequestProperty("Content-Type",
                            "application/json;charset=utf-8");
                    // 得到输出流，准备发送数据
                    String param = jsonParam.toString();
                    // getOutputStream opens the connection, so DNS, connect and timeout failures
                    // throw here and end in the catch.
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    // The body is encoded explicitly as UTF-8, whatever the platform default, so
                    // it agrees with the Content-Type header.
                    out.write(param.getBytes("utf8"));
                    out.flush();
                    // Closing the stream ends the request body; the following getInputStream then
                    // waits for the server's reply.
                    out.close();

                    // 发送请求获得输入流
                    InputStream is = conn.getInputStream();
                    // 将流转换为String
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    // HttpURLConnection.getInputStream throws for HTTP error codes of 400 and
                    // above, so such replies never reach the status check and end in the catch
                    // instead. The reader decodes with the platform default charset, which is
                    // UTF-8 on Android.
                    String line;

                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    in.close();
                    conn.disconnect();
                    // A body that is not a JSON object, such as an HTML page, makes this
                    // constructor throw, and the caller then gets network_error rather than the
                    // server's text.
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if status is missing. It also turns a numeric value into
                    // its text form, so a status of 0 and a status of "0" both match below.
                    String status = jsonObject.getString("status");
                    // Only status "0" counts as success, and the whole raw reply text is handed
                    // over, not the parsed object.
                    if (status.equals("0")) {
                        callback.onSuccess(result);
                    } else {
                        // Status 100027 gets a fixed message in place of the server text. Any
                        // other non-zero status forwards descinfo. If descinfo is absent,
                        // getString throws and the catch reports network_error instead.
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(jsonObject.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    // Every exception, from URL building to JSON parsing, ends here with the app's
                    // network_error string, so callers cannot tell a transport failure from a
                    // malformed reply.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }

        ).

                start();
    }

    /**
     * Same pipeline as the reporter above, gated on channel "bdad" and silent on any other
     * channel. Differences: the Android ID and oaid are sent as is, with no hashed copy; the
     * remote config is fetched with the no-argument getInstance; and the URL, body and reply are
     * written to DebugLog.
     */
    public void reportBaiduEvent(final String eventType, final String fee, final ResultCallback callback) {
        if (!AppConfig.channel.equals("bdad")) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(AppConfig.adServerUrl + "/bizad/ad/xzyuanbdevent");
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("cmd", "eventCall");
                    jsonParam.put("appid", "lwxz");

                    JSONObject jsonParamBase = getBaseParams();
                    jsonParam.put("base", jsonParamBase);

                    JSONObject jsonParamData = new JSONObject();
                    if (!StringUtil.isEmpty(fee)) {
                        jsonParamData.put("fee", Utils.setFormat("0", fee));
                    }
                    jsonParamData.put("eventType", eventType);

                    jsonParamData.put("addf", RemoteConfigManager.getInstance().getAdDefault());
                    String qid = "";
                    if (StringUtil.isEmpty(qid)) {
                        jsonParamData.put("imei", "");
                    } else {
                        jsonParamData.put("imei", "");
                    }
                    jsonParamData.put("idfa", "");

                    String androidId = Utils.getAndroidId();
                    // Sent as is here, unlike the hashed value in the first reporter.
                    jsonParamData.put("androidid", androidId);

                    jsonParamData.put("oaid", BaseApplication.getInstance().getOaid());
                    jsonParam.put("param", jsonParamData);
                    DebugLog.log(AppConfig.adServerUrl + "/bizad/ad/xzyuanbdevent");
                    // The logged body includes the base block's user id, session id and device id.
                    DebugLog.log(jsonParam.toString());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/json;charset=utf-8");
                    // 得到输出流，准备发送数据
                    String param = jsonParam.toString();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(param.getBytes("utf8"));
                    out.flush();
                    out.close();

                    // 发送请求获得输入流
                    InputStream is = conn.getInputStream();
                    // 将流转换为String
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    String line;

                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    in.close();
                    conn.disconnect();
                    // The raw reply is logged before parsing, so it shows up even when the JSON
                    // constructor below throws.
                    DebugLog.log(result);
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(jsonObject.getString("descinfo"));
                        }
                    }
                } catch (

                        Exception e) {
                    // This is the only reporter that prints the stack trace before delivering the
                    // generic failure message.
                    e.printStackTrace();
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }

        ).

                start();
    }

    /**
     * Builds the base block shared by every reporter. DeviceInfo is filled lazily: when the
     * signing SHA-1 is empty, collectDeviceInfo runs first, so the first report in a process may
     * do that collection on its worker thread. Any exception while filling is swallowed. The
     * method never throws and returns whatever keys were put before the failure, down to an empty
     * object.
     */
    public JSONObject getBaseParams() {
        JSONObject jsonParamBase = new JSONObject();
        try {
            if (StringUtil.isEmpty(DeviceInfo.getInstance().signSha1)) {
                DeviceInfo.getInstance().collectDeviceInfo();
            }
            // With Android's org.json, putting a null value removes the key, so a missing SHA-1,
            // session or device field is left out instead of being sent as JSON null.
            jsonParamBase.put("sha1", DeviceInfo.getInstance().signSha1);
            // df carries the same channel string that gates the reporters.
            jsonParamBase.put("df", AppConfig.channel);
            jsonParamBase.put("userid", UserInfoStore.getInstance().userId);
            jsonParamBase.put("sid", UserInfoStore.getInstance().sessionId);
            jsonParamBase.put("deviceid", UserInfoStore.getInstance().deviceId);
            jsonParamBase.put("osid", DeviceInfo.getInstance().osType);
            jsonParamBase.put("lg", DeviceInfo.getInstance().language);
            jsonParamBase.put("version", DeviceInfo.getInstance().appVersion);
            jsonParamBase.put("ua", DeviceInfo.getInstance().deviceInfo);
            // ap is always the literal "wifi"; the actual network type is not checked.
            jsonParamBase.put("ap", "wifi");
            jsonParamBase.put("appid", "lwxz");
            // appid repeats inside base the value also put at the top level of each request.
            jsonParamBase.put("pid", "mix");
        } catch (Exception e) {
        }
        return jsonParamBase;
    }

    /**
     * Unlike the channel-gated reporters, this one posts on every channel. Its param block matches
     * the "bdad" reporter's: Android ID and oaid are sent as is, and the URL, body and reply go to
     * DebugLog.
     */
    public void reportHonorEvent(final String eventType, final String fee, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(AppConfig.adServerUrl + "/bizad/adhonor/honorEvent");
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("cmd", "eventCall");
                    jsonParam.put("appid", "lwxz");

                    JSONObject jsonParamBase = getBaseParams();
                    jsonParam.put("base", jsonParamBase);

                    JSONObject jsonParamData = new JSONObject();
                    if (!StringUtil.isEmpty(fee)) {
                        jsonParamData.put("fee", Utils.setFormat("0", fee));
                    }
                    jsonParamData.put("eventType", eventType);

                    jsonParamData.put("addf", RemoteConfigManager.getInstance().getAdDefault());
                    String qid = "";
                    if (StringUtil.isEmpty(qid)) {
                        jsonParamData.put("imei", "");
                    } else {
                        jsonParamData.put("imei", "");
                    }
                    jsonParamData.put("idfa", "");

                    String androidId = Utils.getAndroidId();
                    jsonParamData.put("androidid", androidId);

                    jsonParamData.put("oaid", BaseApplication.getInstance().getOaid());
                    jsonParamData.put("idfa", "");
                    jsonParam.put("param", jsonParamData);
                    DebugLog.log(AppConfig.adServerUrl + "/bizad/adhonor/honorEvent");
                    DebugLog.log(jsonParam.toString());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/json;charset=utf-8");
                    // 得到输出流，准备发送数据
                    String param = jsonParam.toString();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(param.getBytes("utf8"));
                    out.flush();
                    out.close();

                    // 发送请求获得输入流
                    InputStream is = conn.getInputStream();
                    // 将流转换为String
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    String line;

                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    in.close();
                    conn.disconnect();
                    DebugLog.log(result);
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(jsonObject.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }

        ).

                start();
    }

    /**
     * Gated on its own channel string. The fee is put as given, with no empty check or setFormat,
     * so an empty fee is sent as an empty string and a null fee drops the key. The Android ID and
     * oaid are sent only as hashes, under their plain key names.
     */
    public void reportVivoEvent(final String eventType, final String fee, final ResultCallback callback) {
        if (!AppConfig.channel.equals("vivo")) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(AppConfig.adServerUrl + "/bizad/advivo/vivoEvent");
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("cmd", "eventCall");
                    jsonParam.put("appid", "lwxz");
                    JSONObject jsonParamBase = getBaseParams();
                    jsonParam.put("base", jsonParamBase);

                    JSONObject jsonParamData = new JSONObject();
                    jsonParamData.put("fee", fee);
                    jsonParamData.put("eventType", eventType);

                    jsonParamData.put("addf", RemoteConfigManager.getInstance(context).getAdDefault());
                    String qid = "";
                    if (StringUtil.isEmpty(qid)) {
                        jsonParamData.put("imei", "");
                    } else {
                        jsonParamData.put("imei", CommonUtils.hash(qid));
                    }
                    jsonParamData.put("idfa", "");

                    String androidId = Utils.getAndroidId();
                    jsonParamData.put("androidid", CommonUtils.hash(androidId));

                    // The oaid key holds the hash here, with no separate hash_oaid entry.
                    jsonParamData.put("oaid", CommonUtils.hash(BaseApplication.getInstance().getOaid()));
                    jsonParam.put("param", jsonParamData);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/json;charset=utf-8");
                    // 得到输出流，准备发送数据
                    String param = jsonParam.toString();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(param.getBytes("utf8"));
                    out.flush();
                    out.close();

                    // 发送请求获得输入流
                    InputStream is = conn.getInputStream();
                    // 将流转换为String
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    String line;

                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    in.close();
                    conn.disconnect();
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(jsonObject.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }

        ).

                start();
    }

    /**
     * Posts on any channel when called directly; the gated entry point below fills
     * AppConfig.trackId before delegating here. The remote config is fetched with the application
     * instance instead of this object's context. Logging goes through android.util.Log under the
     * tag "dddd" and covers the body and the parsed reply.
     */
    public void reportHuaweiLinkEvent(final String eventType, final String fee, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(AppConfig.adServerUrl + "/bizad/adhuawei/linkEvent");
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("cmd", "eventCall");
                    jsonParam.put("appid", "lwxz");
                    JSONObject jsonParamBase = getBaseParams();
                    jsonParam.put("base", jsonParamBase);
                    JSONObject jsonParamData = new JSONObject();
                    if (!StringUtil.isEmpty(fee)) {
                        jsonParamData.put("fee", Utils.setFormat("0", fee));
                    }
                    jsonParamData.put("eventType", eventType);

                    jsonParamData.put("addf", RemoteConfigManager.getInstance(BaseApplication.getInstance()).getAdDefault());
                    String qid = "";
                    if (StringUtil.isEmpty(qid)) {
                        jsonParamData.put("imei", "");
                    } else {
                        jsonParamData.put("imei", "");
                    }
                    jsonParamData.put("idfa", "");

                    String androidId = Utils.getAndroidId();
                    jsonParamData.put("androidid", androidId);
                    if (StringUtil.isEmpty(BaseApplication.getInstance().getOaid())) {
                        jsonParamData.put("oaid", BaseApplication.getInstance().getOaid());
                    } else {
                        jsonParamData.put("oaid", BaseApplication.getInstance().getOaid());
                    }
                    jsonParamData.put("idfa", "");
                    // AppConfig.trackId is read when the worker reaches this line, not when the
                    // method is called, so a change made in between is what gets sent.
                    jsonParamData.put("trackid", AppConfig.trackId);

                    jsonParam.put("param", jsonParamData);
                    Log.d("dddd", AppConfig.adServerUrl + "/bizad/adhuawei/linkEvent");
                    Log.d("dddd", jsonParam.toString());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/json;charset=utf-8");
                    // 得到输出流，准备发送数据
                    String param = jsonParam.toString();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(param.getBytes("utf8"));
                    out.flush();
                    out.close();

                    // 发送请求获得输入流
                    InputStream is = conn.getInputStream();
                    // 将流转换为String
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    String line;

                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    in.close();
                    conn.disconnect();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("dddd", param);
                    // The parsed reply is logged after parsing succeeds, so a reply that is not
                    // JSON is never logged here.
                    Log.d("dddd", jsonObject.toString());
                    String status = jsonObject.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(jsonObject.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }

        ).

                start();
    }

    /**
     * Gated on its own channel string. The param block has no addf or imei. It adds time, the
     * wall-clock milliseconds when the worker builds the body, sends the oaid both hashed and as
     * is, and sends the Android ID as is.
     */
    public void reportXiaomiEvent(final String eventType, final String fee, final ResultCallback callback) {
        if (!AppConfig.channel.equals("xiaomi")) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(AppConfig.adServerUrl + "/bizad/adxiaomi/xiaomiEvent");
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("cmd", "eventCall");
                    jsonParam.put("appid", "lwxz");
                    JSONObject jsonParamBase = getBaseParams();
                    jsonParam.put("base", jsonParamBase);

                    JSONObject jsonParamData = new JSONObject();
                    if (!StringUtil.isEmpty(fee)) {
                        jsonParamData.put("fee", Utils.setFormat("0", fee));
                    }
                    jsonParamData.put("eventType", eventType);

                    jsonParamData.put("hash_oaid", CommonUtils.hash(BaseApplication.getInstance().getOaid()));

                    String androidId = Utils.getAndroidId();
                    jsonParamData.put("androidid", androidId);

                    jsonParamData.put("oaid", BaseApplication.getInstance().getOaid());
                    jsonParamData.put("idfa", "");
                    // Concatenating with an empty string sends the epoch milliseconds as a decimal
                    // string, not as a JSON number.
                    jsonParamData.put("time", "" + System.currentTimeMillis());
                    jsonParam.put("param", jsonParamData);
                    DebugLog.log(AppConfig.adServerUrl + "/bizad/adxiaomi/xiaomiEvent");
                    DebugLog.log(jsonParam.toString());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/json;charset=utf-8");
                    // 得到输出流，准备发送数据
                    String param = jsonParam.toString();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(param.getBytes("utf8"));
                    out.flush();
                    out.close();

                    // 发送请求获得输入流
                    InputStream is = conn.getInputStream();
                    // 将流转换为String
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    String line;

                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    in.close();
                    conn.disconnect();
                    JSONObject jsonObject = new JSONObject(result);
                    // Here the reply is logged only after the JSON constructor succeeds.
                    DebugLog.log(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(jsonObject.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }

        ).

                start();
    }

    public void reportJladEvent(final String eventType, final String fee, final ResultCallback callback) {
        if (!AppConfig.channel.equals("jlad")) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(AppConfig.adServerUrl + "/bizad/jlad/jladEvent");
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("cmd", "eventCall");
                    jsonParam.put("appid", "lwxz");
                    JSONObject jsonParamBase = getBaseParams();
                    jsonParam.put("base", jsonParamBase);

                    JSONObject jsonParamData = new JSONObject();
                    jsonParamData.put("fee", fee);
                    jsonParamData.put("eventType", eventType);

                    jsonParamData.put("addf", RemoteConfigManager.getInstance(context).getAdDefault());
                    String qid = "";
                    if (StringUtil.isEmpty(qid)) {
                        jsonParamData.put("imei", "");
                    } else {
                        jsonParamData.put("imei", "");
                    }
                    jsonParamData.put("idfa", "");
                    String androidId = Utils.getAndroidId();
                    jsonParamData.put("androidid", androidId);

                    jsonParamData.put("oaid", BaseApplication.getInstance().getOaid());
                    jsonParam.put("param", jsonParamData);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/json;charset=utf-8");
                    // 得到输出流，准备发送数据
                    String param = jsonParam.toString();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(param.getBytes("utf8"));
                    out.flush();
                    out.close();

                    // 发送请求获得输入流
                    InputStream is = conn.getInputStream();
                    // 将流转换为String
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    String line;

                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    in.close();
                    conn.disconnect();
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result);
                    } else {
                        if (status.equals("100027")) {
                            callback.onFailed("请检查权限或升级版本");
                        } else {
                            callback.onFailed(jsonObject.getString("descinfo"));
                        }
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }

        ).

                start();
    }

    /**
     * Entry point for Huawei events. The null-safe comparison means a null channel simply
     * returns here, whereas the other gated methods would throw. On any early return the callback
     * is never called.
     */
    public void reportHuaweiEvent(Activity activity, String eventType, String fee, ResultCallback callback) {
        if (!"huawei".equals(AppConfig.channel)) {
            return;
        }
        // trackId is looked up only while it is empty. The value from AdUtils.getTrackId, which is
        // given the activity and the package name, is stored in AppConfig, so later calls skip the
        // lookup and the link reporter reads it from there.
        if (StringUtil.isEmpty(AppConfig.trackId)) {
            AppConfig.trackId = AdUtils.getTrackId(activity, "com.mg.lwxz");
        }

        // The track-id lookup above runs on the caller's thread; only the network work moves to
        // the worker.
        reportHuaweiLinkEvent(eventType, fee, callback);
    }

    /**
     * Methods are called on the reporter's worker thread. onSuccess receives the raw reply body.
     * onFailed receives the fixed status message, the server's descinfo or the network_error
     * string.
     */
    public interface ResultCallback {
        void onSuccess(String data);

        void onFailed(String error);
    }
}
