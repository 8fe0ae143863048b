/*
 * Shared Room writes for the record DAOs: insert overwrites a row with the same key and yields its
 * row id, while delete and update yield affected row counts.
 */
package com.mg.lwxz.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import com.google.common.util.concurrent.ListenableFuture;

public interface BaseDao<T> {
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	ListenableFuture<Long> insert(T t);

	@Delete
	ListenableFuture<Integer> delete(T t);

	@Update
	ListenableFuture<Integer> update(T t);
}
