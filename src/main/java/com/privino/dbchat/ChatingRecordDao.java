/*
 * Keeps one summary row per conversation in CHATINGRECORD, holding the latest content, time, count
 * and read flag. A conversation is an unordered pair of user ids, so every pair lookup matches
 * either direction. getCountById yields the row's _id, or "0" when there is none, and that id is
 * the key taken by update, updateIsRead and deleteById. selectNumById reads the stored count, and
 * updateIsRead resets it to "0". Each method fetches its handle from the shared DbOpenHelper, and
 * most close it before returning.
 */
package com.privino.dbchat;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChatingRecordDao {
    private SQLiteDatabase db;
    public DbOpenHelper dbOpenHelper;

    /**
     * Must match the table name created in DbOpenHelper.onCreate.
     */
    private static final String TABLENAME = "CHATINGRECORD";

    public ChatingRecordDao(Context context) {
        dbOpenHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * Drops and recreates the conversation table; unlike the CHATRECORD rebuild, the column list
     * includes nums, matching onCreate.
     */
    public void dropTableChatingRecord() {
        db = dbOpenHelper.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + " ");
        StringBuilder tableSql = new StringBuilder();
        tableSql.append("CREATE TABLE IF NOT EXISTS ");
        tableSql.append(TABLENAME).append("(");
        tableSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        tableSql.append("fromUserPid text,");
        tableSql.append("fromHeadImg text,");
        tableSql.append("fromName text,");
        tableSql.append("fromType text,");
        tableSql.append("toUserPid text,");
        tableSql.append("fromContent text,");
        tableSql.append("fromTime text,");
        tableSql.append("nums text,");
        tableSql.append("isRead text);");
        db.execSQL(tableSql.toString());
    }

    /**
     * 查询数据库中是否已经存在
     * 
     * @param from
     * @param to
     * @return
     */
    public String getCountById(String from, String to) {
        // "0" doubles as "no conversation found"; AUTOINCREMENT ids start at 1, so it never equals
        // a real id.
        String result = "0";
        db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select _id from "
                                + TABLENAME
                                + " where (fromUserPid=? and toUserPid=?) or (fromUserPid=? and toUserPid=?)",
                        new String[] { from, to, to, from });
        cursor.moveToFirst();
        // If add has stored several rows for the same pair, only the first row SQLite returns is
        // used; with from = "a" and to = "b", a row stored as b→a also matches.
        if (cursor.getCount() > 0) {
            result = cursor.getString(cursor.getColumnIndex("_id"));
        }
        db.close();
        return result;
    }

    /**
     * 查询会话的消息数
     * 
     * @param from
     * @param to
     * @return
     */
    public String selectNumById(String from, String to) {
        // Returns "0" when no row matches, but returns null if the matching row was inserted with
        // a null nums.
        String result = "0";
        db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select nums from "
                                + TABLENAME
                                + " where (fromUserPid=? and toUserPid=?) or (fromUserPid=? and toUserPid=?)",
                        new String[] { from, to, to, from });
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getString(cursor.getColumnIndex("nums"));
        }
        db.close();
        return result;
    }

    /**
     * 修改
     * 
     * @param fromHeadImg
     * @param fromContent
     * @param fromTime
     * @param nums
     * @param isRead
     * @param _id
     * @return
     */
    public boolean update(String fromHeadImg, String fromContent,
            String fromTime, String nums, String isRead, String _id) {
        boolean result = false;
        db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Changes only content-related columns; fromUserPid, toUserPid, fromName and fromType
            // keep their inserted values.
            db.execSQL("update " + TABLENAME
                    + " set fromHeadImg=?,fromContent=?,fromTime=?,nums=?,isRead=? where _id=?",
                    new String[] { fromHeadImg, fromContent, fromTime, nums,
                            isRead, _id });
            // endTransaction in the finally block commits only if this line was reached; otherwise
            // it rolls back.
            db.setTransactionSuccessful();
            // An id matching no row still counts as success, because an UPDATE that touches zero
            // rows raises no exception.
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // 结束事务
            db.endTransaction();
        }
        db.close();
        return result;
    }

    /**
     * 修改
     * 
     * @param isRead
     * @param _id
     * @return
     */
    public boolean updateIsRead(String isRead, String _id) {
        boolean result = false;
        db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Marks the conversation as read by setting nums to "0" and isRead to the given value
            // in a single statement.
            db.execSQL("update " + TABLENAME
                    + " set nums=?,isRead=? where _id=?", new String[] { "0",
                    isRead, _id });
            db.setTransactionSuccessful();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // 结束事务
            db.endTransaction();
        }
        db.close();
        return result;
    }

    /**
     * 添加
     * 
     * @param mChatRecord
     * @return
     */
    public boolean add(ChatRecord mChatRecord) {
        boolean result = false;
        db = dbOpenHelper.getWritableDatabase();
        // Nine values bound by position to the nine columns in key; pid is left for AUTOINCREMENT
        // to assign.
        String[] value = new String[] { mChatRecord.getFromUserPid(),
                mChatRecord.getFromHeadImg(), mChatRecord.getFromName(),
                mChatRecord.getFromType(), mChatRecord.getToUserPid(),
                mChatRecord.getFromContent(), mChatRecord.getFromTime(),
                mChatRecord.getNums(), mChatRecord.getIsRead() };
        String key = "fromUserPid,fromHeadImg,fromName,fromType,toUserPid,fromContent,fromTime,nums,isRead";
        try {
            // Nothing checks for an existing row for this pair, so calling add twice creates
            // duplicate conversation rows.
            db.execSQL("insert into " + TABLENAME + "(" + key
                    + ")values(?,?,?,?,?,?,?,?,?)", value);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
        return result;
    }

    /**
     * 删除
     * 
     * @param pid
     * @return
     */
    public boolean deleteById(String pid) {
        boolean result = false;
        db = dbOpenHelper.getWritableDatabase();
        try {
            String[] value = new String[] { pid };
            // Deleting an id that does not exist still returns true, because the statement
            // succeeds with zero rows affected.
            db.execSQL("delete from " + TABLENAME + " where _id=?", value);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
        return result;
    }

    /**
     * 清空表
     */
    public void deleteAll() {
        db = dbOpenHelper.getWritableDatabase();
        // Null where clause: every conversation row is removed, and the table itself stays.
        db.delete(TABLENAME, null, null);
    }

    /**
     * 返回总条数
     * 
     * @return
     */
    public int getAllCount() {
        db = dbOpenHelper.getReadableDatabase();
        // count(*) always returns one row, 0 when the table is empty.
        Cursor cursor = db.rawQuery("select count(*) from " + TABLENAME, null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        return result;
    }

    /**
     * 按照条件去获取数据
     * 
     * @param pid
     * @return
     */
    public List<ChatRecord> queryAll(String pid) {
        List<ChatRecord> lists = new ArrayList<ChatRecord>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String table = TABLENAME;
        String[] columns = null;
        // Selects every conversation the user takes part in, whether as sender or receiver.
        String selection = "fromUserPid=? or toUserPid=?";
        String[] selectionArgs = new String[] { pid, pid };
        String groupBy = null;
        String having = null;
        // No ORDER BY, so the order of the conversation list is not defined.
        String orderBy = null;
        Cursor cursor = db.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String fromUserPid = cursor.getString(cursor
                    .getColumnIndex("fromUserPid"));
            String fromHeadImg = cursor.getString(cursor
                    .getColumnIndex("fromHeadImg"));
            String fromName = cursor.getString(cursor.getColumnIndex("fromName"));
            String fromType = cursor.getString(cursor.getColumnIndex("fromType"));
            String toUserPid = cursor.getString(cursor.getColumnIndex("toUserPid"));
            String fromContent = cursor.getString(cursor
                    .getColumnIndex("fromContent"));
            String fromTime = cursor.getString(cursor.getColumnIndex("fromTime"));
            // Unlike ChatRecordDao, the real nums value is read from the table.
            String nums = cursor.getString(cursor.getColumnIndex("nums"));
            String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
            ChatRecord mChatRecord = new ChatRecord(id, fromUserPid,
                    fromHeadImg, fromName, fromType, toUserPid, fromContent,
                    fromTime, nums, isRead);
            lists.add(mChatRecord);
        }
        db.close();
        return lists;
    }

    /**
     * 事务
     */
    public void trans() {
        db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("update account set amount=? where _id=?", new String[] {
                    String.valueOf(200), String.valueOf(1) });
            int i = 10 / 0;
            db.execSQL("update account set amount=? where _id=?", new String[] {
                    String.valueOf(100), String.valueOf(2) });
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // 结束事务
            db.endTransaction();
            db.close();
        }
    }
}
