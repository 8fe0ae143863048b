/*
 * Opens the SQLite database music.db, version 1, in the directory given by
 * CommonConfig.getVoiceDataPath(). It creates the MusicData and ChoiceMusic tables when the
 * database is first created. getInstance hands out one shared helper built from the application
 * context. Both tables have the same columns: an autoincrement ID, then singer, name, path,
 * pathUrl, duration and size.
 */
package com.mg.app.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.mg.lwxz.utils.CommonConfig;

public class MusicDbHelper extends SQLiteOpenHelper {
    private static MusicDbHelper instance;

    public MusicDbHelper(@Nullable Context context) {
        super(context, CommonConfig.getVoiceDataPath() + "music.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createMusicDataTable(db);
        createChoiceMusicTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Synchronized so there is one helper per process. The application context of the first call
     * is the one used.
     */
    public static synchronized MusicDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private void createMusicDataTable(SQLiteDatabase db) {

        // IF NOT EXISTS makes this statement do nothing if the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS MusicData (ID " +
                "INTEGER PRIMARY KEY AUTOINCREMENT," +
                "singer TEXT," +
                "name TEXT," +
                "path TEXT," +
                "pathUrl TEXT," +
                "duration INTEGER," +
                "size LONG)");
    }

    private void createChoiceMusicTable(SQLiteDatabase db) {

        // Same schema as MusicData, kept as a separate table.
        db.execSQL("CREATE TABLE IF NOT EXISTS ChoiceMusic (ID " +
                "INTEGER PRIMARY KEY AUTOINCREMENT," +
                "singer TEXT," +
                "name TEXT," +
                "path TEXT," +
                "pathUrl TEXT," +
                "duration INTEGER," +
                "size LONG)");
    }
}
