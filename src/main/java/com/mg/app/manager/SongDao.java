/*
 * Reads and writes Song rows in a MusicDbHelper database table named by each caller. Every method
 * is synchronized, so calls on one instance run one at a time. Each opens a database from the
 * helper, runs one query or change, and closes it, so no connection is held between calls.
 * Exceptions are caught and dropped, so failures show up only as an empty or partial list, false,
 * or an unchanged table.
 */
package com.mg.app.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mg.lwxz.manager.bean.Song;

import java.util.ArrayList;
import java.util.List;

public class SongDao {
    private static SongDao instance;
    /**
     * The helper stays for the life of this object; databases are opened from it per call and
     * closed afterwards.
     */
    MusicDbHelper dbHelper;

    public SongDao(Context context) {
        this.dbHelper = MusicDbHelper.getInstance(context);
    }

    /**
     * Synchronized on the class; the context from the first call is the one passed on to
     * MusicDbHelper.
     */
    public synchronized static SongDao getInstance(Context context) {
        if (instance == null) {
            instance = new SongDao(context);
        }
        return instance;
    }



    /**
     * 查询歌曲
     */
    public synchronized List<Song> querySongs(String tableName) {
        // Rows come highest ID first; an error partway through returns the songs read up to that
        // point.
        List<Song> mSongList = new ArrayList<Song>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + tableName + " order by ID DESC", null);
            while (cursor != null && cursor.moveToNext()) {
                Song mSong = new Song();
                // Columns are looked up by name on each row, so the table must have ID, singer,
                // name, path, pathUrl, duration and size.
                mSong.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                mSong.singer = cursor.getString(cursor.getColumnIndex("singer"));
                mSong.name = cursor.getString(cursor.getColumnIndex("name"));
                mSong.path = cursor.getString(cursor.getColumnIndex("path"));
                mSong.pathUrl = cursor.getString(cursor.getColumnIndex("pathUrl"));
                mSong.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                mSong.size = cursor.getLong(cursor.getColumnIndex("size"));
                mSongList.add(mSong);

            }
        } catch (Exception e) {

        }
        // Cleanup sits outside the first try, so the cursor and database are closed even after a
        // query error.
        try {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {

        }
        return mSongList;
    }

    /**
     * ID is left out of the inserted values; a failed insert is silently ignored.
     */
    public synchronized void insertSong(Song song, String tableName) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("singer", song.singer);
            values.put("path", song.path);
            values.put("pathUrl", song.pathUrl);
            values.put("name", song.name);
            values.put("duration", song.duration);
            values.put("size", song.size);

            db.insert(tableName, null, values);
        } catch (Exception e) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * Matches name exactly through a bound argument; true as soon as one row exists.
     */
    public synchronized boolean existsSong(String name, String tableName) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean exists = false;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + tableName + " where name=?", new String[]{name});
            if (cursor != null && cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {

        }

        try {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {

        }
        return exists;
    }

    /**
     * 删除歌曲
     */
    public synchronized void deleteSong(Song song, String tableName) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            int id = song.ID;
            String whereClause = "ID" + "=" + id;
            db.delete(tableName, whereClause, null);
        } catch (Exception e) {

        } finally {
            db.close();
        }
    }


    /**
     * 更新歌曲
     */
    public synchronized void updateSong(Song song, String tableName) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ID", song.ID);
            values.put("singer", song.singer);
            values.put("name", song.name);
            values.put("path", song.path);
            values.put("pathUrl", song.pathUrl);
            values.put("duration", song.duration);
            values.put("size", song.size);
            String whereClause = "ID" + "=" + song.ID;
            db.update(tableName, values, whereClause, null);
        } catch (Exception e) {

        } finally {
            db.close();
        }

    }

    /**
     * 清空表
     */
    public synchronized void clearTable(String tableName) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.execSQL("delete from " + tableName);
        } catch (Exception e) {

        } finally {
            db.close();
        }
    }


    /**
     * Substring match: "love" becomes "%love%" and matches any name containing it, and any % or _
     * in the input also act as wildcards. Unlike querySongs there is no ORDER BY.
     */
    public synchronized List<Song> searchSongs(String tableName,String name) {
        List<Song> mSongList = new ArrayList<Song>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + tableName + " where name like ?", new String[]{"%" + name + "%"});
            while (cursor != null && cursor.moveToNext()) {
                Song mSong = new Song();
                mSong.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                mSong.singer = cursor.getString(cursor.getColumnIndex("singer"));
                mSong.name = cursor.getString(cursor.getColumnIndex("name"));
                mSong.path = cursor.getString(cursor.getColumnIndex("path"));
                mSong.pathUrl = cursor.getString(cursor.getColumnIndex("pathUrl"));
                mSong.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                mSong.size = cursor.getLong(cursor.getColumnIndex("size"));
                mSongList.add(mSong);
            }
        } catch (Exception e) {

        }
        try {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {

        }
        return mSongList;
    }


}
