/*
 * Lists the previews handed over in the intent and opens the detail screen for the one tapped.
 * init rebuilds the list from a bundle of serialized beans, sets the title by role and binds a
 * PreviewListAdapter. The layout is shared with PreviewDetialActivity, so its book-name view is
 * hidden here.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.adapter.PreviewListAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.PreviewSimpleBean;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PreviewListActivity extends BaseActivity {
    @ViewInject(R.id.iv_choicechapter_back)
    private ImageView iv_choicechapter_back;
    @ViewInject(R.id.tv_choicechapter_title)
    private TextView tv_choicechapter_title;
    @ViewInject(R.id.ll_choicechapter_chapter)
    private ListView ll_choicechapter_chapter;
    @ViewInject(R.id.tv_bookname)
    private TextView tv_bookname;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    /**
     * Filled once in init and shared with the adapter and the click listener, so row positions
     * match list indexes.
     */
    private List<PreviewSimpleBean> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_choicepreview;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // The count defaults to 0, in which case the loop never runs and the bundle is not read.
        int size = intent.getIntExtra("size", 0);
        Bundle bundle = intent.getBundleExtra("previewlist");
        tv_bookname.setVisibility(View.GONE);
        // previews are stored in the bundle under their index as key
        for (int i = 0; i < size; i++) {
            // With a size of 3 the keys read are 0, 1 and 2, and each value is cast to
            // PreviewSimpleBean.
            PreviewSimpleBean previewSimpleBean = (PreviewSimpleBean) bundle.getSerializable("" + i);
            list.add(previewSimpleBean);
        }
        iv_choicechapter_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewListActivity.this.finish();
            }
        });
        if (MyApplication.getInstance().isTeacher()) {
            tv_choicechapter_title.setText("课堂预习");
        } else {
            tv_choicechapter_title.setText("我的预习");
        }
        ll_choicechapter_chapter.setAdapter(new PreviewListAdapter(PreviewListActivity.this.list, PreviewListActivity.this));
        ll_choicechapter_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added here, so the row position is the list index; the preview id
                // of that row is handed to PreviewDetialActivity.
                IntentUtils.toPreviewDetial(PreviewListActivity.this, PreviewDetialActivity.class, list.get(position).getPreviewId());
            }
        });
    }
    @Override
    public View setDataView() {
        return ll_all;
    }
}
