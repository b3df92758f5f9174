/*
 * Stores pairs of user ids as rows of the chatmsg table and counts the rows that match a pair.
 * Each method opens the database through RecordSQLiteOpenHelper itself, so callers need no open or
 * close step first.
 */
package com.ixvinex.douyingyin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ChatMsgDao {

    //操作数据库的工具
    SQLiteDatabase recordsDb;

    //创建数据库的工具
    RecordSQLiteOpenHelper recordHelper;

    public ChatMsgDao(Context context) {
        recordHelper = new RecordSQLiteOpenHelper(context);
    }

    /**
     * 添加一条对话记录
     *
     * @param uid
     * @param tuid
     */
    public void addRecords(long uid, long tuid) {
        // Each call adds a new row, so adding the same pair twice leaves two rows. The database is
        // closed right after the insert.
        recordsDb = recordHelper.getReadableDatabase();
        //创建ContentAvlues对象
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("tuid", tuid);
        //插入数据
        recordsDb.insert("chatmsg", null, values);
        recordsDb.close();   //关闭数据库
    }

    /**
     * 获取记录数量
     *
     * @param uid
     * @param tuid
     * @return
     */
    public int queryRecordCount(long uid, long tuid) {

        int sum;
        String sql = "select * from chatmsg where uid = " + uid + " and tuid = " + tuid;
        new ArrayList<>();
        //获取记录
        Cursor c = recordHelper.getReadableDatabase().rawQuery(sql, null);
        // The count includes duplicates: after addRecords(1, 2) twice this returns 2, and it
        // returns 0 when no row matches.
        sum = c.getCount();

        c.close();
        return sum;
    }


}
