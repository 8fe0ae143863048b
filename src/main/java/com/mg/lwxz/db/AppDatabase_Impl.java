/*
 * Room's concrete database for the three record tables. When the database is built, Room calls
 * createOpenHelper. On the first open, the delegate creates the tables and stamps the schema hash.
 * On every open, it stores the connection, starts the invalidation tracker and runs user
 * callbacks. Before any migration it drops full-text sync triggers, and it can validate the live
 * schema against the expected one. The tracker watches the same three tables by name. The DAO
 * implementations are created lazily behind double-checked locking, and each receives this
 * database.
 */
package com.mg.lwxz.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO assigned inside the synchronized block is seen fully built by threads
   * that read it on the unsynchronized fast path.
   */
  private volatile com.mg.lwxz.db.dao.HistoryRecordDao historyDaoInstance;

  private volatile com.mg.lwxz.db.dao.FavoriteRecordDao favoriteDaoInstance;

  private volatile com.mg.lwxz.db.dao.ThesisRecordDao thesisHistoryDaoInstance;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The version 1 given here matches the @Database version. Room compares the first hash passed
    // at the end of this constructor with the one stored in room_master_table to decide whether
    // the on-disk schema matches this code.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final androidx.sqlite.db.SupportSQLiteDatabase db) {
        // All three tables share one shape: an auto-incrementing non-null integer key, a non-null
        // integer timestamp and a nullable text column. The validation below expects exactly this
        // shape.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteRecords` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `record` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryRecords` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `record` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ThesisHistoryRecords` (`recordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `record` TEXT)");
        // Row 42 of room_master_table holds the identity hash. It must equal the hash passed to
        // RoomOpenHelper, or the open is treated as a schema mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '996993883b3c5fc4526640e841be0fc4')");
      }

      @Override
      public void dropAllTables(final androidx.sqlite.db.SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `FavoriteRecords`");
        db.execSQL("DROP TABLE IF EXISTS `HistoryRecords`");
        db.execSQL("DROP TABLE IF EXISTS `ThesisHistoryRecords`");
        // mCallbacks is null when the builder registered no callbacks. Otherwise each callback
        // learns that the tables were dropped for a destructive migration.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final androidx.sqlite.db.SupportSQLiteDatabase db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final androidx.sqlite.db.SupportSQLiteDatabase db) {
        // The connection is stored before the tracker starts, because the tracker and later
        // operations work through mDatabase.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final androidx.sqlite.db.SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final androidx.sqlite.db.SupportSQLiteDatabase db) {
        // This runs before any migration step. createAllTables defines no full-text tables, so
        // there are no sync triggers here to drop.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final androidx.sqlite.db.SupportSQLiteDatabase db) {
        // The TableInfo.Column arguments are name, affinity, notNull, primary-key position,
        // default value and origin. recordID is therefore non-null and is key column 1, and record
        // is the only column allowed to be null.
        final HashMap<String, TableInfo.Column> _columnsFavoriteRecords = new HashMap<String, TableInfo.Column>(3);
        _columnsFavoriteRecords.put("recordID", new TableInfo.Column("recordID", "INTEGER", true, 1, null, 1));
        _columnsFavoriteRecords.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsFavoriteRecords.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteRecords = new TableInfo("FavoriteRecords", _columnsFavoriteRecords, _foreignKeysFavoriteRecords, _indicesFavoriteRecords);
        // TableInfo.read inspects the live table. Any difference in columns, keys or indices
        // returns an invalid result whose message shows both the expected and the found
        // definitions, and Room rejects the open.
        final TableInfo _existingFavoriteRecords = TableInfo.read(db, "FavoriteRecords");
        if (! _infoFavoriteRecords.equals(_existingFavoriteRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "FavoriteRecords(com.mg.lwxz.requests.bean.FavoriteRecords).\n"
                  + " Expected:\n" + _infoFavoriteRecords + "\n"
                  + " Found:\n" + _existingFavoriteRecords);
        }
        final HashMap<String, TableInfo.Column> _columnsHistoryRecords = new HashMap<String, TableInfo.Column>(3);
        _columnsHistoryRecords.put("recordID", new TableInfo.Column("recordID", "INTEGER", true, 1, null, 1));
        _columnsHistoryRecords.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsHistoryRecords.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryRecords = new TableInfo("HistoryRecords", _columnsHistoryRecords, _foreignKeysHistoryRecords, _indicesHistoryRecords);
        final TableInfo _existingHistoryRecords = TableInfo.read(db, "HistoryRecords");
        if (! _infoHistoryRecords.equals(_existingHistoryRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "HistoryRecords(com.mg.lwxz.requests.bean.HistoryRecords).\n"
                  + " Expected:\n" + _infoHistoryRecords + "\n"
                  + " Found:\n" + _existingHistoryRecords);
        }
        final HashMap<String, TableInfo.Column> _columnsThesisHistoryRecords = new HashMap<String, TableInfo.Column>(3);
        _columnsThesisHistoryRecords.put("recordID", new TableInfo.Column("recordID", "INTEGER", true, 1, null, 1));
        _columnsThesisHistoryRecords.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        _columnsThesisHistoryRecords.put("record", new TableInfo.Column("record", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThesisHistoryRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThesisHistoryRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThesisHistoryRecords = new TableInfo("ThesisHistoryRecords", _columnsThesisHistoryRecords, _foreignKeysThesisHistoryRecords, _indicesThesisHistoryRecords);
        final TableInfo _existingThesisHistoryRecords = TableInfo.read(db, "ThesisHistoryRecords");
        if (! _infoThesisHistoryRecords.equals(_existingThesisHistoryRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "ThesisHistoryRecords(com.mg.lwxz.requests.bean.ThesisHistoryRecords).\n"
                  + " Expected:\n" + _infoThesisHistoryRecords + "\n"
                  + " Found:\n" + _existingThesisHistoryRecords);
        }
        // This point is reached only when all three tables matched in turn. The check stops at the
        // first table that differs.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "996993883b3c5fc4526640e841be0fc4", "59c1f28cb23d16f2b147df39d324d622");
    // config.name comes from the builder, here "app.db". Routing callbacks to _openHelper makes
    // SQLite open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openHelper)
        .build();
    // The factory comes from the builder's configuration. This class only supplies the
    // configuration, not the SQLite implementation.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The maps are empty because there are no full-text shadow tables or views. Only the three
    // named tables raise change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FavoriteRecords","HistoryRecords","ThesisHistoryRecords");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so either all tables are emptied or, on failure,
      // none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FavoriteRecords`");
      _db.execSQL("DELETE FROM `HistoryRecords`");
      _db.execSQL("DELETE FROM `ThesisHistoryRecords`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run even when the deletes failed. VACUUM is skipped while a
      // transaction is still open, because SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if(!_db.inTransaction()){
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface is mapped to the converter classes its implementation reports. Room uses
    // this map to check converters supplied through the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(com.mg.lwxz.db.dao.FavoriteRecordDao.class, com.mg.lwxz.db.dao.FavoriteRecordDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(com.mg.lwxz.db.dao.HistoryRecordDao.class, com.mg.lwxz.db.dao.HistoryRecordDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(com.mg.lwxz.db.dao.ThesisRecordDao.class, com.mg.lwxz.db.dao.ThesisHistoryRecordsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because no auto-migration specs are declared.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations exist, so an empty list is returned.
    return Arrays.asList();
  }

  @Override
  com.mg.lwxz.db.dao.FavoriteRecordDao favoriteDao() {
    // This is double-checked locking. The fast path reads the volatile field without locking, and
    // the re-check inside the lock ensures that racing threads still create only one
    // implementation.
    if (favoriteDaoInstance != null) {
      return favoriteDaoInstance;
    } else {
      synchronized(this) {
        if(favoriteDaoInstance == null) {
          favoriteDaoInstance = new com.mg.lwxz.db.dao.FavoriteRecordDaoImpl(this);
        }
        return favoriteDaoInstance;
      }
    }
  }

  @Override
  com.mg.lwxz.db.dao.HistoryRecordDao historyDao() {
    // The same lazy pattern as favoriteDao, sharing the lock on this database.
    if (historyDaoInstance != null) {
      return historyDaoInstance;
    } else {
      synchronized(this) {
        if(historyDaoInstance == null) {
          historyDaoInstance = new com.mg.lwxz.db.dao.HistoryRecordDaoImpl(this);
        }
        return historyDaoInstance;
      }
    }
  }

  @Override
  com.mg.lwxz.db.dao.ThesisRecordDao thesisHistoryDao() {
    // The same lazy pattern. Note that the ThesisRecordDao interface is backed by
    // ThesisHistoryRecordsDaoImpl.
    if (thesisHistoryDaoInstance != null) {
      return thesisHistoryDaoInstance;
    } else {
      synchronized(this) {
        if(thesisHistoryDaoInstance == null) {
          thesisHistoryDaoInstance = new com.mg.lwxz.db.dao.ThesisHistoryRecordsDaoImpl(this);
        }
        return thesisHistoryDaoInstance;
      }
    }
  }
}
