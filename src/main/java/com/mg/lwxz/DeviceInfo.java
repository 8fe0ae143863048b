/*
 * Collects device and app details into one shared object whose public fields other code reads.
 * getInstance creates it lazily under a lock; collectDeviceInfo fills the fields from the system,
 * the locale and the package manager, and getSha1 formats the signing certificate's fingerprint.
 */
package com.mg.lwxz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 用途:设备及应用信息
 * <p>
 * Fields stay empty until collectDeviceInfo runs (after the privacy consent).
 */
public class DeviceInfo {
    private static DeviceInfo instance;

    //签名sha1
    public String signSha1 = "";
    public String osType = "";
    public String language = "";
    public String appVersion = "";
    //机型信息
    public String deviceInfo = "";
    public String userAgent = "";

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * 采集设备信息
     */
    public void collectDeviceInfo() {
        // Uses the Application instance, so this must run after BaseApplication.onCreate.
        Context context = BaseApplication.getInstance();
        osType = "android";
        language = Locale.getDefault().getLanguage();
        // Brand, model and OS release joined by underscores, e.g. "brand_model_13".
        deviceInfo = Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
        String agent = System.getProperty("http.agent");
        userAgent = agent == null ? "" : agent;
        // If the lookup or hashing throws, the fields set above keep their new values and
        // appVersion or signSha1 keep their old ones, empty on a first run.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            appVersion = packageInfo.versionName == null ? "" : packageInfo.versionName;
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                // Only the first signature is used.
                signSha1 = getSha1(packageInfo.signatures[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 签名证书的SHA1，大写十六进制，以冒号分隔
     */
    private static String getSha1(Signature signature) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            if (i > 0) {
                sb.append(":");
            }
            // Each byte gives two uppercase hex digits, negative bytes included (0xAB prints
            // "AB"), so a 20-byte SHA-1 becomes 59 characters with 19 colons.
            sb.append(String.format("%02X", digest[i]));
        }
        return sb.toString();
    }
}
