/*
 * Shows one student's study record in a class: the book title, the attendance rate and a list
 * built by StudyTimeAdapter. init reads classId and studentId from the intent and posts them to
 * the sign-list endpoint. The callback fills the views only when the data holds exactly one
 * StudyInfo. When the current user is not a teacher, tapping a row opens that row's test report.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.adapter.StudyTimeAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.StudyInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.student.activities.TestreportActivity;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 老师端的-查看学生的上课情况(是在老师端)
 *
 */
public class StudyTimeForTActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.iv_studytiemfort_back)
    private ImageView iv_studytiemfort_back;
    @ViewInject(R.id.tv_studytimefort_classname)
    private TextView tv_studytimefort_classname;
    @ViewInject(R.id.ll_studyinfo)
    private ListView ll_studyinfo;
    @ViewInject(R.id.tv_studytimefort_percentage)
    private TextView tv_studytimefort_percentage;
    /**
     * Both come from the launching intent's "classId" and "studentId" extras; studentId is sent to
     * the server as "userId".
     */
    String classId;
    String studentId;
    /**
     * The single record from the last successful fetch, null until then; the row click listener
     * reads its test list.
     */
    StudyInfo studyInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_studytimefort;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        studentId = intent.getStringExtra("studentId");
        iv_studytiemfort_back.setOnClickListener(this);
        getStudyInfo();
        // Only users who are not teachers get row clicks; for teachers the list is read-only.
        if (!MyApplication.getInstance().isTeacher()) {
            ll_studyinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The index is offset by one, so row 1 opens test 0 and row 2 opens test 1.
                    // studyInfo is non-null here because the list has no rows until the callback
                    // has set both it and the adapter.
                    IntentUtils.toTestreport(StudyTimeForTActivity.this, TestreportActivity.class, null, null, studyInfo.getTest().get(position - 1).getClasstestId());
                }
            });
        }
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    /**
     * Expects data to be a JSON list with exactly one entry; an empty data string, a list of any
     * other size or a code other than "200" leaves the screen as it was.
     */
    private void getStudyInfo() {
        String url = "https://api.courses.example/test/signlist";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("classId", classId);
        map.put("userId", studentId);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        if (!TextUtils.isEmpty(data)) {
                            List<StudyInfo> list = GsonUtils.toList(data, StudyInfo.class);
                            if (list != null && list.size() == 1) {
                                studyInfo = list.get(0);
                                tv_studytimefort_classname
                                        .setText(studyInfo.getBookTitle());
                                tv_studytimefort_percentage
                                        .setText(studyInfo.getAttendanceRate());
                                // Builds a new adapter per fetch and hands it the whole record;
                                // the rows are derived from that record.
                                StudyTimeAdapter adapter = new StudyTimeAdapter(StudyTimeForTActivity.this,
                                        studyInfo);
                                ll_studyinfo.setAdapter(adapter);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the back image registers this listener, so any click that reaches here closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

}
