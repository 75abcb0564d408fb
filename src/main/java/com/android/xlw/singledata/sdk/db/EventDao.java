/*
 * Stores session time rows in the session_time table and reads them back through one shared
 * instance backed by DBHelp. insertSessionTime writes a row and querySessionTime returns the rows
 * created within a three-day window as maps of column name to string. deleteSessionTime empties
 * the table. The insert, the delete and the query-plus-read each lock on EventDao.class, so they
 * don't interleave across threads. getInstance needs a non-null Context on its first call,
 * otherwise it returns null.
 */
package com.android.xlw.singledata.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.xlw.singledata.sdk.constant.Constants;
import com.android.xlw.singledata.sdk.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDao {

    private static volatile EventDao dao;
    private DBHelp dbHelp;
    private Context mContext;

    private EventDao(Context context) {
        if (dbHelp == null && context != null) {
            // Holds the application context rather than the caller's, so the long-lived singleton
            // does not keep an Activity alive.
            this.mContext = context.getApplicationContext();
            dbHelp = DBHelp.getInstance(mContext);
        }

    }

    public static EventDao getInstance(Context context) {
        // Double-checked locking on the volatile field. Later contexts are ignored once the
        // instance exists.
        if (dao == null && context != null) {
            synchronized (EventDao.class) {
                if (dao == null) {
                    dao = new EventDao(context);
                }
            }
        }
        return dao;
    }

    /**
     * curDt becomes createTime, which is the only column querySessionTime filters on. The other
     * three values are stored as given.
     */
    public void insertSessionTime(String times, String endDate, String version, String curDt){
        ContentValues values = new ContentValues();
        values.put("gameTimes", times);
        LogUtils.d(Constants.TAG, "游戏时长:"+times);
        values.put("endDate", endDate);
        values.put("version", version);
        values.put("createTime", curDt);
        insertData(values, DBHelp.TB_END_SESSION_TIME);
    }

    public void deleteSessionTime(){
        deleteData(DBHelp.TB_END_SESSION_TIME);
    }

    public List<Map<String, Object>> querySessionTime(){
        synchronized (EventDao.class) {
            Cursor cursor = queryData();
            List<Map<String, Object>> list = new ArrayList<>();
            // Each row becomes one map keyed by column name, with every value read as a string. No
            // matching rows gives an empty list, not null.
            int count = cursor.getCount();
            LogUtils.d(Constants.TAG, "count:"+count);
            String[] title = cursor.getColumnNames();
            Map<String, Object> map;
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                map = new HashMap<>();
                // 跳过id和createTime列
                for (int j = 0; j < title.length; j++) {
                    if (!"createTime".equals(title[j]) && !"id".equals(title[j])) {
                        map.put(title[j], cursor.getString(j));
                    }
                }
                list.add(map);
            }
            // Closed here because the cursor never leaves this method. The caller only gets the
            // copied maps.
            cursor.close();

            return list;
        }
    }

    /**
     * 插入数据
     */
    private void insertData(ContentValues values, String table) {
        synchronized (EventDao.class) {
            SQLiteDatabase db = dbHelp.getWritableDatabase();
            db.insert(table, null, values);
            LogUtils.d(Constants.TAG, "向数据库中插入一条数据");
        }
    }

    /**
     * 查询从前两天零点到明天零点之间创建的数据
     */
    private Cursor queryData() {
        SQLiteDatabase db = dbHelp.getReadableDatabase();
        // SQLite's 'now' is UTC, so the window covers two days before today, today, and the
        // instant tomorrow starts, since BETWEEN includes both ends. The caller must close the
        // returned cursor and should hold the class lock while reading it.
        String sql = "select * from " + DBHelp.TB_END_SESSION_TIME + " where createTime between datetime('now','-2 days','start of day') and datetime('now','1 days','start of day')";
        Cursor cur = db.rawQuery(sql, null);
        return cur;
    }

    /**
     * 删除表中所有数据
     */
    private void deleteData(String table) {
        synchronized (EventDao.class) {
            SQLiteDatabase db = dbHelp.getWritableDatabase();
            // DELETE keeps the table and its AUTOINCREMENT counter, so new ids continue after the
            // removed ones.
            db.delete(table, null, null);
        }
    }

}
