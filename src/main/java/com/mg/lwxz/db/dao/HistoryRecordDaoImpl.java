/*
 * Implements HistoryRecordDao directly against a RoomDatabase for the HistoryRecords table. The
 * constructor builds one insert, one delete and one update adapter plus a shared delete-by-id
 * statement. The write methods run these inside a transaction through GuavaRoom and return a
 * ListenableFuture with the new row id or the affected row count. Each read binds its arguments
 * into a pooled RoomSQLiteQuery and wraps a cursor-reading Callable in LiveData from the
 * invalidation tracker, so the query re-runs whenever HistoryRecords changes.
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
import com.mg.lwxz.requests.bean.HistoryRecords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryRecordDaoImpl implements HistoryRecordDao {
  // Database that every adapter, statement and future in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryRecords> __insertionAdapterOfHistoryRecords;

  // Matches on recordID alone, so only the key of the passed record matters.
  private final EntityDeletionOrUpdateAdapter<HistoryRecords> __deletionAdapterOfHistoryRecords;

  // Rewrites every column of the row whose recordID equals the passed record's.
  private final EntityDeletionOrUpdateAdapter<HistoryRecords> __updateAdapterOfHistoryRecords;

  // Compiled once and shared across deleteById calls; each call must release what it acquires.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public HistoryRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryRecords = new EntityInsertionAdapter<HistoryRecords>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends a recordID of 0 as NULL rather than 0, and OR REPLACE makes an insert
        // whose key already exists overwrite that row instead of failing.
        return "INSERT OR REPLACE INTO `HistoryRecords` (`recordID`,`timeStamp`,`record`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecords value) {
        // Bind order must follow the column list in createQuery: id, time stamp, record.
        stmt.bindLong(1, value.recordID);
        stmt.bindLong(2, value.timeStamp);
        // A null record is bound as SQL NULL because bindString does not accept null.
        if (value.record == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.record);
        }
      }
    };
    this.__deletionAdapterOfHistoryRecords = new EntityDeletionOrUpdateAdapter<HistoryRecords>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `HistoryRecords` WHERE `recordID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecords value) {
        stmt.bindLong(1, value.recordID);
      }
    };
    this.__updateAdapterOfHistoryRecords = new EntityDeletionOrUpdateAdapter<HistoryRecords>(__db) {
      @Override
      public String createQuery() {
        // The WHERE key is the same recordID written by SET, so the key never changes; OR ABORT
        // makes a constraint clash fail the statement.
        return "UPDATE OR ABORT `HistoryRecords` SET `recordID` = ?,`timeStamp` = ?,`record` = ? WHERE `recordID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecords value) {
        stmt.bindLong(1, value.recordID);
        stmt.bindLong(2, value.timeStamp);
        if (value.record == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.record);
        }
        // Fourth parameter is the WHERE key, the same id as parameter 1.
        stmt.bindLong(4, value.recordID);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from HistoryRecords where recordID = ?";
        return _query;
      }
    };
  }

  // No type converters are needed, because every column maps to a primitive or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public ListenableFuture<Long> insert(final HistoryRecords record) {
    // The true flag has GuavaRoom run the Callable on the database's transaction executor; the
    // future fails if the Callable throws.
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful comes only after the write succeeds; if the write throws,
        // endTransaction in finally rolls the transaction back.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfHistoryRecords.insertAndReturnId(record);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public ListenableFuture<Integer> delete(final HistoryRecords record) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle returns the number of rows deleted, so a recordID that is not stored yields 0
          // rather than an error.
          _total +=__deletionAdapterOfHistoryRecords.handle(record);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public ListenableFuture<Integer> update(final HistoryRecords record) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // Yields 0 when no row has this recordID; an update never inserts.
          _total +=__updateAdapterOfHistoryRecords.handle(record);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<RecordEntity>> getLatestRecords(final long queryQuantity) {
    final String _sql = "select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit ?";
    // The pooled query is released only in finalize, because the LiveData may re-run the Callable
    // many times with the same bound quantity.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, queryQuantity);
    // Watching HistoryRecords makes any write to that table re-run call(); false means the read
    // runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Fixed indexes follow the select list order of recordID, timeStamp and record, so
          // reordering the SQL columns means changing these.
          final int _cursorIndexOfRecordId = 0;
          final int _cursorIndexOfTimeStamp = 1;
          final int _cursorIndexOfRecord = 2;
          // An empty result gives an empty list, never null.
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            // Read with getInt because RecordEntity.recordId is an int.
            _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
            _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            // A NULL column replaces RecordEntity's empty-string default with null.
            if (_cursor.isNull(_cursorIndexOfRecord)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(_cursorIndexOfRecord);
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
  public LiveData<List<RecordEntity>> getRecordsInRange(final long start, final long queryQuantity) {
    // SQLite reads LIMIT a, b as offset a then count b, so start=20 and queryQuantity=10 skip the
    // 20 newest rows and return the next 10.
    final String _sql = "select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // start is bound first because in this LIMIT form it is the offset.
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, queryQuantity);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordId = 0;
          final int _cursorIndexOfTimeStamp = 1;
          final int _cursorIndexOfRecord = 2;
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
            _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            if (_cursor.isNull(_cursorIndexOfRecord)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(_cursorIndexOfRecord);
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
    // There is no ORDER BY, so callers cannot rely on the row order.
    final String _sql = "select recordID, timeStamp, record from HistoryRecords";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordId = 0;
          final int _cursorIndexOfTimeStamp = 1;
          final int _cursorIndexOfRecord = 2;
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
            _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            if (_cursor.isNull(_cursorIndexOfRecord)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(_cursorIndexOfRecord);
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
  public LiveData<RecordEntity> getRecordById(final long recordID) {
    final String _sql = "select recordID, timeStamp, record from HistoryRecords where recordID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recordID);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<RecordEntity>() {
      @Override
      public RecordEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordId = 0;
          final int _cursorIndexOfTimeStamp = 1;
          final int _cursorIndexOfRecord = 2;
          final RecordEntity _result;
          // Only the first row is used; when no row matches, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            _result = new RecordEntity();
            _result.recordId = _cursor.getInt(_cursorIndexOfRecordId);
            _result.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            if (_cursor.isNull(_cursorIndexOfRecord)) {
              _result.record = null;
            } else {
              _result.record = _cursor.getString(_cursorIndexOfRecord);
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
  public LiveData<List<RecordEntity>> getRecordsPage(final long start, final long queryQuantity) {
    // Returns the same rows as getRecordsInRange, but here LIMIT takes the count and OFFSET takes
    // the start.
    final String _sql = "select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // queryQuantity is bound first to match LIMIT ? OFFSET ?; swapping the binds would swap page
    // size and offset.
    _statement.bindLong(_argIndex, queryQuantity);
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HistoryRecords"}, false, new Callable<List<RecordEntity>>() {
      @Override
      public List<RecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordId = 0;
          final int _cursorIndexOfTimeStamp = 1;
          final int _cursorIndexOfRecord = 2;
          final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordEntity _item;
            _item = new RecordEntity();
            _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
            _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            if (_cursor.isNull(_cursorIndexOfRecord)) {
              _item.record = null;
            } else {
              _item.record = _cursor.getString(_cursorIndexOfRecord);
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
  public ListenableFuture<Integer> deleteById(final long recordID) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement acquired here must go back through release in finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, recordID);
        __db.beginTransaction();
        try {
          // Yields the number of rows removed, which is 0 when the id is absent.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, even on failure, so later deleteById calls can reuse
          // the statement.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }
}
