/*
 * Creates the local SQLite file records.db at version 1 with two autoincrement tables: chatmsg
 * holds uid/tuid pairs and records holds search terms.
 */
package com.ixvinex.douyingyin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本机数据库：chatmsg 记下和谁聊过（ChatMsgDao），records 为搜索历史（RecordsDao）
 */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "records.db";
    /**
     * The version decides whether onCreate runs for a new file or onUpgrade runs for an older one.
     */
    private static final int DB_VERSION = 1;

    public RecordSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table chatmsg (id integer primary key autoincrement, uid integer, tuid integer)");
        // SQLite does not enforce the 200 in varchar(200), so longer names are stored as they are.
        db.execSQL("create table records (id integer primary key autoincrement, name varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
