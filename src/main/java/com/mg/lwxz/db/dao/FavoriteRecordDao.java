/*
 * Declares the Room queries for the FavoriteRecords table and takes insert, delete and update from
 * BaseDao. Reads return LiveData of RecordEntity rows with the newest timeStamp first, except
 * getAllRecords, which is unordered. getRecordsInRange and getRecordsPage return the same page,
 * because SQLite reads LIMIT start, count as an offset followed by a count. deleteById yields the
 * number of rows removed.
 */
package com.mg.lwxz.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.google.common.util.concurrent.ListenableFuture;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.requests.bean.FavoriteRecords;

import java.util.List;

@Dao
public interface FavoriteRecordDao extends BaseDao<FavoriteRecords> {
	@Query("select recordID, timeStamp, record from FavoriteRecords order by timeStamp desc limit :queryQuantity")
	LiveData<List<RecordEntity>> getLatestRecords(long queryQuantity);

	@Query("select recordID, timeStamp, record from FavoriteRecords order by timeStamp desc limit :start, :queryQuantity")
	LiveData<List<RecordEntity>> getRecordsInRange(long start, long queryQuantity);

	@Query("select recordID, timeStamp, record from FavoriteRecords")
	LiveData<List<RecordEntity>> getAllRecords();

	@Query("select recordID, timeStamp, record from FavoriteRecords order by timeStamp desc limit :queryQuantity offset :start")
	LiveData<List<RecordEntity>> getRecordsPage(long start, long queryQuantity);

	@Query("delete from FavoriteRecords where recordID = :recordID")
	ListenableFuture<Integer> deleteById(long recordID);
}
