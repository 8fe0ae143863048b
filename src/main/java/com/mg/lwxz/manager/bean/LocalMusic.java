/*
 * Reads every row of the external audio table in the media store into an Mp3Info, with the size
 * shown in B, KB or MB and the date added as local "yyyy-MM-dd HH:mm". formatTime turns a duration
 * in milliseconds into minutes and seconds for display.
 */
package com.mg.lwxz.manager.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mg.lwxz.requests.bean.Mp3Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads the audio files of the device from the media store.
 */
public class LocalMusic {

    /**
     * Every audio file the media store knows, newest first. An unreadable store gives an empty
     * list.
     */
    public static List<Mp3Info> getMp3Infos(Context context) {
        List<Mp3Info> mp3Infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null projection asks for every column; the sort puts the newest files first.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            // query may return null, and then the loop never runs and the list stays empty.
            while (cursor != null && cursor.moveToNext()) {
                Mp3Info mp3Info = new Mp3Info();
                mp3Info.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                mp3Info.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                mp3Info.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                mp3Info.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                mp3Info.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                String str;
                // Integer division truncates. Example: exactly 1024 gives "1024B", 5000 gives
                // "4KB" and 1500000 gives "1MB".
                if (size <= 1024) {
                    str = size + "B";
                } else if (size <= 1048576) {
                    str = (size / 1024) + "KB";
                } else {
                    str = (size / 1048576) + "MB";
                }
                mp3Info.setFileSize(str);
                long added = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));
                // DATE_ADDED is stored in seconds, so it is multiplied by 1000 to get the
                // milliseconds Date expects.
                mp3Info.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(added * 1000)));
                mp3Infos.add(mp3Info);
            }
        } catch (Exception e) {
            // An error stops the loop, but the rows already read stay in the returned list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mp3Infos;
    }

    /**
     * Milliseconds as "mm:ss", for example 65000 gives "01:05".
     */
    public static String formatTime(int time) {
        // The leftover milliseconds are dropped, and minutes are not wrapped into hours, so
        // 3725000 gives "62:05".
        int seconds = time / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
