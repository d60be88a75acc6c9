/*
 * Supplies one shared SqliteHelper for the history message database, built lazily on first use
 * with a fixed file name, version 2, and AnswerTable as its only table class.
 */
package com.tencent.grobot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AnswerHelper extends SqliteHelper {

    public synchronized static SqliteHelper get(Context pContext) {

        if (instance == null) {
            instance = new AnswerHelper(pContext, DB_NAME, null, DB_VERSION);
        }

        return instance;
    }

    @Override
    public Class<?>[] getTables() {
        return TABLESS;
    }

    @Override
    public int getDBVersion() {
        return DB_VERSION;
    }

    public final static Class<?>[] TABLESS = new Class<?>[] { AnswerTable.class };

    /**
     * The name and factory arguments are ignored; DB_NAME and a null factory are always passed on.
     */
    public AnswerHelper(Context pContext, String pName, SQLiteDatabase.CursorFactory pFactory, int pVersion) {
        super(pContext, DB_NAME, null, pVersion);
    }
    
    public static volatile AnswerHelper instance;
    public static final String DB_NAME = "history_message.db";
    public static final int DB_VERSION = 2;

}
