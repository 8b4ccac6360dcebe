/*
 * Activity opened from the message center's action row; it supplies its layout id and does no
 * setup.
 */
package com.zalritor.xiaogu.common.activities;

import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.R;

public class ActionMessageActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_actionmessage;
    }

    @Override
    public void init() {

    }
}
