/*
 * Exercises the teacher side against the server held by AppTestCase: the 我 tab with profile and
 * taught classes, creating, editing and deleting a class, the class page's feed and publishing
 * menu, timed check-ins and the student list. The teacher logs in before each test. Classes are
 * mostly made straight through the HTTP API by newClass, and the seed student acts through
 * asStudent, which logs in over HTTP and sends its session as a cookie. Screens are chained by
 * hand: a tap yields an intent through next, start opens the child, and receiveResult hands its
 * result back, with comeBack pausing and restarting the class page around it. Since the looper
 * draws no frames alone, layout measures windows at 720 by 1280 before list and grid children are
 * read.
 */
package com.zalritor.xiaogu.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.AppTestCase;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.ClassDetialActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.views.PickerView;
import com.zalritor.xiaogu.teacher.activities.AddClassT2Activity;
import com.zalritor.xiaogu.teacher.activities.AddClassTActivity;
import com.zalritor.xiaogu.teacher.activities.AddClassTimeActivity;
import com.zalritor.xiaogu.teacher.activities.ChoicePreviewActivity;
import com.zalritor.xiaogu.teacher.activities.SeeCheckinNumActivity;
import com.zalritor.xiaogu.teacher.activities.SendCheckinActivity;
import com.zalritor.xiaogu.teacher.activities.SendQuestionActivity;
import com.zalritor.xiaogu.teacher.activities.StudentListActivity;
import com.zalritor.xiaogu.teacher.activities.StudyTimeForTActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Classroom;
import standin.Store;

/** The teacher's classroom: the 我 tab, creating/editing a class, its page, check-ins and students. */
public class TeacherClassTest extends AppTestCase {
    /**
     * Id of the logged-in teacher, read from the login reply and used as the owner of every class
     * newClass creates.
     */
    private String teacherId;

    @Before
    public void logIn() throws Exception {
        teacherId = login("13800000002", "123456").getString("id");
    }

    @Test
    public void weTabShowsProfileTaughtClassesAndCreate() throws Exception {
        // The class is made before the tab loads, so its row is among those shown.
        Store.SchoolClass c = newClass("教学楼A101", false);
        final LinearLayout content = weTab();
        String shown = texts(content);
        assertTrue(shown, shown.contains("王老师") && shown.contains("示范大学") && shown.contains("经济管理学院"));
        assertTrue(shown, shown.contains("大学生职业生涯规划") && shown.contains("教学楼A101") && shown.contains(c.classnum)
                && shown.contains("周一 08:00"));
        // The footer with the create entry is the content's second-last child, the last being the
        // filler.
        TextView create = (TextView) content.getChildAt(content.getChildCount() - 2).findViewById(R.id.tv_function);
        assertEquals("创建班级", create.getText().toString());
        ((View) create.getParent()).performClick();
        assertEquals(AddClassTActivity.class.getName(), next(activityOf(content)).getComponent().getClassName());
    }

    @Test
    public void createEditAndDeleteAClass() throws Exception {
        // The count before creation locates the new class at index before and later proves the
        // delete restored the size.
        int before = server.store.classes.size();
        final AddClassTActivity add = start(AddClassTActivity.class, createIntent());
        // course
        waitFor(() -> {
            add.findViewById(R.id.rlclassname).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        LinearLayout books = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_content);
        // The first book in the dialog is the seed course, id 1.
        books.getChildAt(0).findViewById(R.id.tv).performClick();
        assertEquals("大学生职业生涯规划", text(add, R.id.tvclassname));
        // weekly time: the picker's starting day and time
        add.findViewById(R.id.rltime).performClick();
        Intent toTime = next(add);
        AddClassTimeActivity time = start(AddClassTimeActivity.class, toTime);
        // Adding a time opens a picker; confirming it untouched keeps the picker's starting day
        // and time, which the form shows as 周四 12:30.
        time.findViewById(R.id.ll_foot_addtime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_sure).performClick();
        // This finishes the time screen with its result, which is handed to the form by hand
        // through receiveResult.
        time.findViewById(R.id.rl_settime_add).performClick();
        shadowOf(add).receiveResult(toTime, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        assertEquals("周四 12:30", text(add, R.id.tvtime));
        // place
        place(add, "实验楼305");
        add.findViewById(R.id.rl_addclass_subsim).performClick();
        // The form finishes once the server has answered the submit.
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.store.classes.size());
        // The new class is appended, so it sits at index before.
        Store.SchoolClass c = server.store.classes.get(before);
        assertEquals("1", c.bookId);
        // time holds the chosen slots; its toString shows the single slot.
        assertEquals("[周四 12:30]", c.time.toString());
        // The server gives each class a four-digit check code.
        assertTrue(c.checkcode.matches("\\d{4}"));

        // on the 我 tab, and its class page shows the check code
        LinearLayout content = weTab();
        assertTrue(texts(content).contains("实验楼305"));
        ActivityController<ClassDetialActivity> page = classPage(content);
        // Tapping the code shows a dialog with the class's check code.
        page.get().findViewById(R.id.tv_classdetial_code).performClick();
        assertEquals(c.checkcode, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_code)).getText().toString());

        // edit: the place changes; the page shows it when it comes back
        header(page.get()).findViewById(R.id.iv_classdetial_edit).performClick();
        Intent toEdit = next(page.get());
        final AddClassTActivity edit = start(AddClassTActivity.class, toEdit);
        place(edit, "实验楼306");
        edit.findViewById(R.id.rl_addclass_subsim).performClick();
        waitFor(edit::isFinishing);
        // The edit form finishes with result code 40, which the class page reacts to once it gets
        // it back.
        assertEquals(40, shadowOf(edit).getResultCode());
        // c is the same object the server changed, so the new place shows here without any reload.
        assertEquals("实验楼306", c.address);
        comeBack(page, toEdit, edit);
        waitFor(() -> text(header(page.get()), R.id.tv_fragment2_address).equals("实验楼306"));

        // delete
        header(page.get()).findViewById(R.id.iv_classdetial_edit).performClick();
        Intent toDelete = next(page.get());
        final AddClassTActivity del = start(AddClassTActivity.class, toDelete);
        // The form opened from the page is filled from the class, so it already shows the last
        // place.
        assertEquals("实验楼306", text(del, R.id.tvlocation));
        // In the form opened from the page, this control deletes the class once the dialog is
        // confirmed.
        del.findViewById(R.id.tv_addclass_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_sure).performClick();
        waitFor(del::isFinishing);
        assertEquals(before, server.store.classes.size());
        // Given the delete result, the class page finishes, since its class is gone.
        shadowOf(page.get()).receiveResult(toDelete, shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void createWithNoCourseChosenMakesNoClass() throws Exception {
        int before = server.store.classes.size();
        final AddClassTActivity add = start(AddClassTActivity.class, createIntent());
        add.findViewById(R.id.rltime).performClick();
        // A time result with code 30 and a time extra is handed to the form directly; the time
        // screen itself is never started.
        shadowOf(add).receiveResult(next(add), 30, new Intent().putExtra("time", "周二 10:00"));
        place(add, "实验楼307");
        // Without a course the form toasts and stays open, and the server's class count does not
        // change.
        add.findViewById(R.id.rl_addclass_subsim).performClick();
        assertEquals("请把信息添加完整", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, server.store.classes.size());
    }

    @Test
    public void aLongPressedTimeIsRemovedAndOpensNoPicker() throws Exception {
        // The two comma-separated times become two rows.
        AddClassTimeActivity time = start(AddClassTimeActivity.class, new Intent().putExtra("time", "周一 08:00,周三 14:30"));
        // Laid out first so the list has rows; y 20 falls inside the first one.
        layout(time);
        ListView list = (ListView) time.findViewById(R.id.lv_show);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Idling past the tap timeout plus the long-press timeout plus 100 ms fires the long press
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        layout(time);
        // The UP keeps the original down time, so it ends the same gesture; after a long press it
        // must not also act as a tap that opens the picker.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // One row is left after the long press.
        assertEquals(1, list.getAdapter().getCount());
        assertNull(ShadowDialog.getLatestDialog());
        time.findViewById(R.id.rl_settime_add).performClick();
        // The result holds only the second time, so the long-pressed first row was the one
        // removed.
        assertEquals("周三 14:30", shadowOf(time).getResultIntent().getStringExtra("time"));
    }

    @Test
    public void classPageFeedMenuAndPosts() throws Exception {
        newClass("教学楼B201", true);
        ActivityController<ClassDetialActivity> page = classPage(weTab());
        ClassDetialActivity p = page.get();
        // A class with no posts shows the placeholder in its feed.
        assertTrue(texts(p.findViewById(R.id.ll_all)).contains("暂无"));
        // test and preview open the chapter list of the class's course
        assertEquals("test", menu(p, R.id.tv_style_test).getStringExtra("function"));
        Intent preview = menu(p, R.id.tv_style_preview);
        assertEquals(ChoicePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("大学生职业生涯规划", preview.getStringExtra("name"));
        // a notice, then a question
        post(page, menu(p, R.id.tv_style_notice), "明天停课");
        post(page, menu(p, R.id.tv_style_question), "什么是职业规划？");
        String feed = texts(p.findViewById(R.id.lv_classdetial_interaction));
        assertTrue(feed, feed.contains("通知") && feed.contains("明天停课") && feed.contains("提问") && feed.contains("什么是职业规划？"));
        // both reach the student as messages
        String messages = asStudent("message/getMyMessage", "uid", "1").getJSONArray("data").toString();
        assertTrue(messages, messages.contains("明天停课") && messages.contains("什么是职业规划？"));
    }

    @Test
    public void checkInCountsAStudentWhoSignsMeanwhile() throws Exception {
        Store.SchoolClass c = newClass("教学楼C301", true);
        ActivityController<ClassDetialActivity> page = classPage(weTab());
        final SendCheckinActivity send = start(SendCheckinActivity.class, menu(page.get(), R.id.tv_style_checkin));
        // Three seconds is short enough for the check-in to end while the test waits.
        chooseLength(send, 3);
        // The length shows minutes, then seconds padded to two digits: 3 seconds gives 0分03秒.
        assertEquals("签到时长:0分03秒", text(send, R.id.tv_sendcheckin_starttime));
        send.findViewById(R.id.tv_sendcheckin_start).performClick();
        // Waits until the server holds a sign session for this class; lastSign is the newest.
        waitFor(() -> server.classroom.signs.size() > 0 && lastSign().classId.equals(c.classId));
        // The student signs while the countdown runs; code 200 means the sign was accepted.
        assertEquals("200", asStudent("sign/studentToSign", "classId", c.classId, "uid", "1").getString("code"));
        // After the three seconds the screen shows the ended state, with one signer counted.
        waitFor(() -> "签到已结束".equals(text(send, R.id.tv_sendcheckin_state))
                && "1".equals(text(send, R.id.tv_sendcheckin_seenum)));
        assertEquals("0", text(send, R.id.tv_sendcheckin_nonum));
        // the check-in in the feed shows who signed
        ActivityController<ClassDetialActivity> again = classPage(weTab());
        ListView feed = (ListView) again.get().findViewById(R.id.lv_classdetial_interaction);
        // Position 1 is the first feed entry after the header row at 0.
        feed.performItemClick(feed.getChildAt(1), 1, 0);
        final SendCheckinActivity past = start(SendCheckinActivity.class, next(again.get()));
        waitFor(() -> "1".equals(text(past, R.id.tv_sendcheckin_seenum)));
        past.findViewById(R.id.ll_sendcheckin_seenum).performClick();
        SeeCheckinNumActivity seen = start(SeeCheckinNumActivity.class, next(past));
        // android.R.id.content is the root of the activity's own content.
        String shown = texts(seen.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("签到人数") && shown.contains("李明"));
    }

    @Test
    public void checkInStoppedBeforeAnyoneSigns() throws Exception {
        Store.SchoolClass c = newClass("教学楼D401", true);
        ActivityController<ClassDetialActivity> page = classPage(weTab());
        Intent toCheckin = menu(page.get(), R.id.tv_style_checkin);
        final SendCheckinActivity send = start(SendCheckinActivity.class, toCheckin);
        // Twenty seconds keep the check-in running while the test stops it.
        chooseLength(send, 20);
        send.findViewById(R.id.tv_sendcheckin_start).performClick();
        // A remaining time starting with 0分1 shows the countdown has begun ticking down from 20.
        waitFor(() -> text(send, R.id.tv_havetime).startsWith("0分1"));
        // Back, then confirm, stops the check-in early.
        send.findViewById(R.id.iv_sendcheckin_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_sure).performClick();
        waitFor(send::isFinishing);
        // The stopped check-in screen finishes with result code 100.
        assertEquals(100, shadowOf(send).getResultCode());
        // After the stop the server answers a sign with -400, and the session records no signer.
        assertEquals("-400", asStudent("sign/studentToSign", "classId", c.classId, "uid", "1").getString("code"));
        assertTrue(lastSign().signed.isEmpty());
    }

    @Test
    public void aClosedCheckInScreenStopsItsCountdown() throws Exception {
        newClass("教学楼D402", true);
        // Built through a controller rather than start so the test can drive pause, stop and
        // destroy.
        ActivityController<SendCheckinActivity> send = Robolectric.buildActivity(SendCheckinActivity.class,
                menu(classPage(weTab()).get(), R.id.tv_style_checkin)).setup();
        chooseLength(send.get(), 20);
        send.get().findViewById(R.id.tv_sendcheckin_start).performClick();
        waitFor(() -> text(send.get(), R.id.tv_havetime).startsWith("0分1"));
        // Destroying the screen must end its countdown.
        send.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String left = text(send.get(), R.id.tv_havetime);
        // Real time is let pass and the looper drained; the remaining time must still read the
        // same.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, text(send.get(), R.id.tv_havetime));
    }

    @Test
    public void aNoticeThatFailsToGoOutCanBeSentAgain() throws Exception {
        newClass("教学楼B202", true);
        final SendQuestionActivity send = start(SendQuestionActivity.class, menu(classPage(weTab()).get(), R.id.tv_style_notice));
        ((EditText) send.findViewById(R.id.et_sendquestion_content)).setText("明天考试");
        System.setProperty("xiaogu.api", "http://127.0.0.1:1/"); // nothing listens: the request fails
        send.findViewById(R.id.tv_sendquestion_send).performClick();
        // The failed send shows the busy toast.
        waitFor(() -> "服务器忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The API base is set back so the retry reaches the server; the test relies on the app
        // reading xiaogu.api for each request.
        System.setProperty("xiaogu.api", server.baseUrl());
        // The send control is enabled again after the failure, so a second tap can send.
        assertTrue(send.findViewById(R.id.tv_sendquestion_send).isEnabled());
        send.findViewById(R.id.tv_sendquestion_send).performClick();
        waitFor(send::isFinishing);
    }

    @Test
    public void editModeReachesTheCellsScrolledIn() throws Exception {
        Store.SchoolClass c = newClass("教学楼E502", true);
        // Forty more students, each with a fresh id and role "1", make the grid longer than one
        // screen.
        for (int i = 0; i < 40; i++) {
            Store.User u = new Store.User();
            u.id = server.store.nextId();
            u.role = "1";
            server.store.users.put(u.id, u);
            c.studentIds.add(u.id);
        }
        final StudentListActivity list = start(StudentListActivity.class, new Intent().putExtra("classId", c.classId));
        final GridView grid = (GridView) list.findViewById(R.id.ll_studentlist_all);
        // layout runs inside the condition because the grid has no children until it is laid out.
        waitFor(() -> layout(list) && grid.getChildCount() > 0);
        // Edit mode is turned on before scrolling, while only the first cells exist.
        list.findViewById(R.id.tv_edit).performClick();
        // The class holds 41 students (the seed one plus 40), positions 0 to 40; selecting 40
        // scrolls to the end, so the last child is a cell made after edit mode began.
        grid.setSelection(40);
        layout(list);
        View last = grid.getChildAt(grid.getChildCount() - 1);
        // That cell shows its remove icon and its avatar is disabled, as edit mode requires.
        assertEquals(View.VISIBLE, last.findViewById(R.id.iv_cancle).getVisibility());
        assertFalse(last.findViewById(R.id.civ_image).isEnabled());
    }

    @Test
    public void studentsListRemoveAndStudyRecord() throws Exception {
        Store.SchoolClass c = newClass("教学楼E501", true);
        // Sends a test of the seed course to the class through the API; data in the reply is the
        // class test id.
        String testId = call("Test/send_test", null, "classId", c.classId, "bookId", "1", "conceptId", "11",
                "starttime", "2030-01-01 08:00", "endtime", "2030-01-01 09:00").getString("data");
        // The student answers the test, which gives the record screen something to show.
        asStudent("Test/getResults", "classtestId", testId, "userAnswer", "{\"1101\":\"A\"}", "uid", "1");
        final ActivityController<ClassDetialActivity> page = classPage(weTab());
        // The header counts the one student who joined.
        assertEquals("1", text(header(page.get()), R.id.tv_itemclassdetial_num));
        header(page.get()).findViewById(R.id.ll_classdetial_number).performClick();
        Intent toList = next(page.get());
        final StudentListActivity list = start(StudentListActivity.class, toList);
        final GridView grid = (GridView) list.findViewById(R.id.ll_studentlist_all);
        // The grid holds just that one student.
        waitFor(() -> layout(list) && grid.getChildCount() == 1);
        assertTrue(texts(grid).contains("李明"));
        // the student's study record
        grid.getChildAt(0).findViewById(R.id.civ_image).performClick();
        final StudyTimeForTActivity record = start(StudyTimeForTActivity.class, next(list));
        waitFor(() -> layout(record) && texts(record.findViewById(android.R.id.content)).contains("第一章 认识自我"));
        String shown = texts(record.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("大学生职业生涯规划") && shown.contains("0%") && shown.contains("平均分"));
        // remove the student in edit mode; the count goes back to the class page
        list.findViewById(R.id.tv_edit).performClick();
        grid.getChildAt(0).findViewById(R.id.iv_cancle).performClick();
        // Confirming the removal makes the list screen finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_sure).performClick();
        waitFor(list::isFinishing);
        assertTrue(c.studentIds.isEmpty());
        // The list's result carries the new count back, and the header shows 0.
        shadowOf(page.get()).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("0", text(header(page.get()), R.id.tv_itemclassdetial_num));
    }

    // ------------------------------------------------------------------ helpers

    /** A class of the seed course made through the server as the teacher; the student joins it with its check code. */
    private Store.SchoolClass newClass(String address, boolean withStudent) throws Exception {
        // Creates the class through the API with a fixed time, school and course id 1; data in the
        // reply is the new class id.
        String id = call("classes/inserts", null, "teacherId", teacherId, "address", address, "time", "周一 08:00",
                "school", "示范大学", "bookId", "1").getString("data");
        Store.SchoolClass c = server.store.schoolClass(id);
        // The student joins with the check code read from the server's own record of the class.
        if (withStudent) {
            assertEquals("200", asStudent("classes/studentaddclass", "classId", id, "userId", "1", "checkcode", c.checkcode)
                    .getString("code"));
        }
        return c;
    }

    /**
     * Logs the seed student in over HTTP on every call, then sends the request with that login's
     * temp_session_id as the sid cookie.
     */
    private static JSONObject asStudent(String path, String... kv) throws Exception {
        JSONObject s = call("login/user_login", null, "type", "1", "phoneNo", "13800000001", "genre", "1", "pwd", "123456");
        return call(path, s.getJSONObject("data").getString("temp_session_id"), kv);
    }

    /**
     * Posts kv as form fields read in pairs, name then value, so kv must have an even length. With
     * a sid it is sent as a Cookie header. The reply body is parsed as a JSON object.
     */
    private static JSONObject call(String path, String sid, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).post(form.build());
        if (sid != null) {
            request.header("Cookie", "sid=" + sid);
        }
        // A new OkHttpClient has no cookie jar, so only the explicit header carries a session,
        // apart from the app's client.
        return new JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    private static Classroom.Sign lastSign() {
        // The newest sign session; the list must not be empty.
        return server.classroom.signs.get(server.classroom.signs.size() - 1);
    }

    /** The 我 tab's content once the classes have loaded: header, rows, footer, filler. */
    private static LinearLayout weTab() throws Exception {
        // Each call starts a new MainActivity, so the rows reflect the server's current classes.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("target", "wo"));
        final LinearLayout content = (LinearLayout) main.findViewById(R.id.ll_fragment2_content);
        waitFor(() -> content.getChildCount() > 2);
        return content;
    }

    private static Activity activityOf(View v) {
        // The content view belongs to the activity that inflated it, which is the one whose
        // started intent next reads.
        return (Activity) v.getContext();
    }

    private static Intent createIntent() throws Exception {
        LinearLayout content = weTab();
        // The second-last child is the footer holding the add-class entry.
        content.getChildAt(content.getChildCount() - 2).findViewById(R.id.ll_foot_addclass).performClick();
        return next(activityOf(content));
    }

    /** Opens the newest class row of the 我 tab and waits for the class page's feed. */
    private static ActivityController<ClassDetialActivity> classPage(LinearLayout content) throws Exception {
        // Child 0 is the header, so child 1 is the first class row.
        content.getChildAt(1).findViewById(R.id.ll_itemfragment2_all).performClick();
        // Built through a controller so comeBack can later drive the page's lifecycle.
        final ActivityController<ClassDetialActivity> page = Robolectric.buildActivity(ClassDetialActivity.class,
                next(activityOf(content))).setup();
        // header is read after layout, since the list has no children until it is laid out.
        waitFor(() -> layout(page.get()) && header(page.get()) != null);
        return page;
    }

    private static View header(ClassDetialActivity page) {
        // The header is the feed's first child, holding the class info and its buttons; it is null
        // before layout.
        return ((ListView) page.findViewById(R.id.lv_classdetial_interaction)).getChildAt(0);
    }

    /** Lays the window out (the paused looper draws no frames by itself); true. */
    private static boolean layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        // An exact 720 by 1280 measure gives lists and grids a fixed height to fill with rows.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        // Returns true so it can lead a waitFor condition and lay out again on every poll.
        return true;
    }

    /** Picks an item of the class page's publishing menu and returns the screen it starts. */
    private static Intent menu(ClassDetialActivity page, int item) {
        // The send control opens the menu dialog whose item is then clicked.
        page.findViewById(R.id.tv_classdetial_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        return next(page);
    }

    /** Posts a notice or question through SendQuestionActivity; the class page comes back and reloads. */
    private static void post(ActivityController<ClassDetialActivity> page, Intent toSend, String content) throws Exception {
        final SendQuestionActivity send = start(SendQuestionActivity.class, toSend);
        ((EditText) send.findViewById(R.id.et_sendquestion_content)).setText(content);
        send.findViewById(R.id.tv_sendquestion_send).performClick();
        waitFor(send::isFinishing);
        // The page gets the sender's result, and the wait then lays it out again until the new
        // post shows.
        comeBack(page, toSend, send);
        waitFor(() -> layout(page.get()) && texts(page.get().findViewById(R.id.lv_classdetial_interaction)).contains(content));
    }

    /** The class page is stopped while the child runs, gets its result and starts again. */
    private static void comeBack(ActivityController<ClassDetialActivity> page, Intent request, Activity child) {
        // Android delivers a result before the caller resumes, so the page is stopped first and
        // any reload it does on resume comes after the result.
        page.pause().stop();
        shadowOf(page.get()).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        page.restart().start().resume();
    }

    /** Types the place in AddClassT2Activity and hands it back to the class form. */
    private static void place(AddClassTActivity add, String where) {
        add.findViewById(R.id.rllocation).performClick();
        Intent toPlace = next(add);
        AddClassT2Activity place = start(AddClassT2Activity.class, toPlace);
        ((EditText) place.findViewById(R.id.et_addinfo_contnt)).setText(where);
        place.findViewById(R.id.rl_addinfo_subsim).performClick();
        // The place screen's result is handed to the form by hand.
        shadowOf(add).receiveResult(toPlace, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertEquals(where, text(add, R.id.tvlocation));
    }

    /** Sets the check-in length to 0分{seconds}秒 by dragging the seconds wheel. */
    private static void chooseLength(SendCheckinActivity send, int seconds) {
        send.findViewById(R.id.btn_sendcheckin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog window is laid out by hand, width 720 and height up to 1280, so the wheel
        // gets a real height.
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        PickerView wheel = (PickerView) dialog.findViewById(R.id.second);
        // step is one fifth of the wheel's height times 1.4, used as the drag that moves the wheel
        // by one value; a 500-pixel wheel gives 500 / 5 × 1.4 = 140 pixels.
        float step = wheel.getHeight() / 5f * 1.4f;
        long t = SystemClock.uptimeMillis();
        // Every event shares the time t, making one gesture that starts at y 400.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        // Moves upward one step per second wanted; for 3 seconds the last move is at 400 − 3 ×
        // step.
        for (int i = 1; i <= seconds; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400 - i * step, 0));
        }
        // The finger lifts at the last position, leaving the wheel there.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400 - seconds * step, 0));
        dialog.findViewById(R.id.tv_pop_sure).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The same read within one view, used for the class page's header row.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
