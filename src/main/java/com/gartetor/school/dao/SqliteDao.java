/*
 * Maps a document type to one table of schools.db by reflection, with ParcelableDocument.fields
 * giving the columns: int fields become INTEGER columns and every other field becomes TEXT. A
 * single static Helper serves every DAO, and both tables are created together on the first open.
 * insert writes each field as text; get reads the row whose id column matches and fills a new
 * instance, so the type needs a no-argument constructor and an id field.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartetor.document.ParcelableDocument;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

import java.lang.reflect.Field;

/**
 * One table of the schools database: a row holds a document, a column each of its fields.
 */
public class SqliteDao<T> {

	/**
	 * Shared by every DAO; it is replaced when a DAO is built with a different application
	 * context.
	 */
	private static Helper helper;
	private final Helper db;
	private final String table;
	private final Class<T> type;

	protected SqliteDao(Context context, String table, Class<T> type) {
		this.table = table;
		this.type = type;
		synchronized (SqliteDao.class) {
			// Compares application contexts by identity, so DAOs built from different activities
			// of one app reuse the same helper.
			if (helper == null || helper.context != context.getApplicationContext()) {
				// a new application (as in tests) gets its own database
				if (helper != null) {
					// The old helper is closed before being dropped, so its open database is
					// released.
					helper.close();
				}
				helper = new Helper(context.getApplicationContext());
			}
			db = helper;
		}
	}

	public boolean exist(int id) {
		Cursor cursor = query(id);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void insert(T info) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : ParcelableDocument.fields(type)) {
				Object value = field.get(info);
				// Every value is stored as its toString, and null stays null; SQLite converts
				// numeric text to an integer in an INTEGER column.
				values.put(field.getName(), value == null ? null : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db.getWritableDatabase().insert(table, null, values);
	}

	/**
	 * The row of this id, or null when there is none.
	 */
	public T get(int id) {
		Cursor cursor = query(id);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// Needs an accessible no-argument constructor, or the exception is rethrown as
			// IllegalStateException.
			T info = type.newInstance();
			for (Field field : ParcelableDocument.fields(type)) {
				int column = cursor.getColumnIndex(field.getName());
				// int fields are read with getInt and every other field gets the column's string,
				// so any non-int field must accept a String.
				field.set(info, field.getType() == int.class ? (Object) cursor.getInt(column) : cursor.getString(column));
			}
			return info;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
	}

	private Cursor query(int id) {
		// Filters on an "id" column, so each mapped type needs a field named id.
		return db.getReadableDatabase().query(table, null, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
	}

	private static String createTable(String table, Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
		for (Field field : ParcelableDocument.fields(type)) {
			sql.append(field.getName()).append(field.getType() == int.class ? " INTEGER, " : " TEXT, ");
		}
		// Cuts the trailing ", "; for example, fields id (int) and name (String) give "CREATE
		// TABLE areas (id INTEGER, name TEXT)".
		return sql.substring(0, sql.length() - 2) + ")";
	}

	private static class Helper extends SQLiteOpenHelper {

		final Context context;

		Helper(Context context) {
			// Database version 1, with an empty onUpgrade, so the table layout is fixed at
			// creation.
			super(context, "schools.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables are created at once, whichever DAO opens the database first.
			db.execSQL(createTable("schools", SchoolInfo.class));
			db.execSQL(createTable("areas", AreaInfo.class));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
