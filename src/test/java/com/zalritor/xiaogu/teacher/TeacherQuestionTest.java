package com.zalritor.xiaogu.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalritor.xiaogu.AppTestCase;
import com.zalritor.xiaogu.MessageTest;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.MyQuestionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The teacher's 我的问答: a swiped question is deleted with its answers. */
public class TeacherQuestionTest extends AppTestCase {

    @Test
    public void swipedQuestionIsDeleted() throws Exception {
        login("13800000002", "123456");
        String questionId = MessageTest.question(MessageTest.classWithStudent(), "简述创新的含义");
        MessageTest.post("question/answer_question", "userId", "1", "questionId", questionId, "content", "新的想法");
        MyQuestionActivity activity = start(MyQuestionActivity.class, new Intent());
        final ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
        waitFor(() -> MessageTest.page(pager, R.id.smListview) != null);
        ListView questions = MessageTest.page(pager, R.id.smListview);
        assertTrue(AppTestCase.texts(questions).contains("简述创新的含义"));
        ViewGroup row = (ViewGroup) questions.getChildAt(0);
        long t = System.currentTimeMillis();
        questions.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 20, 0));
        questions.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 22, 0));
        questions.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 22, 0));
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        waitFor(() -> "删除问题成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, questions.getAdapter().getCount());
        assertTrue(server.classroom.questions.isEmpty() && server.classroom.replies.isEmpty());
    }
}
