/*
 * Stores, lists and deletes order strings in a SQLite database named after the current user's id,
 * opened writable in the constructor through DBHelper. When no user is stored, no database is
 * opened and every method does nothing: queries return null and deletes return -1. All methods
 * share the one open handle, so closeDB belongs after the last of them.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.OrderLose;
import com.dalvirio.gamesdk.log.Print;

import java.util.ArrayList;

/** order表 **/
public class DBManager_Order {

	// 数据库名前缀，后接用户id
	public static final String db_name = "order_";

	private DBHelper helper;

	private SQLiteDatabase db;

	public DBManager_Order(Context context) {
		if (UserDeclare.getUser(context) != null) {
			// For example, user id 42 gives the file order_42.db, keeping each user's orders
			// apart.
			helper = new DBHelper(context, db_name + UserDeclare.getUser(context).getUserid() + ".db");
			db = helper.getWritableDatabase();
		}
	}

	// 增加一个订单
	public void addOrder(String order, String orderid) throws Exception {
		if (order != null) {
			if (db != null) {
				db.beginTransaction();
				try {
					// The null first value lets SQLite assign the autoincrement id, and the values
					// follow the column order id, order_str, orderid. A duplicate orderid makes
					// execSQL throw; the transaction is then not marked successful, endTransaction
					// rolls it back and the exception reaches the caller.
					db.execSQL("INSERT INTO " + DBHelper.tb_orders + " VALUES(null, ?, ?)", new Object[] { order, orderid });
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				Print.out("数据库存储了一个：" + order);
			}
		}
	}

	/** 取出所有订单 **/
	public ArrayList<OrderLose> queryOrders() {
		// Stays null when the table is empty, so callers get null rather than an empty list.
		ArrayList<OrderLose> result = null;
		if (db != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM ");
			sb.append(DBHelper.tb_orders);
			Print.out(sb.toString());
			Cursor cursor = db.rawQuery(sb.toString(), null);
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					result = new ArrayList<OrderLose>();
					while (cursor.moveToNext()) {
						OrderLose orderLose = new OrderLose();
						// Only the id and the order text are read; the orderid column is not
						// copied into OrderLose.
						orderLose.id = cursor.getString(cursor.getColumnIndex(DBHelper.field_id));
						orderLose.order = cursor.getString(cursor.getColumnIndex(DBHelper.field_order));
						result.add(orderLose);
					}
				}
				cursor.close();
			}
		}
		return result;
	}

	public void closeDB() {
		if (db != null) {
			db.close();
		}
	}

	// 清空数据
	public void deleteAll() {
		if (db != null) {
			db.delete(DBHelper.tb_orders, null, null);
		}
	}

	// 根据id删除
	public int deleteById(String id) {
		int result = -1;
		if (db != null) {
			String whereClause = DBHelper.field_id + "=?";
			String[] whereArgs = new String[] { String.valueOf(id) };
			// Returns the number of rows removed, 0 when none matched, or -1 when no database is
			// open.
			result = db.delete(DBHelper.tb_orders, whereClause, whereArgs);
		}
		return result;
	}

	// 根据订单号删除
	public int deleteByOrderid(String orderid) {
		int result = -1;
		if (db != null) {
			String whereClause = DBHelper.field_orderid + "=?";
			// String.valueOf turns a null orderid into the text null, so such a call matches only
			// rows holding that text.
			String[] whereArgs = new String[] { String.valueOf(orderid) };
			result = db.delete(DBHelper.tb_orders, whereClause, whereArgs);
		}
		return result;
	}

}
