/*
 * Creates and upgrades the SQLite schema for the per-user order store: one table holding an
 * autoincrement id, the order text and an order id.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String tb_orders = "tb_orders";

	public static final String field_id = "id";

	public static final String field_order = "order_str";

	// 独立的订单id
	public static final String field_orderid = "orderid";

	/**
	 * Schema version 2; databases created at version 1 lack the orderid column and receive it in
	 * onUpgrade.
	 */
	private final static int version = 2;

	public DBHelper(Context context, String name) {
		this(context, name, null, version);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append(" CREATE TABLE IF NOT EXISTS ");
		sb.append(tb_orders);
		sb.append(" (");
		sb.append(" ");
		sb.append(field_id);
		sb.append(" integer PRIMARY KEY AUTOINCREMENT,");
		sb.append(" ");
		sb.append(field_order);
		sb.append(" text,");
		sb.append(" ");
		sb.append(field_orderid);
		// UNIQUE makes a second insert with the same non-null orderid fail.
		sb.append(" text UNIQUE");
		sb.append(" );");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 1 does any work; from any other old version nothing runs.
		// The column added here is plain text, without the UNIQUE constraint that onCreate gives
		// it.
		switch (oldVersion) {
		case 1:
			db.execSQL("alter table " + tb_orders + " add " + field_orderid + " text");
			break;
		}
	}
}
