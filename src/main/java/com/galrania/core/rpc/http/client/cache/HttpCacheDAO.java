/*
 * Reads and writes rows of the http_cache_index table, each mapping a cache key to a file path, an
 * int tag and a temp string. Every instance opens a writable database through HttpCacheDB on
 * construction and registers itself with ResourceManager. releaseResource closes that database and
 * resets the shared singleton, so a later getInstance builds a fresh one.
 */
package com.galrania.core.rpc.http.client.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrania.core.ApplicationContext;
import com.galrania.core.Resource;
import com.galrania.core.ResourceManager;

public class HttpCacheDAO implements Resource
{

	private HttpCacheDB helper;
	private SQLiteDatabase db;

	private static volatile HttpCacheDAO	instance	= null;

	/**
	 * Double-checked locking on the volatile field, so only one shared instance is built even
	 * under concurrent first calls.
	 */
	public static HttpCacheDAO getInstance()
	{
		if (instance != null)
		{
			return instance;
		} else
		{
			synchronized (HttpCacheDAO.class)
			{
				if (instance == null)
				{
					instance = new HttpCacheDAO();
				}
			}
			return instance;
		}
	}

	private HttpCacheDAO()
	{
		Context ctx = ApplicationContext.getInstance().getApplication();
		// The table name also serves as the database file name passed to SQLiteOpenHelper.
		helper = new HttpCacheDB(ctx, HttpCacheDB.TABLE_NAME, null, HttpCacheDB.VERSION_NO);
		db = helper.getWritableDatabase();
		ResourceManager.getInstance().addResource(this);
	}
	
	/**
	 * Builds an independent instance that is not stored in the singleton field, though it is still
	 * registered with ResourceManager.
	 */
	public HttpCacheDAO(Context ctx){
		helper = new HttpCacheDB(ctx, HttpCacheDB.TABLE_NAME, null, HttpCacheDB.VERSION_NO);
		db = helper.getWritableDatabase();
		ResourceManager.getInstance().addResource(this);
	}

	/**
	 * Returns null when no row matches; since ckey is unique at most one row is read.
	 */
	public HttpCacheItem getFileIndexItem(String cachekey)
	{
		Cursor cursors = db.query(HttpCacheDB.TABLE_NAME, new String[] { "ckey", "path", "tag", "temp" }, "ckey=?",
				new String[] { cachekey }, null, null, null);
		HttpCacheItem fi = null;
		boolean has = cursors.moveToFirst();
		while (has)
		{
			fi = new HttpCacheItem();
			fi.setCkey(cursors.getString(0));
			fi.setPath(cursors.getString(1));
			fi.setTag(cursors.getInt(2));
			fi.setTemp(cursors.getString(3));
			has = cursors.moveToNext();
		}
		cursors.close();
		return fi;
	}

	public void insert(HttpCacheItem hci)
	{
		insert(hci.getCkey(), hci.getPath(), hci.getTag(), hci.getTemp());
	}

	public void insert(String cachekey, String path, int tag, String temp)
	{
		ContentValues values = new ContentValues();
		values.put("ckey", cachekey);
		values.put("path", path);
		values.put("tag", tag);
		values.put("temp", temp);
		db.insert(HttpCacheDB.TABLE_NAME, null, values);
	}

	/**
	 * Tag is left unchanged, and a key with no row updates nothing.
	 */
	public void update(String cachekey, String path, String temp)
	{
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("temp", temp);
		db.update(HttpCacheDB.TABLE_NAME, values, "ckey=?", new String[] { cachekey });
	}

	public void delete(String cachekey)
	{
		db.delete(HttpCacheDB.TABLE_NAME, "ckey=?", new String[] { cachekey });
	}

	@Override
	public void releaseResource()
	{
		if (db != null)
			db.close();
		// Cleared because this instance's database is now closed and must not be handed out again.
		instance = null;
	}

	@Override
	public void clear()
	{
	}

}
