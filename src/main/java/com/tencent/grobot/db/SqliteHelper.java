/*
 * SQLiteOpenHelper base whose tables are given as classes from getTables(). On create or upgrade,
 * each class is instantiated reflectively as an IBaseTable, and the SQL it returns is executed.
 * Callers get the database wrapped in SQLiteDatabaseWrapper.
 */
package com.tencent.grobot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库基类：按getTables()建表，按各表的getAlterSQL升级
 */
public abstract class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public abstract Class<?>[] getTables();

    public abstract int getDBVersion();

    public SQLiteDatabaseWrapper getWritableDatabaseWrapper() {
        return new SQLiteDatabaseWrapper(getWritableDatabase());
    }

    public SQLiteDatabaseWrapper getReadableDatabaseWrapper() {
        return new SQLiteDatabaseWrapper(getReadableDatabase());
    }

    /**
     * Needs a public no-argument constructor and an IBaseTable type; any failure here becomes an
     * IllegalStateException, which aborts onCreate or onUpgrade.
     */
    private IBaseTable table(Class<?> clazz) {
        try {
            return (IBaseTable) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("table " + clazz, e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clazz : getTables()) {
            db.execSQL(table(clazz).createTableSQL());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs per table, in getTables() order: beforeTableAlter, then each alter statement (null
        // means none), then afterTableAlter, all on one fresh instance.
        for (Class<?> clazz : getTables()) {
            IBaseTable table = table(clazz);
            table.beforeTableAlter(oldVersion, newVersion, db);
            String[] sqls = table.getAlterSQL(oldVersion, newVersion);
            if (sqls != null) {
                for (String sql : sqls) {
                    db.execSQL(sql);
                }
            }
            table.afterTableAlter(oldVersion, newVersion, db);
        }
    }
}
