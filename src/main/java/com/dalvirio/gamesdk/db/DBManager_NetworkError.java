/*
 * Keeps network error records in the local database file networkerror.db through
 * DBHelper_NetworkError. The constructor opens one writable handle that every method shares until
 * closeDB is called. add inserts a record only while the table holds fewer than ten rows,
 * queryErrors reads all rows back as NetworkError objects, and deleteById and deleteAll remove
 * them.
 */
package com.dalvirio.gamesdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvirio.gamesdk.entity.NetworkError;

import java.util.ArrayList;

public class DBManager_NetworkError {
	
	public static final String db_name = "networkerror";
	/**
	 * Opened once in the constructor; each method checks it for null and returns a fallback value
	 * instead of touching the database.
	 */
	private SQLiteDatabase db;
	private DBHelper_NetworkError helper;
	
	public DBManager_NetworkError(Context context) {
		helper = new DBHelper_NetworkError(context, db_name+".db");
		db = helper.getWritableDatabase();
	}
	
	public void closeDB() {
		if (db != null) db.close();
	}
	
	/**
	 * A null where clause deletes every row, and the return value is the number removed; 0 also
	 * comes back when there is no handle.
	 */
	public int deleteAll() {
		if (db == null) return 0;
		return db.delete(DBHelper_NetworkError.tb_networkerrors, null, null);
	}
	
	/**
	 * Returns -1 when there is no handle, which keeps it apart from 0, meaning no row matched the
	 * id; the id is bound as a query argument.
	 */
	public int deleteById(String nid) {
		if (db == null) return -1;
		String whereArgs[] = { String.valueOf(nid)};
		return db.delete(DBHelper_NetworkError.tb_networkerrors, DBHelper_NetworkError.field_id+"=?", whereArgs);
	}
	
	/**
	 * Returns silently on a null error or missing handle; once the cap is hit the new record is
	 * dropped rather than replacing an older one.
	 */
	public void add(NetworkError error) throws Exception {
		
		if (error == null) return;
		if (db == null) return;
		
		// at most 10 records are kept
		StringBuilder countSql = new StringBuilder();
		countSql.append("SELECT * FROM "+DBHelper_NetworkError.tb_networkerrors);
		// The row count comes from loading every row, and that cursor is closed before the insert
		// runs.
		Cursor countCursor = db.rawQuery(countSql.toString(), null);
		int count = countCursor.getCount();
		countCursor.close();
		if (count >= 10) return;
		
		StringBuilder sb = new StringBuilder();
		// The null first value lets AUTOINCREMENT assign nid; the four placeholders are filled
		// positionally, so their order must match the column order created in
		// DBHelper_NetworkError.
		sb.append("INSERT INTO "+DBHelper_NetworkError.tb_networkerrors+" VALUES(null, ?, ?, ?, ?)");

		// endTransaction in the finally block commits only if setTransactionSuccessful was
		// reached; an exception from execSQL rolls back and propagates to the caller.
		db.beginTransaction();
		try {
			Object args[] = new Object[]{ error.ntime, error.naction, error.ncode, error.nstatus };
			db.execSQL(sb.toString(), args);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns null, not an empty list, when the table is empty or there is no handle, so callers
	 * must check for null; columns are looked up by name, so their order does not matter.
	 */
	public ArrayList<NetworkError> queryErrors() {

		if (db == null) return null;
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM "+DBHelper_NetworkError.tb_networkerrors);
		Cursor c = db.rawQuery(sb.toString(), null);
		
		ArrayList<NetworkError> list = null;
		if (c != null && c.getCount() > 0) {
			list = new ArrayList<NetworkError>();
			while (c.moveToNext()) {
				NetworkError error = new NetworkError();
				error.nid = c.getString(c.getColumnIndex(DBHelper_NetworkError.field_id));
				error.ntime = c.getString(c.getColumnIndex(DBHelper_NetworkError.field_time));
				error.naction = c.getString(c.getColumnIndex(DBHelper_NetworkError.field_action));
				error.ncode = c.getString(c.getColumnIndex(DBHelper_NetworkError.field_code));
				error.nstatus = c.getString(c.getColumnIndex(DBHelper_NetworkError.field_status));
				list.add(error);
			}
		}
		if (c != null) c.close();
		return list;
	}
}
