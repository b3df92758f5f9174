/*
 * Search history on the records table; each method opens the database, runs one statement and
 * closes it. Ordering relies on the autoincrement id, where the newest row has the largest id.
 */
package com.ixvinex.douyingyin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：同一个词只存一次，最近搜的排在前面
 */
public class RecordsDao {

    private final RecordSQLiteOpenHelper recordHelper;

    public RecordsDao(Context context) {
        recordHelper = new RecordSQLiteOpenHelper(context);
    }

    /**
     * 已有的词先删掉再插入，于是排到最前
     */
    public void addRecords(String record) {
        SQLiteDatabase db = recordHelper.getWritableDatabase();
        // Deleting before inserting gives a repeated word a new, larger id, so "id desc" lists it
        // first. For example, searching cat, dog, then cat again lists cat then dog.
        db.delete("records", "name = ?", new String[]{record});
        ContentValues values = new ContentValues();
        values.put("name", record);
        db.insert("records", null, values);
        db.close();
    }

    /**
     * 含有 record 的历史（record 为空时是全部），最新的在前，最多 limit 条
     */
    public List<String> getRecordsList(String record, int limit) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = recordHelper.getReadableDatabase();
        // A null or empty record matches every row. Any % or _ inside record acts as a wildcard,
        // and SQLite's LIKE ignores ASCII case by default. limit goes into the LIMIT clause as
        // text.
        Cursor c = db.query("records", new String[]{"name"}, "name like ?",
                new String[]{"%" + (record == null ? "" : record) + "%"},
                null, null, "id desc", String.valueOf(limit));
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        db.close();
        return list;
    }

    public void deleteRecords(String record) {
        SQLiteDatabase db = recordHelper.getWritableDatabase();
        // Removes only rows whose name equals record exactly.
        db.delete("records", "name = ?", new String[]{record});
        db.close();
    }

    public void deleteAllRecords() {
        SQLiteDatabase db = recordHelper.getWritableDatabase();
        db.delete("records", null, null);
        db.close();
    }
}
