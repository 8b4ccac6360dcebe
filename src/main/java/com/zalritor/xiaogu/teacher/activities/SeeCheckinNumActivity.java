/*
 * Lists either the students who checked in or those who did not, using data passed in entirely by
 * the launching intent. The boolean extra "chechined" (true when absent) picks the title and the
 * bundle to read. Entries are taken from that bundle under the keys "0" to size-1 and gathered
 * into one list of the shared base type for the grid adapter. No request is made; the back button
 * only closes the screen.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.adapter.SeekCheckinNumAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.SignInfo;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/** 学生列表 */
public class SeeCheckinNumActivity extends BaseActivity {

    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.ll_studentlist_all)
    private GridView ll_studentlist_all;
    @ViewInject(R.id.iv_studentlist_back)
    private ImageView iv_studentlist_back;
    @ViewInject(R.id.tv_edit)
    private TextView tv_edit;
    @ViewInject(R.id.tv_classdetial_title)
    private TextView tv_classdetial_title;

    /**
     * Holds IsSignEntity or NoSignEntity items, never both at once, since only one bundle is read
     * per launch.
     */
    private List<SignInfo.BaseEntity> infos = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_studentlist;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        boolean chechined = intent.getBooleanExtra("chechined", true);
        // With size 0 (the default) no bundle entry is read and the grid gets no adapter.
        int size = intent.getIntExtra("size", 0);
        if (chechined) {
            tv_classdetial_title.setText("签到人数");
            Bundle isSign = intent.getBundleExtra("isSign");
            for (int i = 0; i < size; i++) {
                // Each entry is stored as a Serializable under its index as a string. For example,
                // size 3 reads keys "0", "1" and "2".
                SignInfo.IsSignEntity isSignEntity = (SignInfo.IsSignEntity) isSign.getSerializable(i + "");
                infos.add(isSignEntity);
            }
        } else {
            tv_classdetial_title.setText("未签到人数");
            Bundle noSign = intent.getBundleExtra("noSign");
            for (int i = 0; i < size; i++) {
                SignInfo.NoSignEntity noSignEntity = (SignInfo.NoSignEntity) noSign.getSerializable(i + "");
                infos.add(noSignEntity);
            }
        }
        // The edit action of the shared student-list layout is hidden because this screen only
        // displays names.
        tv_edit.setVisibility(View.GONE);
        iv_studentlist_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (infos != null && infos.size() > 0) {
            ll_studentlist_all.setAdapter(new SeekCheckinNumAdapter(this, infos));
        }
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

}
