/*
 * Keeps one process-wide Room database stored in the file "app.db", holding three record tables.
 * Its DAOs are handed out through static getters, which work only after init has run.
 */
package com.mg.lwxz.db;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.mg.lwxz.db.dao.FavoriteRecordDao;
import com.mg.lwxz.db.dao.HistoryRecordDao;
import com.mg.lwxz.db.dao.ThesisRecordDao;
import com.mg.lwxz.requests.bean.FavoriteRecords;
import com.mg.lwxz.requests.bean.HistoryRecords;
import com.mg.lwxz.requests.bean.ThesisHistoryRecords;

@Database(entities = {
        FavoriteRecords.class,
        HistoryRecords.class,
        ThesisHistoryRecords.class
}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Stays null until init runs. The static getters dereference it without a check, so init must
    // be called before any DAO is requested.
    private static AppDatabase instance;

    public static void init(Application application) {
        synchronized (AppDatabase.class) {
            // Each call builds a new database object and replaces the previous reference. The lock
            // only serialises concurrent init calls.
            instance = Room.databaseBuilder(application, AppDatabase.class, "app.db")
                    .build();
        }
    }

    public static ThesisRecordDao getThesisHistoryDao() {
        return instance.thesisHistoryDao();
    }

    public static HistoryRecordDao getHistoryDao() {
        return instance.historyDao();
    }


    public static FavoriteRecordDao getFavoriteDao() {
        return instance.favoriteDao();
    }

    // Room's concrete subclass supplies these. It creates each DAO once and then reuses it.
    abstract FavoriteRecordDao favoriteDao();
    abstract ThesisRecordDao thesisHistoryDao();
    abstract HistoryRecordDao historyDao();
}
