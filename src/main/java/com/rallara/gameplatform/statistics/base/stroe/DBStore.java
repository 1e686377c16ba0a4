/*
 * A single shared instance queues byte-array log records in the SQLite table defined by
 * MySQLiteOpenHelper. addOneLog inserts a row stamped with the current time, and getNextLog reads
 * one row and then deletes it. deleteNearDateLog and deleteSomeRecords trim the table by age or by
 * count. If the helper can't be built, myOpenHelper stays null and each public method does nothing
 * or returns null or 0; database errors are logged and swallowed.
 */
package com.rallara.gameplatform.statistics.base.stroe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallara.gameplatform.statistics.util.GLogUtils;

import java.util.Calendar;
import java.util.Date;

public class DBStore {
	private static DBStore instance;
	private MySQLiteOpenHelper myOpenHelper = null;

	private DBStore(Context context) {
		try {
			myOpenHelper = new MySQLiteOpenHelper(context);
		} catch (Exception e) {
			GLogUtils.d("store", "New DBStore error:" + e.toString());
			myOpenHelper = null;
		}
	}

	public static DBStore getInstance(Context context) {
		if (instance == null) {
			instance = new DBStore(context);
		}
		return instance;
	}

	/**
	 * Null or empty arrays are ignored. The count logged afterward is taken even when the insert
	 * failed.
	 */
	public synchronized void addOneLog(byte[] logData) {
		if (logData == null) {
			return;
		}
		if (logData.length == 0) {
			return;
		}
		if (myOpenHelper != null) {
			long logTime = System.currentTimeMillis();
			try {
				SQLiteDatabase db = myOpenHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(MySQLiteOpenHelper.LOGTIME, logTime);
				values.put(MySQLiteOpenHelper.LOGDATA, logData);
				db.insert(MySQLiteOpenHelper.TABLE_NAME, null, values);
			} catch (Exception e) {
				GLogUtils.d("store", "addOneLog  error:" + e.toString());
			}
			GLogUtils.d("store", "insert one log  " + getRecordCound());
		}
	}

	/**
	 * The row is removed right after it is read, so each record is returned once. If no row
	 * exists, id stays -1 and no delete happens. Column 0 is id and column 2 is logdata, following
	 * the column order in MySQLiteOpenHelper.onCreate.
	 */
	public synchronized byte[] getNextLog() {
		String queryStr = "SELECT * FROM "
				+ MySQLiteOpenHelper.TABLE_NAME + " Limit 1";
		Cursor reader = null;
		byte[] nextLog = null;
		long id = -1;
		if (myOpenHelper != null) {
			try {
				reader = myOpenHelper.getReadableDatabase().rawQuery(queryStr,
						null);
				if (reader != null)
					while (reader.moveToNext()) {
						id = reader.getInt(0);
						nextLog = reader.getBlob(2);
					}
			} catch (Exception e) {
				nextLog = null;
				GLogUtils.d("store",
						"getNextLog Error:" + e.toString());
			} finally {
				if (reader != null)
					reader.close();
			}
		}
		GLogUtils.d("store", id + " be get");
		 deleteCurrentLog(id);
		if (nextLog == null) {
			return null;
		}
		return nextLog;
	}

	private synchronized void deleteCurrentLog(long id) {
		GLogUtils.d("store", id + " be deleted!");
		if (myOpenHelper != null && id != -1) {
			try {
				SQLiteDatabase db = myOpenHelper.getWritableDatabase();
				db.delete(MySQLiteOpenHelper.TABLE_NAME,
						MySQLiteOpenHelper.ID + "=" + id, null);
			} catch (Exception e) {
				GLogUtils.d("store", "deleteCurrentLog Error:"
						+ e.toString());
			}
		}
	}

	/**
	 * Deletes rows whose logtime is earlier than the same time of day "day" days ago.
	 */
	public synchronized void deleteNearDateLog(int day) {
		long lessTime = timeDaysAgo(day);
		if (myOpenHelper != null) {
			try {
				SQLiteDatabase db = myOpenHelper.getWritableDatabase();
				db.delete(MySQLiteOpenHelper.TABLE_NAME,
						MySQLiteOpenHelper.LOGTIME + "<" + lessTime, null);
			} catch (Exception e) {
				GLogUtils.d("store",
						"deleteNearDateLog Error:" + e.toString());
			}
		}
	}

	public long getRecordCound() {
		long count = 0;
		String queryStr = "SELECT count(" + MySQLiteOpenHelper.ID + ") as "
				+ MySQLiteOpenHelper.ID + " FROM "
				+ MySQLiteOpenHelper.TABLE_NAME;
		Cursor reader = null;
		if (myOpenHelper != null) {
			try {
				SQLiteDatabase db = myOpenHelper
						.getReadableDatabase();
				reader = db.rawQuery(queryStr, null);
				if (reader != null)
					while (reader.moveToNext()) {
						count = reader.getInt(0);
					}
			} catch (Exception e) {
				GLogUtils.d("store", "getRecordCound Error:"
						+ e.toString());
			} finally {
				if (reader != null)
					reader.close();
			}
		}
		return count;
	}

	/**
	 * Relies on Calendar's lenient rollover: on March 3 with day = 5, DATE is set to -2, which
	 * lands on February 26 in a non-leap year.
	 */
	private long timeDaysAgo(int day) {
		long longTime = System.currentTimeMillis();
		Date nowTime = new Date(longTime);
		Calendar cd = Calendar.getInstance();
		cd.setTime(nowTime);
		int dayOfMonth = cd.get(Calendar.DATE);
		cd.set(Calendar.DATE, dayOfMonth - day);
		return cd.getTimeInMillis();
	}

	public synchronized void deleteSomeRecords(int count) {
		if (myOpenHelper != null) {
			try {
				SQLiteDatabase db = myOpenHelper
						.getWritableDatabase();
				// Example: with IDs 1 to 10 and count = 3, the inner select yields 10, 9 and 8,
				// the outer select takes 8, and rows 1 to 7 are deleted. If count is 0, the
				// subquery yields NULL and nothing is deleted.
				StringBuilder sb = new StringBuilder();
				sb.append("delete from ");

				sb.append(MySQLiteOpenHelper.TABLE_NAME);

				sb.append(" where ID");

				sb.append("<");

				sb.append("(select ID from ");

				sb.append("(select ID from ");

				sb.append(MySQLiteOpenHelper.TABLE_NAME);

				sb.append(" ORDER BY ID DESC limit ").append(count)
						.append(")");

				sb.append(" ORDER BY ID ASC limit 1");

				sb.append(")");
				// keeps only the newest "count" records
				db.execSQL(sb.toString());
			} catch (Exception e) {
				GLogUtils.d("store",
						"deleteSomeRecords Error:" + e.toString());
			}
		}
	}
}
