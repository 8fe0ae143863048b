/*
 * Sends one synchronous form POST with HttpURLConnection and returns the whole response body as
 * one string. The request body is written and closed before the response is read, and the
 * connection is disconnected in the finally block even when writing or reading throws.
 */
package com.mg.lwxz.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用途:同步表单POST（百度AI接口）
 * <p>
 * Runs on the caller's thread. The caller builds requestUrl with the access_token already in it;
 * params is the url-encoded form body. Errors are thrown to the caller.
 */
public class HttpUtil {

    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);

        try {
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            try {
                // The form bytes are sent as UTF-8, so params should already be url-encoded from
                // UTF-8 text.
                out.write(params.getBytes("UTF-8"));
                out.flush();
            } finally {
                out.close();
            }

            connection.connect();
            // getInputStream throws IOException for an HTTP 4xx or 5xx status, so an error status
            // reaches the caller as an exception rather than as a body.
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    // Lines are joined without separators, which leaves a single-object JSON reply
                    // intact.
                    result.append(line);
                }
            } finally {
                in.close();
            }
            return result.toString();
        } finally {
            connection.disconnect();
        }
    }
}
