/*
 * Robolectric tests that drive the student's message screens against the HTTP server at
 * server.baseUrl(). Each test seeds server state with form POSTs through post(), starts
 * activities, waits for their asynchronous loads, and then checks both the views and the server's
 * records. classWithStudent() and question() build the common fixture: a class that student 1 has
 * joined, and a question posted in it. list() and page() force a layout so that list rows exist
 * before they are tapped. The push tests broadcast JPush intents to the application and then read
 * preferences, MyApplication's flags and the next started activity.
 */
package com.zalritor.xiaogu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.activities.ArticleDetailActivity;
import com.zalritor.xiaogu.common.activities.AttifcationActivity;
import com.zalritor.xiaogu.common.activities.AtricalMessageActivity;
import com.zalritor.xiaogu.common.activities.LoginActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.activities.MyInfoActivity;
import com.zalritor.xiaogu.common.activities.MyQuestionActivity;
import com.zalritor.xiaogu.common.activities.NoticeDetialActivity;
import com.zalritor.xiaogu.common.activities.PreviewDetialActivity;
import com.zalritor.xiaogu.common.activities.QuestionDetialActivity;
import com.zalritor.xiaogu.common.activities.SystemMessageActivity;
import com.zalritor.xiaogu.common.activities.WebViewActivity;
import com.zalritor.xiaogu.common.bean.MyNotice;
import com.zalritor.xiaogu.common.bean.ZixunListInfo;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Classroom;

/** Message centre, my questions and answers, a question, a preview and push notifications (student). */
public class MessageTest extends AppTestCase {

    /** A form POST to the stand-in server, as the teacher's app would send it. */
    public static JSONObject post(String path, String... kv) throws Exception {
        // kv is read as alternating key/value pairs, so ("classId", "7", "userId", "1") becomes
        // two form fields; an odd count makes kv[i + 1] throw ArrayIndexOutOfBoundsException.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            body.add(kv[i], kv[i + 1]);
        }
        // A new OkHttpClient is built for every call, and the request is executed synchronously on
        // the test thread.
        Request request = new Request.Builder().url(server.baseUrl() + path).post(body.build()).build();
        // The reply body must be a JSON object; any other body makes the JSONObject constructor
        // throw JSONException.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** A class of the seed teacher (id 2) that the seed student (id 1) has joined. */
    public static String classWithStudent() throws Exception {
        // The class is created as teacher 2, and the reply's "data" field carries the new class
        // id.
        String classId = post("classes/inserts", "teacherId", "2", "address", "教学楼101", "time", "周一 08:00",
                "school", "示范大学", "bookId", "1").getString("data");
        // Joining needs the class's check code, which is read directly from the server store, so
        // the join does not depend on any screen showing it.
        post("classes/studentaddclass", "classId", classId, "userId", "1", "checkcode",
                server.store.schoolClass(classId).checkcode);
        return classId;
    }

    /**
     * The question is posted as teacher 2, and its id is returned from the reply's "data" field.
     */
    public static String question(String classId, String content) throws Exception {
        return post("question/release_questions", "classId", classId, "userId", "2", "content", content).getString("data");
    }

    public static ListView list(View root, int id) throws Exception {
        // A ListView creates child rows only during layout, so without this measure/layout pass
        // getChildAt(0) would return null and performItemClick would have no row to click.
        final ListView list = (ListView) root.findViewById(id);
        // An EXACTLY spec of 720×1280 gives the list a fixed size, so it lays out as many rows as
        // fit on that screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The student's unread message count on the server. */
    private static String unread() {
        // Counts the server messages addressed to user "1" whose isread is "0". For example, three
        // such messages with one of them read yields "2".
        int n = 0;
        for (Classroom.Message m : server.classroom.messages) {
            n += "1".equals(m.userId) && "0".equals(m.isread) ? 1 : 0;
        }
        // Returned as a String so it can be compared directly with the "message_num" value stored
        // in preferences.
        return String.valueOf(n);
    }

    /** The laid-out list of the pager's page that shows one (the pages come in no fixed order). */
    public static ListView page(ViewGroup pager, int id) throws Exception {
        // Each pager child is laid out through list() before it is checked. Pages whose list has
        // no adapter or is not VISIBLE are skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = list(pager.getChildAt(i), id);
            if (list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
                return list;
            }
        }
        // Returns null when no page qualifies yet, which is what lets callers poll page() inside
        // waitFor.
        return null;
    }

    @Test
    public void messageCentreShowsTheNewestAndATappedNoticeIsReadAndOpened() throws Exception {
        login("13800000001", "123456");
        String classId = classWithStudent();
        post("classes/release_notice", "classId", classId, "userId", "2", "noticeContent", "下周一停课");
        // The "target" extra "wo" opens MainActivity on the 我 tab, whose head row leads to the
        // message centre.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("target", "wo"));
        main.findViewById(R.id.rl_head_myinfo).performClick();
        final MyInfoActivity centre = start(MyInfoActivity.class, next(main));
        final TextView system = (TextView) centre.findViewById(R.id.tv_message_content);
        final TextView active = (TextView) centre.findViewById(R.id.tv_message_content2);
        // Both summary lines are filled asynchronously, so both must be non-empty before the
        // system line is compared with the notice just released.
        waitFor(() -> system.getText().length() > 0 && active.getText().length() > 0);
        assertEquals("下周一停课", system.getText().toString());

        centre.findViewById(R.id.rl_message_system).performClick();
        SystemMessageActivity messages = start(SystemMessageActivity.class, next(centre));
        ListView rows = list(messages.getWindow().getDecorView(), R.id.ll_systemmessage_show);
        assertTrue(texts(rows).contains("下周一停课"));
        // Row 0 holds the notice, and clicking it should both open NoticeDetialActivity and report
        // the notice as read.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent notice = next(messages);
        assertEquals(NoticeDetialActivity.class.getName(), notice.getComponent().getClassName());
        // The released notice is the last message on the server.
        final Classroom.Message message = server.classroom.messages.get(server.classroom.messages.size() - 1);
        // Marking the notice read and refreshing the count happen in the background, so the test
        // waits until isread is "1" and the stored "message_num" equals the server's fresh
        // recount.
        waitFor(() -> "1".equals(message.isread) && unread().equals(SPreference.getPreference(centre, "message_num")));
        NoticeDetialActivity detail = start(NoticeDetialActivity.class, notice);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("发布通知:  下周一停课"));

        // The second entry lists articles, and its first row must carry the same text that the
        // centre showed as its summary.
        centre.findViewById(R.id.rl_message_action).performClick();
        AtricalMessageActivity broadcasts = start(AtricalMessageActivity.class, next(centre));
        ListView articles = list(broadcasts.getWindow().getDecorView(), R.id.ll_systemmessage_show);
        assertTrue(texts(articles).contains(active.getText().toString()));
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        Intent web = next(broadcasts);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The article URL passed in the "info" extra must point at this server's base URL.
        assertTrue(((ZixunListInfo.BaseInfo) web.getSerializableExtra("info")).getArticleUrl().startsWith(server.baseUrl()));
    }

    @Test
    public void myQuestionsOpenTheQuestionAndASwipedAnswerIsDeleted() throws Exception {
        login("13800000001", "123456");
        String classId = classWithStudent();
        String questionId = question(classId, "什么是职业兴趣？");
        // Student 1 answers the question, so the answers page has exactly one row to show and to
        // delete.
        post("question/answer_question", "userId", "1", "questionId", questionId, "content", "喜欢做的事");
        final MyQuestionActivity activity = start(MyQuestionActivity.class, new Intent());
        final View root = activity.getWindow().getDecorView();
        final ViewGroup pager = (ViewGroup) root.findViewById(R.id.viewPager);
        // The two pages load separately, so the test waits for both lists to have adapters.
        waitFor(() -> page(pager, R.id.lv_learnsub_show) != null && page(pager, R.id.smListview) != null);
        ListView questions = page(pager, R.id.lv_learnsub_show);
        assertTrue(texts(questions).contains("什么是职业兴趣？"));
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        Intent open = next(activity);
        assertEquals(QuestionDetialActivity.class.getName(), open.getComponent().getClassName());
        // The question id reaches QuestionDetialActivity through the "questionId" extra.
        assertEquals(questionId, open.getStringExtra("questionId"));

        final ListView answers = page(pager, R.id.smListview);
        assertTrue(texts(answers).contains("喜欢做的事"));
        ViewGroup row = (ViewGroup) answers.getChildAt(0);
        long t = System.currentTimeMillis();
        // This gesture is a leftward drag from x=600 to x=300 across the first row, 300 px in
        // total. It should open the row's swipe menu, which shows as a positive scrollX.
        answers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 20, 0));
        answers.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 22, 0));
        answers.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 22, 0));
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The deletion is confirmed by a toast. After that, the adapter must be empty and the
        // server's myanswer call must return an empty array.
        waitFor(() -> "删除回答成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, answers.getAdapter().getCount());
        assertEquals(0, post("question/myanswer", "userId", "1").getJSONArray("data").length());
    }

    @Test
    public void anAnswerIsSentAndTheListReturnsRefreshedButAnEmptyOneSendsNothing() throws Exception {
        login("13800000001", "123456");
        question(classWithStudent(), "你的职业目标是什么？");
        final MyQuestionActivity mine = start(MyQuestionActivity.class, new Intent());
        final ViewGroup pager = (ViewGroup) mine.findViewById(R.id.viewPager);
        waitFor(() -> page(pager, R.id.lv_learnsub_show) != null);
        ListView questions = page(pager, R.id.lv_learnsub_show);
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        Intent open = next(mine);
        final QuestionDetialActivity activity = start(QuestionDetialActivity.class, open);
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("你的职业目标是什么？"));
        assertTrue(texts(root).contains("王老师"));

        // Clicking the comment field opens the answer dialog, which is then looked up as the
        // latest dialog.
        activity.findViewById(R.id.et_detial_comment).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The reply count is recorded so that the empty send and the real send can each be checked
        // against it.
        int replies = server.classroom.replies.size();
        // An empty send yields no success toast to wait for. The test therefore sleeps and idles
        // the main looper to let any request finish, then checks that only the warning toast
        // appeared and no reply was stored.
        dialog.findViewById(R.id.tv_disscuss_send).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你还没有写任何评论", ShadowToast.getTextOfLatestToast());
        assertEquals(replies, server.classroom.replies.size());

        ((EditText) dialog.findViewById(R.id.ed_disscuss_centent)).setText("成为一名教师");
        // After text is entered, the send must produce the success toast, store exactly one new
        // reply and show the new answer, and it must close the dialog.
        dialog.findViewById(R.id.tv_disscuss_send).performClick();
        waitFor(() -> "回答成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(replies + 1, server.classroom.replies.size());
        waitFor(() -> texts(root).contains("成为一名教师"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The back button must finish with result code 20.
        activity.findViewById(R.id.iv_question_back).performClick();
        assertEquals(20, shadowOf(activity).getResultCode());
        // Robolectric does not pass results back on its own, so the result is handed to
        // MyQuestionActivity by hand; its answers page must then reload and show the new answer.
        shadowOf(mine).receiveResult(open, 20, shadowOf(activity).getResultIntent());
        waitFor(() -> page(pager, R.id.smListview) != null && texts(page(pager, R.id.smListview)).contains("成为一名教师"));
    }

    @Test
    public void previewShowsItsHeaderAndOpensAnArticle() throws Exception {
        login("13800000001", "123456");
        // articleInfo is a JSON array holding two article ids, "101" and "102".
        String previewId = post("preview/addpreview", "userId", "2", "classId", classWithStudent(), "previewTitle", "第一章预习",
                "previewContent", "读完两篇文章", "articleInfo", "[\"101\",\"102\"]").getString("data");
        final PreviewDetialActivity activity = start(PreviewDetialActivity.class,
                new Intent().putExtra("previewId", previewId));
        final View root = activity.getWindow().getDecorView();
        // A count of 3 means one header row plus the two articles.
        waitFor(() -> ((ListView) root.findViewById(R.id.ll_choicechapter_chapter)).getAdapter().getCount() == 3);
        ListView articles = list(root, R.id.ll_choicechapter_chapter);
        String shown = texts(articles);
        assertTrue(shown.contains("第一章预习") && shown.contains("读完两篇文章") && shown.contains("王老师"));
        assertTrue(shown.contains("职业兴趣探索") && shown.contains("性格与职业匹配"));
        // Position 2 is the second article after the header, so its intent must carry article_id
        // "102".
        articles.performItemClick(articles.getChildAt(2), 2, 0);
        Intent article = next(activity);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("102", article.getStringExtra("article_id"));

        // a preview with no articles still shows its header
        previewId = post("preview/addpreview", "userId", "2", "classId", classWithStudent(), "previewTitle", "第二章预习",
                "previewContent", "先想一想", "articleInfo", "[]").getString("data");
        final PreviewDetialActivity empty = start(PreviewDetialActivity.class, new Intent().putExtra("previewId", previewId));
        final ListView header = (ListView) empty.findViewById(R.id.ll_choicechapter_chapter);
        waitFor(() -> header.getAdapter() != null);
        assertEquals(1, header.getAdapter().getCount());
        assertTrue(texts(list(empty.getWindow().getDecorView(), R.id.ll_choicechapter_chapter)).contains("第二章预习"));
    }

    @Test
    public void aQuestionRowBoundBeforeItsFirstLayoutShowsItsAnswerers() throws Exception {
        // The notice is built from JSON, with type 0 and two answerer head images that both point
        // at one image on the server.
        String head = server.baseUrl() + "files/img/8.png";
        MyNotice question = GsonUtils.toBean("{\"type\":0,\"question\":\"什么是职业兴趣？\",\"releaseheadImgUrl\":\"" + head
                + "\",\"answerheadImgUrl\":[{\"headImgUrl\":\"" + head + "\"},{\"headImgUrl\":\"" + head + "\"}]}", MyNotice.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("0", question);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The notice is passed in a Bundle under the key "0", through IntentUtils.toAttifcation,
        // to reach AttifcationActivity.
        IntentUtils.toAttifcation(from, AttifcationActivity.class, bundle, 1);
        AttifcationActivity notices = start(AttifcationActivity.class, next(from));
        ListView list = list(notices.getWindow().getDecorView(), R.id.lv_attifation_show);
        // A null convertView forces the adapter to inflate and bind a new row that has never been
        // laid out. That row must still hold one image child for each of the two answerers.
        View fresh = list.getAdapter().getView(0, null, list);
        assertEquals(2, ((ViewGroup) fresh.findViewById(R.id.ll_att_imgaear)).getChildCount());
    }

    private static Intent push(String action, String extras) {
        // Every push carries its JSON extras and notification id 7, just as a JPush broadcast
        // would.
        return new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extras).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
    }

    private static Intent opened(Application app, Class<?> top, String extras) {
        // A single running task is faked with `top` as its top activity, so the app counts as open
        // with that screen in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras));
        // The broadcast receiver runs on the main looper, so the looper must idle before a started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the broadcast started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushOpenedWithTheAppClosedOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login("13800000001", "123456");
        // No task list is set here, so the app counts as closed. A type "1" push must then open
        // MainActivity on the 我 tab.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\",\"id\":\"0\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent wo = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), wo.getComponent().getClassName());
        assertEquals("wo", wo.getStringExtra("target"));
    }

    @Test
    public void pushNotificationsSetTheCountersAndOpenTheScreenOfTheirType() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Received pushes of type "5" and type "2" each count toward "message_num", which gives
        // "2". They set the new-question and new-message flags, and the type "2" extras also write
        // school and userNo into preferences.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"5\"}"));
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"type\":\"2\",\"school\":\"东方理工大学\",\"name\":\"李小明\",\"sex\":\"男\",\"userNo\":\"2016001\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", SPreference.getPreference(app, "message_num"));
        assertTrue(MyApplication.getInstance().havenewquestion && MyApplication.getInstance().havenewmessage);
        assertEquals("东方理工大学", SPreference.getPreference(app, "university"));
        assertEquals("2016001", SPreference.getPreference(app, "userNo"));

        // This test has not logged in yet, so opening a type "4" push leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), opened(app, MainActivity.class, "{\"type\":\"4\"}").getComponent().getClassName());

        login("13800000001", "123456");
        String classId = classWithStudent();
        String questionId = question(classId, "推送的问题");
        final Classroom.Message message = server.classroom.messages.get(server.classroom.messages.size() - 1);
        // A type "5" push carries the message id and the questionId. It must open that question
        // and mark the message read on the server, and the stored count must then match the
        // server's recount.
        Intent question = opened(app, MainActivity.class, "{\"type\":\"5\",\"id\":\"" + message.id
                + "\",\"data\":{\"questionId\":\"" + questionId + "\"}}");
        assertEquals(QuestionDetialActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(questionId, question.getStringExtra("questionId"));
        waitFor(() -> "1".equals(message.isread) && unread().equals(SPreference.getPreference(app, "message_num")));

        // A type "4" push carries the notice text, and the notice screen it opens must show that
        // text.
        Intent notice = opened(app, MainActivity.class, "{\"type\":\"4\",\"id\":\"0\",\"data\":{\"notice\":\"带上课本\",\"classnum\":\"班级1\"}}");
        assertEquals(NoticeDetialActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(texts(start(NoticeDetialActivity.class, notice).getWindow().getDecorView()).contains("带上课本"));

        // A type "1" push opens MainActivity on the 我 tab even when another screen is on top.
        Intent wo = opened(app, QuestionDetialActivity.class, "{\"type\":\"1\",\"id\":\"0\"}");
        assertEquals(MainActivity.class.getName(), wo.getComponent().getClassName());
        assertEquals("wo", wo.getStringExtra("target"));
        // An unhandled type such as "10" starts no activity.
        assertNull(opened(app, MainActivity.class, "{\"type\":\"10\",\"id\":\"0\"}"));
    }
}
