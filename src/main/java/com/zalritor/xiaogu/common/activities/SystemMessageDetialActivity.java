/*
 * Shows one system message passed in the Intent under the key MyMessage: its title, its content,
 * and its time formatted by TimeUtils.friendly_time. The see-more icon is hidden, and the back
 * icon finishes the screen.
 */
package com.zalritor.xiaogu.common.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.MyMessage;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;

public class SystemMessageDetialActivity extends BaseActivity {
    @ViewInject(R.id.iv_addinfo_back)
    private ImageView iv_addinfo_back;
    @ViewInject(R.id.tv_systemitem_title)
    private TextView tv_systemitem_title;
    @ViewInject(R.id.tv_systemitem_content)
    private TextView tv_systemitem_content;
    @ViewInject(R.id.tv_systemitem_time)
    private TextView tv_systemitem_time;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.iv_seemore)
    private ImageView iv_seemore;

    @Override
    public int getLayoutId() {
        return R.layout.layout_systemmessage;
    }
    @Override
    public void init() {
        // The message arrives as a Serializable extra set by the caller.
        MyMessage myMessage = (MyMessage) getIntent().getSerializableExtra("MyMessage");
        // The layout has a see-more icon that this screen does not use.
        iv_seemore.setVisibility(View.GONE);
        iv_addinfo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_systemitem_title.setText(myMessage.getTitle());
        tv_systemitem_content.setText(myMessage.getContent());
        // The stored time is passed through TimeUtils.friendly_time for display rather than shown
        // raw.
        tv_systemitem_time.setText(TimeUtils.friendly_time(myMessage.getTime()));
    }
    @Override
    public View setDataView() {
        return ll_all;
    }
}
