/*
 * Drives the news tab, the search screen and the web article screen with Robolectric as the seed
 * student, checking what the views show and which intents taps start. Each test reaches its screen
 * through news(), which starts MainActivity, clicks the news button and idles the main looper so
 * the tab's views exist before they are looked up. Content comes from the server held by
 * AppTestCase. Loads are awaited with waitFor on view text. Fixed looper time is used only where a
 * cached list or a refresh must be given time to run. One test edits an article title in
 * server.store and restores it in finally, so later tests see the seed title.
 */
package com.zalritor.xiaogu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lzy.okhttputils.OkHttpUtils;
import com.zalritor.xiaogu.common.activities.ArticleDetailActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.activities.SearchActivity;
import com.zalritor.xiaogu.common.activities.WebViewActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The news tab, searching and web articles. */
public class NewsTest extends AppTestCase {
    /**
     * Runs before every test so each screen is reached logged in; the user data login returns is
     * not needed here.
     */
    @Before
    public void logIn() throws Exception {
        login("13800000001", "123456");
    }

    @Test
    public void newsTabShowsBannerCategoriesAndTheCheckedList() throws Exception {
        MainActivity main = news();
        final ListView list = (ListView) main.findViewById(R.id.lv_fragment3_content);
        // The banner pager is the first child of the bannerView found inside the list, so the
        // banner is part of the list's rows and shifts item positions.
        final ViewGroup pager = (ViewGroup) ((ViewGroup) list.findViewById(R.id.bannerView)).getChildAt(0);
        // All three conditions are polled together because the category row, the articles and the
        // banner pages may appear at different moments.
        waitFor(() -> texts(list).contains("大学生创业扶持政策解读") && texts(list).contains("往届") && pager.getChildCount() > 0);
        // texts puts a newline after each text, so this string proves the four category labels sit
        // next to each other in this order.
        assertTrue(texts(list).contains("创业\n就业\n留学\n往届\n"));
        // An article of another category must not show while the default category is checked.
        assertFalse(texts(list).contains("春季校园招聘会通知"));

        pager.getChildAt(0).performClick();
        // The first banner page opens article 201.
        assertEquals("201", next(main).getStringExtra("article_id"));

        ((RadioButton) main.findViewById(R.id.rb_find_shits)).setChecked(true);
        // The category switch is posted to the main looper; idle runs it before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Title and summary of one row appear as consecutive texts.
        assertTrue(texts(list).contains("春季校园招聘会通知\n百余家企业进校招聘"));
        assertFalse(texts(list).contains("大学生创业扶持政策解读"));
        // Positions count the banner rows as well, so position 3 is not the third article; in this
        // category it resolves to article 204.
        list.performItemClick(null, 3, 0);
        Intent detail = next(main);
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("204", detail.getStringExtra("article_id"));
    }

    @Test
    public void firstTapOnANewsItemOpensIt() throws Exception {
        MainActivity main = news();
        final ListView list = (ListView) main.findViewById(R.id.lv_fragment3_content);
        waitFor(() -> texts(list).contains("大学生创业扶持政策解读"));
        // Position 2 is the first article row in the default category; its article has a web page,
        // so the tap opens WebViewActivity rather than the detail screen.
        list.performItemClick(null, 2, 0);
        Intent web = next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A tap on the next row opens too, checked by the id it carries.
        list.performItemClick(null, 3, 0);
        assertEquals("202", next(main).getStringExtra("article_id"));
    }

    @Test
    public void cachedNewsShowAtTheNextStartAndAPullRefreshesThem() throws Exception {
        // The first start loads the list and leaves it cached for the second start.
        final ListView first = (ListView) news().findViewById(R.id.lv_fragment3_content);
        waitFor(() -> texts(first).contains("大学生创业扶持政策解读"));
        // Changing the title only on the server lets the test tell cached rows from fresh ones.
        server.store.articles.get("201").title = "创业扶持政策新解读";
        try {
            final ListView list = (ListView) news().findViewById(R.id.lv_fragment3_content);
            // After a second of looper time the old title must still show: the second start
            // displays the cache and has not refetched on its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(texts(list).contains("大学生创业扶持政策解读"));
            pullDown(list);
            // Three seconds let the refresh that the pull starts run before the new title is
            // awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitFor(() -> texts(list).contains("创业扶持政策新解读"));
        } finally {
            server.store.articles.get("201").title = "大学生创业扶持政策解读";
        }
    }

    /**
     * Sends one drag gesture down the list, from y 10 to y 450 in four events over 150 ms; every
     * event carries the same down time t, which ties them into a single gesture. The drag is long
     * enough to start the list's refresh, as the test that calls it requires.
     */
    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 450, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 450, 0));
    }

    @Test
    public void searchShowsHotKeywordsHistoryAndResultsThatOpenTheirArticle() throws Exception {
        final SearchActivity search = searchScreen();
        // The hot keywords arrive asynchronously; their presence shows the screen has loaded.
        waitFor(() -> texts(search.findViewById(R.id.ll_hot)).contains("职业规划"));
        // With no stored history the empty-history label is visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_nohistory).getVisibility());
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText("简历");
        // onEditorAction with IME_ACTION_SEARCH plays the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View result = search.findViewById(R.id.ll_result);
        waitFor(() -> texts(result).contains("简历写作的五个要点"));
        // The summary line must report exactly one match for the keyword.
        assertTrue(texts(result).contains("共搜索到1个相关的文章"));
        ListView list = (ListView) search.findViewById(R.id.lv_result);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("204", next(search).getStringExtra("article_id"));

        // A new search screen reads the stored history, whose only entry is the keyword searched
        // above.
        SearchActivity again = searchScreen();
        assertEquals("简历\n", texts(again.findViewById(R.id.ll_history)));
    }

    @Test
    public void emptySearchShowsItsMessageAndSendsNothing() throws Exception {
        final SearchActivity search = searchScreen();
        waitFor(() -> texts(search.findViewById(R.id.ll_hot)).contains("职业规划"));
        // With an empty input this button only toasts and starts no request.
        search.findViewById(R.id.bt_home_messaged).performClick();
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        // Neither queued nor running OkHttp calls may exist after the tap, so their sum must be
        // zero.
        assertEquals(0, OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount()
                + OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount());
        // The result list is found only once results are shown, so null means the screen never
        // switched to results.
        assertNull(search.findViewById(R.id.lv_result));
    }

    @Test
    public void searchingAnEntryAgainKeepsTheOtherEntriesWhole() throws Exception {
        SearchActivity search = searchScreen();
        EditText input = (EditText) search.findViewById(R.id.et_search);
        // ava is a substring of java, and is searched twice; neither the repeat nor the substring
        // may duplicate an entry or cut into java.
        for (String word : new String[]{"java", "ava", "ava"}) {
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        SearchActivity again = searchScreen();
        // Newest first and each keyword once: the repeated ava stays on top and java is left
        // whole.
        assertEquals("ava\njava\n", texts(again.findViewById(R.id.ll_history)));
    }

    @Test
    public void webArticleLoadsItsUrlTogglesCollectAndShares() throws Exception {
        MainActivity main = news();
        final ListView list = (ListView) main.findViewById(R.id.lv_fragment3_content);
        waitFor(() -> texts(list).contains("大学生创业扶持政策解读"));
        list.performItemClick(null, 2, 0);
        // The web screen is started with the intent the row tap produced.
        final WebViewActivity web = start(WebViewActivity.class, next(main));
        // The loaded page is the article's html file under the server's base URL.
        assertEquals(server.baseUrl() + "files/html/201.html",
                shadowOf((WebView) web.findViewById(R.id.findwebview)).getLastLoadedUrl());
        assertTrue(texts(web.getWindow().getDecorView()).contains("大学生创业扶持政策解读"));

        final ImageView like = (ImageView) web.findViewById(R.id.iv_like);
        // The drawable's source resource id tells which collect icon shows; it starts uncollected
        // once the state is known.
        waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect);
        like.performClick();
        waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collected);
        // The server's first stored collect is article 201.
        assertEquals("201", server.store.collects.get(0).articleId);
        like.performClick();
        waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect);
        // A second tap uncollects, and the server's collect list empties.
        assertTrue(server.store.collects.isEmpty());

        web.findViewById(R.id.iv_share).performClick();
        Intent chooser = next(web);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("大学生创业扶持政策解读", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the article summary, one space, then the page URL.
        assertEquals("申请创业补贴需要哪些材料 " + server.baseUrl() + "files/html/201.html", share.getStringExtra(Intent.EXTRA_TEXT));

        // a link of the page loads in it; a phone link opens the dialer
        WebView view = (WebView) web.findViewById(R.id.findwebview);
        // false lets the WebView load an ordinary link itself; true for a tel: link means the
        // client handled it by starting the dial intent checked next.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "files/html/hotel.html"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = next(web);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    /**
     * Starts a new MainActivity on the news tab; idle runs the tab switch posted by the click
     * before callers read its views.
     */
    private MainActivity news() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.rb_main_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Reaches SearchActivity as a user does, through the news tab's search icon, and starts it
     * with the intent that tap produced; each call starts a fresh MainActivity.
     */
    private SearchActivity searchScreen() {
        MainActivity main = news();
        main.findViewById(R.id.iv_fragment3_search).performClick();
        return start(SearchActivity.class, next(main));
    }
}
