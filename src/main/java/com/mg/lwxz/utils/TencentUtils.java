/*
 * Builds the Authorization header value for a TC3-HMAC-SHA256 signed POST request. A canonical
 * request covering the headers and the body hash is hashed into the string to sign, and a signing
 * key is derived by chained HMACs over the date, the service and "tc3_request". The final HMAC of
 * the string to sign, in hex, is the signature. Both the timestamp and the body are part of the
 * signature, so they must be sent exactly as signed.
 */
package com.mg.lwxz.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用途:腾讯云API 3.0签名（TC3-HMAC-SHA256），文本内容安全 tms 服务
 * <p>
 * The signed request is a POST to "/" with the headers content-type (application/json) and host,
 * as TextModerator sends it.
 */
public class TencentUtils {
    private static final String SECRET_ID = "YOUR_TENCENT_SECRET_ID";
    private static final String SECRET_KEY = "YOUR_TENCENT_SECRET_KEY";
    private static final String SERVICE = "tms";
    private static final String HOST = "tms.tencentcloudapi.com";
    private static final String ALGORITHM = "TC3-HMAC-SHA256";

    /**
     * @param timestamp 秒级时间戳，须与 X-TC-Timestamp 一致
     * @param body      请求体，签名后不能再改
     * @return Authorization 头的值
     */
    public static String signStr(String timestamp, String body) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The date is taken in UTC from the seconds timestamp. A timestamp that is not a
            // number makes parseLong throw, which ends in the empty result below.
            String date = sdf.format(new Date(Long.parseLong(timestamp) * 1000));

            String signedHeaders = "content-type;host";
            // The lines are the method, the path "/", an empty query string, the lowercase headers
            // in name order, each ending in a newline, then a blank line, the signed header names,
            // and the hex SHA-256 of the body. Changing the sent headers means changing this text
            // and signedHeaders together.
            String canonicalRequest = "POST\n/\n\n"
                    + "content-type:application/json\nhost:" + HOST + "\n\n"
                    + signedHeaders + "\n" + sha256Hex(body);
            String credentialScope = date + "/" + SERVICE + "/tc3_request";
            String stringToSign = ALGORITHM + "\n" + timestamp + "\n" + credentialScope + "\n" + sha256Hex(canonicalRequest);

            // Each HMAC result is the key for the next step, so the date, the service and
            // "tc3_request" all go into the final signing key.
            byte[] secretDate = hmac256(("TC3" + SECRET_KEY).getBytes(StandardCharsets.UTF_8), date);
            byte[] secretService = hmac256(secretDate, SERVICE);
            byte[] secretSigning = hmac256(secretService, "tc3_request");
            String signature = toHex(hmac256(secretSigning, stringToSign));

            return ALGORITHM + " Credential=" + SECRET_ID + "/" + credentialScope
                    + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives "" rather than an exception, so callers get an empty header value.
            return "";
        }
    }

    private static byte[] hmac256(byte[] key, String msg) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(msg.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256Hex(String s) throws Exception {
        return toHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x formats a negative byte as its unsigned value, so -1 becomes "ff", and each
            // byte always gives two lowercase digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
