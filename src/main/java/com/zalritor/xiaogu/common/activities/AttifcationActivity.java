/*
 * Lists the user's notices handed over in the launching intent and sends each tap to a question or
 * a notice detail screen, chosen by notice type. init rebuilds the list from an index-keyed
 * bundle, hides the compose button for anyone who is not a teacher, and binds the list through
 * setData. The same myNotice list backs both the adapter and the tap handler. The back and compose
 * views share onClick, which switches on the view id.
 */
package com.zalritor.xiaogu.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.adapter.AttifcationAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.MyNotice;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.teacher.activities.SendNoticeActivity;

import java.util.ArrayList;
import java.util.List;

public class AttifcationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_attifation_back)
    private LinearLayout iv_attifation_back;
    @ViewInject(R.id.iv_attifation_edit)
    private ImageView iv_attifation_edit;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.lv_attifation_show)
    private ListView lv_attifation_show;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    /**
     * Built once in init. The item listener indexes into it with the list view position, so it has
     * to stay the list the adapter was given.
     */
    private List<MyNotice> myNotice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attifation;
    }

    @Override
    public void init() {

        myNotice = new ArrayList<MyNotice>();
        Bundle bundle = getIntent().getBundleExtra("mynotice");
        // A missing "size" extra gives 0 and an empty list. Otherwise keys "0" to size-1 are read,
        // for example "0" and "1" when size is 2.
        int size = getIntent().getIntExtra("size", 0);

        for (int i = 0; i < size; i++) {
            MyNotice notice = (MyNotice) bundle.getSerializable(i + "");
            myNotice.add(notice);
        }
        // Only the visibility changes here; the click listener is still set below, but a GONE view
        // receives no taps.
        if (!MyApplication.getInstance().isTeacher()) {
            iv_attifation_edit.setVisibility(View.GONE);
        }
        // 更新listview页面
        setData(myNotice);

        iv_attifation_edit.setOnClickListener(this);
        iv_attifation_back.setOnClickListener(this);
        /**
         * 跳转问题详情或通知详情
         */
        lv_attifation_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 0 opens the question by its id only, type 1 passes the whole notice, and
                // any other type does nothing on tap.
                MyNotice notice = myNotice.get(position);
                // type 0为问答 1为提醒
                if (notice.getType() == 0) {
                    IntentUtils.toQuestionDetial(AttifcationActivity.this, QuestionDetialActivity.class, notice.getQuestionId());
                } else if (notice.getType() == 1) {
                    // 跳转至通知详情
                    IntentUtils.toNoticeDetial(AttifcationActivity.this, NoticeDetialActivity.class, notice);
                }
            }
        });
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Builds a new adapter on every call, so calling it again with a changed list replaces what is
     * shown.
     */
    private void setData(List<MyNotice> myNotice) {
        lv_attifation_show.setAdapter(new AttifcationAdapter(this, myNotice));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_attifation_back:
                finish();
                break;
            case R.id.iv_attifation_edit:
                IntentUtils.toSendNotice(this, SendNoticeActivity.class);
                break;
            default:
                break;
        }
    }
}
