package com.zalritor.xiaogu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zalritor.xiaogu.common.activities.ArticleListActivity;
import com.zalritor.xiaogu.common.activities.BookInfoActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.pulltoreflash.XScrollView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home tab, a course and its concepts, a course's article lists. */
public class CourseTest extends AppTestCase {

    @Test
    public void homeShowsCoursesAndCareerRowsRefreshesAndIsCachedForTheNextStart() throws Exception {
        login("13800000001", "123456");
        final MainActivity main = start(MainActivity.class, new Intent());
        final LinearLayout content = (LinearLayout) main.findViewById(R.id.ll_fragment1_content);
        waitFor(() -> content.getChildCount() > 0);
        String shown = texts(content);
        assertTrue(shown, shown.startsWith("小谷课堂\n大学生职业生涯规划\n创新创业基础\n大学生心理健康\n求职面试技巧\n"));
        assertTrue(shown, shown.contains("职业规划精选\n职业兴趣探索\n性格与职业匹配\n行业调研方法\n创新创业精选\n创新的含义\n"));
        assertEquals(4, content.getChildCount()); // course row, two career rows, footer

        AdapterView<?> books = (AdapterView<?>) content.getChildAt(0).findViewById(R.id.item_gallery);
        books.performItemClick(books.getChildAt(3), 3, 0); // 求职面试技巧 is locked
        assertEquals("更多书籍即将上线", ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
        books.performItemClick(books.getChildAt(0), 0, 0);
        Intent book = next(main);
        assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1", book.getStringExtra("bookId"));
        assertEquals("大学生职业生涯规划", book.getStringExtra("booktitle"));
        content.getChildAt(2).findViewById(R.id.tv_item_seemore).performClick();
        Intent more = next(main);
        assertEquals(ArticleListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("创新创业精选", more.getStringExtra("title"));
        assertEquals("2", more.getStringExtra("bookId"));

        // pull to refresh shows the server's new data once
        server.store.home.career.get(1).title = "创新创业新课";
        XScrollView scroll = (XScrollView) main.findViewById(R.id.mScrollView);
        long t = SystemClock.uptimeMillis();
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        waitFor(() -> texts(content).contains("创新创业新课"));
        assertEquals(4, content.getChildCount());

        // the next start shows the cached data, not the server's
        server.store.home.career.get(1).title = "不应显示";
        MainActivity again = start(MainActivity.class, new Intent());
        String cached = texts(again.findViewById(R.id.ll_fragment1_content));
        assertTrue(cached, cached.contains("大学生职业生涯规划") && cached.contains("创新创业新课"));
    }
}
