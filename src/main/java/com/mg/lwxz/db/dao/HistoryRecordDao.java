/*
 * Declares the Room queries for the HistoryRecords table; writes come from BaseDao as
 * ListenableFuture results, and reads return LiveData that re-queries when the table changes.
 * Sorted reads put the newest timeStamp first. getRecordsInRange and getRecordsPage give identical
 * rows, since SQLite reads LIMIT start, count as an offset then a count. getAllRecords is
 * unordered, getRecordById emits null for an unknown id, and deleteById yields the removed row
 * count.
 */
package com.mg.lwxz.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.requests.bean.HistoryRecords;

import java.util.List;

@Dao
public interface HistoryRecordDao extends BaseDao<HistoryRecords> {
	@Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit :queryQuantity")
	LiveData<List<RecordEntity>> getLatestRecords(long queryQuantity);

	@Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit :start, :queryQuantity")
	LiveData<List<RecordEntity>> getRecordsInRange(long start, long queryQuantity);

	@Query("select recordID, timeStamp, record from HistoryRecords")
	LiveData<List<RecordEntity>> getAllRecords();

	@Query("select recordID, timeStamp, record from HistoryRecords where recordID = :recordID")
	LiveData<RecordEntity> getRecordById(long recordID);

	@Query("select recordID, timeStamp, record from HistoryRecords order by timeStamp desc limit :queryQuantity offset :start")
	LiveData<List<RecordEntity>> getRecordsPage(long start, long queryQuantity);

	@Query("delete from HistoryRecords where recordID = :recordID")
	ListenableFuture<Integer> deleteById(long recordID);
}
