/*
 * Provides one shared access point to the rpc_cache_tb SQLite table, which holds a body and a time
 * string per key. The database is opened by initialize, or lazily by reInitialize using the static
 * DataCenter.context. Every query and write goes through reInitialize and returns null or does
 * nothing when no open database is available. doUpdate is an upsert: it looks up the key, then
 * inserts or updates, stamping a missing time with the current time.
 */
package com.telnenex.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.RpcCacheDBRecord;

import java.util.Date;

public class RpcCacheDBDao {
    private static volatile RpcCacheDBDao instance;
    private SQLiteDatabase mDatabase;
    private SQLiteOpenHelper dbHelper;


    /**
     * Double-checked locking; the volatile field makes an instance built by one thread visible to
     * the others.
     */
    public static RpcCacheDBDao getInstance() {
        if (instance == null) {
            synchronized (RpcCacheDBDao.class) {
                if (instance == null) {
                    instance = new RpcCacheDBDao();
                }
            }
        }

        return instance;
    }


    private RpcCacheDBDao() {}


    public void initialize(Context context) {
        // The table name is also passed as the database file name.
        dbHelper = new RpcCacheDBHelper(context, RpcCacheDBHelper.DB_RPC_CHCHE_TABLE_NAME, null, RpcCacheDBHelper.DB_RPC_CHCHE_VERSION);
        mDatabase = dbHelper.getWritableDatabase();
    }


    /**
     * Needs a prior open, because both fields stay null until initialize runs.
     */
    public void close() {
        mDatabase.close();
        dbHelper.close();
    }


    public RpcCacheDBRecord doQuery(String key) {
        if (TextUtils.isEmpty(key) || !reInitialize()) {
            return null;
        } else {
            RpcCacheDBRecord record = null;
            String[] cols = new String[] { "key", "body", "time" };
            // Only the first matching row is read; the schema does not make key unique, so any
            // later duplicates are ignored.
            Cursor cursor = mDatabase.query(RpcCacheDBHelper.DB_RPC_CHCHE_TABLE_NAME, cols, "key=?", new String[] { key }, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    record = new RpcCacheDBRecord();
                    record.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    record.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    record.setTime(cursor.getString(cursor.getColumnIndex("time")));
                }
            }
            cursor.close();
            return record;
        }
    }


    public void doUpdate(RpcCacheDBRecord record) {
        if (record == null) {
            return;
        } else {
            // The lookup decides between insert and update, so a record whose key already exists
            // replaces the stored values instead of adding a row.
            RpcCacheDBRecord rc = doQuery(record.getKey());
            if (rc == null) {
                insert(record);
            } else {
                update(record);
            }

        }
    }


    public void doClear() {
        if (reInitialize()) {
            mDatabase.delete(RpcCacheDBHelper.DB_RPC_CHCHE_TABLE_NAME, null, null);
        }
    }


    private void insert(RpcCacheDBRecord record) {
        if (record != null && reInitialize()) {
            if (TextUtils.isEmpty(record.getTime())) {
                // Time is stored as the decimal text of milliseconds since the epoch; a time the
                // caller already set is kept.
                record.setTime("" + new Date().getTime());
            }
            mDatabase.insert(RpcCacheDBHelper.DB_RPC_CHCHE_TABLE_NAME, null, record.convert2ContentValues());
        }
    }


    private void update(RpcCacheDBRecord record) {
        if (record != null && reInitialize()) {
            if (TextUtils.isEmpty(record.getTime())) {
                record.setTime("" + new Date().getTime());
            }
            // Rewrites every row with this key, so duplicate rows all receive the same values.
            mDatabase.update(RpcCacheDBHelper.DB_RPC_CHCHE_TABLE_NAME, record.convert2ContentValues(), "key=?", new String[] {record.getKey()});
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
