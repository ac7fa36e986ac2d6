/*
 * Owns the SQLite file that holds users, collected items and likes. One process-wide instance is
 * made on first request; it defines three tables and rebuilds them on an upgrade. DatabaseManager
 * gets it through getInstance and opens its databases from it.
 */
package com.velvotix.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库帮助类
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "JiXiang_Search.db";

    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * 数据库帮助类对象
     */
    public static DatabaseHelper instance = null;

    /**
     * 创建用户信息表
     */
    private static final String TABLE_CREATE_USER_INFO = "CREATE TABLE USER_INFO("
            + "USER_ID INTEGER PRIMARY KEY ," // 用户id
            + "TRUE_NAME TEXT ," // 真实姓名
            + "LOGIN_NAME TEXT ," // 登录名称
            + "USER_PHONE TEXT ," // 用户电话
            + "USER_ICON TEXT ," // 用户icon
            + "USER_LEVEL INTEGER);";

    /**
     * 创建收藏列表
     */
    private static final String TABLE_CREATE_MY_COLLECT = "CREATE TABLE MY_COLLECT("
            + "USER_ID INTEGER ," // 用户id
            + "SUB_ID INTEGER ,"
            + "TYPE INTEGER ,"
            + "TITAL TEXT ,"
            + "BRIEF_INTRODUCTION TEXT ,"
            + "IMAGE TEXT ,"
            + "TIME TEXT ,"
            + "COMMENT_COUNT TEXT ,"
            + "COLLECT_TIME TEXT);"; // 收藏时间

    /**
     * 创建点赞列表
     */
    private static final String TABLE_CREATE_MY_DZ = "CREATE TABLE MY_DZ("
            + "USER_ID INTEGER ," // 用户id
            + "SUB_ID INTEGER);";

    /**
     * Private, so getInstance is the only way to build one; the file name and version 4 are fixed
     * here.
     */
    private DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * @param context
     *            上下文
     * @return 数据库帮助类对象
     */
    public static synchronized DatabaseHelper getInstance(final Context context) {
        // A synchronized check-then-create: the first caller's context is kept for the life of the
        // process, and later contexts are ignored.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase pDb) {
        Log.e("SQLiteDataBaseHelper", "建表");
        // Creation errors are logged and swallowed, so if a later statement fails, the tables made
        // before it stay and the rest are not created.
        try {
            pDb.execSQL(TABLE_CREATE_USER_INFO);
            pDb.execSQL(TABLE_CREATE_MY_COLLECT);
            pDb.execSQL(TABLE_CREATE_MY_DZ);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("SQLiteDataBaseHelper", "建表失败");
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase pDb, final int pOldVersion, final int pNewVersion) {
        // Any upgrade, for example from 3 to 4, drops all three tables and recreates them empty,
        // which loses every stored user, collect and like row.
        if (pOldVersion != pNewVersion) {
            pDb.execSQL("DROP TABLE IF EXISTS USER_INFO");
            pDb.execSQL("DROP TABLE IF EXISTS MY_COLLECT");
            pDb.execSQL("DROP TABLE IF EXISTS MY_DZ");
            onCreate(pDb);
        }
    }
}
