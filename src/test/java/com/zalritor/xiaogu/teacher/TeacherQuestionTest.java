/*
 * Robolectric tests of deleting from the teacher's question list. Each test logs in, seeds
 * questions (and one answer) on the test server through MessageTest, opens MyQuestionActivity and
 * waits until the list page has appeared inside the view pager. Rows are then swiped open and
 * deleted with the delete helper. The results are checked both on screen (toast, adapter count,
 * remaining row text) and in the server's classroom store.
 */
package com.zalritor.xiaogu.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalritor.xiaogu.AppTestCase;
import com.zalritor.xiaogu.MessageTest;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.MyQuestionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The teacher's 我的问答: a swiped question is deleted with its answers; two deleted quickly are the two swiped. */
public class TeacherQuestionTest extends AppTestCase {

    @Before
    public void noQuestions() {
        // Only the questions are emptied, so row indexes and counts below see just the questions
        // the test itself adds.
        server.classroom.questions.clear();
    }

    @Test
    public void swipedQuestionIsDeleted() throws Exception {
        login("13800000002", "123456");
        String questionId = MessageTest.question(MessageTest.classWithStudent(), "简述创新的含义");
        MessageTest.post("question/answer_question", "userId", "1", "questionId", questionId, "content", "新的想法");
        MyQuestionActivity activity = start(MyQuestionActivity.class, new Intent());
        final ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
        // The list page exists only once the pager has built its pages, so it is looked up again
        // on each round until found.
        waitFor(() -> MessageTest.page(pager, R.id.smListview) != null);
        ListView questions = MessageTest.page(pager, R.id.smListview);
        assertTrue(AppTestCase.texts(questions).contains("简述创新的含义"));
        delete(questions, 0);
        waitFor(() -> "删除问题成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, questions.getAdapter().getCount());
        // The answer posted above must be gone as well: a deleted question takes its replies with
        // it on the server.
        assertTrue(server.classroom.questions.isEmpty() && server.classroom.replies.isEmpty());
    }

    @Test
    public void twoQuestionsSwipedQuicklyAreTheOnesDeleted() throws Exception {
        login("13800000002", "123456");
        String classId = MessageTest.classWithStudent();
        for (String q : new String[]{"第一问", "第二问", "第三问"}) {
            MessageTest.question(classId, q);
        }
        MyQuestionActivity activity = start(MyQuestionActivity.class, new Intent());
        final ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
        waitFor(() -> MessageTest.page(pager, R.id.smListview) != null);
        final ListView questions = MessageTest.page(pager, R.id.smListview);
        // The third row's text is saved before any delete, so it can be compared with the single
        // row that is left.
        String third = AppTestCase.texts(questions.getChildAt(2));
        delete(questions, 0);
        // This runs right after the first delete, before its answer is waited for, so index 1
        // still shows the second question; the test passes only if that row, not the third, goes.
        delete(questions, 1);
        // Both the server and the adapter must reach one question; checking only one of them could
        // pass before the other catches up.
        waitFor(() -> server.classroom.questions.size() == 1 && questions.getAdapter().getCount() == 1);
        // The list is looked up in the pager again, and its only row must match the text saved
        // from the third row.
        assertEquals(third, AppTestCase.texts(MessageTest.page(pager, R.id.smListview).getChildAt(0)));
    }

    /** Swipes the row open and taps its delete item; the answer is not waited for. */
    private static void delete(ListView list, int row) {
        View view = list.getChildAt(row);
        // The touch is placed 20 px below the row's top edge, so it lands inside that row.
        float y = view.getTop() + 20;
        long t = System.currentTimeMillis();
        // A 300 px leftward swipe (x 600 to 300, drifting 2 px in y, over 100 ms) opens the row's
        // menu; its delete item is then the first child of the row's second child.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, y + 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, y + 2, 0));
        ((ViewGroup) ((ViewGroup) view).getChildAt(1)).getChildAt(0).performClick();
    }
}
