/*
 * Wraps one process-wide MediaPlayer in static methods that play one audio file at a time. prepare
 * creates the player, or resets it for a new path, and the player stays until release sets it to
 * null. play, getPosition and seekTo call the player directly, so they need an earlier prepare.
 * pausedByUser is set only by pause and cleared only by resume, so isPaused stays true after play
 * or seekTo restarts playback.
 */
package com.mg.app.manager;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.Log;

public class AudioPlayer {
    static String currentPath;
    private static MediaPlayer player;
    private static boolean pausedByUser;

    public static boolean isReleased() {
        return player == null;
    }

    public static boolean isPaused() {
        return pausedByUser;
    }

    /**
     * Reads the duration from the file metadata at currentPath, not from the player. It works
     * before preparation and gives 0 when no path is set or the metadata can't be read.
     */
    public static int getDuration() {
        return (int) readDuration(currentPath).longValue();
    }

    public static void play() {
        player.start();
    }

    public static void resume() {
        if (player == null || !pausedByUser) {
            return;
        }
        player.start();
        pausedByUser = false;
    }

    public static void release() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
    }

    public static int getPosition() {
        return player.getCurrentPosition();
    }

    public static boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * A position of 0 or less skips the seek and only starts playback.
     */
    public static void seekTo(int ms) {
        if (ms > 0) {
            player.seekTo(ms);
        }
        player.start();
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            pausedByUser = true;
        }
    }

    public static void prepare(String path,
                               MediaPlayer.OnPreparedListener preparedListener,
                               MediaPlayer.OnCompletionListener completionListener) {
        currentPath = path;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false after this reset makes MediaPlayer go on to call the
                    // completion listener.
                    player.reset();
                    return false;
                }
            });
        } else {
            player.reset();
        }

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(completionListener);
            player.setDataSource(path);
            player.prepareAsync();
            player.setVolume(1.0f, 1.0f);
            player.setOnPreparedListener(preparedListener);
        } catch (Exception e) {
            // Same outcome as a playback error: reset the player and call the completion listener.
            Log.e("AudioPlayer", "prepare failed: " + path, e);
            player.reset();
            if (completionListener != null) {
                completionListener.onCompletion(player);
            }
        }
    }

    public static void seekAndPlay(int ms) {
        if (player != null) {
            player.seekTo(ms);
            player.start();
        }
    }

    /**
     * Returns milliseconds from METADATA_KEY_DURATION, or 0 for a null or empty path, an
     * unreadable source or non-numeric metadata. The retriever is released on every path.
     */
    public static Long readDuration(String path) {
        if (path == null || path.isEmpty())
            return 0L;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        long musicDuration = 0;
        try {
            retriever.setDataSource(path);
            musicDuration = Long.parseLong(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ignore) {

        } finally {
            try { retriever.release(); } catch (Exception ignore) { }
        }

        return musicDuration;
    }
}
