/*
 * Plays one audio source at a time through a single shared static MediaPlayer, so every method
 * acts on whatever play last loaded. play creates or resets the player and prepares it
 * asynchronously. Callers then start playback with start, playFrom or seekAndPlay, and use pause
 * and resume, which keep the paused flag in step. release frees the player, and the next play
 * builds a new one. getDuration reads the length from the file's metadata rather than from the
 * player.
 */
package com.mg.app.manager;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.Log;

public class AudioPlayer2 {

    private static MediaPlayer player;
    private static boolean paused;
    static String currentPath;

    public static void play(String path, MediaPlayer.OnPreparedListener listener, MediaPlayer.OnCompletionListener completionListener) {

        currentPath = path;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    player.reset();
                    return false;
                }
            });
        } else
            player.reset();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(completionListener);
            player.setDataSource(path);

            player.prepareAsync();
            player.setVolume(1.0f, 1.0f);
            player.setOnPreparedListener(listener);
        } catch (Exception ex) {
            Log.e("AudioPlayer2", "Unable to play " + path, ex);
            player.reset();
            currentPath = null;
            paused = false;
            if (completionListener != null) {
                completionListener.onCompletion(player);
            }
        }
    }

    public static void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }

    }

    public static void playFrom(int pos) {

        // A position of 0 or less starts from wherever the player currently is, without seeking.
        if (pos > 0) {
            player.seekTo(pos);
        }
        player.start();
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static int getPosition() {
        if (player == null)
            return 0;
        return player.getCurrentPosition();
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;

        }

    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }

    }

    public static int getCurrentDuration() {
        return (int) getDuration(currentPath).longValue();
    }

    public static void start() {
        player.start();
    }

    /**
     * Reads the duration in milliseconds from the file's metadata. A null or empty uri, missing
     * metadata or any failure yields 0.
     */
    public static Long getDuration(final String mUri) {
        if (mUri == null || mUri.isEmpty()) {
            return 0L;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Long duration = 0L;
        try {
            mmr.setDataSource(mUri);
            duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception ex) {

        } finally {
            try { mmr.release(); } catch (Exception ignore) { }
        }
        return duration;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean isReleased() {
        return player == null;
    }

    public static void seekAndPlay(int newPosition) {

        if (player != null) {
            player.seekTo(newPosition);
            player.start();
        }
    }
}
