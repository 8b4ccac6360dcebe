/*
 * Checks the home tab, a course's concept and chapter screens, and a course's article list under
 * Robolectric against the test server. Each test compares the shown texts with the server's data
 * and checks the intent each tap produces. Some screens are reached from a bare launcher activity
 * through `IntentUtils`, so the test starts them with the same intent the app builds. The home
 * test edits `server.store` partway through to show that pull-to-refresh fetches new data, while
 * the next start shows the cached copy instead.
 */
package com.zalritor.xiaogu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.LinearLayout;

import com.zalritor.xiaogu.common.activities.ArticleDetailActivity;
import com.zalritor.xiaogu.common.activities.ArticleListActivity;
import com.zalritor.xiaogu.common.activities.BookInfoActivity;
import com.zalritor.xiaogu.common.activities.ChapterActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.pulltoreflash.XScrollView;
import com.zalritor.xiaogu.common.utils.IntentUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home tab, a course and its concepts, a course's article lists. */
public class CourseTest extends AppTestCase {

    @Test
    public void newUserWithNoUniversitySeesTheCourseLocked() throws Exception {
        // A fresh account whose second field is left empty, so the course is not opened for it.
        AccountTest.student("13900000031", "");
        login("13900000031", "123456");
        final MainActivity main = start(MainActivity.class, new Intent());
        final LinearLayout content = (LinearLayout) main.findViewById(R.id.ll_fragment1_content);
        // Home rows are built only after the server answers.
        waitFor(() -> content.getChildCount() > 0);
        AdapterView<?> books = (AdapterView<?>) content.getChildAt(0).findViewById(R.id.item_gallery);
        books.performItemClick(books.getChildAt(0), 0, 0);
        assertEquals("您所在学校未开通此课程", ShadowToast.getTextOfLatestToast());
        // Beyond the toast, a locked course starts no screen.
        assertNull(next(main));
    }

    @Test
    public void homeShowsCoursesAndCareerRowsRefreshesAndIsCachedForTheNextStart() throws Exception {
        login("13800000001", "123456");
        final MainActivity main = start(MainActivity.class, new Intent());
        final LinearLayout content = (LinearLayout) main.findViewById(R.id.ll_fragment1_content);
        waitFor(() -> content.getChildCount() > 0);
        String shown = texts(content);
        assertTrue(shown, shown.startsWith("小谷课堂\n大学生职业生涯规划\n创新创业基础\n大学生心理健康\n求职面试技巧\n"));
        assertTrue(shown, shown.contains("职业规划精选\n职业兴趣探索\n性格与职业匹配\n行业调研方法\n创新创业精选\n创新的含义\n"));
        // Four children, in the order the inline note gives.
        assertEquals(4, content.getChildCount()); // course row, two career rows, footer

        // The banner view's first child is its pager; tapping the first page opens article 101.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerView)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("101", next(main).getStringExtra("article_id"));

        AdapterView<?> books = (AdapterView<?>) content.getChildAt(0).findViewById(R.id.item_gallery);
        books.performItemClick(books.getChildAt(3), 3, 0); // 求职面试技巧 is locked
        assertEquals("更多书籍即将上线", ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
        books.performItemClick(books.getChildAt(0), 0, 0);
        Intent book = next(main);
        assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1", book.getStringExtra("bookId"));
        assertEquals("大学生职业生涯规划", book.getStringExtra("booktitle"));
        // Child 2 is the second career row, whose "see more" opens that row's list for book 2.
        content.getChildAt(2).findViewById(R.id.tv_item_seemore).performClick();
        Intent more = next(main);
        assertEquals(ArticleListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("创新创业精选", more.getStringExtra("title"));
        assertEquals("2", more.getStringExtra("bookId"));

        // pull to refresh shows the server's new data once
        server.store.home.career.get(1).title = "创新创业新课";
        XScrollView scroll = (XScrollView) main.findViewById(R.id.mScrollView);
        long t = SystemClock.uptimeMillis();
        // A 400 px downward drag over 100 ms is what the scroll view takes as a pull to refresh.
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        // Advances the main looper 2.6 s so that refresh work posted on it with a delay can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        waitFor(() -> texts(content).contains("创新创业新课"));
        // Refreshing replaces the rows rather than adding to them.
        assertEquals(4, content.getChildCount());

        // the next start shows the cached data, not the server's
        server.store.home.career.get(1).title = "不应显示";
        // Read right after start without waiting, so the texts come from the cache and not from
        // the edited store.
        MainActivity again = start(MainActivity.class, new Intent());
        String cached = texts(again.findViewById(R.id.ll_fragment1_content));
        assertTrue(cached, cached.contains("大学生职业生涯规划") && cached.contains("创新创业新课"));
    }

    @Test
    public void aCourseShowsItsConceptsAndAConceptItsSectionsAndArticles() throws Exception {
        login("13800000001", "123456");
        // A bare activity serves as the launcher; the intent `IntentUtils` starts is taken back
        // with `next`.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.toBookInfo(home, BookInfoActivity.class, "1", "大学生职业生涯规划");
        final BookInfoActivity book = start(BookInfoActivity.class, next(home));
        final ListView concepts = (ListView) book.findViewById(R.id.lv_bookinfo_content);
        // Three children: the course header and its two chapters.
        waitFor(() -> concepts.getAdapter() != null && concepts.getChildCount() == 3);
        assertEquals("大学生职业生涯规划\n帮助大学生认识自我、探索职业、规划未来的入门课程。\n第一章 认识自我\n第二章 职业探索\n",
                texts(concepts));
        // Child 1 is the first chapter, since child 0 is the header.
        concepts.performItemClick(concepts.getChildAt(1), 1, 0);
        Intent chapterIntent = next(book);
        assertEquals(ChapterActivity.class.getName(), chapterIntent.getComponent().getClassName());

        final ChapterActivity chapter = start(ChapterActivity.class, chapterIntent);
        final ExpandableListView sections = (ExpandableListView) chapter.findViewById(R.id.elv_chapter_content);
        // Two section groups once the chapter has loaded.
        waitFor(() -> sections.getChildCount() == 2);
        assertEquals("第一章 认识自我\n1.1 兴趣与性格\n1.2 能力与价值观\n", texts(chapter.getWindow().getDecorView()));
        // Expands section 1.1, and idling lets its articles appear.
        sections.performItemClick(sections.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(sections);
        assertTrue(shown, shown.contains("1.1 兴趣与性格\n职业兴趣探索\n发现你真正喜欢做的事\n性格与职业匹配\n"));
        // After expansion, child 2 is the second article under 1.1, which is article 102.
        sections.performItemClick(sections.getChildAt(2), 2, 0);
        Intent article = next(chapter);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("102", article.getStringExtra("article_id"));
        assertEquals("1", article.getStringExtra("bookId"));
        assertEquals("大学生职业生涯规划", article.getStringExtra("booktitle"));
    }

    @Test
    public void aCoursesArticleListShowsHotAndAllTabs() throws Exception {
        login("13800000001", "123456");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.toArticleList(home, ArticleListActivity.class, "职业规划精选", "1");
        ArticleListActivity list = start(ArticleListActivity.class, next(home));
        final ViewPager pager = (ViewPager) list.findViewById(R.id.viewPager);
        final ListView[] tabs = new ListView[2];
        // The two tabs' lists can sit in the pager in either order, so they are told apart by
        // size. The list with 2 rows is the hot tab (slot 0), and any other non-empty list is the
        // full tab (slot 1).
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView lv = (ListView) pager.getChildAt(i).findViewById(R.id.lv_learnsub_show);
                int n = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
                // An empty list leaves its slot unchanged, so a tab still loading does not clear
                // one already found.
                tabs[n == 2 ? 0 : 1] = n > 0 ? lv : tabs[n == 2 ? 0 : 1];
            }
            return tabs[0] != null && tabs[1] != null;
        });
        String titles = texts(list.getWindow().getDecorView());
        assertTrue(titles, titles.contains("职业规划精选\n最热\n全部\n"));
        assertEquals(2, tabs[0].getAdapter().getCount());
        String hot = texts(tabs[0]);
        assertTrue(hot, hot.contains("职业兴趣探索") && hot.contains("行业调研方法") && !hot.contains("能力盘点"));
        assertEquals(5, tabs[1].getAdapter().getCount());
        // The second hot row is article 104.
        tabs[0].getChildAt(1).findViewById(R.id.rl_item_all).performClick();
        Intent article = next(list);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("104", article.getStringExtra("article_id"));
        assertEquals("1", article.getStringExtra("bookId"));
    }
}
