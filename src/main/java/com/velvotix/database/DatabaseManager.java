/*
 * Reads and writes each user's collect list and like records in the database of DatabaseHelper.
 * Every method is synchronized on the manager, and each one first reopens the shared handle if it
 * is null or closed. Collected items travel as Doctor objects whose fields are reused for the
 * stored columns. SQLException failures are printed rather than passed on to callers.
 */
package com.velvotix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvotix.model.Doctor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 数据库管理类
 */
public final class DatabaseManager {
    /**
     * SQLiteDatabase对象，操作数据库
     */
    private SQLiteDatabase database = null;

    /**
     * 数据库帮助类对象
     */
    private DatabaseHelper helper = null;

    /**
     * @param context
     *            上下文
     */
    public DatabaseManager(final Context context) {
        // Uses the shared helper; if the writable database cannot be opened, a readable one is
        // tried, and a failure there propagates out of the constructor.
        helper = DatabaseHelper.getInstance(context);
        try {
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            database = helper.getReadableDatabase();
        }
    }

    /**
     * 获取用户收藏列表
     * @param userId
     *            用户id
     * @return 收藏列表，无记录时为null
     */
    public synchronized ArrayList getCollects(final int userId) {
        // Stays null when the user has no rows, so callers must test for null rather than an empty
        // list.
        ArrayList doctorList = null;
        // COLLECT_TIME is text in yyyy-MM-dd HH:mm:ss form, which sorts as a string in time order,
        // so descending order puts the newest collect first.
        String sql = "select * from MY_COLLECT where USER_ID = " + userId
                + " order by COLLECT_TIME desc";
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                doctorList = new ArrayList();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Doctor doctor = new Doctor();

                    // Columns map onto the same Doctor fields that addCollect writes: SUB_ID to
                    // id, TYPE to score, TITAL to name, BRIEF_INTRODUCTION to hospital, TIME to
                    // department, COMMENT_COUNT to photo. A change on one side needs the same
                    // change on the other.
                    int id = cursor.getInt(cursor.getColumnIndex("SUB_ID"));
                    int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                    String name = cursor.getString(cursor.getColumnIndex("TITAL"));
                    String intro = cursor.getString(cursor.getColumnIndex("BRIEF_INTRODUCTION"));
                    String image = cursor.getString(cursor.getColumnIndex("IMAGE"));
                    String time = cursor.getString(cursor.getColumnIndex("TIME"));
                    String commentCount = cursor.getString(cursor.getColumnIndex("COMMENT_COUNT"));

                    doctor.setId(id);
                    doctor.setScore(type);
                    doctor.setName(name);
                    doctor.setHospital(intro);
                    // 只保留网络图片地址
                    if (image != null && image.startsWith("http")) {
                        doctor.setTitle(image);
                    } else {
                        doctor.setTitle(null);
                    }
                    doctor.setDepartment(time);
                    doctor.setPhoto(commentCount);

                    doctorList.add(doctor);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            // Closing the shared handle here, as isCollected and isLiked also do, is why every
            // method starts with the isOpen check.
            database.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return doctorList;
    }

    /**
     * 添加收藏
     * @param userId
     *            用户id
     * @param doctor
     *            收藏对象
     */
    public synchronized void addCollect(final int userId, final Doctor doctor) {
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            // Each insert runs in its own transaction: setTransactionSuccessful is reached only if
            // nothing before it throws, and the endTransaction in finally then commits or rolls
            // back.
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // MY_COLLECT has no key, so adding the same user and item twice stores two rows;
            // isCollected still reports true, and removeCollect deletes both.
            contentValues.put("USER_ID", userId);
            contentValues.put("SUB_ID", doctor.getId());
            contentValues.put("TYPE", doctor.getScore());
            contentValues.put("TITAL", doctor.getName());
            contentValues.put("BRIEF_INTRODUCTION", doctor.getHospital());
            contentValues.put("IMAGE", doctor.getTitle());
            contentValues.put("TIME", doctor.getDepartment());
            contentValues.put("COMMENT_COUNT", doctor.getPhoto());
            // The stamp uses the device's default time zone and is the sort key that getCollects
            // reads.
            contentValues.put("COLLECT_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date()));
            database.insert("MY_COLLECT", null, contentValues);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * 取消收藏
     * @param userId
     *            用户id
     * @param subId
     *            收藏条目id
     */
    public synchronized void removeCollect(final String userId, final String subId) {
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            Log.e("DataBaseManager", "user_id = " + userId + "  sub_id = " + subId);
            // The ids arrive as strings and are bound to the two placeholders in order, user id
            // first and item id second; the count of deleted rows is only logged.
            int result = database.delete("MY_COLLECT", "USER_ID = ? and SUB_ID = ?", new String[] {
                    userId, subId });
            Log.e("DataBaseManager", "delete redult = " + result);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收藏是否存在
     * @param userId
     *            用户id
     * @param subId
     *            收藏条目id
     * @return true or false
     */
    public synchronized boolean isCollected(final int userId, final int subId) {
        boolean isCollected = false;
        // The ids are ints, so the query reads like USER_ID = 7 and SUB_ID = 42, and any matching
        // row makes the result true.
        String sql = "select SUB_ID from MY_COLLECT where USER_ID = " + userId + " and SUB_ID = "
                + subId;
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                isCollected = true;
            }
            cursor.close();
            database.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isCollected;
    }

    /**
     * 点赞是否存在
     * @param userId
     *            用户id
     * @param subId
     *            条目id
     * @return true or false
     */
    public synchronized boolean isLiked(final int userId, final int subId) {
        boolean isLiked = false;
        // The same lookup as isCollected, but against MY_DZ; it also closes the database
        // afterwards.
        String sql = "select SUB_ID from MY_DZ where USER_ID = " + userId + " and SUB_ID = "
                + subId;
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                isLiked = true;
            }
            cursor.close();
            database.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isLiked;
    }

    /**
     * 点赞
     * @param userId
     *            用户id
     * @param subId
     *            条目id
     */
    public synchronized void addLike(final int userId, final int subId) {
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            // Works like addCollect; MY_DZ has no uniqueness, so repeated calls add duplicate
            // rows, while isLiked only tests that one exists.
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("USER_ID", userId);
            contentValues.put("SUB_ID", subId);
            database.insert("MY_DZ", null, contentValues);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

}
