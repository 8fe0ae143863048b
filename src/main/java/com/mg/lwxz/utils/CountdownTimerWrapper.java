package com.mg.lwxz.utils;

import android.os.CountDownTimer;

/**
 * 用途:倒计时
 * <p>
 * One timer object can be started again; a new start cancels a countdown still running. The
 * listener is called on the thread that started it (a Looper thread, normally the main thread).
 */
public class CountdownTimerWrapper {

    public interface CountdownListener {
        void onProgress(long millisUntilFinished);

        void onCountdownEnd();
    }

    private final long millisInFuture;
    private final long countDownInterval;
    private CountDownTimer timer;

    public CountdownTimerWrapper(int millisInFuture, int countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * @param tag 倒计时的名称（只作标记）
     */
    public void startTimer(final CountdownListener listener, String tag) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onCountdownEnd();
            }
        };
        timer.start();
    }
}
