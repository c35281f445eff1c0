/*
 * Provides one shared access point to the video_download_tb SQLite table, which stores a body, a
 * file path and a time string per key. The database is opened by initialize, or lazily by
 * reInitialize using the static DataCenter.context. Every read and write checks reInitialize first
 * and returns null or does nothing when no open database is available. doUpdate inserts or updates
 * depending on whether the key exists; doDelete removes rows only after confirming the key is
 * present; doClear empties the table.
 */
package com.telnenex.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.VideoDownloadDBRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoDownloadDBDao {
    private static volatile VideoDownloadDBDao instance;
    private SQLiteDatabase mDatabase;
    private SQLiteOpenHelper dbHelper;


    /**
     * Double-checked locking; the volatile field makes an instance built by one thread visible to
     * the others.
     */
    public static VideoDownloadDBDao getInstance() {
        if (instance == null) {
            synchronized (VideoDownloadDBDao.class) {
                if (instance == null) {
                    instance = new VideoDownloadDBDao();
                }
            }
        }

        return instance;
    }


    private VideoDownloadDBDao() {}


    public void initialize(Context context) {
        // The table name is also passed as the database file name.
        dbHelper = new VideoDownloadDBHelper(context, VideoDownloadDBHelper.DB_VIDEO_DOWNLOAD_TABLE_NAME, null, VideoDownloadDBHelper.DB_VIDEO_DOWNLOAD_VERSION);
        mDatabase = dbHelper.getWritableDatabase();
    }


    /**
     * Needs a prior open, because both fields stay null until initialize runs.
     */
    public void close() {
        mDatabase.close();
        dbHelper.close();
    }


    public VideoDownloadDBRecord doQuery(String key) {
        if (TextUtils.isEmpty(key) || !reInitialize()) {
            return null;
        } else {
            VideoDownloadDBRecord record = null;
            String[] cols = new String[] { "key", "body", "path", "time" };
            // Only the first matching row is read; the schema does not make key unique, so any
            // later duplicates are ignored.
            Cursor cursor = mDatabase.query(VideoDownloadDBHelper.DB_VIDEO_DOWNLOAD_TABLE_NAME, cols, "key=?", new String[] { key }, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    record = new VideoDownloadDBRecord();
                    record.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    record.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    record.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    record.setTime(cursor.getString(cursor.getColumnIndex("time")));
                }
            }
            cursor.close();
            return record;
        }
    }


    /**
     * Returns null rather than an empty list both when the table has no rows and when the database
     * cannot be opened, so callers must check for null.
     */
    public List<VideoDownloadDBRecord> doQueryAll() {
        if (!reInitialize()) {
            return null;
        } else {
            List<VideoDownloadDBRecord> records = null;
            String[] cols = new String[] { "key", "body", "path", "time" };
            Cursor cursor = mDatabase.query(VideoDownloadDBHelper.DB_VIDEO_DOWNLOAD_TABLE_NAME, cols, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // The list is created only after the cursor reaches a first row, and the
                    // do-while then reads each row in cursor order.
                    records = new ArrayList<VideoDownloadDBRecord>();
                    do {
                        VideoDownloadDBRecord record = new VideoDownloadDBRecord();
                        record.setKey(cursor.getString(cursor.getColumnIndex("key")));
                        record.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        record.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        record.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        records.add(record);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            return records;
        }
    }


    public void doUpdate(VideoDownloadDBRecord record) {
        if (record == null) {
            return;
        } else {
            // The lookup decides between insert and update, so saving a known key replaces its
            // values instead of adding a row.
            VideoDownloadDBRecord rc = doQuery(record.getKey());
            if (rc == null) {
                insert(record);
            } else {
                update(record);
            }

        }
    }


    public void doDelete(VideoDownloadDBRecord record) {
        if (record == null) {
            return;
        } else {
            // A key with no stored row makes this a no-op; otherwise delete removes every row with
            // that key.
            VideoDownloadDBRecord rc = doQuery(record.getKey());
            if (rc != null) {
                delete(record);
            }

        }
    }


    public void doClear() {
        if (reInitialize()) {
            mDatabase.delete(VideoDownloadDBHelper.DB_VIDEO_DOWNLOAD_TABLE_NAME, null, null);
        }
    }


    private void insert(VideoDownloadDBRecord record) {
        if (record != null && reInitialize()) {
            if (TextUtils.isEmpty(record.getTime())) {
                // Time is stored as the decimal text of milliseconds since the epoch; a time the
                // caller already set is kept.
                record.setTime("" + new Date().getTime());
            }
            mDatabase.insert(VideoDownloadDBHelper.DB_VIDEO_DOWNLOAD_TABLE_NAME, null, record.convert2ContentValues());
        }
    }


    private void update(VideoDownloadDBRecord record) {
        if (record != null && reInitialize()) {
            if (TextUtils.isEmpty(record.getTime())) {
                record.setTime("" + new Date().getTime());
            }
            // Rewrites every row with this key, so duplicate rows all receive the same values.
            mDatabase.update(VideoDownloadDBHelper.DB_VIDEO_DOWNLOAD_TABLE_NAME, record.convert2ContentValues(), "key=?", new String[] {record.getKey()});
        }
    }


    private void delete(VideoDownloadDBRecord record) {
        if (record != null && reInitialize()) {
            // Matches only on key; the record's other fields play no part in choosing rows.
            mDatabase.delete(VideoDownloadDBHelper.DB_VIDEO_DOWNLOAD_TABLE_NAME, "key=?", new String[] {record.getKey()});
        }
    }


    // Opens the database lazily or reopens it if it was closed.
    private boolean reInitialize() {
        if (DataCenter.context != null) {
            if (mDatabase == null) {
                initialize(DataCenter.context);
            } else if (!mDatabase.isOpen()) {
                mDatabase = dbHelper.getWritableDatabase();
            }
        }
        // Returns false when DataCenter.context was never set and no database was opened.
        return (mDatabase != null) ? mDatabase.isOpen() : false;
    }
}
