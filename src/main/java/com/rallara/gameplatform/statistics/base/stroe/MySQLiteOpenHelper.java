/*
 * Opens the log store's SQLite database at an absolute path under the app's files directory, with
 * a file name built from the package name. It creates a single gamelog table with an
 * auto-increment id, an integer logtime and a blob logdata.
 */
package com.rallara.gameplatform.statistics.base.stroe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "gamelog";
	public static final int VERSION = 1;

	public static final String ID = "id";
	public static final String LOGTIME = "logtime";
	public static final String LOGDATA = "logdata";
	
	/**
	 * Because the path is absolute, SQLiteOpenHelper uses this exact file. If resolving the files
	 * directory throws, the path stays empty.
	 */
	private static String getFilePath(Context context) {
		String databaseName = context.getPackageName() + "_rallara.db";
		String path = "";
		try {
			path = context.getFilesDir().getAbsolutePath();
			path += "/" + databaseName;

		} catch (Exception e) {
		}
		Log.d("lyx", path);
		return path;
	}
	
	public MySQLiteOpenHelper(Context context) {
		super(context, getFilePath(context), null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DBStore reads columns by index, so the id, logtime, logdata order must stay as written.
		String sql = "CREATE TABLE " + TABLE_NAME + "(" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + LOGTIME
				+ " integer," + LOGDATA + " BLOB );";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
