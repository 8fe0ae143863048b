package com.mg.lwxz.requests.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Thesis history row. If recordID is left at 0, Room assigns the key on insert.
 */
@Entity(tableName = "ThesisHistoryRecords")
public class ThesisHistoryRecords {
    @ColumnInfo(name = "recordID")
    @PrimaryKey(autoGenerate = true)
    public int recordID;

    @ColumnInfo(name = "timeStamp")
    public long timeStamp = System.currentTimeMillis();

    @ColumnInfo(name = "record")
    public String record = "";
}
