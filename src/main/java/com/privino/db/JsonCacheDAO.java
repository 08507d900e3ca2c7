/*
 * Caches response text keyed by request string in the json_cache table through a single shared
 * writable database handle. query builds its lookup key from a request plus optional
 * RequestParams, and update uses query to decide between adding a row and rewriting the response
 * of the matching one. delete clears the whole cache.
 */
package com.privino.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * @description JSON 缓存数据访问对象
 */
public class JsonCacheDAO {
	
	public static final String TABLE_NAME = "json_cache";
	
	private static JsonCacheDAO mInstance = null;
	/**
	 * Opened once in the constructor and kept for as long as the singleton exists.
	 */
	private SQLiteDatabase mDb = null;
	
	private JsonCacheDAO(Context context) {
		SQLiteOpenHelper dbOpenHelper = DbOpenHelper.getInstance(context);
		mDb = dbOpenHelper.getWritableDatabase();
	}
	
	/**
	 * The first context given builds the instance, and later context arguments are ignored.
	 */
	public static JsonCacheDAO getInstance(Context context) {
		if (mInstance == null) {
            synchronized (JsonCacheDAO.class) {
                if (mInstance == null) {
                    mInstance = new JsonCacheDAO(context);
                }
            }
        }
		return mInstance;
	}
	
	public void insert(JsonCache cache) {
		ContentValues cv = new ContentValues();
		
		cv.put("request", cache.getJsonRequest());
		cv.put("response", cache.getJsonResponse());
		
		// No check for an existing row is made here, so calling insert twice with the same request
		// leaves two rows.
		mDb.insert(JsonCacheDAO.TABLE_NAME, null, cv);
	}
	
	public void insert(List<JsonCache> array) {
		for (JsonCache cache : array) {
			insert(cache);
		}
	}
	
	/**
	 * Null where arguments delete every row in the table.
	 */
	public void delete() {
		mDb.delete(JsonCacheDAO.TABLE_NAME, null, null);
	}
	
	public void update(JsonCache cache) {
		// params is null here, so the lookup key is exactly getJsonRequest().
		JsonCache jc = query(cache.getJsonRequest(), null);
		if (jc == null) {
			insert(cache);
		} else {
			String whereClause = "request = ?";
			String[] whereArgs = new String[] { cache.getJsonRequest() };
			ContentValues cv = new ContentValues();
			cv.put("response", cache.getJsonResponse());
			// Rewrites only the response column, on every row whose request equals the key.
			mDb.update(JsonCacheDAO.TABLE_NAME, cv, whereClause, whereArgs);
		}
	}
	
	public JsonCache query(String request, RequestParams params) {
		JsonCache cache = null;
		
		String selection = "request = ?";
		// The key is request alone when params is null, or request, then "?", then
		// params.toString(). For example, request "a/b" with params printing "x=1" matches
		// "a/b?x=1".
		String[] selectionArgs = {
				request + (params == null ? "" : "?" + params.toString())
		};
		Cursor cursor = mDb.query(JsonCacheDAO.TABLE_NAME, null, selection, selectionArgs, null, null, null);
		
		// If several rows share the key, only the first one the cursor returns is used. If none
		// match, null is returned.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String jsonRequest = cursor.getString(cursor.getColumnIndex("request"));
			String jsonResponse = cursor.getString(cursor.getColumnIndex("response"));
			cache = new JsonCache(_id, jsonRequest, jsonResponse);
		}
		cursor.close();
		return cache;
	}	
	
	/**
	 * In-memory copy of one json_cache row, with _id, request and response.
	 */
	public static class JsonCache {
		
		public JsonCache(int _id, String jsonRequest, String jsonResponse) {
			super();
			this._id = _id;
			this.jsonRequest = jsonRequest;
			this.jsonResponse = jsonResponse;
		}
		
		public int get_id() {
			return _id;
		}
		public void set_id(int _id) {
			this._id = _id;
		}
		public String getJsonRequest() {
			return jsonRequest;
		}
		public void setJsonRequest(String jsonRequest) {
			this.jsonRequest = jsonRequest;
		}
		public String getJsonResponse() {
			return jsonResponse;
		}
		public void setJsonResponse(String jsonResponse) {
			this.jsonResponse = jsonResponse;
		}

		public int _id;
		public String jsonRequest;
		public String jsonResponse;
	}

}
