/*
 * Stores and reads favorite records in the FavoriteRecords table through Room. The constructor
 * builds the SQL adapters and one shared delete statement once, on the RoomDatabase every method
 * shares. Each write (insert, update, delete by entity or by id) returns a ListenableFuture, runs
 * its one statement inside a transaction and commits only if that statement does not throw. Each
 * read returns a LiveData list of RecordEntity that runs its query again whenever Room marks the
 * FavoriteRecords table as changed.
 */
package com.mg.lwxz.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.requests.bean.FavoriteRecords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FavoriteRecordDaoImpl implements FavoriteRecordDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<FavoriteRecords> __insertionAdapterOfFavoriteRecords;

  private final EntityDeletionOrUpdateAdapter<FavoriteRecords> __deletionAdapterOfFavoriteRecords;

  private final EntityDeletionOrUpdateAdapter<FavoriteRecords> __updateAdapterOfFavoriteRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public FavoriteRecordDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // The recordID is bound through nullif, so an id of 0 reaches SQLite as NULL and the table's
    // own key rules choose the id; with OR REPLACE, a row that clashes on a unique key is deleted
    // and replaced rather than failing.
    this.__insertionAdapterOfFavoriteRecords = new EntityInsertionAdapter<FavoriteRecords>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FavoriteRecords` (`recordID`,`timeStamp`,`record`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FavoriteRecords entity) {
        statement.bindLong(1, entity.recordID);
        statement.bindLong(2, entity.timeStamp);
        // A null record string must go through bindNull because bindString does not take null.
        if (entity.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.record);
        }
      }
    };
    // Only recordID is bound, so a passed entity needs just the right id to delete its row; its
    // timeStamp and record are ignored.
    this.__deletionAdapterOfFavoriteRecords = new EntityDeletionOrUpdateAdapter<FavoriteRecords>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FavoriteRecords` WHERE `recordID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FavoriteRecords entity) {
        statement.bindLong(1, entity.recordID);
      }
    };
    // The entity's own recordID fills both the SET and the WHERE, so this adapter never changes a
    // row's id; OR ABORT makes a constraint clash fail the statement instead of replacing rows.
    this.__updateAdapterOfFavoriteRecords = new EntityDeletionOrUpdateAdapter<FavoriteRecords>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `FavoriteRecords` SET `recordID` = ?,`timeStamp` = ?,`record` = ? WHERE `recordID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FavoriteRecords entity) {
        statement.bindLong(1, entity.recordID);
        statement.bindLong(2, entity.timeStamp);
        if (entity.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.record);
        }
        statement.bindLong(4, entity.recordID);
      }
    };
    // One prepared statement is reused across deleteById calls; each caller must acquire it and
    // release it when done.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from FavoriteRecords where recordID = ?";
        return _query;
      }
    };
  }

  /**
   * The table's columns need no type converters, so this list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public ListenableFuture<Integer> update(final FavoriteRecords record) {
    // The true flag runs the callable on Room's transaction executor; the result is the count of
    // rows changed, 0 when no row has the entity's recordID.
    return androidx.room.guava.GuavaRoom.createListenableFuture(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        database.beginTransaction();
        try {
          _total +=__updateAdapterOfFavoriteRecords.handle(record);
          // Marking success before endTransaction is what commits; if handle throws, the finally
          // block ends the transaction without it and the change is rolled back.
          database.setTransactionSuccessful();
          return _total;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<RecordEntity>> getLatestRecords(final long limit) {
    final String _sql = "select recordID, timeStamp, record from FavoriteRecords order by timeStamp desc limit ?";
    // The query holds one argument slot; this acquired object stays bound for as long as the
    // LiveData lives, since each table change runs it again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // The FavoriteRecords name tells the invalidation tracker which table's changes trigger a new
    // query; false means the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"FavoriteRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            // Columns are read by their position in the SELECT list, so the column order in the
            // SQL and these indexes must stay in step.
            _item.recordId = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if reading a row throws.
          _cursor.close();
        }
      }

      // The acquired query goes back to Room's pool only when this callable is garbage collected,
      // not after each run, because later reruns still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<RecordEntity>> getRecordsInRange(final long offset, final long number) {
    // In SQLite's "limit a, b" form the first value is the offset and the second the count; offset
    // 20 with number 10 returns the 21st to 30th newest rows.
    final String _sql = "select recordID, timeStamp, record from FavoriteRecords order by timeStamp desc limit ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 2;
    _statement.bindLong(_argIndex, number);
    return database.getInvalidationTracker().createLiveData(new String[] {"FavoriteRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            _item.recordId = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * With no ORDER BY, SQLite promises no particular row order here, unlike the other reads, which
   * sort newest timeStamp first.
   */
  @Override
  public LiveData<List<RecordEntity>> getAllRecords() {
    final String _sql = "select recordID, timeStamp, record from FavoriteRecords";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[] {"FavoriteRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            _item.recordId = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<RecordEntity>> getRecordsPage(final long offset, final long limit) {
    // The SQL names limit before offset, so the arguments are bound in the reverse of the method's
    // parameter order; offset 40 with limit 20 binds 20 then 40 and yields the 41st to 60th newest
    // rows.
    final String _sql = "select recordID, timeStamp, record from FavoriteRecords order by timeStamp desc limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    return database.getInvalidationTracker().createLiveData(new String[] {"FavoriteRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            _item.recordId = _cursor.getInt(0);
            _item.timeStamp = _cursor.getLong(1);
            if (_cursor.isNull(2)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(2);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ListenableFuture<Integer> deleteById(final long id) {
    return androidx.room.guava.GuavaRoom.createListenableFuture(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is bound before the transaction starts; the id is the only argument.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed, 0 when no row has that id.
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          // Release comes after endTransaction, inside finally, so the shared statement returns to
          // its pool whether the delete committed or threw.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }

  @Override
  public ListenableFuture<Long> insert(final FavoriteRecords record) {
    return androidx.room.guava.GuavaRoom.createListenableFuture(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // insertAndReturnId gives back SQLite's row id of the inserted row, which is the new id
          // when a recordID of 0 was passed.
          final Long _result = __insertionAdapterOfFavoriteRecords.insertAndReturnId(record);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public ListenableFuture<Integer> delete(final FavoriteRecords record) {
    return androidx.room.guava.GuavaRoom.createListenableFuture(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        database.beginTransaction();
        try {
          // handle returns the number of rows deleted, so the total is 0 or 1 for one entity
          // matched by recordID.
          _total +=__deletionAdapterOfFavoriteRecords.handle(record);
          database.setTransactionSuccessful();
          return _total;
        } finally {
          database.endTransaction();
        }
      }
    });
  }
}
