/*
 * Defines the SQLite schema for stored network error records: one table with an autoincrementing
 * integer key and four text columns for time, action, code and status.
 */
package com.dalvirio.gamesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper_NetworkError extends SQLiteOpenHelper {
	
	private static final int version = 1;
	
	public static final String tb_networkerrors = "tb_networkerrors";
	
	public static final String field_id = "nid";
	public static final String field_time = "ntime";
	public static final String field_action = "naction";
	public static final String field_code = "ncode";
	public static final String field_status = "nstatus";
	
	/**
	 * Uses the default cursor factory and schema version 1, so callers only supply the database
	 * file name.
	 */
	public DBHelper_NetworkError(Context context, String name) {
		this(context, name, null, version);
	}

	public DBHelper_NetworkError(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		// IF NOT EXISTS makes this statement a no-op when the table is already present in the
		// file.
		sb.append(" CREATE TABLE IF NOT EXISTS "+tb_networkerrors+" (");
		sb.append(" "+field_id+" integer PRIMARY KEY AUTOINCREMENT,");
		sb.append(" "+field_time+" text,");
		sb.append(" "+field_action+" text,");
		sb.append(" "+field_code+" text,");
		sb.append(" "+field_status+" text");
		sb.append(" );");
		db.execSQL(sb.toString());
	}

	/**
	 * Left empty, so raising the schema version would change neither the table nor its rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
