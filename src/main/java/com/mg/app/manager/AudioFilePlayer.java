package com.mg.app.manager;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a WAV file as 16 kHz mono 16-bit PCM on a new thread per call. The header is skipped, not
 * parsed, so files in other formats play at the wrong rate or width.
 */
public class AudioFilePlayer {
    private final static String TAG = "O0Oo0";
    private AudioTrack audioTrack;
    private PlayerCallback callback;
    private int sampleRate = 16000;
    private int streamType = AudioManager.STREAM_MUSIC;
    private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int bufferMode = AudioTrack.MODE_STREAM;
    private String filePath;
    private boolean cancelRequested = false;
    private boolean playing = false;
    private static final int MSG_PLAY_FILE = 1;
    private static final int MSG_PLAY_WITH_LISTENER = 2;

    /**
     * Runs on the main looper and re-reads filePath and dataListener when the message arrives, so
     * the latest play request is the one that starts.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_FILE:
                    play(filePath);
                    break;
                case MSG_PLAY_WITH_LISTENER:
                    playWithListener(filePath, dataListener);
                    break;

            }
        }
    };

    public interface PlayerCallback {

        void onPlayStart();

        void onPlayStopped();

        void onPlayComplete();

        void onPlayError(String error);
    }

    public interface PcmDataListener {
        void onPcmData(byte[] data);
    }

    private PcmDataListener dataListener;

    public AudioFilePlayer(PlayerCallback callback) {
        this.callback = callback;
    }


    public void cancel() {
        cancelRequested = true;
    }

    /**
     * If a playback is running, this asks it to stop and tries again in 500 ms, posting again as
     * long as the old thread still reports playing.
     */
    public void play(final String filePath) {
        this.filePath = filePath;
        if (playing) {
            cancelRequested = true;
            handler.sendEmptyMessageDelayed(MSG_PLAY_FILE, 500);
            return;
        }
        // Drops any queued retry so a direct start is not followed by a second one.
        handler.removeMessages(MSG_PLAY_FILE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                playing = true;
                DataInputStream inputStream = null;
                try {
                    inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(AudioFilePlayer.this.filePath)));
                    // skip the WAV header
                    inputStream.skip(44);
                } catch (Exception e) {
                    playing = false;
                    callback.onPlayError(e.getMessage());
                    return;
                }
                // This value sets both the track's buffer size and the size of each chunk read
                // from the file.
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                audioTrack = new AudioTrack(
                        streamType, // 要播放的流类型
                        sampleRate,                    // 音频采样率
                        channelConfig,         // 声道配置
                        audioFormat,      // 音频格式
                        minBufferSize,           // 最小缓冲区大小
                        bufferMode                   // 播放模式
                );

                byte[] buffer = new byte[minBufferSize];
                int bytesRead = 0;
                try {
                    // play() throws IllegalStateException if the track did not initialise. The
                    // track is rebuilt once, and a second failure is not caught here.
                    audioTrack.play();
                } catch (IllegalStateException e) {
                    if (audioTrack != null) {
                        try {
                            audioTrack.stop();
                            audioTrack.release();
                        } catch (IllegalStateException ignored) {
                        }
                    }
                    audioTrack = new AudioTrack(
                            streamType, // 要播放的流类型
                            sampleRate,                    // 音频采样率
                            channelConfig,         // 声道配置
                            audioFormat,      // 音频格式
                            minBufferSize,           // 最小缓冲区大小
                            bufferMode                   // 播放模式
                    );
                    audioTrack.play();
                }
                if (callback != null) {
                    callback.onPlayStart();
                }
                // Cleared only after playback starts, so a cancel() made before this point is
                // lost.
                cancelRequested = false;
                while (true) {
                    bytesRead = 0;
                    try {
                        // Fills a chunk byte by byte until it is full or available() reports 0. A
                        // short chunk is taken as the end of the file.
                        while (inputStream.available() > 0 && bytesRead < minBufferSize) {
                            buffer[bytesRead++] = inputStream.readByte();
                        }
                    } catch (IOException e) {
                        callback.onPlayError(e.getMessage());
                    }
                    audioTrack.write(buffer, 0, minBufferSize);
                    // Stops on a short chunk or on cancel. If both happen, onPlayStopped wins over
                    // onPlayComplete.
                    if (bytesRead != minBufferSize || cancelRequested) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (cancelRequested) {
                            callback.onPlayStopped();
                        } else {
                            callback.onPlayComplete();
                        }
                        audioTrack.stop();
                        audioTrack.release();
                        playing = false;
                        break;
                    }
                }
                playing = false;
            }
        }).start();

    }

    /**
     * Has an effect only once a track exists. It also drops the callback.
     */
    public void release() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            callback = null;
        }
    }

    /**
     * Same flow as play(), but also hands PCM chunks to the listener. The listener is kept in a
     * field so the delayed retry can pass it on.
     */
    public void playWithListener(final String filePath, final PcmDataListener listener) {
        dataListener = listener;
        this.filePath = filePath;
        if (playing) {
            cancelRequested = true;
            handler.sendEmptyMessageDelayed(MSG_PLAY_WITH_LISTENER, 500);
            return;
        }
        handler.removeMessages(MSG_PLAY_WITH_LISTENER);
        new Thread(new Runnable() {
            @Override
            public void run() {
                playing = true;
                DataInputStream inputStream = null;
                try {
                    inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(AudioFilePlayer.this.filePath)));
                    // skip the WAV header
                    inputStream.skip(44);
                } catch (Exception e) {
                    playing = false;
                    callback.onPlayError(e.getMessage());
                    return;
                }
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                audioTrack = new AudioTrack(
                        streamType, // 要播放的流类型
                        sampleRate,                    // 音频采样率
                        channelConfig,         // 声道配置
                        audioFormat,      // 音频格式
                        minBufferSize,           // 最小缓冲区大小
                        bufferMode                   // 播放模式
                );

                byte[] buffer = new byte[minBufferSize];
                int bytesRead = 0;
                try {
                    audioTrack.play();
                } catch (IllegalStateException e) {
                    if (audioTrack != null) {
                        try {
                            audioTrack.stop();
                            audioTrack.release();
                        } catch (IllegalStateException ignored) {
                        }
                    }
                    audioTrack = new AudioTrack(
                            streamType, // 要播放的流类型
                            sampleRate,                    // 音频采样率
                            channelConfig,         // 声道配置
                            audioFormat,      // 音频格式
                            minBufferSize,           // 最小缓冲区大小
                            bufferMode                   // 播放模式
                    );
                    audioTrack.play();
                }
                if (callback != null) {
                    callback.onPlayStart();
                }
                cancelRequested = false;
                int count = 0;
                while (true) {
                    bytesRead = 0;
                    try {
                        while (inputStream.available() > 0 && bytesRead < minBufferSize) {
                            buffer[bytesRead++] = inputStream.readByte();
                        }
                    } catch (IOException e) {
                        callback.onPlayError(e.getMessage());
                    }
                    count++;
                    // hand every fifth buffer to the listener
                    if (count % 5 == 0) {
                        listener.onPcmData(buffer);
                    }
                    audioTrack.write(buffer, 0, minBufferSize);
                    if (bytesRead != minBufferSize || cancelRequested) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (cancelRequested) {
                            callback.onPlayStopped();
                        } else {
                            callback.onPlayComplete();

                        }
                        audioTrack.stop();
                        audioTrack.release();
                        playing = false;
                        break;
                    }
                }
                playing = false;

            }
        }).start();
    }

    public boolean isPlaying(){
        return playing;
    }

}
