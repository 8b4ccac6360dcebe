/*
 * Stores offline-downloaded articles as rows of the LoadDatabase table, one row per article_id,
 * and reads them back as ArticleFile objects. Every call gets the writable database from the
 * LoadDatabase singleton, and read maps one cursor row to an ArticleFile column by column. insert
 * replaces any row with the same article_id, while updateState changes only offline_state. delete
 * also removes the downloaded files named in the article's content, except those another stored
 * article still names.
 */
package com.zalritor.xiaogu.common.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.manager.DownloadManager;
import com.zalritor.xiaogu.common.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载文章的增删改查
 */
public class ArticleCacheHelper {

    private static final String TABLE = LoadDatabase.TABLE;

    private static SQLiteDatabase db() {
        // SQLiteOpenHelper keeps the opened database, so repeated calls reuse one connection
        // instead of opening new ones.
        return LoadDatabase.getInstance(MyApplication.getContext()).getWritableDatabase();
    }

    public static List<ArticleFile> getAll() {
        List<ArticleFile> list = new ArrayList<ArticleFile>();
        // All columns of all rows, with no ORDER BY, so the order is whatever SQLite returns.
        Cursor cursor = db().query(TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            // Closed in finally, so the cursor is released even if read throws.
            cursor.close();
        }
        return list;
    }

    public static boolean isExist(long articleId) {
        return get(articleId) != null;
    }

    public static ArticleFile get(long articleId) {
        // article_id is a TEXT column, so the long is bound as its string, e.g. 42 becomes "42".
        Cursor cursor = db().query(TABLE, null, "article_id = ?", new String[]{String.valueOf(articleId)},
                null, null, null);
        try {
            // article_id is the primary key, so at most one row matches; null when none does.
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @param isDone 是否已下载完成（offline_state "1"），否则 "0"
     */
    public static void insert(ArticleFile file, boolean isDone) {
        // The state is also written back into the caller's object so it matches the stored row.
        file.offline_state = isDone ? "1" : "0";
        ContentValues values = new ContentValues();
        values.put("article_id", file.article_id);
        values.put("articleImgUrl", file.articleImgUrl);
        values.put("title", file.title);
        values.put("subtitle", file.subtitle);
        values.put("commentNum", file.commentNum);
        values.put("offline_state", file.offline_state);
        values.put("content", file.content);
        // CONFLICT_REPLACE means inserting an existing article_id again, e.g. once with isDone
        // false and later with true, leaves one row with state "1".
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateState(String state, String articleId) {
        ContentValues values = new ContentValues();
        values.put("offline_state", state);
        // Changes nothing when no row has that id; it never inserts.
        db().update(TABLE, values, "article_id = ?", new String[]{articleId});
    }

    /**
     * 删除文章及其下载到本地的文件
     */
    public static void delete(long articleId) {
        // The names are read before the row is deleted, since get finds nothing afterwards.
        List<String> names = UrlUtils.getLocationName(get(articleId).content);
        db().delete(TABLE, "article_id = ?", new String[]{String.valueOf(articleId)});
        // a file that another stored article also uses stays
        for (ArticleFile other : getAll()) {
            // getAll runs after the delete, so the article's own row is not among those compared.
            names.removeAll(UrlUtils.getLocationName(other.content));
        }
        for (String name : names) {
            // The delete result is ignored.
            new File(DownloadManager.DOWNLOAD_DIR, name).delete();
        }
    }

    private static ArticleFile read(Cursor cursor) {
        ArticleFile file = new ArticleFile();
        file.article_id = cursor.getString(cursor.getColumnIndex("article_id"));
        file.articleImgUrl = cursor.getString(cursor.getColumnIndex("articleImgUrl"));
        file.title = cursor.getString(cursor.getColumnIndex("title"));
        file.subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
        file.commentNum = cursor.getString(cursor.getColumnIndex("commentNum"));
        file.offline_state = cursor.getString(cursor.getColumnIndex("offline_state"));
        file.content = cursor.getString(cursor.getColumnIndex("content"));
        return file;
    }
}
