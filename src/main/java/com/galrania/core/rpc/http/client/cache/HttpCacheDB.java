/*
 * SQLiteOpenHelper for the HTTP cache index. It creates one table keyed by ckey, and on any
 * version change drops and rebuilds it, discarding all indexed entries.
 */
package com.galrania.core.rpc.http.client.cache;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HttpCacheDB extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "http_cache_index";

	/**
	 * Raising this number makes the next open run onUpgrade and wipe the table.
	 */
	public static final int VERSION_NO = 2;

	public HttpCacheDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public HttpCacheDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sbf = new StringBuffer();

		sbf.append("CREATE TABLE ");
		sbf.append(TABLE_NAME);
		sbf.append(" (");
		// ckey is both UNIQUE and the primary key, so each cache key has one row.
		sbf.append(" ckey varchar(32) UNIQUE NOT NULL,");
		sbf.append(" path varchar(255) NOT NULL,");
		sbf.append(" tag int,");
		sbf.append(" temp varchar(10) ,");
		sbf.append(" PRIMARY KEY(ckey) ");
		sbf.append(" );");

		db.execSQL(sbf.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any difference, such as old 1 to new 2, rebuilds the table instead of migrating rows.
		if (newVersion != oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

}
