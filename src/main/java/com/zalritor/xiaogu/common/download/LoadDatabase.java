/*
 * Opens the SQLite file "download.db", which holds the article_file table of offline articles,
 * through one helper shared by the whole process. The schema is version 1 and onUpgrade does
 * nothing.
 */
package com.zalritor.xiaogu.common.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 离线下载文章的数据库
 */
public class LoadDatabase extends SQLiteOpenHelper {

    public static final String TABLE = "article_file";

    private static LoadDatabase instance;

    private LoadDatabase(Context context) {
        super(context, "download.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot create two helpers; the application context is kept so no
     * Activity is held.
     */
    public static synchronized LoadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LoadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The TEXT primary key on article_id is what lets insertWithOnConflict replace an existing
        // row.
        db.execSQL("CREATE TABLE " + TABLE + " (article_id TEXT PRIMARY KEY, articleImgUrl TEXT, title TEXT, "
                + "subtitle TEXT, commentNum TEXT, offline_state TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
