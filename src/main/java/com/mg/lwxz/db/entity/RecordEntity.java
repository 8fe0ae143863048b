/*
 * Row shape that the record queries fill; record starts empty, but reads may set it to null.
 */
package com.mg.lwxz.db.entity;

import androidx.room.ColumnInfo;

public class RecordEntity {
    @ColumnInfo(name = "recordID")
    public int recordId;

    @ColumnInfo(name = "timeStamp")
    public long timeStamp;

    @ColumnInfo(name = "record")
    public String record = "";
}
