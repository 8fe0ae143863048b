/*
 * Sets up the process-wide libraries when the app starts and keeps the one Application object
 * reachable through a static field. onCreate stores the instance, then initialises storage,
 * toasts, the HTTP client with its encrypting interceptor, the database, refresh views and
 * analytics, in that order.
 */
package com.mg.lwxz;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.hjq.toast.Toaster;
import com.mg.app.manager.AnalyticsTracker;
import com.mg.lwxz.api.network.DataEncryptInterceptor;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.utils.Utils;
import com.orhanobut.hawk.Hawk;
import com.qiyukf.unicorn.api.Unicorn;

import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    /**
     * The OAID comes from the device's identifier service; where the device gives none it stays empty.
     */
    private String oaid = "";

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other setup calls, so getInstance() returns this object to any code they
        // run; before onCreate it returns null.
        instance = this;
        Hawk.init(this).build();
        Toaster.init(this);
        RxHttpPlugins.init(new OkHttpClient.Builder().addInterceptor(new DataEncryptInterceptor()).build());
        AppDatabase.init(this);
        Utils.setRefreshHeaderAndFooter();
        AnalyticsTracker.getInstance().init(this);
    }

    public void initUnicorn() {
        Unicorn.initSdk();
    }

    public String getOaid() {
        return oaid;
    }

    public String getOaidDigest() {
        if (oaid == null || oaid.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(oaid.getBytes());
            // Signum 1 keeps the number non-negative and %032x pads leading zeros, so the 16-byte
            // digest always yields 32 lowercase hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 重启应用：回到启动页，结束当前进程
     */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // The process ends even when no launch intent was found.
        Process.killProcess(Process.myPid());
    }
}
