/*
 * Student-side screen that only hands BaseActivity the activity_setting layout id, and its init
 * hook does nothing.
 */
package com.zalritor.xiaogu.student.activities;

import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.student.R;

public class MyClassActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void init() {

    }
}
