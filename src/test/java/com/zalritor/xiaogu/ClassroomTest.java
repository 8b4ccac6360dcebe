/*
 * Checks the student's side of classes under Robolectric: the 我 tab, the join screens, the class
 * page with its feed and check-in, and taking a test. Teacher-side data is set up separately by
 * posting forms straight to the test server with a teacher session cookie. After each action, the
 * tests read `server.store` and `server.classroom` to confirm what the server recorded. `logIn`
 * runs before each test and signs in both the student and the teacher. A class must exist before
 * `pickClass`, `pickClass` must run before `join`, and `classPage` needs a class the student has
 * already joined. Views are found by their exact text, then `up` climbs to the container that
 * holds the click listener.
 */
package com.zalritor.xiaogu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.common.activities.ClassDetialActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.activities.NoticeDetialActivity;
import com.zalritor.xiaogu.common.activities.PreviewDetialActivity;
import com.zalritor.xiaogu.common.activities.QuestionDetialActivity;
import com.zalritor.xiaogu.student.activities.AddClassSActivity;
import com.zalritor.xiaogu.student.activities.AddClassSTimeActivity;
import com.zalritor.xiaogu.student.activities.TestActivity;
import com.zalritor.xiaogu.student.activities.TestDetialActivity;
import com.zalritor.xiaogu.student.activities.TestanalysisActivity;
import com.zalritor.xiaogu.student.activities.TestreportActivity;
import com.zalritor.xiaogu.teacher.activities.SendCheckinActivity;
import com.zalritor.xiaogu.teacher.activities.StudyTimeForTActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** The student's 我 tab, joining a class, the class page and taking a test (student flavour). */
public class ClassroomTest extends AppTestCase {
    /**
     * Counter shared by all tests in the JVM and bumped by each `newClass`, so every class gets a
     * distinct address and time. For example, the first call sends "教学楼A1" and "周五 11:00".
     */
    private static int slot;
    /**
     * Session id from the teacher login in `logIn`; `post` sends it as the `sid` cookie so each
     * form is posted as the teacher.
     */
    private String teacherSid;

    /**
     * Runs before every test and starts both sessions. The student signs in through `login`, while
     * the teacher signs in with a raw form post whose answer carries `temp_session_id`.
     */
    @Before
    public void logIn() throws Exception {
        login("13800000001", "123456");
        // `teacherSid` is still null during this call, so this login goes out with a `sid=null`
        // cookie.
        teacherSid = post("login/user_login", "type", "1", "phoneNo", "13800000002", "genre", "2", "pwd", "123456")
                .getJSONObject("data").getString("temp_session_id");
    }

    /** A form POST as the teacher; the answer's JSON. */
    private JSONObject post(String path, String... kv) throws Exception {
        // `kv` is a flat list of key/value pairs: each even index is a key and the next index is
        // its value, so the count must be even.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // A new `OkHttpClient` is built for each call, and the whole body is read and parsed as
        // JSON; a body that is not JSON throws.
        Request request = new Request.Builder().url(server.baseUrl() + path).header("Cookie", "sid=" + teacherSid)
                .post(form.build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** The teacher opens a class of course 1 with its own time; its id. */
    private String newClass() throws Exception {
        // `slot` is incremented before it is used, so the first class gets 1. The server's answer
        // carries the new class id in `data`.
        return post("classes/inserts", "teacherId", "2", "address", "教学楼A" + (++slot), "time", "周五 1" + slot + ":00",
                "school", "示范大学", "bookId", "1").getString("data");
    }

    private Store.SchoolClass cls(String classId) {
        return server.store.schoolClass(classId);
    }

    /**
     * Asserting the target class first means a wrong navigation fails with a readable class-name
     * mismatch rather than a later cast error.
     */
    private static <T extends Activity> T go(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /**
     * Depth-first search that returns the first `TextView` (or subclass) whose whole text equals
     * `text`, in child order. It returns null when nothing matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The nearest view with the id holding the view (where the click listener is). */
    private static View up(View view, int id) {
        // The starting view itself counts. It must lie under an ancestor with this id, because the
        // loop only stops on a match.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The 我 tab once the class card shows. */
    private MainActivity meTab(final String classnum) throws Exception {
        // The `target` extra `wo` opens on the 我 tab.
        final MainActivity main = start(MainActivity.class, new Intent().putExtra("target", "wo"));
        // The class cards load asynchronously, so the method waits until one shows the class
        // number.
        waitFor(() -> texts(main.findViewById(R.id.ll_fragment2_content)).contains(classnum));
        return main;
    }

    /** Picks course 1, the teacher and the class's time on the join screens. */
    private AddClassSActivity pickClass(String classId) throws Exception {
        // Started with no intent, as if opened from the 我 tab footer.
        final AddClassSActivity add = start(AddClassSActivity.class, null);
        // The click repeats inside the wait because the course row only opens its dialog once the
        // course list has arrived.
        waitFor(() -> {
            add.findViewById(R.id.rlclassname).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        // Chooses course 1 by its title in the dialog.
        withText(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_content), "大学生职业生涯规划").performClick();
        // The teacher dialog's list only exists after that course's teachers have loaded, so the
        // click is retried until it appears.
        waitFor(() -> {
            add.findViewById(R.id.rlteacher).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.lv_class_content) != null;
        });
        ListView teachers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_class_content);
        // Picks the first teacher row; the assertion below pins which teacher that is.
        teachers.performItemClick(teachers.getChildAt(0), 0, 0);
        assertEquals("王老师", ((TextView) add.findViewById(R.id.tv_teacher)).getText().toString());
        add.findViewById(R.id.rltime).performClick();
        // The time row launches `AddClassSTimeActivity`; `next` captures that intent so it can be
        // started and its result fed back.
        Intent toTimes = next(add);
        final AddClassSTimeActivity times = go(toTimes, AddClassSTimeActivity.class);
        final ViewGroup rows = (ViewGroup) times.findViewById(R.id.ll_addtime_choice);
        waitFor(() -> rows.getChildCount() > 0);
        // Clicks the row whose text equals the class's first stored time string, through its
        // `ll_all` container.
        up(withText(rows, cls(classId).time.get(0)), R.id.ll_all).performClick();
        assertEquals(20, shadowOf(times).getResultCode());
        // The two screens were started separately, so the result (code 20) is handed back to the
        // join screen by hand.
        shadowOf(add).receiveResult(toTimes, 20, shadowOf(times).getResultIntent());
        return add;
    }

    private void join(AddClassSActivity add, String code) throws Exception {
        ((EditText) add.findViewById(R.id.tvcode)).setText(code);
        // Clearing toasts first means the wait below only sees the toast produced by this submit.
        ShadowToast.reset();
        add.findViewById(R.id.rl_addclass_subsim).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void meTabShowsProfileStudyHoursLastWatchedAndClasses() throws Exception {
        // 5,400,000 ms of watch time is 5,400,000 / 3,600,000 = 1.5 hours, the figure asserted
        // below.
        post("book/bookwatchvideo", "watchtime", "5400000", "userId", "1", "articleId", "101", "bookId", "1");
        // Marks article 102 as the latest watched, which the "最近观看" line must name.
        post("article/insert_watch_record", "userId", "1", "articleId", "102", "bookId", "1");
        String classId = newClass();
        // Joins through the API, so the card appears without going through the join screens.
        post("classes/studentaddclass", "classId", classId, "userId", "1", "checkcode", cls(classId).checkcode);
        MainActivity main = meTab("班级" + classId);
        String shown = texts(main.findViewById(R.id.ll_fragment2_content));
        assertTrue(shown, shown.contains("李明") && shown.contains("示范大学") && shown.contains("学位号 2016010001"));
        assertTrue(shown, shown.contains("学习时长:1.5小时"));
        assertTrue(shown, shown.contains("最近观看:" + server.store.articles.get("102").title));
        assertTrue(shown, shown.contains("大学生职业生涯规划") && shown.contains("王老师") && shown.contains(cls(classId).address));
        // Tapping the class card must lead to the class page.
        up(withText(main.findViewById(R.id.ll_fragment2_content), "班级" + classId), R.id.ll_itemfragment2_all).performClick();
        Intent detail = next(main);
        assertEquals(ClassDetialActivity.class.getName(), detail.getComponent().getClassName());
        // The footer's "加入班级" item must open the join screen.
        up(withText(main.findViewById(R.id.ll_fragment2_content), "加入班级"), R.id.ll_foot_addclass).performClick();
        assertEquals(AddClassSActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void joiningWithTheCheckCodeAddsTheClassToTheMeTab() throws Exception {
        String classId = newClass();
        AddClassSActivity add = pickClass(classId);
        join(add, cls(classId).checkcode);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // After a successful join the screen closes, and the server's class lists student "1".
        assertTrue(add.isFinishing());
        assertTrue(cls(classId).studentIds.contains("1"));
        meTab("班级" + classId);
    }

    @Test
    public void wrongCheckCodeIsRefused() throws Exception {
        String classId = newClass();
        AddClassSActivity add = pickClass(classId);
        // Picks a code that cannot be the real one: "0000", or "1111" if the real code happens to
        // be "0000".
        join(add, cls(classId).checkcode.equals("0000") ? "1111" : "0000");
        assertEquals("班级验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing() && cls(classId).studentIds.isEmpty());
    }

    @Test
    public void joiningTheSameClassTwiceIsRefused() throws Exception {
        String classId = newClass();
        // Joining once through the API first makes the screen join a repeat.
        post("classes/studentaddclass", "classId", classId, "userId", "1", "checkcode", cls(classId).checkcode);
        AddClassSActivity add = pickClass(classId);
        join(add, cls(classId).checkcode);
        assertEquals("已添加，请选择其他班级", ShadowToast.getTextOfLatestToast());
        // The count stays at 1, so the repeat is refused and nothing is duplicated.
        assertTrue(!add.isFinishing() && cls(classId).studentIds.size() == 1);
    }

    @Test
    public void aSecondCourseOffersOnlyItsOwnTeachers() throws Exception {
        // Course 1 and its teacher are already chosen when the second course is picked.
        final AddClassSActivity add = pickClass(newClass());
        add.findViewById(R.id.rlclassname).performClick();
        withText(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_content), "创新创业基础").performClick();
        // before the new course's teachers have come, none are offered
        add.findViewById(R.id.rlteacher).performClick();
        // Tapping the teacher row before the new course's teachers arrive gives the busy toast
        // instead of a list.
        assertEquals("服务器忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Retries until the answer for this course reports that no class has been opened for it.
        waitFor(() -> {
            add.findViewById(R.id.rlteacher).performClick();
            return "抱歉,该课程还未老师开班".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void aTestWithoutQuestionsIsStillSubmittedAndAClosedOneStopsItsClock() throws Exception {
        // A test with concept and test id "0" and a one-minute limit, which has no questions to
        // show.
        Intent intent = new Intent().putExtra("conceptId", "0").putExtra("testtime", "1分钟").putExtra("testid", "0");
        TestActivity tapped = start(TestActivity.class, intent);
        // Submitting with nothing answered still leads to the report screen.
        tapped.findViewById(R.id.btn_test_assign).performClick();
        assertEquals(TestreportActivity.class.getName(), next(tapped).getComponent().getClassName());
        // time runs out
        TestActivity timed = start(TestActivity.class, intent);
        // Sixty-one seconds is one past the one-minute limit, so the screen's timer submits on its
        // own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(TestreportActivity.class.getName(), next(timed).getComponent().getClassName());
        // a screen closed meanwhile submits nothing
        ActivityController<TestActivity> closed = Robolectric.buildActivity(TestActivity.class, intent).setup();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // With the screen destroyed, the same 61 seconds start nothing.
        assertNull(next(closed.get()));
    }

    /** A class the student joined, opened from its card. */
    private ClassDetialActivity classPage(String classId) throws Exception {
        // Opens the class through its card on the 我 tab, just as a student would.
        MainActivity main = meTab("班级" + classId);
        up(withText(main.findViewById(R.id.ll_fragment2_content), "班级" + classId), R.id.ll_itemfragment2_all).performClick();
        final ClassDetialActivity page = go(next(main), ClassDetialActivity.class);
        final ListView feed = (ListView) page.findViewById(R.id.lv_classdetial_interaction);
        // The feed's adapter is set only once the class data has loaded.
        waitFor(() -> feed.getAdapter() != null);
        return page;
    }

    private String joinedClass() throws Exception {
        String classId = newClass();
        // Joins through the API with the class's real check code, skipping the join screens.
        post("classes/studentaddclass", "classId", classId, "userId", "1", "checkcode", cls(classId).checkcode);
        return classId;
    }

    /**
     * Row 0 is the header that holds the check-in button, so text is collected from row 1 on.
     */
    private static String feedTexts(ListView feed) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < feed.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so rows that are off screen are included
            // too.
            sb.append(texts(feed.getAdapter().getView(i, null, feed)));
        }
        return sb.toString();
    }

    /**
     * Positions count the header, so 1 is the newest post. No row view is passed; only the
     * listener's position matters.
     */
    private static Intent clickRow(ClassDetialActivity page, int position) {
        ListView feed = (ListView) page.findViewById(R.id.lv_classdetial_interaction);
        feed.performItemClick(null, position, 0);
        return next(page);
    }

    private void checkIn(ClassDetialActivity page) throws Exception {
        final ListView feed = (ListView) page.findViewById(R.id.lv_classdetial_interaction);
        waitFor(() -> feed.getAdapter() != null);
        // Uses the laid-out header if there is one; otherwise the adapter builds one whose
        // check-in button is clicked the same way.
        View head = feed.getChildCount() > 0 ? feed.getChildAt(0) : feed.getAdapter().getView(0, null, feed);
        // Clears toasts so the wait only sees this check-in's answer.
        ShadowToast.reset();
        head.findViewById(R.id.tv_classdetial_checkin).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * The test opened an hour ago, so it is already running, and it closes `minutesFromNow`
     * minutes ahead. For example, 60 gives a window from one hour ago to one hour ahead.
     */
    private String testOf(String classId, int minutesFromNow) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        // `minutesFromNow * 60000L` is computed as a long, so large values do not overflow an int.
        return post("Test/send_test", "classId", classId, "bookId", "1", "conceptId", "11",
                "starttime", f.format(new Date(now - 3600000)), "endtime", f.format(new Date(now + minutesFromNow * 60000L)))
                .getString("data");
    }

    @Test
    public void classPageShowsWhatTheTeacherPostedAndOpensEachItem() throws Exception {
        String classId = joinedClass();
        post("question/release_questions", "classId", classId, "userId", "2", "content", "什么是职业规划？");
        post("classes/release_notice", "classId", classId, "userId", "2", "noticeContent", "下周一交作业");
        // Sends a check-in open for 300; its id is compared with the one the feed row carries.
        String signId = post("sign/teacherSendSign", "classId", classId, "long", "300").getString("data");
        String previewId = post("preview/addpreview", "userId", "2", "classId", classId, "previewTitle", "预习第一章",
                "previewContent", "请阅读", "articleInfo", "[\"101\"]").getString("data");
        String testId = testOf(classId, 60);
        ClassDetialActivity page = classPage(classId);
        ListView feed = (ListView) page.findViewById(R.id.lv_classdetial_interaction);
        // Six rows: the header plus the five posts made above.
        assertEquals(6, feed.getAdapter().getCount());
        String shown = feedTexts(feed);
        assertTrue(shown, shown.contains("提问") && shown.contains("什么是职业规划？") && shown.contains("通知"));
        assertTrue(shown, shown.contains("下周一交作业") && shown.contains("王老师发布了一个签到"));
        assertTrue(shown, shown.contains("预习第一章") && shown.contains("第一章 认识自我") && shown.contains("测试"));
        // newest first: test, preview, check-in, notice, question
        Intent i = clickRow(page, 1);
        assertEquals(TestDetialActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(testId, i.getStringExtra("id"));
        i = clickRow(page, 2);
        assertEquals(PreviewDetialActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(previewId, i.getStringExtra("previewId"));
        i = clickRow(page, 3);
        assertEquals(SendCheckinActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(signId, i.getStringExtra("signId"));
        assertEquals(NoticeDetialActivity.class.getName(), clickRow(page, 4).getComponent().getClassName());
        i = clickRow(page, 5);
        assertEquals(QuestionDetialActivity.class.getName(), i.getComponent().getClassName());
        // The question just posted is the last one the server stored.
        assertEquals(server.classroom.questions.get(server.classroom.questions.size() - 1).questionId, i.getStringExtra("questionId"));

        checkIn(page);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The server now lists student "1" on the newest check-in.
        assertTrue(server.classroom.signs.get(server.classroom.signs.size() - 1).signed.contains("1"));
        // The page is reopened with its own intent, so a second check-in is refused as a repeat.
        checkIn(go(page.getIntent(), ClassDetialActivity.class));
        assertEquals("已经签到请勿重复签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkInBeforeOneIsSentAndAfterItsTimeIsRefused() throws Exception {
        String classId = joinedClass();
        ClassDetialActivity page = classPage(classId);
        // Checking in before any check-in is sent is refused.
        checkIn(page);
        assertEquals("老师尚未发布签到", ShadowToast.getTextOfLatestToast());
        // Sends a check-in open for 1; the 1.1 s sleep that follows outlasts it, so the reopened
        // page must report it ended.
        post("sign/teacherSendSign", "classId", classId, "long", "1");
        Thread.sleep(1100);
        checkIn(go(page.getIntent(), ClassDetialActivity.class));
        assertEquals("签到已经结束", ShadowToast.getTextOfLatestToast());
        // No one is recorded as signed on that check-in.
        assertTrue(server.classroom.signs.get(server.classroom.signs.size() - 1).signed.isEmpty());
    }

    /** Chooses the option of the page showing "n/total". */
    private static void answer(ViewPager pager, int position, int option) {
        // Changes page without animation, and the idle that follows lays the page out at once.
        pager.setCurrentItem(position, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The pager keeps neighbouring pages as children too, so only the page whose counter
        // starts with "n/" is answered. For example, position 1 matches "2/".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_test_num)).getText().toString().startsWith((position + 1) + "/")) {
                page.findViewById(option).performClick();
            }
        }
    }

    @Test
    public void takingATestGivesTheScoreAndTheAnalysis() throws Exception {
        String classId = joinedClass();
        String testId = testOf(classId, 60);
        ClassDetialActivity page = classPage(classId);
        final TestDetialActivity detail = go(clickRow(page, 1), TestDetialActivity.class);
        // The detail screen is ready once the chapter title has loaded.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("第一章 认识自我"));
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("王老师") && shown.contains("10分钟") && shown.contains("距离结束还有"));
        detail.findViewById(R.id.btn_begin).performClick();
        // Confirms the start dialog, which leads to the test screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_sure).performClick();
        final TestActivity test = go(next(detail), TestActivity.class);
        final ViewPager pager = (ViewPager) test.findViewById(R.id.vp_test);
        waitFor(() -> pager.getAdapter() != null);
        // Three questions, answered C, A and D below.
        assertEquals(3, pager.getAdapter().getCount());
        answer(pager, 0, R.id.rb_c);
        answer(pager, 1, R.id.rb_a);
        answer(pager, 2, R.id.rb_d);
        test.findViewById(R.id.btn_test_assign).performClick();
        final TestreportActivity report = go(next(test), TestreportActivity.class);
        waitFor(() -> ((TextView) report.findViewById(R.id.tv_report_score)).getText().length() > 0);
        // Only the third answer is wrong (the analysis gives B), so two of three are right: 200/3
        // ≈ 66.7, shown as 67.
        assertEquals("67分", ((TextView) report.findViewById(R.id.tv_report_score)).getText().toString());
        assertEquals("第一章 认识自我", ((TextView) report.findViewById(R.id.tv_report_chapter)).getText().toString());
        // The server stored the same score for student "1" on the newest test.
        assertEquals(67, server.classroom.tests.get(server.classroom.tests.size() - 1).results.get("1").score);

        report.findViewById(R.id.btn_test_assign).performClick();
        // The report's button opens the per-question analysis.
        final TestanalysisActivity analysis = go(next(report), TestanalysisActivity.class);
        final ViewPager pages = (ViewPager) analysis.findViewById(R.id.vp_analysis_test);
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());
        // Index 2 is the third question, the one answered wrongly.
        pages.setCurrentItem(2, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        shown = texts(pages);
        assertTrue(shown, shown.contains("正确答案为B,您的选择为D, 回答错误。"));

        // the test row now opens the stored score
        page = classPage(classId);
        // With a score now stored, the test row opens the report rather than the test detail.
        final TestreportActivity again = go(clickRow(page, 1), TestreportActivity.class);
        assertEquals(testId, again.getIntent().getStringExtra("testId"));
        waitFor(() -> ((TextView) again.findViewById(R.id.tv_report_score)).getText().length() > 0);
        assertEquals("67分", ((TextView) again.findViewById(R.id.tv_report_score)).getText().toString());

        // the student's own study record (the class page's number row) lists the test; its row opens the report
        page.findViewById(R.id.ll_classdetial_number).performClick();
        final StudyTimeForTActivity record = go(next(page), StudyTimeForTActivity.class);
        final ListView rows = (ListView) record.findViewById(R.id.ll_studyinfo);
        // Waits until the record list has two rows; the row at index 1 is the test.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 0);
        assertEquals(testId, go(next(record), TestreportActivity.class).getIntent().getStringExtra("testId"));
    }
}
