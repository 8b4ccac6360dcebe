/*
 * Message hub screen that routes taps to other screens. init makes this activity the single click
 * listener for the back button and three message rows. onClick switches on the tapped view's id to
 * either finish this screen or start the matching activity with an explicit Intent.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.R;

/**
 * @描述:消息大厅
 */

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each field is tagged with a view id through ViewInject; init calls methods on the first four
     * without null checks, so they must be bound before init runs.
     */
    @ViewInject(R.id.iv_addinfo_back)
    private ImageView iv_addinfo_back;
    @ViewInject(R.id.rl_message_system)
    private RelativeLayout rl_message_system;
    @ViewInject(R.id.rl_message_action)
    private RelativeLayout rl_message_action;
    @ViewInject(R.id.rl_message_mynotice)
    private RelativeLayout rl_message_mynotice;
    @ViewInject(R.id.tv_mesage_systemtime)
    private TextView tv_mesage_systemtime;
    @ViewInject(R.id.tv_message_content)
    private TextView tv_message_content;
    @ViewInject(R.id.tv_message_content2)
    private TextView tv_message_content2;
    @ViewInject(R.id.tv_message_content3)
    private TextView tv_message_content3;
    @ViewInject(R.id.tv_message_actiontime)
    private TextView tv_message_actiontime;

    @ViewInject(R.id.tv_message_mynoticetime)
    private TextView tv_message_mynoticetime;
    @Override
    public int getLayoutId() {
        return R.layout.activity_messagecenter;
    }

    @Override
    public void init() {
        // One listener serves all four views, so a new clickable view needs both a
        // setOnClickListener call here and a case in onClick.
        iv_addinfo_back.setOnClickListener(this);
        rl_message_system.setOnClickListener(this);
        rl_message_action.setOnClickListener(this);
        rl_message_mynotice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch and are ignored.
        switch (v.getId()){
            case R.id.iv_addinfo_back: // 返回
                finish();
                break;
            case R.id.rl_message_system: // 系统消息
                Intent system = new Intent(this,MyInfoActivity.class);
                startActivity(system);
                break;
            case R.id.rl_message_action: // 商城活动
                Intent action = new Intent(this,ActionMessageActivity.class);
                startActivity(action);
                break;
            case R.id.rl_message_mynotice: // 我的通知
                Intent attifcation = new Intent(this,AttifcationActivity.class);
                startActivity(attifcation);
                break;
        }
    }
}
