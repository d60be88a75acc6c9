/*
 * Stores chat history nodes per account in one SQLite table and reads them back in pages. Saving
 * writes text nodes as raw text plus link word and other nodes as serialized bytes, then purges
 * that account's rows older than a week. Loading reverses this by row type. All access goes
 * through the shared AnswerHelper database.
 */
package com.tencent.grobot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.common.DataConvert;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.model.AnsTextNode;
import com.tencent.grobot.common.model.BaseNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 历史消息Table
 */
public class AnswerTable implements IBaseTable {

    // 消息保留时长（秒），一周
    private final long TIME_PERIOD = 604800L;
    
    @Override
    public void afterTableAlter(int pOldVersion, int pNewVersion, SQLiteDatabase pDatabase) {
    }

    @Override
    public void beforeTableAlter(int pOldVersion, int pNewVersion, SQLiteDatabase pDatabase) {
    }

    @Override
    public String createTableSQL() {
        return SQL_CREATE;
    }

    /**
     * Removes every row of every account and returns the count the wrapper reports, which is 0 if
     * the delete fails.
     */
    public int delete() {
        int i = 0;
        SQLiteDatabaseWrapper mSQLiteDatabase = this.getHelper().getWritableDatabaseWrapper();
        i = mSQLiteDatabase.delete(tableName(), null, null);
        return i;
    }

    /**
     * 描述 数据库升级语句
     */
    @Override
    public String[] getAlterSQL(int pOldVersion, int pNewVersion) {
        // Only an upgrade whose target is version 2 gets statements: the status and linkWord
        // columns that SQL_CREATE already has, with existing rows getting status 0. Any other
        // target returns null.
        if (pNewVersion == 2) {
            return new String[] { "alter table " + TABLE_NAME + " add column status INTEGER default 0;",
                    "alter table " + TABLE_NAME + " add column linkWord TEXT;" };
        }
        return null;
    }

    /**
     * Returns up to limit rows for the account that are older than pTime, newest insert first; for
     * example offset 20 and limit 10 gives the 21st to 30th matching rows by descending _id.
     */
    public synchronized ArrayList<BaseNode> getDatasFromDB(int offSet, int limit, String accountId, long pTime) {
        TLog.d("tabledb", "getDatasFromDB message time:" + pTime);
        ArrayList<BaseNode> list = new ArrayList<BaseNode>();

        Cursor cursor = null;
        SQLiteDatabaseWrapper mSQLiteDatabase = this.getHelper().getReadableDatabaseWrapper();
        try {
            // limit and offset are concatenated into the SQL, while accountId and time are bound
            // as arguments.
            cursor = mSQLiteDatabase.rawQuery("select * from " + TABLE_NAME + " where accountId=? and time < ? " + "order by _id desc limit " + limit + " offset " + offSet,
                    new String[] { accountId, String.valueOf(pTime) });
            if (cursor != null && cursor.moveToFirst()) {
                int type = 0;
                byte[] data;
                String extra;
                int status;
                String linkWord;
                BaseNode node = null;
                do {
                    type = cursor.getInt(cursor.getColumnIndex("type"));
                    data = cursor.getBlob(cursor.getColumnIndex("data"));
                    extra = cursor.getString(cursor.getColumnIndex("extra"));
                    status = cursor.getInt(cursor.getColumnIndex("status"));
                    linkWord = cursor.getString(cursor.getColumnIndex("linkWord"));
                    // Type 1 rows hold text bytes written with the platform default charset by
                    // saveDatasToDB, so they are decoded the same way and rebuilt as AnsTextNode.
                    if (type == 1) {
                        node = new AnsTextNode();
                        ((AnsTextNode)node).status = status;
                        ((AnsTextNode)node).parseRichText(new String(data),extra,linkWord);
                    }else{
                        node = (BaseNode) DataConvert.bytesToObject(data);
                        if (node == null) {
                            // A row that no longer deserializes is skipped; the rows after it are still read.
                            continue;
                        }
                        node.parseExtra(extra);
                    }
                    list.add(node);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure ends reading early; the rows collected so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (mSQLiteDatabase != null) {
                mSQLiteDatabase.close();
            }
        }
        return list;
    }

    @Override
    public SqliteHelper getHelper() {
        return AnswerHelper.get(GRobotApplication.self());
    }

    /**
     * 描述 保存数据到本地
     */
    public synchronized int saveDatasToDB(String accountId, List<BaseNode> models) {
        int i = 0;
        SQLiteDatabaseWrapper mSQLiteDatabase = getHelper().getWritableDatabaseWrapper();
        ContentValues values = null;
        long nowTime = System.currentTimeMillis() / 1000;
        for (BaseNode model : models) {
            values = new ContentValues();
            values.put("type", model.getType());
            values.put("extra", model.getExtra());
            values.put("status", model.getStatus());
            // Type 1 models must be AnsTextNode or the cast below throws; they are stored as text
            // bytes so the reader can rebuild them without deserialization.
            if (model.getType() == 1) {
                values.put("data", model.getRawContent().getBytes());
                values.put("linkWord", ((AnsTextNode)model).getLinkWord());
            } else {
                values.put("data", DataConvert.objectToBytes(model));
            }
            // A model without a positive timestamp gets the save time in seconds, so it counts as
            // new for the purge.
            values.put("time", model.getTimestamp() > 0 ? model.getTimestamp() : nowTime);
            values.put("accountId", accountId);
            i += mSQLiteDatabase.insert(tableName(), null, values);
        }
        TLog.d("tabledb", "saveDatasToDB time:" + nowTime);
        // Purges only this account's rows; for nowTime 1,000,000 the cutoff is 395,200, so rows
        // timed earlier are deleted, including just-saved ones whose own timestamp is older.
        mSQLiteDatabase.delete(TABLE_NAME, "accountId=? and time < ?", new String[] { accountId, String.valueOf(nowTime - TIME_PERIOD) });
        return i;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public int tableVersion() {
        return 1;
    }
    
    /**
     * Sets column pAttr to status on rows whose time equals pNewsId, so pAttr must name a real
     * column. Returns the changed row count, 0 if the wrapper's update fails, or -1 if anything
     * else throws.
     */
    public int update(String pNewsId, String pAttr, String status){
        int i = -1;
        SQLiteDatabaseWrapper mSQLiteDatabase = null;
        try{
            mSQLiteDatabase = getHelper().getWritableDatabaseWrapper();
            ContentValues values = new ContentValues();
            values.put(pAttr, status);
            i = mSQLiteDatabase.update(tableName(), values, "time=?", new String[]{pNewsId});
        }catch(Throwable e){
            i = -1;
        }finally{
            if(mSQLiteDatabase != null){
                mSQLiteDatabase.close();
            }
        }
        return i;
    }

    public static final String TABLE_NAME = "action_task_table";

    /**
     * _id AUTOINCREMENT keeps insertion order, which getDatasFromDB sorts on to return newest rows
     * first.
     */
    public static final String SQL_CREATE = "CREATE TABLE if not exists" + " " + TABLE_NAME + "( " + "_id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "type" + " INTEGER," + "data" + " BLOB," + "extra" + " TEXT," 
            + "time" + " INTEGER," +  "accountId" + " TEXT," + "status" + " INTEGER,"+ "linkWord" + " TEXT" + ");";

}
