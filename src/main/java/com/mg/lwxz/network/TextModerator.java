/*
 * Sends a text to a cloud text-moderation API over a plain HttpURLConnection on a new thread and
 * returns the raw JSON reply. The text is Base64-encoded into a "Content" field, and the request
 * is signed from a seconds timestamp and the exact body. Any exception, including HTTP error
 * responses, becomes onFailed with the localized network error text. Both callbacks run on the
 * worker thread, not the main thread.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.mg.baseutils.utils.Base64Utils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.R;
import com.mg.lwxz.utils.TencentUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TextModerator {

    Context context;
    public TextModerator(Context context){
        this.context = context;
    }
    /**
     * The result is the unparsed reply body; the caller must read the moderation verdict from it.
     */
    public void moderateText(String text, ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timestamp is in seconds; the same value goes into both the signature and
                    // the timestamp header, so the two must not be computed separately.
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                    URL restAPI = new URL(AppConfig.tencentCloudUrl);
                    JSONObject jsonObject = new JSONObject();
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    jsonObject.put("Content", Base64Utils.encode(text.getBytes()));
                    String body = jsonObject.toString();

                    HttpURLConnection restConnection = (HttpURLConnection) restAPI.openConnection();
                    // Connecting and reading the response are each bounded to 20000 ms, 20 s.
                    restConnection.setConnectTimeout(20000);
                    restConnection.setReadTimeout(20000);
                    restConnection.setRequestMethod("POST");
                    restConnection.setDoOutput(true);
                    restConnection.setDoInput(true);

                    restConnection.setRequestProperty("Content-Type", "application/json");
                    restConnection.setRequestProperty("host", "tms.tencentcloudapi.com");
                    // The signature covers the exact body string, so body must not be changed
                    // after this point.
                    restConnection.setRequestProperty("Authorization", TencentUtils.signStr(timestamp, body));
                    restConnection.setRequestProperty("X-TC-Action", "TextModeration");
                    restConnection.setRequestProperty("X-TC-Timestamp", timestamp);
                    restConnection.setRequestProperty("X-TC-Version", "2020-12-29");
                    restConnection.setRequestProperty("X-TC-Region", "ap-shanghai");

                    restConnection.connect();
                    String response = "";
                    try {
                        OutputStreamWriter writer = new OutputStreamWriter(restConnection.getOutputStream(), "UTF-8");
                        writer.write(body);
                        writer.flush();

                        // A non-2xx status makes getInputStream throw, which ends in the outer
                        // catch and onFailed.
                        InputStream is = restConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Lines are joined without separators; this still works for JSON,
                            // where line breaks carry no meaning.
                            response = response + line;
                        }
                        reader.close();
                        writer.close();
                    } finally {
                        // Disconnect runs even when writing or reading throws, so the connection
                        // is released before the error reaches the outer catch.
                        restConnection.disconnect();
                    }

                    // Called only after a complete read; the reply may still be an error object
                    // from the service.
                    callback.onSuccess(response);
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
