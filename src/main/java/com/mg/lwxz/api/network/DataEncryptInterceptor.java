/*
 * Rewrites OkHttp traffic for URLs that carry a "c=" parameter. intercept takes the four
 * characters after the first "c=" as the key and the text before it as the base URL. It encrypts
 * the outgoing body, proceeds down the chain, then decrypts a successful response. Both directions
 * choose the Base64DES call by which configured base URL that prefix contains, so a request and
 * its response use matching calls. Requests without a usable key pass through untouched in both
 * directions.
 */
package com.mg.lwxz.api.network;

import com.mg.lwxz.utils.Base64DES;
import com.mg.lwxz.utils.StringUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import com.mg.baseutils.DebugLog;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口数据加密拦截器
 */
public class DataEncryptInterceptor implements Interceptor {
    private static final String TAG = "DataEncryptInterceptor";

    /**
     * 解密
     */
    private Response decryptResponse(Response originalRes, String key, String baseUrl) throws IOException {
        if (originalRes.isSuccessful()) {
            ResponseBody body = originalRes.body();
            BufferedSource source = body.source();
            // Buffers the entire body so the buffer below holds all of it before it is read.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = Charset.defaultCharset();
            MediaType contentType = body.contentType();
            if (null != contentType) {
                charset = contentType.charset(charset);
            }
            // Reads from a clone, which leaves the source's own buffer unconsumed.
            String json = buffer.clone().readString(charset);
            DebugLog.log("decrypt  cmd11==" + key + "    decryptStr==" + json);
            String decryptStr = json;
            if (key != null){
                if(baseUrl.contains(ApiConfig.BIZ_BASE_URL)){   //如果是biz域名
                    decryptStr = Base64DES.decrypt(json, key);
                }else if(baseUrl.contains(ApiConfig.TTS_BASE_URL)){     // tts域名
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.getString("code");
                        String data = jsonObject.getString("data");
                        // Only code "200" replaces data. The decrypted text is parsed as an object
                        // if it starts with "{", as an array if it starts with "[", and otherwise
                        // stored as a string. A missing "code" or "data" field throws
                        // JSONException, which is rethrown as IOException.
                        if("200".equals(code)){
                            String decryptData2 = Base64DES.decryptCbc(data, key);
                            if(StringUtil.isNotEmpty(decryptData2) && decryptData2.startsWith("{")){
                                JSONObject object = new JSONObject(decryptData2);
                                jsonObject.put("data",object);
                            }else if(StringUtil.isNotEmpty(decryptData2) && decryptData2.startsWith("[")){
                                JSONArray object = new JSONArray(decryptData2);
                                jsonObject.put("data",object);
                            }else{
                                jsonObject.put("data",decryptData2);
                            }
                        }else{
                            // For any other code the decrypted data is only logged, and the
                            // envelope keeps its encrypted "data".
                            String decryptData2 = Base64DES.decryptCbc(data, key);
                            DebugLog.log("decryptData2==" + decryptData2);
                        }
                        decryptStr = jsonObject.toString();
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
            }
            DebugLog.log("cmd22==" + key + "  decryptStr==" + decryptStr);
            // A null result falls back to the undecrypted text, so the response always gets a
            // body.
            if (decryptStr != null) {
                body = ResponseBody.create(contentType, decryptStr);
            }else{
                body = ResponseBody.create(contentType, json);
            }
            Response.Builder builder = originalRes.newBuilder();
            originalRes = builder.body(body).build();
        }
        return originalRes;
    }

    /**
     * 加密
     */
    private Request encryptRequest(Request request, String key, String baseUrl) throws IOException {
        // Requests without a body are returned as they are.
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer requestBuffer = new Buffer();
            requestBody.writeTo(requestBuffer);
            // UTF-8 is the fallback when the content type names no charset, whereas responses fall
            // back to the platform default.
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String bodyString = requestBuffer.readString(charset);
            DebugLog.log("encrypt  cmd==" + key + " string==" + bodyString);

            // 加密处理
            if(baseUrl.contains(ApiConfig.BIZ_BASE_URL)){       //如果是biz域名
                bodyString = Base64DES.encrypt(bodyString, key);
            }else if(baseUrl.contains(ApiConfig.STREAM_BASE_URL) || baseUrl.contains(ApiConfig.TTS_BASE_URL)){      //如果是stream, tts域名
                bodyString = Base64DES.encryptCbc(bodyString, key);
            }
            // Here biz hosts carry Base64DES.encrypt output, stream and tts hosts carry encryptCbc
            // output, and any other host carries the plaintext unchanged.
            DebugLog.log("encrypt  encryptStr==" + bodyString);

            // 新建requestBody替换老的requestBody。
            RequestBody newRequestBody = RequestBody.create(contentType, bodyString);

            // 新建Request
            Request.Builder requestBuilder = request.newBuilder();
            // The rebuilt request is always sent as POST with the original content type.
            request = requestBuilder.post(newRequestBody).build();
            return request;
        }
        return request;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String url = originalRequest.url().toString();
        DebugLog.log("Url path: " + originalRequest.url());

        // 根据url解析出cmd
        String[] split = url.split("c=");
        // For a URL ending in "?c=1001&v=2", split[1] is "1001&v=2", giving cmd "1001". If there
        // is no "c=", or fewer than four characters follow it, cmd stays null. When "c=" occurs
        // several times, split[1] is only the text between the first and second occurrence.
        String cmd = null;
        if(split.length > 1){
            String tmp = split[1];
            if(!StringUtil.isEmpty(tmp) && tmp.length() >= 4){
                cmd = tmp.substring(0, 4);
            }
        }
        DebugLog.log("cmd: " + cmd);
        // split[0] is the base URL that both encryptRequest and decryptResponse test against the
        // configured hosts.
        Request newRequest = cmd != null ? encryptRequest(originalRequest, cmd, split[0]) : originalRequest;
        Response response = chain.proceed(newRequest);
        if(cmd != null){
            response = decryptResponse(response, cmd, split[0]);
        }
        response.body();

        return response;
    }
}
