/*
 * Shows the student's accumulated study time: the screen's text is built from the "data" string
 * extra passed by the caller, and tapping the back icon closes the screen.
 */
package com.zalritor.xiaogu.student.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.ViewInject;

/**
 * 学习时长
 */
public class StudyTimeActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_studytime_back)
    private ImageView iv_studytime_back;
    @ViewInject(R.id.tv_studytime)
    private TextView tv_studytime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_studytime;
    }

    @Override
    public void init() {
        iv_studytime_back.setOnClickListener(this);
        // The extra is concatenated unchanged between the two label parts, so the caller decides
        // its formatting; the number of decimals, for example, is whatever the caller put in.
        tv_studytime.setText("累计学习 " + getIntent().getStringExtra("data") + " 小时");
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
