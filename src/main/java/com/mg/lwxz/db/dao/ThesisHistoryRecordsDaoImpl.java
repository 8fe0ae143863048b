/*
 * Stores, changes and reads rows of the ThesisHistoryRecords table through one RoomDatabase. Each
 * write (insert, update, delete, deleteById) runs a single statement inside its own transaction,
 * wrapped in a Callable that GuavaRoom turns into a ListenableFuture, so callers get a row count
 * or row id only when the future completes. Each read returns LiveData built from the same three
 * columns into RecordEntity objects, and the query re-runs whenever the table is invalidated. The
 * insert, update and delete adapters and the shared delete-by-id statement are built once in the
 * constructor and reused by every call on the instance.
 */
package com.mg.lwxz.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.requests.bean.ThesisHistoryRecords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ThesisHistoryRecordsDaoImpl implements ThesisRecordDao {
  /**
   * The adapters, the shared statement and every query and transaction below all go through this
   * one database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ThesisHistoryRecords> __insertionAdapterOfThesisHistoryRecords;

  private final EntityDeletionOrUpdateAdapter<ThesisHistoryRecords> __deletionAdapterOfThesisHistoryRecords;

  private final EntityDeletionOrUpdateAdapter<ThesisHistoryRecords> __updateAdapterOfThesisHistoryRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ThesisHistoryRecordsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Writes a whole ThesisHistoryRecords entity; insert uses it through insertAndReturnId.
    this.__insertionAdapterOfThesisHistoryRecords = new EntityInsertionAdapter<ThesisHistoryRecords>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row whose key already exists instead of failing. nullif
        // turns a recordID of 0 into NULL, so a new entity with recordID 0 is never written with a
        // literal key of 0.
        return "INSERT OR REPLACE INTO `ThesisHistoryRecords` (`recordID`,`timeStamp`,`record`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ThesisHistoryRecords entity) {
        statement.bindLong(1, entity.recordID);
        statement.bindLong(2, entity.timeStamp);
        // A null record is bound as SQL NULL, because bindString needs a non-null value.
        if (entity.record == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.record);
        }
      }
    };
    // Used by delete; only the entity's recordID takes part, and its other fields are ignored.
    this.__deletionAdapterOfThesisHistoryRecords = new EntityDeletionOrUpdateAdapter<ThesisHistoryRecords>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ThesisHistoryRecords` WHERE `recordID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ThesisHistoryRecords entity) {
        statement.bindLong(1, entity.recordID);
      }
    };
    this.__updateAdapterOfThesisHistoryRecords = new EntityDeletionOrUpdateAdapter<ThesisHistoryRecords>(__db) {
      @Override
      public String createQuery() {
        // recordID is bound twice: position 1 writes the same value back and position 4 picks the
        // row. As a result update can never move a row to a different key. OR ABORT makes a
        // constraint failure raise an exception, so the transaction in update is not marked
        // successful.
        return "UPDATE OR ABORT `ThesisHistoryRecords` SET `recordID` = ?,`timeStamp` = ?,`record` = ? WHERE `recordID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ThesisHistoryRecords entity) {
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
    // One compiled statement is shared by all deleteById calls. Each call must acquire it, bind
    // its own id, and release it again.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from ThesisHistoryRecords where recordID = ?";
        return _query;
      }
    };
  }

  // Updates the stored row that has the record's recordID.
  @Override
  public ListenableFuture<Integer> update(final ThesisHistoryRecords record) {
    // The callable runs on the database's executor, and the future completes with its result or
    // with any exception it throws.
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle returns the number of rows the UPDATE changed. That is 1 when a row with this
          // recordID exists and 0 when none does, and the future resolves to that count.
          _total += __updateAdapterOfThesisHistoryRecords.handle(record);
          // setTransactionSuccessful is reached only when the write returns normally. endTransaction in the finally runs on
          // every path.
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<RecordEntity>> getLatestRecords(final long limit) {
    // Rows come newest first by timeStamp. With limit 20, the list holds at most the 20 most
    // recent records, and fewer if the table is smaller.
    final String _sql = "select recordID, timeStamp, record from ThesisHistoryRecords order by timeStamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // The LiveData watches only the ThesisHistoryRecords table. Each invalidation re-runs call()
    // with the same bound _statement, so the bound limit stays fixed for the life of this
    // LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ThesisHistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized from the row count. An empty result gives an empty list, not
          // null.
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            final int _tmpRecordId;
            _tmpRecordId = _cursor.getInt(0);
            _item.recordId = _tmpRecordId;
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(1);
            _item.timeStamp = _tmpTimeStamp;
            // A NULL record column stays null on the entity instead of being read through
            // getString.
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

      // The pooled statement goes back to RoomSQLiteQuery only when this callable is finalized. It
      // cannot be released after the first query, because every later re-run binds nothing new and
      // reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<RecordEntity>> getRecordsInRange(final long start, final long limit) {
    // In SQLite, "limit a, b" means skip a rows and return at most b rows. With start 10 and limit
    // 5, the result is the 11th to 15th newest records.
    final String _sql = "select recordID, timeStamp, record from ThesisHistoryRecords order by timeStamp desc limit ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[] {"ThesisHistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            final int _tmpRecordId;
            _tmpRecordId = _cursor.getInt(0);
            _item.recordId = _tmpRecordId;
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(1);
            _item.timeStamp = _tmpTimeStamp;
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
  public LiveData<List<RecordEntity>> getAllRecords() {
    // There is no ORDER BY here, so unlike the other list queries the order of the rows is not
    // fixed by the query.
    final String _sql = "select recordID, timeStamp, record from ThesisHistoryRecords";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"ThesisHistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            final int _tmpRecordId;
            _tmpRecordId = _cursor.getInt(0);
            _item.recordId = _tmpRecordId;
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(1);
            _item.timeStamp = _tmpTimeStamp;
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
  public LiveData<RecordEntity> getRecordById(final long id) {
    final String _sql = "select recordID, timeStamp, record from ThesisHistoryRecords where recordID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[] {"ThesisHistoryRecords"}, false, new Callable<RecordEntity>() {
      @Override
      public RecordEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final RecordEntity _result;
          // Only the first matching row is read. When no row has this id, the LiveData emits null.
          if (_cursor.moveToFirst()) {
            _result = new RecordEntity();
            final int _tmpRecordId;
            _tmpRecordId = _cursor.getInt(0);
            _result.recordId = _tmpRecordId;
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(1);
            _result.timeStamp = _tmpTimeStamp;
            if (_cursor.isNull(2)) {
              _result.record = null;
            } else {
              _result.record = _cursor.getString(2);
            }
          } else {
            _result = null;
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
    // The placeholders appear in the order limit, then offset, so limit is bound first. With
    // offset 20 and limit 10, the result is the 21st to 30th newest records, the same rows as
    // getRecordsInRange(20, 10).
    final String _sql = "select recordID, timeStamp, record from ThesisHistoryRecords order by timeStamp desc limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    return __db.getInvalidationTracker().createLiveData(new String[] {"ThesisHistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            final int _tmpRecordId;
            _tmpRecordId = _cursor.getInt(0);
            _item.recordId = _tmpRecordId;
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(1);
            _item.timeStamp = _tmpTimeStamp;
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
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Acquiring inside call() means binding happens on the executor thread, right before the
        // transaction that uses the statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          // The result is the number of rows deleted, 0 when no row has this id.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Release runs in finally after endTransaction, so the shared statement goes back for
          // reuse even when the delete throws.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }

  @Override
  public ListenableFuture<Long> insert(final ThesisHistoryRecords record) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The future resolves to the row id SQLite reports for the written row, including a row
          // that replaced an older one with the same key.
          final Long _result = __insertionAdapterOfThesisHistoryRecords.insertAndReturnId(record);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public ListenableFuture<Integer> delete(final ThesisHistoryRecords entity) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // The deletion adapter matches on recordID alone, so an entity whose other fields differ
          // from the stored row still deletes it.
          _total += __deletionAdapterOfThesisHistoryRecords.handle(entity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * No type converters are needed, because every column is bound and read as a plain long, int or
   * String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
