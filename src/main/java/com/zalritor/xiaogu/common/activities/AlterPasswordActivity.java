/*
 * Lets a signed-in user change their password. The confirm button reads three fields, checks that
 * all are filled and that the two new entries match, and then posts the user id with the old and
 * new passwords. If the response code is "200", the stored teacher or student info is cleared, the
 * login screen opens, and each activity in the application's list is finished along with this one.
 * Any other code shows the server's message. Input is checked only locally before the request is
 * sent.
 */
package com.zalritor.xiaogu.common.activities;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.SaveUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 修改密码
 */
public class AlterPasswordActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.bt_alterPay_back)
    private ImageView mBackButton;
    @ViewInject(R.id.et_nowPay_pwd)
    private EditText mOldPwd;
    @ViewInject(R.id.et_newPay_pwd)
    private EditText mNewPwd;
    @ViewInject(R.id.et_newPay_pwd2)
    private EditText mPwdAgain;
    @ViewInject(R.id.bt_newPay_ok)
    private Button mOK;
    @ViewInject(R.id.alterPay_title)
    private TextView mTitle;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;

    @Override
    public int getLayoutId() {
        return R.layout.activity_alter_pay_pwd;
    }

    @Override
    public void init() {
        mTitle.setText("修改密码");
        mBackButton.setOnClickListener(this);
        mOK.setOnClickListener(this);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    @Override
    public void onClick(View v) {
        // Only the back and confirm views register this listener, so any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.bt_alterPay_back:
                finish();
                break;
            case R.id.bt_newPay_ok:
                updatePwd();
                break;
        }
    }

    /**
     * 更新密码
     */
    public void updatePwd() {
        // Trimming drops leading and trailing spaces before sending, and a field holding only
        // spaces counts as empty.
        String mOldPwdStr = mOldPwd.getText().toString().trim();
        String mNewPwdStr = mNewPwd.getText().toString().trim();
        String mPwdAgainStr = mPwdAgain.getText().toString().trim();

        // Checks run in order: an empty field is reported first, so a mismatch is reported only
        // once all three fields are filled.
        if (TextUtils.isEmpty(mOldPwdStr) || TextUtils.isEmpty(mNewPwdStr) || TextUtils.isEmpty(mPwdAgainStr)) {
            ToastUtil.showToast("信息填写不完整");
        }else if(!mNewPwdStr.equals(mPwdAgainStr)){
            ToastUtil.showToast("两次密码输入不一致");
        }else{
            String url = "https://api.example/user/update_pwd";
            HashMap<String, String> map = MapUtils.getInstance();
            map.put("userId", SPreference.getId(this));
            map.put("old_pwd", mOldPwdStr);
            // The confirm value is sent, and in this branch it equals the new value, for example
            // "abc1" in both fields.
            map.put("new_pwd", mPwdAgainStr);

            LogUtils.d("url",url);
            LogUtils.d("uid",SPreference.getId(this));
            FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    super.onSuccess(s, call, response);
                    LogUtils.d("修改密码", s);

                    try {
                        // Only the exact string "200" counts as success. Any other code shows the
                        // msg field, and a JSONException while reading the body shows a generic
                        // busy message instead.
                        if ("200".equals(GsonUtils.getStr(s, "code"))) {
                            ToastUtil.showToast("修改密码成功,请重新登录验证身份");
                            // The saved profile that is cleared depends on the role held by the
                            // application instance, and the user is then sent to log in again.
                            if (MyApplication.getInstance().isTeacher()) {
                                SaveUtils.clearTeacherInfo(getBaseContext());
                            } else {
                                SaveUtils.clearStudentInfo(getBaseContext());
                            }

                            // Login is started before the tracked activities are finished, so the
                            // app has a screen to land on. Finishing this activity afterwards
                            // covers the case where it is not in the list.
                            IntentUtils.toLogin(AlterPasswordActivity.this, LoginActivity.class);
                            List<Activity> list = MyApplication.getInstance().activityList;
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).finish();
                            }
                            AlterPasswordActivity.this.finish();
                        } else {
                            ToastUtil.showToast(GsonUtils.getStr(s, "msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast("服务器忙，请稍后再试");
                    }

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, whether or not a change was attempted or succeeded.
        hide(mPwdAgain);
    }

}
