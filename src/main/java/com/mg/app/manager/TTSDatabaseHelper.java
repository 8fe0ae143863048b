/*
 * Stores text-to-speech work records and download progress rows in a SQLite file under the
 * voice-data directory, reached through one shared instance from getInstance. Every write goes
 * through executeWrite, which opens the writable database, runs one statement and closes it again.
 * insertTts adds a row with a parameterized insert, then fills optional columns through
 * single-column UPDATE statements that find the row by its time value. The query methods share one
 * pattern: open, select, turn each row into a TTSData with fillTtsData, close, and return an empty
 * result instead of throwing. deleteTts removes the files named in a record before deleting its
 * row by ID.
 */
package com.mg.app.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mg.lwxz.manager.bean.TTSData;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.StringUtil;

import java.util.ArrayList;

/**
 * 数据库管理类
 */
public class TTSDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "xzzj.db";
    private static TTSDatabaseHelper instance;
    /**
     * Kept at 1; SQLiteOpenHelper calls onUpgrade only when this is raised above the version
     * stored in an existing file.
     */
    private static final int DB_VERSION = 1;
    private static final String VOICE_DATA_TAG = "VoiceDataManage";

    private static String getDbName() {
        // Joined by plain concatenation, so the voice-data path must end with a separator; e.g.
        // "/data/voice/" gives "/data/voice/xzzj.db".
        return CommonConfig.getVoiceDataPath() + DB_NAME;
    }

    /**
     * Flags are stored as INTEGER 0 or 1 and duration as REAL; time has no constraint, yet it is
     * the row key for every UPDATE in this class.
     */
    private void createTtsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TTSData ("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER,"
                + "text TEXT,"
                + "textLength INTEGER,"
                + "title TEXT,"
                + "desc TEXT,"
                + "rawPcmFileName TEXT,"
                + "mixPcmFileName TEXT,"
                + "lrcFileName TEXT,"
                + "voiceName TEXT,"
                + "bgMusicName TEXT,"
                + "time TEXT,"
                + "duration REAL,"
                + "ossMp3Url TEXT,"
                + "ossLrcUrl TEXT,"
                + "shareUrl TEXT,"
                + "mp3Purchased INTEGER,"
                + "lrcPurchased INTEGER,"
                + "isVip INTEGER,"
                + "mp3worksName TEXT,"
                + "isCash INTEGER,"
                + "orderId TEXT"
                + ")");
    }

    /**
     * One row per download thread, holding its start and end positions and completed size for a
     * url.
     */
    private void createDownloadTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS download_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "thread_id INTEGER, "
                + "start_pos INTEGER, "
                + "end_pos INTEGER, "
                + "compelete_size INTEGER, "
                + "url TEXT);";
        db.execSQL(sql);
    }

    public TTSDatabaseHelper(Context context) {
        super(context, getDbName(), null, DB_VERSION);
    }

    /**
     * Synchronized so concurrent first calls create only one helper; the application context keeps
     * the shared instance from holding an activity.
     */
    public synchronized static TTSDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TTSDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces the shared instance with a helper built on the given context; later getInstance
     * calls return this one.
     */
    public void resetInstance(Context context) {
        instance = new TTSDatabaseHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTtsTable(db);
        createDownloadTable(db);
    }

    /**
     * Only makes sure download_info exists; TTSData is left as it is, and IF NOT EXISTS makes
     * repeating this harmless.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createDownloadTable(db);
    }

    /**
     * Synchronized on the helper so writes run one at a time; param is bound to the placeholders,
     * or sql runs alone when param is null, and the database is closed in finally. Any exception
     * is swallowed, so a false return is the only sign of failure, and the insert and update
     * methods ignore it.
     */
    protected synchronized boolean executeWrite(String sql, Object[] param) {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = getWritableDatabase();
            if (param != null) {
                db.execSQL(sql, param);
            } else {
                db.execSQL(sql);
            }
            result = true;
        } catch (Exception e) {
        } finally {
            try {
                db.close();
            } catch (Exception e2) {
            }
        }
        return result;
    }

    /**
     * Every follow-up statement finds the row by data.time, so time must be set and should be
     * unique, or rows sharing that time are changed too.
     */
    public void insertTts(TTSData data) {
        // ID is not in the insert column list, so SQLite assigns it; the object keeps 0 and is not
        // read back, so deleteTts on this same object matches no row until it is reloaded.
        if( data.ID > 0 )
            data.ID = 0;
        String orderId = data.orderId;
        // An empty orderId is stored as "0", and the object's own orderId is changed too.
        if( StringUtil.isEmpty( orderId ) ){
            data.orderId = "0";
        }
        int isVip = data.isVip ? 1 : 0;
        int mp3Purchased = data.mp3Purchased ? 1:0;
        int lrcPurchased = data.lrcPurchased ? 1:0;
        // Quotes are stripped from the stored text only, e.g. He said "it's" becomes He said its;
        // data.text keeps them, and textLength is stored as given, not recounted.
        String text = data.text.replace( "\"","" );
        text = text.replace( "'","" );
        String sql = "insert into TTSData('type','duration','text', 'textLength', 'rawPcmFileName','voiceName','time', 'mp3Purchased','lrcPurchased','isVip','isCash','orderId') " +
                "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        executeWrite(sql, new Object[]{ data.type, data.duration, text, data.textLength, data.rawPcmFileName, data.voiceName, data.time,
                mp3Purchased, lrcPurchased, isVip, data.isCash ? 1:0, data.orderId });
        String mixPcmFileName = data.mixPcmFileName;
        if( mixPcmFileName != null ){
            executeWrite( "update TTSData set mixPcmFileName= ? where time = ?;", new Object[]{ mixPcmFileName, data.time } );
        }
        String lrcFileName = data.lrcFileName;
        if( lrcFileName != null ){
            executeWrite( "update TTSData set lrcFileName = ? where time = ?;", new Object[]{ lrcFileName, data.time } );
        }
        String bgMusicName = data.bgMusicName;
        if( bgMusicName != null ){
            executeWrite( "update TTSData set bgMusicName = ? where time = ?;", new Object[]{ bgMusicName, data.time } );
        }
        updateAllFields( data );
    }

    /**
     * Moves the row from data.time to the new time; an empty new time does nothing, and data.time
     * is not changed, so the caller must set it before further updates on this object.
     */
    public void updateTime( TTSData data, String time )
    {
        if( !StringUtil.isEmpty(time) )
            executeWrite( "update TTSData set time= ? where time = ?;", new Object[]{ time, data.time } );
    }

    /**
     * Issues one UPDATE per column, up to 15, and each one opens and closes the database. A string
     * column is written only when non-null and a flag only when true, so this method never clears
     * a flag or nulls a string. type is always written.
     */
    public void updateAllFields( TTSData data )
    {
        String title = data.title;
        if( title != null ){
            executeWrite( "update TTSData set title= ? where time = ?;", new Object[]{ title, data.time } );
        }
        String mixPcmFileName = data.mixPcmFileName;
        if( mixPcmFileName != null ){
            executeWrite( "update TTSData set mixPcmFileName= ? where time = ?;", new Object[]{ mixPcmFileName, data.time } );
        }
        String rawPcmFileName = data.rawPcmFileName;
        if( rawPcmFileName != null ){
            executeWrite( "update TTSData set rawPcmFileName= ? where time = ?;", new Object[]{ rawPcmFileName, data.time } );
        }

        String desc = data.desc;
        if( desc != null ){
            executeWrite( "update TTSData set desc= ? where time = ?;", new Object[]{ desc, data.time } );
        }
        String ossMp3Url = data.ossMp3Url;
        if( ossMp3Url != null ){
            executeWrite( "update TTSData set ossMp3Url= ? where time = ?;", new Object[]{ ossMp3Url, data.time } );
        }
        String ossLrcUrl = data.ossLrcUrl;
        if( ossLrcUrl != null ){
            executeWrite( "update TTSData set ossLrcUrl= ? where time = ?;", new Object[]{ ossLrcUrl, data.time } );
        }
        String shareUrl = data.shareUrl;
        if( shareUrl != null ){
            executeWrite( "update TTSData set shareUrl= ? where time = ?;", new Object[]{ shareUrl, data.time } );
        }
        int isVip = data.isVip ? 1 : 0;
        if( isVip != 0 ){
            executeWrite( "update TTSData set isVip= ? where time = ?;", new Object[]{ isVip, data.time } );
        }
        int mp3Purchased = data.mp3Purchased ? 1 : 0;
        if( mp3Purchased != 0 ){
            executeWrite( "update TTSData set mp3Purchased= ? where time = ?;", new Object[]{ mp3Purchased, data.time } );
        }
        int lrcPurchased = data.lrcPurchased ? 1 : 0;
        if( lrcPurchased != 0 ){
            executeWrite( "update TTSData set lrcPurchased= ? where time = ?;", new Object[]{ lrcPurchased, data.time } );
        }
        String lrcFileName = data.lrcFileName;
        if( lrcFileName != null ){
            executeWrite( "update TTSData set lrcFileName= ? where time = ?;", new Object[]{ lrcFileName, data.time } );
        }
        String mp3worksName = data.mp3worksName;
        if( mp3worksName != null ){
            executeWrite( "update TTSData set mp3worksName= ? where time = ?;", new Object[]{ mp3worksName, data.time } );
        }
        int isCash = data.isCash ? 1 : 0;
        if( isCash != 0 ){
            executeWrite( "update TTSData set isCash= ? where time = ?;", new Object[]{ isCash, data.time } );
        }
        String orderId = data.orderId;
        if( orderId != null ){
            executeWrite( "update TTSData set orderId= ? where time = ?;", new Object[]{ orderId, data.time } );
        }
        executeWrite( "update TTSData set type= ? where time = ?;", new Object[]{ data.type, data.time } );
    }

    /**
     * Rows come newest first with time compared as text; a failure yields the rows read so far, or
     * an empty list.
     */
    public synchronized ArrayList<TTSData> getAll() {
        ArrayList<TTSData> ttsDatas = new ArrayList<TTSData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TTSData order by time DESC", null);
            while (cursor != null && cursor.moveToNext()) {
                TTSData data = new TTSData();
                fillTtsData(data, cursor);
                ttsDatas.add(data);
            }
        } catch (Exception e) {
        } finally{
            try{
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }catch (Exception e2){}
        }
        return ttsDatas;
    }

    //type分类的item
    public synchronized ArrayList<TTSData> getType2Items() {
        ArrayList<TTSData> ttsDatas = new ArrayList<TTSData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // Only rows whose type is 2, highest ID first.
            cursor = db.rawQuery("SELECT * FROM TTSData WHERE type is '2' order by ID DESC", null);
            while (cursor != null && cursor.moveToNext()) {
                TTSData data = new TTSData();
                fillTtsData(data, cursor);
                ttsDatas.add(data);
            }
        } catch (Exception e) {
        } finally{
            try{
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }catch (Exception e2){}
        }
        return ttsDatas;
    }

    //type分类的item
    public synchronized ArrayList<TTSData> getNonType2Items() {
        ArrayList<TTSData> ttsDatas = new ArrayList<TTSData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // type != 2 also leaves out rows whose type is NULL, because that comparison is never
            // true for NULL.
            cursor = db.rawQuery("SELECT * FROM TTSData WHERE type != 2 order by ID DESC", null);
            while (cursor != null && cursor.moveToNext()) {
                TTSData data = new TTSData();
                fillTtsData(data, cursor);
                ttsDatas.add(data);
            }
        } catch (Exception e) {
        } finally{
            try{
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }catch (Exception e2){}
        }
        return ttsDatas;
    }

    //uploadId不为空的item
    public synchronized ArrayList<TTSData> getUploadedByAuthor( String authorId ) {
        ArrayList<TTSData> ttsDatas = new ArrayList<TTSData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // Keeps rows with uploadId above 0, the given author and status 0, newest time first.
            cursor = db.rawQuery("SELECT * FROM TTSData where uploadId>0 and authorid = ? and status = 0 order by time DESC ", new String[]{authorId} );
            while (cursor != null && cursor.moveToNext()) {
                TTSData data = new TTSData();
                fillTtsData(data, cursor);
                ttsDatas.add(data);
            }
        } catch (Exception e) {
        } finally{
            try{
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }catch (Exception e2){}
        }
        return ttsDatas;
    }

    public synchronized ArrayList<TTSData> getUnfinishedByAuthor( String authorId ) {
        ArrayList<TTSData> ttsDatas = new ArrayList<TTSData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // Because of the parentheses, this returns the author's rows with status 0 or NULL
            // plus every row whose uploadId is NULL or 0, whatever its author.
            cursor = db.rawQuery("SELECT * FROM TTSData where ((status = 0 or status is null) and authorid = ?) or (uploadId is null or uploadId = 0 ) order by time DESC", new String[]{authorId} );
            while (cursor != null && cursor.moveToNext()) {
                TTSData data = new TTSData();
                fillTtsData(data, cursor);
                ttsDatas.add(data);
            }
        } catch (Exception e) {
        } finally{
            try{
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }catch (Exception e2){}
        }
        return ttsDatas;
    }

    public synchronized TTSData findByUploadId(String uploadId) {
        TTSData data = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TTSData where uploadId=?", new String[]{uploadId});
            // Only the first match is used; null is returned when none matches or the query fails.
            if( cursor.moveToFirst() ){
                data = new TTSData();
                fillTtsData(data, cursor);
            }
        } catch (Exception e) {
        } finally{
            try{
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }catch (Exception e2){}
        }
        return data;
    }

    /**
     * Returns "" when no row has this ID or the query fails.
     */
    public synchronized String getTextById(String id) {
        String text = "";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TTSData where ID=?", new String[] { id });
            if (cursor.moveToFirst())
                text = cursor.getString(cursor.getColumnIndex("text"));
        } catch (Exception e) {
        } finally{
            try{
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }catch (Exception e2){}
        }
        return text;
    }

    /**
     * Each named file is deleted before the row, and only when its name is non-empty; mp3worksName
     * is resolved through getMp3worksPath rather than used as a path directly.
     */
    public void deleteTts(TTSData data) {
        String mixPcmFileName = data.mixPcmFileName;
        if( mixPcmFileName != null && mixPcmFileName.length() > 0 )
            FileUtil.delFile(data.mixPcmFileName);
        String rawPcmFileName = data.rawPcmFileName;
        if( rawPcmFileName != null && rawPcmFileName.length() > 0 )
            FileUtil.delFile(data.rawPcmFileName);
        String lrcFileName = data.lrcFileName;
        if( lrcFileName != null && lrcFileName.length() > 0 )
            FileUtil.delFile(data.lrcFileName);
        String mp3worksName = data.mp3worksName;
        if( mp3worksName != null && mp3worksName.length() > 0 )
            FileUtil.delFile(data.getMp3worksPath());
        // data.ID is formatted into the statement, e.g. 7 gives delete from TTSData where ID = 7;,
        // so an ID of 0 removes nothing.
        String sql = "delete from TTSData where ID = %d;";
        executeWrite(String.format( sql, data.ID ), null);
    }

    /**
     * Trims leading and trailing whitespace from the text of the row with this ID, via
     * getTextById.
     */
    public String getTrimmedText(int ID) {
        String text = getTextById(String.valueOf(ID));
        String result = text.trim();
        return result;
    }

    /**
     * Reads every column by name from the cursor's current row; integer flag columns become true
     * for any non-zero value, e.g. 2 reads as true.
     */
    private void fillTtsData(TTSData data, Cursor cursor) {
        data.ID = cursor.getInt(cursor.getColumnIndex("ID"));
        data.duration = cursor.getDouble(cursor.getColumnIndex("duration"));
        data.type = cursor.getInt(cursor.getColumnIndex("type"));
        data.text = cursor.getString(cursor.getColumnIndex("text"));
        data.textLength = cursor.getInt(cursor.getColumnIndex("textLength"));
        data.title = cursor.getString(cursor.getColumnIndex("title"));
        data.desc = cursor.getString(cursor.getColumnIndex("desc"));
        data.rawPcmFileName = cursor.getString(cursor.getColumnIndex("rawPcmFileName"));
        data.mixPcmFileName = cursor.getString(cursor.getColumnIndex("mixPcmFileName"));
        data.lrcFileName = cursor.getString(cursor.getColumnIndex("lrcFileName"));
        data.voiceName = cursor.getString(cursor.getColumnIndex("voiceName"));
        data.bgMusicName = cursor.getString(cursor.getColumnIndex("bgMusicName"));
        data.time = cursor.getString(cursor.getColumnIndex("time"));
        data.ossLrcUrl = cursor.getString(cursor.getColumnIndex("ossLrcUrl"));
        data.ossMp3Url = cursor.getString(cursor.getColumnIndex("ossMp3Url"));
        data.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
        data.mp3Purchased = cursor.getInt(cursor.getColumnIndex("mp3Purchased")) != 0;
        data.lrcPurchased = cursor.getInt(cursor.getColumnIndex("lrcPurchased")) != 0;
        data.isVip = cursor.getInt(cursor.getColumnIndex("isVip")) != 0;
        data.mp3worksName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
        data.isCash = cursor.getInt(cursor.getColumnIndex("isCash")) != 0;
        data.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
    }
}
