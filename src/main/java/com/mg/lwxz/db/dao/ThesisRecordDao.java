/*
 * Declares the Room queries for the ThesisHistoryRecords table, reusing BaseDao writes that return
 * ListenableFuture results. Reads return LiveData of RecordEntity, sorted by newest timeStamp
 * except getAllRecords. getRecordsInRange binds start as the SQLite LIMIT offset, so it returns
 * the same page as getRecordsPage. getRecordById emits a single row, or null when the id is
 * unknown, and deleteById yields the count of rows removed.
 */
package com.mg.lwxz.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.requests.bean.ThesisHistoryRecords;

import java.util.List;

@Dao
public interface ThesisRecordDao extends BaseDao<ThesisHistoryRecords> {
	@Query("select recordID, timeStamp, record from ThesisHistoryRecords order by timeStamp desc limit :queryQuantity")
	LiveData<List<RecordEntity>> getLatestRecords(long queryQuantity);

	@Query("select recordID, timeStamp, record from ThesisHistoryRecords order by timeStamp desc limit :start, :queryQuantity")
	LiveData<List<RecordEntity>> getRecordsInRange(long start, long queryQuantity);

	@Query("select recordID, timeStamp, record from ThesisHistoryRecords")
	LiveData<List<RecordEntity>> getAllRecords();

	@Query("select recordID, timeStamp, record from ThesisHistoryRecords where recordID = :recordID")
	LiveData<RecordEntity> getRecordById(long recordID);

	@Query("select recordID, timeStamp, record from ThesisHistoryRecords order by timeStamp desc limit :queryQuantity offset :start")
	LiveData<List<RecordEntity>> getRecordsPage(long start, long queryQuantity);

	@Query("delete from ThesisHistoryRecords where recordID = :recordID")
	ListenableFuture<Integer> deleteById(long recordID);
}
