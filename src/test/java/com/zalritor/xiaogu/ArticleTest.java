/*
 * Exercises the article screen against the in-process backend, with article 101 of course 1 as the
 * fixture. open starts the screen from the same intent the course screens build and returns once
 * all five content blocks are shown. Checks cover the shown texts, the collect icon and the
 * store's collect list, read and watch records, image and video clicks, comments, and an offline
 * copy opened with the server stopped. The offline test restarts the server in a finally block, so
 * the class's shared server is running again for the tests after it and for its stop.
 */
package com.zalritor.xiaogu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.common.activities.AddOneCommentActivity;
import com.zalritor.xiaogu.common.activities.ArticleDetailActivity;
import com.zalritor.xiaogu.common.activities.DiscussListAcivity;
import com.zalritor.xiaogu.common.activities.DisplayLongPictureActivity;
import com.zalritor.xiaogu.common.activities.VideoPlayerActivity;
import com.zalritor.xiaogu.common.activities.WebViewShowImageActivity;
import com.zalritor.xiaogu.common.download.ArticleCacheHelper;
import com.zalritor.xiaogu.common.longimageview.LargeImageView;
import com.zalritor.xiaogu.common.utils.IntentUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.Store;

/** An article: its blocks, collecting, comments, its video, its offline copy. */
public class ArticleTest extends AppTestCase {

    /** Opens article 101 of course 1 as the course screens do and waits until its blocks are shown. */
    private static ArticleDetailActivity open(boolean offline) throws Exception {
        // A plain activity serves only as the caller, so that IntentUtils builds the intent; the
        // intent is then taken back with next.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        if (offline) {
            // Offline mode passes no book id or title, and sets the local flag.
            IntentUtils.toArticleDetail(caller, ArticleDetailActivity.class, "101", null, null, true);
        } else {
            IntentUtils.toArticleDetail(caller, ArticleDetailActivity.class, "101", "1", "大学生职业生涯规划", false);
        }
        ArticleDetailActivity article = start(ArticleDetailActivity.class, next(caller));
        final LinearLayout blocks = (LinearLayout) article.findViewById(R.id.ll_articledetail_content);
        // Article 101 is shown as five blocks, so waiting for that count means its content has
        // loaded.
        waitFor(() -> blocks.getChildCount() == 5);
        return article;
    }

    /**
     * Returns the resource id the collect icon's drawable was made from, which tells the collected
     * and uncollected icons apart.
     */
    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_articledetail_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anArticleShowsItsBlocksIsRecordedAndIsCollectedAndUncollected() throws Exception {
        final String userId = login("13800000001", "123456").getString("id");
        // The collect entry is stored before opening, so the screen must show the article as
        // already collected.
        Store.Collect before = new Store.Collect();
        before.collectId = "1";
        before.userId = userId;
        before.articleId = "101";
        server.store.collects.add(before);
        final ArticleDetailActivity article = open(false);
        String shown = texts(article.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("大学生职业生涯规划\n下载\n职业兴趣探索\n发现你真正喜欢做的事。"));
        assertTrue(shown, shown.contains("视频：职业兴趣探索\n小结：学习职业兴趣探索之后，请完成本章的随堂测试。\n写评论\n评论(0)\n"));
        LinearLayout blocks = (LinearLayout) article.findViewById(R.id.ll_articledetail_content);
        assertTrue(blocks.getChildAt(1) instanceof ImageView && blocks.getChildAt(2) instanceof ImageView);
        waitFor(() -> icon(article) == R.mipmap.icon_collected);
        // The record is read under the store's monitor, as the video test's wait does.
        synchronized (server.store) {
            Store.Watch read = server.store.watches.get(server.store.watches.size() - 1);
            // Type "1" with user, article and book id is the record that opening the article
            // writes.
            assertEquals(userId + " 101 1 1", read.userId + " " + read.articleId + " " + read.bookId + " " + read.type);
        }

        // The first click removes the collect from the store, and the second adds it back with the
        // same article id.
        article.findViewById(R.id.iv_articledetail_collect).performClick();
        waitFor(() -> icon(article) == R.mipmap.icon_collect);
        assertTrue(server.store.collects.isEmpty());
        article.findViewById(R.id.iv_articledetail_collect).performClick();
        waitFor(() -> icon(article) == R.mipmap.icon_collected);
        assertEquals("101", server.store.collects.get(0).articleId);

        blocks.getChildAt(1).performClick();
        Intent picture = next(article);
        assertEquals(WebViewShowImageActivity.class.getName(), picture.getComponent().getClassName());
        // The image address is built from the server's base address plus the block's relative
        // path.
        assertEquals(server.baseUrl() + "files/img/6.png", picture.getStringExtra("imageUrl"));
        // The second image block opens the long-picture viewer instead of the web image viewer.
        blocks.getChildAt(2).performClick();
        Intent longPicture = next(article);
        assertEquals(DisplayLongPictureActivity.class.getName(), longPicture.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/long/101.png", longPicture.getStringExtra("imageUrl"));
    }

    @Test
    public void aCommentIsWrittenAndListed() throws Exception {
        login("13800000001", "123456");
        ArticleDetailActivity article = open(false);
        article.findViewById(R.id.tv_articledetail_write).performClick();
        Intent write = next(article);
        assertEquals(AddOneCommentActivity.class.getName(), write.getComponent().getClassName());
        final AddOneCommentActivity comment = start(AddOneCommentActivity.class, write);
        ((EditText) comment.findViewById(R.id.ed_disscuss_centent)).setText("讲得很清楚");
        comment.findViewById(R.id.tv_disscuss_send).performClick();
        waitFor(comment::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The comment screen finishes with result code 20; the article screen uses it to refresh
        // its comment count.
        assertEquals(20, shadowOf(comment).getResultCode());
        java.util.List<Store.Comment> stored = server.store.articles.get("101").comments;
        assertEquals("讲得很清楚", stored.get(stored.size() - 1).content);
        // Results are not delivered automatically under Robolectric, so code 20 is passed to the
        // article screen by hand.
        shadowOf(article).receiveResult(write, 20, null);
        assertEquals("评论(" + stored.size() + ")", ((TextView) article.findViewById(R.id.tv_articledetail_comment)).getText().toString());

        article.findViewById(R.id.tv_articledetail_comment).performClick();
        final DiscussListAcivity list = start(DiscussListAcivity.class, next(article));
        final ListView comments = (ListView) list.findViewById(R.id.lv_commentlist_show);
        waitFor(() -> comments.getChildCount() > 0);
        String shown = texts(comments.getChildAt(0));
        // The new comment is expected as the first row, opening with the logged-in user's name and
        // ending with its text.
        assertTrue(shown, shown.startsWith("李明\n") && shown.endsWith("讲得很清楚\n"));
    }

    @Test
    public void anEmptyCommentSendsNothing() throws Exception {
        login("13800000001", "123456");
        int before = server.store.articles.get("101").comments.size();
        ArticleDetailActivity article = open(false);
        article.findViewById(R.id.tv_articledetail_write).performClick();
        AddOneCommentActivity comment = start(AddOneCommentActivity.class, next(article));
        ((EditText) comment.findViewById(R.id.ed_disscuss_centent)).setText("   ");
        comment.findViewById(R.id.tv_disscuss_send).performClick();
        // Moving the clock one second lets any posted work run before the store is checked for an
        // unchanged count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("你还没有写任何评论", ShadowToast.getTextOfLatestToast());
        assertTrue(!comment.isFinishing());
        assertEquals(before, server.store.articles.get("101").comments.size());
    }

    @Test
    public void aVideoReportsItsWatchTime() throws Exception {
        final String userId = login("13800000001", "123456").getString("id");
        ArticleDetailActivity article = open(false);
        ((LinearLayout) article.findViewById(R.id.ll_articledetail_content)).getChildAt(3).performClick();
        Intent video = next(article);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/video/101.mp4", video.getStringExtra("videoUrl"));
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup();
        // The sleep is real time, so the player measures at least two seconds.
        Thread.sleep(2100); // the player counts wall-clock time
        player.get().findViewById(R.id.ivBack).performClick();
        // Leaving the player sends the watch record; pause and stop complete that lifecycle.
        player.pause().stop();
        waitFor(() -> {
            synchronized (server.store) {
                for (Store.Watch w : server.store.watches) {
                    // Type "2" marks a video record for this user, article and book; the first
                    // match must report at least 2 seconds.
                    if ("2".equals(w.type) && userId.equals(w.userId) && "101".equals(w.articleId) && "1".equals(w.bookId)) {
                        return w.watchtime >= 2;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void aDownloadedArticleOpensOfflineWithTheServerStopped() throws Exception {
        login("13800000001", "123456");
        ArticleDetailActivity article = open(false);
        article.findViewById(R.id.tv_articledetail_download).performClick();
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        // The download runs in the background, so the test waits until the cache record's
        // offline_state is "1".
        waitFor(() -> "1".equals(ArticleCacheHelper.get(101).offline_state));
        // With the server stopped, everything shown below must come from the local copy.
        server.stop();
        try {
            ArticleDetailActivity offline = open(true);
            String texts = texts(offline.getWindow().getDecorView());
            // Offline the header reads "文章详情" instead of the course title, and the blocks follow
            // it.
            assertTrue(texts, texts.startsWith("文章详情\n职业兴趣探索\n发现你真正喜欢做的事。"));
            LinearLayout blocks = (LinearLayout) offline.findViewById(R.id.ll_articledetail_content);
            blocks.getChildAt(2).performClick();
            Intent longPicture = next(offline);
            assertEquals(DisplayLongPictureActivity.class.getName(), longPicture.getComponent().getClassName());
            assertTrue(longPicture.getBooleanExtra("isLocal", false));
            final DisplayLongPictureActivity picture = start(DisplayLongPictureActivity.class, longPicture);
            // The decoded bitmap is a private field of LargeImageView, so it is read by reflection
            // to prove the local picture was loaded.
            final Field shown = LargeImageView.class.getDeclaredField("bitmap");
            shown.setAccessible(true);
            waitFor(() -> shown.get(picture.findViewById(R.id.ivPicture)) != null);
            // A height of 1600 px shows that the long picture was decoded at full size from the
            // local file.
            assertEquals(1600, ((Bitmap) shown.get(picture.findViewById(R.id.ivPicture))).getHeight());
            blocks.getChildAt(3).performClick();
            Intent video = next(offline);
            assertTrue(video.getBooleanExtra("isLocalVideo", false));
            // The local video flag must come with a path to a non-empty file on the device.
            assertTrue(new File(video.getStringExtra("videoUrl")).length() > 0);
        } finally {
            // A new server is started and its address republished, because the class's stop at the
            // end and the later tests need a running one.
            server = BackendServer.start(0);
            System.setProperty("xiaogu.api", server.baseUrl());
        }
    }
}
