package com.lorlevex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The operator database: tables prepaid, postpaid, dth, datacard, landline (operatorname,
 * operatorcode) and circle (circlename, circlecode), filled from assets/operators.txt.
 */
public class TestAdapter {
	private static final String[] OPERATOR_TABLES = { "prepaid", "postpaid",
			"dth", "datacard", "landline" };
	private final DataBaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public TestAdapter(Context context) {
		mDbHelper = new DataBaseHelper(context);
	}

	public TestAdapter createDatabase() {
		mDbHelper.getWritableDatabase();
		return this;
	}

	public TestAdapter open() {
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}

	public Cursor selectQuery(String sql) {
		return mDb.rawQuery(sql, null);
	}

	public void close() {
		mDbHelper.close();
	}

	private static class DataBaseHelper extends SQLiteOpenHelper {
		private final Context context;

		DataBaseHelper(Context context) {
			super(context, "operators.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String table : OPERATOR_TABLES)
				db.execSQL("CREATE TABLE " + table
						+ " (operatorname TEXT, operatorcode TEXT)");
			db.execSQL("CREATE TABLE circle (circlename TEXT, circlecode TEXT)");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getAssets().open("operators.txt"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("#") || line.trim().length() == 0)
						continue;
					String[] row = line.split("\t");
					String column = row[0].equals("circle") ? "circle" : "operator";
					ContentValues values = new ContentValues();
					values.put(column + "name", row[1]);
					values.put(column + "code", row[2]);
					db.insert(row[0], null, values);
				}
				reader.close();
			} catch (IOException e) {
				throw new RuntimeException("operators.txt is missing", e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
