/*
 * Settings screen that links to profile, account, feedback and about pages, shows and clears the
 * cache size, and holds two no-WiFi switches. Each switch writes to both the static field in
 * MyApplication and the preference under the same name, so the running app and later launches
 * agree. Logout clears the saved info for the current role, drops every cookie and returns to
 * login.
 */
package com.zalritor.xiaogu.common.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.CatchUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.SaveUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.iv_setting_back)
    private ImageView iv_setting_back;
    @ViewInject(R.id.tv_setting_selfinfo)
    private TextView tv_setting_selfinfo;
    @ViewInject(R.id.tv_setting_accountsafe)
    private TextView tv_setting_accountsafe;
    @ViewInject(R.id.tv_setting_feedback)
    private TextView tv_setting_feedback;
    @ViewInject(R.id.tv_setting_about)
    private TextView tv_setting_about;
    @ViewInject(R.id.ll_setting_clear)
    private LinearLayout ll_setting_clear;
    @ViewInject(R.id.tv_setting_catchsize)
    private TextView tv_setting_catchsize;
    @ViewInject(R.id.cb_setting_play)
    private CheckBox cb_setting_play;
    @ViewInject(R.id.cb_setting_download)
    private CheckBox cb_setting_download;
    @ViewInject(R.id.tv_setting_logout)
    private TextView tv_setting_logout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void init() {
        iv_setting_back.setOnClickListener(this);
        tv_setting_selfinfo.setOnClickListener(this);
        tv_setting_accountsafe.setOnClickListener(this);
        tv_setting_feedback.setOnClickListener(this);
        tv_setting_about.setOnClickListener(this);
        ll_setting_clear.setOnClickListener(this);
        tv_setting_logout.setOnClickListener(this);
        // Takes the role so that the size matches what is stored for teachers or for students.
        CatchUtils.getCatchSize(this, getPackageManager(), MyApplication.getInstance().isTeacher(), tv_setting_catchsize);
        // The boxes are set before their listeners are added, so loading the saved state does not
        // write the preference again.
        cb_setting_play.setChecked(MyApplication.isNoWifiPlay);
        cb_setting_download.setChecked(MyApplication.isNoWifiDownload);
        cb_setting_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.isNoWifiPlay = isChecked;
                SPreference.setBoolean(SettingActivity.this, "isNoWifiPlay", isChecked);
            }
        });
        cb_setting_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.isNoWifiDownload = isChecked;
                SPreference.setBoolean(SettingActivity.this, "isNoWifiDownload", isChecked);
            }
        });
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_back:
                finish();
                break;
            case R.id.tv_setting_selfinfo:
                IntentUtils.toSelfInfo(this, SelfInfoActivity.class);
                break;
            case R.id.tv_setting_accountsafe:
                IntentUtils.toAccountSafe(this, AccountSafeActivity.class);
                break;
            case R.id.tv_setting_feedback:
                IntentUtils.toFeedback(this, FeedbackActivity.class);
                break;
            case R.id.tv_setting_about:
                IntentUtils.toWebViewShowInfo(this, WebViewShowInfoActivity.class, null);
                break;
            case R.id.ll_setting_clear:
                // The size is computed again right after clearing, so the label shows the new
                // value.
                CatchUtils.cacheAll(this, getPackageManager());
                CatchUtils.getCatchSize(this, getPackageManager(), MyApplication.getInstance().isTeacher(), tv_setting_catchsize);
                ToastUtil.showToast("缓存已清除");
                break;
            case R.id.tv_setting_logout:
                if (MyApplication.getInstance().isTeacher()) {
                    SaveUtils.clearTeacherInfo(this);
                } else {
                    SaveUtils.clearStudentInfo(this);
                }
                // Without removing the cookies, later requests would still carry the old session.
                OkHttpUtils.getInstance().getCookieJar().getCookieStore().removeAllCookie();
                IntentUtils.toLogin(this, LoginActivity.class);
                finish();
                break;
        }
    }
}
