/*
 * Lets a teacher edit a teaching location on the shared add-info layout. init sets the title,
 * fills the text field from the "location" extra, and wires the submit row and back button.
 * result() trims the text, writes it back into the launching Intent under "location", and finishes
 * with result code 20. The back button finishes without setting a result.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;

//授课地点
public class AddClassT2Activity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_addinfo_back)
    private ImageView iv_addinfo_back;
    @ViewInject(R.id.rl_addinfo_subsim)
    private RelativeLayout rl_addinfo_subsim;
    @ViewInject(R.id.tv_addinfo_hint)
    private TextView tv_addinfo_hint;
    @ViewInject(R.id.et_addinfo_contnt)
    private EditText et_addinfo_contnt;

    @ViewInject(R.id.tv_addinfo_title)
    private TextView tv_addinfo_title;//标题
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;

    /**
     * Kept from init so result() can send the launching Intent back, with its other extras, as the
     * result data.
     */
    private Intent intent;


    @Override
    public int getLayoutId() {
        return R.layout.activity_addinfo;
    }

    @Override
    public void init() {
        intent = getIntent();
        tv_addinfo_title.setText("授课地点");
        String location = intent.getStringExtra("location");
        // A missing extra gives null, which leaves the field empty.
        et_addinfo_contnt.setText(location);
        rl_addinfo_subsim.setOnClickListener(this);

        // Only the hint text takes the teacher theme color.
        tv_addinfo_hint.setTextColor(ColorUtils.getTeacherThemeColor());
        iv_addinfo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    //点击按钮数据跳转
    private void result() {
        // Trimmed, so "  Room 3 " comes back as "Room 3", and a blank field comes back as "".
        String location = et_addinfo_contnt.getText().toString().trim();
        intent.putExtra("location", location);
        // Result code 20 with the original Intent, which now carries the edited location.
        setResult(20, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only KEYCODE_UNKNOWN returns the location, and the event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            result();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The submit row is the only view that uses this activity as its click listener.
            case R.id.rl_addinfo_subsim:
                result();
                break;
        }
    }
}
