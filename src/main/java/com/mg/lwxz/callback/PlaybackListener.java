/*
 * Callback for media playback events: loading, readiness, play, pause, seek to a position, stop,
 * buffering, error with a code, completion and release.
 */
package com.mg.lwxz.callback;

public interface PlaybackListener {
    void onLoad();
    void onReady(); // 准备就绪状态

    // 播放状态回调
    void onPlay();
    void onPause();
    void onSeek(int position);
    void onStop();

    // 播放过程状态
    void onBuffer(); // 正在缓冲
    void onError(int errorCode, String errorMessage); // 播放错误
    void onComplete(); // 播放完成
    void onRelease();
}
