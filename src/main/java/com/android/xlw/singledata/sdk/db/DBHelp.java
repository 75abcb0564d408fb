/*
 * Creates and opens the SQLite database that holds session time rows, shared through one lazily
 * built instance. The first call to getInstance must pass a non-null Context. SQLiteOpenHelper
 * calls onCreate the first time the database is opened, and onCreate builds the session_time table
 * that EventDao reads and writes.
 */
package com.android.xlw.singledata.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelp extends SQLiteOpenHelper {

    public static final String TB_END_SESSION_TIME = "session_time";
    private static final String DB_NAME = "com.android.xlw.singledata.sdk";
    private final static int VER = 1;
    private static volatile DBHelp dbHelp;

    private DBHelp(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static DBHelp getInstance(Context context) {
        // Double-checked locking on the volatile field. A null context before any instance exists
        // returns null instead of building one, and once an instance is built any later context is
        // ignored.
        if (context != null && dbHelp == null) {
            synchronized (DBHelp.class) {
                if (context != null && dbHelp == null) {
                    dbHelp = new DBHelp(context, DB_NAME, null, VER);
                }
            }
        }
        return dbHelp;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // EventDao.queryData compares createTime against strings from SQLite datetime(), so stored
        // values need the same 'YYYY-MM-DD HH:MM:SS' text form to fall inside its window.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TB_END_SESSION_TIME).append("(")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("gameTimes TEXT(50),")
                .append("endDate TEXT(50), ")
                .append(" version TEXT(50), ")
                .append("createTime DATETIME")
                .append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersoin) {
    }

}
