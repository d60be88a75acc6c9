package com.tencent.grobot.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 表操作接口.
 */
public interface IBaseTable {
	
	/**
	 * 获取创建表的sql.
	 */
	public String createTableSQL();
	
	/**
	 * 表名
	 */
	public String tableName();
	
	/**
	 * 所属表的版本
	 */
	public int tableVersion();
	
	/**
	 * 修改表前，做一些表数据处理工作
	 */
	public void beforeTableAlter(int pOldVersion, int pNewVersion, SQLiteDatabase pDatabase);
	
	/**
	 * 修改表后，做一些表数据处理工作
	 */
	public void afterTableAlter(int pOldVersion, int pNewVersion, SQLiteDatabase pDatabase);
	
	/**
	 * 表修改的语句(如有多条sql，返回sql数组)
	 */
	public String[] getAlterSQL(int pOldVersion, int pNewVersion);
	
	/**
	 * SqliteHelper
	 */
	public SqliteHelper getHelper();
}
