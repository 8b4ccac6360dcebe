/*
 * Hosts the three main tabs of home, "wo" and news in one container, switched by a RadioGroup. The
 * "wo" tab is a teacher or a student fragment, chosen once from MyApplication. showFragment adds
 * each fragment the first time it is shown and only hides or shows it afterwards, so each tab
 * keeps its state. A "target" extra of "wo", at launch or in a later intent, opens that tab.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.fragment.Fragment1;
import com.zalritor.xiaogu.common.fragment.Fragment3;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.student.fragment.FragmentS;
import com.zalritor.xiaogu.teacher.fragment.FragmentT;

/**
 * 主界面：首页、我、资讯
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.rg_main)
    private RadioGroup rg_main;
    @ViewInject(R.id.rb_main_home)
    private RadioButton rb_main_home;
    @ViewInject(R.id.rb_main_wo)
    private RadioButton rb_main_wo;
    private Fragment[] fragments;
    /**
     * added[i] is true once fragments[i] is in the container, which prevents a second add of the
     * same fragment.
     */
    private boolean[] added = new boolean[3];
    private Fragment current;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        Fragment wo;
        if (MyApplication.getInstance().isTeacher()) {
            wo = new FragmentT();
        } else {
            wo = new FragmentS();
        }
        fragments = new Fragment[]{new Fragment1(), wo, new Fragment3()};
        // The listener is set before the first setChecked, so that setChecked calls showFragment
        // and puts up the first tab.
        rg_main.setOnCheckedChangeListener(this);
        if ("wo".equals(getIntent().getStringExtra("target"))) {
            rb_main_wo.setChecked(true);
        } else {
            rb_main_home.setChecked(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Other targets leave the current tab as it is.
        if ("wo".equals(intent.getStringExtra("target"))) {
            rb_main_wo.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_main_home:
                showFragment(0);
                break;
            case R.id.rb_main_wo:
                showFragment(1);
                break;
            case R.id.rb_main_news:
                showFragment(2);
                break;
        }
    }

    /**
     * Example: starting on home and then tapping news hides Fragment1, adds Fragment3 and sets
     * added[2]; tapping news again later only shows it.
     */
    private void showFragment(int index) {
        Fragment fragment = fragments[index];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (added[index]) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_main_content, fragment);
            added[index] = true;
        }
        transaction.commit();
        current = fragment;
    }
}
