/*
 * Robolectric tests of what a teacher publishes for a class: tests, test previews, test results
 * and lesson previews. Before each test, makeClass uses direct form posts to log in the teacher
 * and the seed student, create a class and have the student join it. The session ids and class id
 * are kept in fields for the tests. Tests drive the class page, its send dialog, the chapter and
 * lesson choice screens, and the send and result screens, following each recorded intent by hand.
 * Results are checked on screen (laid out with laidOut so lists have rows) and in the server's
 * classroom store via testOfClass.
 */
package com.zalritor.xiaogu.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalritor.xiaogu.AppTestCase;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.ClassDetialActivity;
import com.zalritor.xiaogu.common.activities.PreviewDetialActivity;
import com.zalritor.xiaogu.common.activities.SystemMessageActivity;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.bean.MyMessage;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.views.PickerView;
import com.zalritor.xiaogu.teacher.activities.ChoicePreviewActivity;
import com.zalritor.xiaogu.teacher.activities.ChoicePreviewInnerActivity;
import com.zalritor.xiaogu.teacher.activities.PreviewPdfActivity;
import com.zalritor.xiaogu.teacher.activities.ResultListActivity;
import com.zalritor.xiaogu.teacher.activities.SeeTestInfoActivity;
import com.zalritor.xiaogu.teacher.activities.SendTestActivity;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Classroom;

/** Teacher flavour: publishing a test, previewing its paper, a published test's results, publishing a preview. */
public class TeacherTestPublishTest extends AppTestCase {
    /**
     * Session ids from the two logins; post sends them as the "sid" cookie.
     */
    private String teacherSid;
    private String studentSid;
    /**
     * The id the server gave the class made in makeClass; testOfClass matches tests on it.
     */
    private String classId;

    /** A class of course 1 made by the teacher through the server, with the seed student in it. */
    @Before
    public void makeClass() throws Exception {
        teacherSid = login("13800000002", "123456").getString("temp_session_id");
        // The student logs in with a raw post and no cookie; its session id sits inside "data".
        studentSid = new JSONObject(post(null, "login/user_login", "type", "1", "phoneNo", "13800000001", "genre", "1", "pwd", "123456"))
                .getJSONObject("data").getString("temp_session_id");
        // For classes/inserts, "data" is the new class's id.
        classId = new JSONObject(post(teacherSid, "classes/inserts", "teacherId", "2", "address", "教学楼101",
                "time", "周一 08:00", "school", "示范大学", "bookId", "1")).getString("data");
        // Joining with the checkcode read from the server's own store puts exactly one student in
        // the class, hence the counts "1/1" and "0/1" below.
        post(studentSid, "classes/studentaddclass", "classId", classId, "userId", "1", "checkcode",
                server.store.schoolClass(classId).checkcode);
    }

    @Test
    public void publishTestFromClassPage() throws Exception {
        SendTestActivity send = start(SendTestActivity.class, toSendTest(openClassPage(), R.id.tv_style_test));
        // Total score and duration are only read once the summary of the chosen chapter's test has
        // loaded.
        waitFor(() -> "单选题3道".equals(text(send, R.id.tv_sendtest_type)));
        assertEquals("100", text(send, R.id.tv_sendtest_totle));
        assertEquals("10分钟", text(send, R.id.tv_sendtest_long));
        // The start keeps the popup's initial value, and the end is moved one step later, so the
        // end falls after the start.
        pickTime(send, R.id.ll_sendtest_starttime, 0);
        pickTime(send, R.id.ll_sendtest_endtime, 1);
        send.findViewById(R.id.btn_senttest).performClick();
        waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isFinishing());
        Classroom.ClassTest t = testOfClass();
        // The first chapter chosen in toSendTest is sent with concept id 11.
        assertEquals("11", t.conceptId);
        // The end time is stored as four-digit year, month, day, hour and minute.
        assertTrue(t.endtime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // A fresh class page is opened so its feed is fetched again; the new test shows as "测试"
        // above the chapter title.
        assertTrue(texts(feed(openClassPage())).contains("测试\n第一章 认识自我"));
    }

    @Test
    public void publishingWithNoEndTimeSendsNothing() throws Exception {
        SendTestActivity send = start(SendTestActivity.class, toSendTest(openClassPage(), R.id.tv_style_test));
        waitFor(() -> "单选题3道".equals(text(send, R.id.tv_sendtest_type)));
        // Tapping the end time before a start is chosen is refused with a toast.
        send.findViewById(R.id.ll_sendtest_endtime).performClick();
        assertEquals("请选择测试开始时间", ShadowToast.getTextOfLatestToast());
        pickTime(send, R.id.ll_sendtest_starttime, 0);
        // With a start set but no end, the end label asks for a new choice.
        assertEquals("请重新选择时间", text(send, R.id.tv_endtime));
        send.findViewById(R.id.btn_senttest).performClick();
        // Publishing without an end is refused, and nothing reaches the server.
        assertEquals("请选择测试结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(null, testOfClass());
    }

    @Test
    public void previewThePaperFetchesItAndStaysOpen() throws Exception {
        SendTestActivity send = start(SendTestActivity.class, toSendTest(openClassPage(), R.id.tv_style_test));
        final Intent[] pdf = new Intent[1];
        // The preview button is tapped again on every round until it starts a screen, because an
        // early tap may start nothing.
        waitFor(() -> {
            send.findViewById(R.id.tv_testpreview).performClick();
            return (pdf[0] = next(send)) != null;
        });
        PreviewPdfActivity preview = start(PreviewPdfActivity.class, pdf[0]);
        final File paper = new File(preview.getCacheDir(), "preview.pdf");
        // The file must end with the PDF trailer "%%EOF\n", so a file still being written does not
        // pass.
        waitFor(() -> paper.exists() && new String(java.nio.file.Files.readAllBytes(paper.toPath())).endsWith("%%EOF\n"));
        // The short pause and then the idle let work posted after the download run before the
        // screen is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // the pages render on a device only: here the screen stays open with its title bar
        assertTrue(!preview.isFinishing() && texts(preview.getWindow().getDecorView()).contains("测试预览"));
    }

    @Test
    public void publishedTestShowsResultsExportsAndCancels() throws Exception {
        // The test is published by a direct post with fixed times; "data" is its id.
        String testId = new JSONObject(post(teacherSid, "Test/send_test", "classId", classId, "bookId", "1", "conceptId", "11",
                "starttime", "2026-01-01 08:00", "endtime", "2026-01-01 09:00")).getString("data");
        // The student submits a single answer, "A" for question 1101; the result list later shows
        // 李明 with 0分.
        post(studentSid, "Test/getResults", "conceptId", "11", "classtestId", testId, "userAnswer", "{\"1101\":\"A\"}");
        ClassDetialActivity page = openClassPage();
        ListView feed = feed(page);
        // The feed row at position 1 opens the test's info screen.
        feed.performItemClick(null, 1, 0);
        SeeTestInfoActivity info = start(SeeTestInfoActivity.class, next(page));
        // "1/1" means the class's one student has answered.
        waitFor(() -> "1/1".equals(text(info, R.id.tv_complenum)));
        // Opened from the class page, the teacher sees the cancel button.
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_testcancle).getVisibility());

        info.findViewById(R.id.btn_list).performClick();
        ResultListActivity results = start(ResultListActivity.class, next(info));
        ListView list = (ListView) results.findViewById(R.id.ll_result_show);
        // The list is laid out on each round so that its rows exist before their text is read.
        waitFor(() -> texts(laidOut(list)).contains("李明\n0分"));
        // The score in row 1 must be drawn in red.
        TextView score = (TextView) list.getChildAt(1).findViewById(R.id.tv_result_point);
        assertEquals(Color.RED, score.getCurrentTextColor());
        results.findViewById(R.id.tv_result_output).performClick();
        // The export dialog is reached through the root view of its text field, from which its
        // sure button is found.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc).getRootView();
        ((EditText) dialog.findViewById(R.id.tv_desc)).setText("teacher@xiaogu.test");
        dialog.findViewById(R.id.tv_pop_sure).performClick();
        // A successful export closes the result screen; the toast then confirms the mail was sent.
        waitFor(results::isFinishing);
        assertEquals("发送成功，请及时到指定邮箱接受", ShadowToast.getTextOfLatestToast());

        // Cancelling needs a confirmation in a dialog; the info screen then closes and the server
        // holds no test for the class.
        info.findViewById(R.id.tv_testcancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_sure).performClick();
        waitFor(info::isFinishing);
        assertEquals(null, testOfClass());
    }

    @Test
    public void testMessageOpensTheTestWithoutCancel() throws Exception {
        String testId = new JSONObject(post(teacherSid, "Test/send_test", "classId", classId, "bookId", "1", "conceptId", "11",
                "starttime", "2026-01-01 08:00", "endtime", "2026-01-01 09:00")).getString("data");
        // The student's messages for uid 1 are parsed into MyMessage beans; the first one is the
        // test just published.
        String data = new JSONObject(post(studentSid, "message/getMyMessage", "uid", "1")).getJSONArray("data").toString();
        List<MyMessage> messages = GsonUtils.toList(data, MyMessage.class);
        Bundle bundle = new Bundle();
        // The message is handed over as a Bundle entry keyed "0", and "size" gives the entry
        // count, here 1.
        bundle.putSerializable("0", messages.get(0));
        SystemMessageActivity list = start(SystemMessageActivity.class,
                new Intent().putExtra("systemmessage", bundle).putExtra("size", 1));
        ((ListView) list.findViewById(R.id.ll_systemmessage_show)).performItemClick(null, 0, 0);
        Intent intent = next(list);
        // The intent from the message carries the test id as "id".
        assertEquals(testId, intent.getStringExtra("id"));
        // with no details (the request failed) the list button does nothing
        System.setProperty("xiaogu.api", "http://127.0.0.1:1/"); // nothing listens
        SeeTestInfoActivity failed = start(SeeTestInfoActivity.class, intent);
        waitFor(() -> "服务器忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Restored before the click and the second screen, so only the first screen lacks details.
        System.setProperty("xiaogu.api", server.baseUrl());
        failed.findViewById(R.id.btn_list).performClick();
        // Without loaded details the list button starts nothing.
        assertEquals(null, next(failed));
        SeeTestInfoActivity info = start(SeeTestInfoActivity.class, intent);
        // "0/1": the student has not answered this test.
        waitFor(() -> "0/1".equals(text(info, R.id.tv_complenum)));
        // The start time posted above is shown as month, day, hour and minute in Chinese units.
        assertEquals("01月01日08时00分", text(info, R.id.tv_starttime));
        // Opened from a message, the test offers no cancel button.
        assertEquals(View.GONE, info.findViewById(R.id.tv_testcancle).getVisibility());
    }

    @Test
    public void publishPreviewFromClassPage() throws Exception {
        ClassDetialActivity page = openClassPage();
        // The preview row of the send dialog leads to the chapter list.
        ChoicePreviewActivity chapters = start(ChoicePreviewActivity.class, chooseInDialog(page, R.id.tv_style_preview));
        ListView chapterList = (ListView) chapters.findViewById(R.id.ll_choicechapter_chapter);
        waitFor(() -> chapterList.getAdapter() != null);
        chapterList.performItemClick(null, 0, 0);
        ChoicePreviewInnerActivity inner = start(ChoicePreviewInnerActivity.class, next(chapters));
        ListView lessons = (ListView) inner.findViewById(R.id.ll_choicechapter_chapter);
        // The lesson list must be laid out before its rows, such as the section heading "1.1
        // 兴趣与性格", can be read.
        waitFor(() -> texts(laidOut(lessons)).contains("1.1 兴趣与性格"));
        assertTrue(texts(lessons).contains("职业兴趣探索"));
        ((CheckBox) lessons.getChildAt(1).findViewById(R.id.cb_choice)).setChecked(true);
        // Checking the lesson in row 1 updates the counter to one chosen out of six.
        waitFor(() -> "(1/6)".equals(text(inner, R.id.tv_choicechapter_num)));
        inner.findViewById(R.id.tv_choicechapter_send).performClick();
        // The send dialog is reached through the root view of its title field.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.et_preview_title).getRootView();
        // The dialog's summary counts the one chosen lesson.
        assertTrue(texts(dialog).contains("本次预习总共包含了1个微课程"));
        ((EditText) dialog.findViewById(R.id.et_preview_title)).setText("预习第一章");
        ((EditText) dialog.findViewById(R.id.et_preview_content)).setText("看完职业兴趣探索");
        dialog.findViewById(R.id.bt_preview_send).performClick();
        final Intent[] detail = new Intent[1];
        waitFor(() -> (detail[0] = next(inner)) != null);
        // Sending closes both choice screens and starts the preview's detail screen.
        assertTrue(inner.isFinishing() && chapters.isFinishing());
        PreviewDetialActivity shown = start(PreviewDetialActivity.class, detail[0]);
        waitFor(() -> texts(shown.getWindow().getDecorView()).contains("预习第一章"));
        assertTrue(texts(shown.getWindow().getDecorView()).contains("职业兴趣探索"));
        // The new preview shows in the class feed as "预习" above its title.
        assertTrue(texts(feed(openClassPage())).contains("预习\n预习第一章"));
    }

    // ---------------------------------------------------------------- helpers

    private ClassDetialActivity openClassPage() throws Exception {
        // The first class in the answer to classes/course is the one opened.
        String data = new JSONObject(post(teacherSid, "classes/course/", "studentId", "2", "type", "1")).getJSONArray("data").toString();
        ClassInfo.DataEntity entity = GsonUtils.toList(data, ClassInfo.DataEntity.class).get(0);
        ClassDetialActivity page = start(ClassDetialActivity.class, new Intent().putExtra("data", entity));
        // The page counts as ready once its interaction feed has an adapter.
        waitFor(() -> ((ListView) page.findViewById(R.id.lv_classdetial_interaction)).getAdapter() != null);
        return page;
    }

    private static ListView feed(ClassDetialActivity page) {
        // The feed is laid out on every call, so its rows reflect the adapter's current data.
        return laidOut((ListView) page.findViewById(R.id.lv_classdetial_interaction));
    }

    /** The view measured and laid out on a 720x1280 screen, so a list has its rows. */
    private static <V extends View> V laidOut(V view) {
        // Exact specs force the size regardless of the view's own layout parameters.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return view;
    }

    /** Class page -> send dialog row -> the chapter list -> its first chapter: the intent of the next screen. */
    private Intent toSendTest(ClassDetialActivity page, int row) throws Exception {
        ChoicePreviewActivity chapters = start(ChoicePreviewActivity.class, chooseInDialog(page, row));
        ListView list = (ListView) chapters.findViewById(R.id.ll_choicechapter_chapter);
        waitFor(() -> list.getAdapter() != null);
        // The first chapter's title must be present before that row is clicked.
        assertTrue(texts(laidOut(list)).contains("第一章 认识自我"));
        list.performItemClick(null, 0, 0);
        // The intent the chapter list started when its first row was clicked.
        return next(chapters);
    }

    private static Intent chooseInDialog(ClassDetialActivity page, int row) {
        // The send button opens a dialog; the given row in it picks what is sent, and the intent
        // that row started is returned.
        page.findViewById(R.id.tv_classdetial_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        return next(page);
    }

    /** Opens the time popup of the row; for the end, drags the hour (or at 23 o'clock the day) on one step; OK. */
    private static void pickTime(Activity activity, int row, int later) {
        activity.findViewById(row).performClick();
        PopupWindow pw = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View content = pw.getContentView();
        if (later > 0) {
            // At 23 o'clock the hour has no later value on the same day, so child 4 of the date
            // picker is dragged instead of child 0 of the time picker.
            boolean late = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23;
            ViewGroup picker = (ViewGroup) content.findViewById(late ? R.id.dp_test : R.id.tp_test);
            drag((PickerView) picker.getChildAt(late ? 4 : 0));
        }
        // OK confirms whatever the popup shows, so a start row keeps its initial value.
        content.findViewById(R.id.tv_ok).performClick();
    }

    /** Drags a picker up by one item: the next value is selected. */
    private static void drag(PickerView picker) {
        // The picker gets a 100x300 size, so the touch positions below fall inside it.
        picker.layout(0, 0, 100, 300);
        long t = SystemClock.uptimeMillis();
        // The finger moves 84 px up (y 200 to 116), with all three events at the same time.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 116, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 116, 0));
    }

    /** The test published in this test's class, or null. */
    private Classroom.ClassTest testOfClass() {
        // Returns the first test whose class id matches, or null when there is none.
        for (Classroom.ClassTest t : server.classroom.tests) {
            if (t.classId.equals(classId)) {
                return t;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A form POST to the server as the user of the session id (none: no cookie); the answer's text. */
    private static String post(String sid, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv holds key and value pairs in turn; an odd count fails with an index out of bounds on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // Every path is placed under "index.php/" of the server's base URL.
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "index.php/" + path).post(form.build());
        if (sid != null) {
            request.header("Cookie", "sid=" + sid);
        }
        // The call is synchronous, and the body text is returned whatever the status code.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }
}
