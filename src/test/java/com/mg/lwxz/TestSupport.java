package com.mg.lwxz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.LoginManager;
import com.mg.app.manager.VipManager;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.network.SmsCodeApi;
import com.mg.lwxz.server.ServerTestAccess;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the job tests share: waiting for the app's background work, signing in on the replacement
 * backend through the app's own login classes, and a paid (VIP) state that only test code sets.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Idles the main looper (and its delayed messages) until the condition holds, for at most 15 s;
     * background threads (network, database) go on meanwhile. Throws when it never holds.
     */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition never held");
    }

    /**
     * Lets the app's pending work run for the given time (main looper idled, background threads on).
     */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs in by SMS code on the replacement backend as the app's code-login does (SmsCodeApi 1057 for
     * the code, then LoginManager -> UserAuth, command 1090), and waits for the stored user.
     */
    public static void signIn(String phone) {
        final String[] failure = {null};
        final boolean[] done = {false};
        // SmsCodeApi drops a request within 800 ms of the app's last guarded click
        settle(900);
        new SmsCodeApi(app()).sendAuthCode(new ResultCallback() {
            @Override
            public void onSuccess(String code) {
                done[0] = true;
            }

            @Override
            public void onFailed(String msg) {
                failure[0] = msg;
                done[0] = true;
            }
        }, phone);
        waitFor(() -> done[0]);
        if (failure[0] != null) {
            throw new AssertionError("no SMS code: " + failure[0]);
        }
        done[0] = false;
        LoginManager.getInstance(app()).sendSmsCode(phone, new LoginManager.LoginCallback() {
            @Override
            public void onFailed(String msg) {
                failure[0] = msg;
                done[0] = true;
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        if (failure[0] != null) {
            throw new AssertionError("sign-in failed: " + failure[0]);
        }
        waitFor(() -> UserInfoStore.getInstance().isLoggedIn());
        settle(300);
    }

    /**
     * The paid state, set from test code only: the signed-in user becomes VIP in the server's state
     * for 30 days, and the app reads it back as it does after a purchase (1117).
     */
    public static void grantVip() {
        ServerTestAccess.grantVip(TestBaseApplication.server, UserInfoStore.userId, 30);
        VipManager.getInstance(app()).checkConsume("", null);
        waitFor(() -> ChargeManager.getInstance(app()).isVip());
    }

    /**
     * Starts a screen by Intent, as the host starts the screens nothing in the app starts, and runs it to
     * RESUMED.
     */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(app(), type);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle(200);
        return controller;
    }

    /**
     * The next screen the activity started, run to RESUMED.
     */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(type, intent).get();
    }
}
