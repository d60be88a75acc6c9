/*
 * Wraps an SQLiteDatabase so that each operation catches any Throwable, prints it and returns a
 * fallback instead of throwing: null for cursors and statements, 0 for affected rows, -1 for
 * insert row ids. Callers must therefore check results rather than rely on exceptions, and a null
 * database makes every call fall back the same way.
 */
package com.tencent.grobot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SQLiteDatabaseWrapper {
	
	public SQLiteDatabase sqLiteDatabase;
	public SQLiteDatabaseWrapper(SQLiteDatabase sqLiteDatabase) {
		this.sqLiteDatabase = sqLiteDatabase;
	}
	
	/**
	 * The usual Android order applies: begin, then setTransactionSuccessful, then endTransaction.
	 * Ending without marking success rolls the writes back.
	 */
	public void beginTransaction() {
		try {
			sqLiteDatabase.beginTransaction();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A failed close is only printed; the field still refers to the database.
	 */
	public void close() {
		try {
			sqLiteDatabase.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public SQLiteStatement compileStatement(String sql) {
		SQLiteStatement sqLiteStatement = null;
		try {
			sqLiteStatement = sqLiteDatabase.compileStatement(sql);
		} catch (Throwable e) {
			e.printStackTrace();
		}return sqLiteStatement;
	}
	
	public int delete(String table, String whereClause, String[] whereArgs) {
		int effectedRows = 0;
		try {
			effectedRows = sqLiteDatabase.delete(table, whereClause, whereArgs);
		} catch (Throwable e) {
			e.printStackTrace();
		}return effectedRows;
	}
	
	public void endTransaction() {
		try {
			sqLiteDatabase.endTransaction();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * -1 matches the platform insert's own failure value, so callers see one value whether the
	 * insert failed or threw.
	 */
	public long insert(String table, String nullColumnHack,
			ContentValues values) {
		long rowId = -1;
		try {
			rowId = sqLiteDatabase.insert(table, nullColumnHack, values);
		} catch (Throwable e) {
			e.printStackTrace();
		}return rowId;
	}
	
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (Throwable e) {
			e.printStackTrace();
		}return cursor;
	}
	
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		} catch (Throwable e) {
			e.printStackTrace();
		}return cursor;
	}
	
	/**
	 * A null cursor means the query threw; getDatasFromDB checks for it before moving.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
		} catch (Throwable e) {
			e.printStackTrace();
		}return cursor;
	}
	
	public void setTransactionSuccessful() {
		try {
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 is returned both when no row matched and when the update threw.
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		int effectedRows = 0;
		try {
			effectedRows = sqLiteDatabase.update(table, values, whereClause, whereArgs);
		} catch (Throwable e) {
			e.printStackTrace();
		}return effectedRows;
	}

}
