/*
 * Robolectric tests for the lists under the 我 tab, run against the server store, which @Before
 * empties of watch records and collections after logging in. Each test seeds data by form POST, by
 * writing to the store or by writing the local article cache. It then opens MainActivity on the 我
 * tab, follows a header tap to a list activity, and checks rows, the intents those rows start and
 * what swipe-menu deletes remove. The download tests point the "xiaogu.api" system property at a
 * SlowHost that holds file bodies until finish(), and finish() points the property back. @After
 * does the same, so a test that stops early does not leave later tests aimed at the slow host.
 */
package com.zalritor.xiaogu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.activities.ArticleDetailActivity;
import com.zalritor.xiaogu.common.activities.ChapterActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.activities.MyDownLoadActivity;
import com.zalritor.xiaogu.common.activities.RecentActivity;
import com.zalritor.xiaogu.common.activities.WebViewActivity;
import com.zalritor.xiaogu.common.bean.CatchInfo;
import com.zalritor.xiaogu.common.download.ArticleCacheHelper;
import com.zalritor.xiaogu.common.download.ArticleFile;
import com.zalritor.xiaogu.common.manager.DownloadManager;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.student.activities.MyCollectActivity;
import com.zalritor.xiaogu.student.activities.MyCourseActivity;
import com.zalritor.xiaogu.student.activities.StudyTimeActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** The lists under 我: collections, recently watched, downloads, courses and study time. */
public class MyListsTest extends AppTestCase {
    /**
     * Set from the "id" field of the login reply, so seeded records belong to the logged-in user.
     */
    private String userId;

    @Before
    public void logIn() throws Exception {
        userId = login("13800000001", "123456").getString("id");
        server.store.watches.clear();
        server.store.collects.clear();
    }

    @After
    public void pointBackAtTheServer() {
        // Restores the API base even when a download test ended before SlowHost.finish().
        System.setProperty("xiaogu.api", server.baseUrl());
    }

    @Test
    public void collectionsOpenTheirArticleAndOneCanBeRemoved() throws Exception {
        // Two articles are collected. Because row 1 opens article "202", the later collection,
        // "203", is at row 0.
        post("article/collect", "userId", userId, "articleId", "202");
        post("article/collect", "userId", userId, "articleId", "203");
        MainActivity main = wo();
        main.findViewById(R.id.rl_head_mycollect).performClick();
        final MyCollectActivity collect = start(MyCollectActivity.class, next(main));
        final ListView list = (ListView) collect.findViewById(R.id.smlv_mycollect);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).startsWith("春季校园招聘会通知"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = next(collect);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("202", next(collect).getStringExtra("article_id"));

        // Deleting row 0 must leave one row on screen, and the store must keep only the collection
        // of "202".
        deleteRow(list, 0);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).startsWith("校园创业大赛开始报名"));
        assertEquals(1, server.store.collects.size());
        assertEquals("202", server.store.collects.get(0).articleId);
    }

    @Test
    public void recentShowsNewestFirstOpensAndDeletesToTheEmptyText() throws Exception {
        // Two watch records are added. The regex requires the title of the later one, article
        // "106", before that of "101", so the newest is shown first.
        post("article/insert_watch_record", "userId", userId, "articleId", "101", "bookId", "1");
        post("article/insert_watch_record", "userId", userId, "articleId", "106", "bookId", "2");
        MainActivity main = wo();
        main.findViewById(R.id.tv_head_currentlearn).performClick();
        final RecentActivity recent = start(RecentActivity.class, next(main));
        final ListView list = (ListView) recent.findViewById(R.id.lv_recent);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).matches("(?s)创新的含义.*职业兴趣探索.*"));
        // Row 1 is article "101". Its intent must carry the article id and the title of book 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = next(recent);
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("article_id"));
        assertEquals("大学生职业生涯规划", detail.getStringExtra("booktitle"));

        // Two deletes empty the list. The empty text must then be visible and the server must hold
        // no watch records.
        deleteRow(list, 0);
        waitFor(() -> list.getChildCount() == 1);
        deleteRow(list, 0);
        waitFor(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, recent.findViewById(R.id.tv_empty).getVisibility());
        assertTrue(server.store.watches.isEmpty());
    }

    @Test
    public void downloadShowsItsMarkerUntilDoneOpensOfflineAndIsDeletedWithItsFiles() throws Exception {
        MainActivity main = wo();
        SlowHost slow = new SlowHost();
        // Leaves the download with all four file requests held by the slow host.
        download(main, "101", slow);
        main.findViewById(R.id.rl_head_mydownload).performClick();
        final MyDownLoadActivity downloads = start(MyDownLoadActivity.class, next(main));
        final ListView list = (ListView) downloads.findViewById(R.id.smlv_download_collect);
        // While the files are held, the row shows the download marker. Clicking it only shows a
        // toast and starts nothing.
        assertTrue(texts(list).contains("职业兴趣探索\n发现你真正喜欢做的事\n下载中"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("还未完成下载，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(next(downloads));

        // Releases the held GETs, after which the marker must disappear and the row must open the
        // article with "offline" set.
        slow.finish();
        waitFor(() -> !texts(list).contains("下载中"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent offline = next(downloads);
        assertTrue(offline.getBooleanExtra("offline", false));
        ArticleDetailActivity article = start(ArticleDetailActivity.class, offline);
        assertTrue(texts(article.getWindow().getDecorView()).contains("职业兴趣探索"));
        // One file is expected for each of the four GETs the slow host served.
        File[] files = new File(DownloadManager.DOWNLOAD_DIR).listFiles();
        assertEquals(4, files.length);

        // Deleting the row must empty the list and the article cache and remove every downloaded
        // file.
        deleteRow(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.tv_empty).getVisibility());
        assertTrue(ArticleCacheHelper.getAll().isEmpty());
        for (File f : files) {
            assertFalse(f.getName(), f.exists());
        }
    }

    @Test
    public void deletedDownloadIsDownloadedAgain() throws Exception {
        MainActivity main = wo();
        // Each round uses a new SlowHost and ends by deleting the row. The second round therefore
        // passes only if a deleted article can be downloaded again, with its title shown and no
        // marker.
        for (int round = 0; round < 2; round++) {
            SlowHost slow = new SlowHost();
            download(main, "101", slow);
            slow.finish();
            main.findViewById(R.id.rl_head_mydownload).performClick();
            final ListView list = (ListView) start(MyDownLoadActivity.class, next(main)).findViewById(R.id.smlv_download_collect);
            waitFor(() -> texts(list).contains("职业兴趣探索") && !texts(list).contains("下载中"));
            deleteRow(list, 0);
        }
    }

    @Test
    public void pausedDownloadStaysUndone() throws Exception {
        MainActivity main = wo();
        SlowHost slow = new SlowHost();
        download(main, "102", slow);
        CatchInfo info = new CatchInfo();
        info.setArticalid("102");
        // The download is paused by article id while its GETs are still held.
        MyApplication.getInstance().downloadManager.pause(info);
        slow.finish();
        // Idling the looper for a second of its time, sleeping for the download threads, then
        // idling again gives any late completion time to land. offline_state must still be "0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ArticleCacheHelper.get(102).offline_state);
    }

    @Test
    public void afterADeleteTheOtherRowOpensItsOwnArticle() throws Exception {
        // Two downloads are written straight into the article cache with empty content, so no
        // network is needed.
        for (String id : new String[]{"101", "102"}) {
            ArticleFile file = new ArticleFile();
            file.article_id = id;
            file.title = server.store.articles.get(id).title;
            file.content = "";
            ArticleCacheHelper.insert(file, true);
        }
        MainActivity main = wo();
        main.findViewById(R.id.rl_head_mydownload).performClick();
        MyDownLoadActivity downloads = start(MyDownLoadActivity.class, next(main));
        ListView list = (ListView) downloads.findViewById(R.id.smlv_download_collect);
        // After row 0 is deleted, the remaining row at position 0 must open its own article,
        // "102".
        deleteRow(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("102", next(downloads).getStringExtra("article_id"));
    }

    @Test
    public void coursesOfTheJoinedClassShowTheirChaptersAndATagOpensIt() throws Exception {
        // Class 9001 is written directly into the store with this user as a student, using book 1.
        Store.SchoolClass c = new Store.SchoolClass();
        c.classId = "9001";
        c.teacherId = "2";
        c.bookId = "1";
        c.studentIds.add(userId);
        server.store.classes.add(c);
        MainActivity main = wo();
        main.findViewById(R.id.rl_head_myclass).performClick();
        final MyCourseActivity courses = start(MyCourseActivity.class, next(main));
        final ListView list = (ListView) courses.findViewById(R.id.lv_mycourse);
        waitFor(() -> list.getChildCount() == 1);
        String shown = texts(list);
        assertTrue(shown, shown.startsWith("大学生职业生涯规划\n第一章 认识自我\n"));
        // The tags sit in the first child of the row's content layout. Clicking the first tag must
        // open ChapterActivity with conceptId "11".
        ViewGroup tags = (ViewGroup) ((ViewGroup) list.getChildAt(0).findViewById(R.id.ll_mycourseitem_content)).getChildAt(0);
        tags.getChildAt(0).performClick();
        Intent chapter = next(courses);
        assertEquals(ChapterActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals("11", chapter.getStringExtra("conceptId"));
        // a row bound again, as a scrolled list recycles it, holds its tags once
        View again = list.getAdapter().getView(0, list.getChildAt(0), list);
        // Passing the existing row as convertView rebinds it. Its content layout must still hold
        // one child, not two.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.ll_mycourseitem_content)).getChildCount());
    }

    @Test
    public void studyTimeShowsTheHoursOfTheHeader() throws Exception {
        // A watchtime of 5400000 shows as 1.5 hours, which fits milliseconds: 5400000 / 3600000 =
        // 1.5.
        post("book/bookwatchvideo", "watchtime", "5400000", "userId", userId, "articleId", "101", "bookId", "1");
        final MainActivity main = wo();
        waitFor(() -> texts(main.findViewById(R.id.tv_headself_learntime)).contains("1.5"));
        main.findViewById(R.id.tv_headself_learntime).performClick();
        StudyTimeActivity time = start(StudyTimeActivity.class, next(main));
        assertTrue(texts(time.getWindow().getDecorView()).contains("累计学习 1.5 小时"));
    }

    private MainActivity wo() {
        // The "target" extra "wo" opens MainActivity directly on the 我 tab.
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("target", "wo"));
    }

    /** Opens the article and taps its download while its files come from the slow host, until all are requested. */
    private void download(Activity from, String articleId, final SlowHost slow) throws Exception {
        IntentUtils.toArticleDetail(from, ArticleDetailActivity.class, articleId, null, null, false);
        final ArticleDetailActivity article = start(ArticleDetailActivity.class, next(from));
        // The article content must load from the main server before the API base is switched.
        waitFor(() -> texts(article.findViewById(R.id.ll_articledetail_content)).length() > 0);
        // Only requests made after this point, such as the download's file requests, go to the
        // slow host.
        System.setProperty("xiaogu.api", slow.base());
        article.findViewById(R.id.tv_articledetail_download).performClick();
        // Waits until all four file GETs have arrived, each one held until finish().
        waitFor(() -> slow.gets.get() == 4);
    }

    /** Serves the download's files but holds every GET's body until finish(). */
    private static class SlowHost {
        /**
         * Counted down once by finish(), which releases every held GET together.
         */
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Counts the GETs received, so download() can wait for all four.
         */
        final AtomicInteger gets = new AtomicInteger();
        final HttpServer http;

        SlowHost() throws Exception {
            // Port 0 lets the system pick a free port, which base() then reads back.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                boolean get = "GET".equals(ex.getRequestMethod());
                // Only GETs are counted and held, while other methods are answered at once.
                if (get) {
                    gets.incrementAndGet();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        // If interrupted, the handler returns without sending any response.
                        return;
                    }
                }
                // A GET gets a 4-byte body, the bytes of "file". A length of -1 tells HttpServer
                // that there is no body.
                ex.sendResponseHeaders(200, get ? 4 : -1);
                ex.getResponseBody().write(get ? "file".getBytes() : new byte[0]);
                ex.close();
            });
            // Each held GET keeps its handler thread busy, so a cached pool lets all four wait at
            // once while other requests are still served.
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }

        String base() {
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        }

        void finish() {
            // The API base is restored before the GETs are released, so any request that follows
            // the held files goes back to the main server.
            System.setProperty("xiaogu.api", server.baseUrl());
            release.countDown();
        }
    }

    private static void post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // The reply is closed without being read, because these tests need only the server's side
        // effect.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).post(form.build()).build()).execute().close();
    }

    /** Taps the delete item of the row's swipe menu. */
    private static void deleteRow(ListView list, int row) {
        ((ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1)).getChildAt(0).performClick();
    }
}
