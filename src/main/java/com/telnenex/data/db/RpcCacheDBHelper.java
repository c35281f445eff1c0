/*
 * SQLiteOpenHelper that creates the cache table with key, body and time columns at schema version
 * 1. On a version upgrade it only deletes all rows and keeps the existing table layout.
 */
package com.telnenex.data.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RpcCacheDBHelper extends SQLiteOpenHelper {
    public final static String DB_RPC_CHCHE_TABLE_NAME = "rpc_cache_tb";
    public final static int DB_RPC_CHCHE_VERSION = 1;
    /**
     * SQLite does not enforce the varchar lengths, and key is NOT NULL but is neither unique nor a
     * primary key.
     */
    private final String DB_RPC_CHCHE_CREATE_SQL = "CREATE TABLE " +
            DB_RPC_CHCHE_TABLE_NAME + " (" +
            "`key` varchar(32) NOT NULL," +
            "`body` text," +
            "`time` varchar(20)" +
            ")";

    private final String DB_RPC_CHCHE_CLEAR_SQL = "DELETE FROM " + DB_RPC_CHCHE_TABLE_NAME;


    public RpcCacheDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    public RpcCacheDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_RPC_CHCHE_CREATE_SQL);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Clears the data instead of altering the schema, so an upgrade that changes columns would
        // still leave the old layout in place.
        db.execSQL(DB_RPC_CHCHE_CLEAR_SQL);
    }
}
