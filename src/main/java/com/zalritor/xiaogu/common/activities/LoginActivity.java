/*
 * Signs a user in with a phone number or email and a password, then opens the main screen. A click
 * on the login button checks both fields, picks the account kind and calls login. login posts the
 * form with cookies and, on a "200" reply, stores the returned data as teacher or student info
 * before opening MainActivity and closing. Other clicks close the screen or open the
 * password-reset and registration screens, and onActivityResult also closes it when a child screen
 * reports a successful login.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.manager.ThreadManager;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SaveUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.login_actionbar_back)
    private LinearLayout      actionbar_back;
    @ViewInject(R.id.login_userid)
    private EditText          login_name;
    @ViewInject(R.id.et_login_pwd)
    private EditText          login_pwd;
    @ViewInject(R.id.bt_login_login)
    private Button            login_sure;
    @ViewInject(R.id.tv_login_forget)
    private TextView          login_forget;
    @ViewInject(R.id.tv_login_register)
    private TextView          login_register;
    @ViewInject(R.id.rl_all)
    private RelativeLayout    rl_all;
    /**
     * Set afresh on each login click from the trimmed text fields; type holds "1" for a phone
     * number and "2" for anything else.
     */
    private String            userName;
    private String            pwd;
    private String            type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;

    }

    @Override
    public void init() {
        // All four views share this activity as listener, so onClick tells them apart by view id.
        login_sure.setOnClickListener(this);
        actionbar_back.setOnClickListener(this);
        login_forget.setOnClickListener(this);
        login_register.setOnClickListener(this);

    }

    @Override
    public View setDataView() {
        return rl_all;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_actionbar_back:
                finish();
                break;
            case R.id.bt_login_login:
                // Trimmed so surrounding spaces neither count toward the 11-character phone test
                // nor reach the server.
                userName = login_name.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(this, "请输入手机号或邮箱", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    //判断是邮箱登录还是手机号登录
                    if (userName.length() == 11 && isInteger(userName)) {
                        type = "1";
                    } else {
                        type = "2";
                    }
                }
                // The password is read only after the account name passed, so an empty name stops
                // with its own toast before the password is looked at.
                pwd = login_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请输入密码登陆", Toast.LENGTH_SHORT).show();
                    break;
                }
                login(type, userName, pwd);
                break;
            case R.id.tv_login_forget:
                IntentUtils.toConfirmPassword(this, ConfirmPasswordActivity.class);
                break;
            case R.id.tv_login_register:
                IntentUtils.toRegiste(LoginActivity.this, RegisteActivity.class);
                break;

        }

    }

    /**
     * 接收关闭登录界面的指令
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is handled alike: only the "login" extra decides, and a result
        // without an Intent is ignored.
        if (data != null) {
            String login = data.getStringExtra("login");
            if ("登录成功".equals(login)) {
                IntentUtils.toMain(LoginActivity.this, MainActivity.class);
                finish();
            }
        }

    }

    /**
     * 登录操作
     *
     * @param type     手机or邮箱的标识
     * @param userName 手机号or邮箱
     * @param pwd      密码
     */
    private void login(String type, String userName, String pwd) {
        final String url = "https://api.example/login/user_login";
        final HashMap<String, String> map = MapUtils.getInstance();
        map.put("type", type); //类型
        // The name goes under phoneNo or email according to type, so the request carries only the
        // key for the detected kind.
        if (type.equals("1")) {
            map.put("phoneNo", userName);
        } else {
            map.put("email", userName);
        }
        String genre;
        // genre is "2" when PACKAGE_APP is 0 and "1" for every other value.
        if (MyApplication.getInstance().PACKAGE_APP == 0) {
            genre = "2";
        } else {
            genre = "1";
        }
        map.put("genre", genre);
        map.put("pwd", pwd);
        LogUtils.d("url", url);
        LogUtils.d("type", type);
        // Posted with cookies; the callback's super.onSuccess runs first, then the reply's code,
        // msg and data fields are read as strings.
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                String code;
                String msg;
                String data;
                try {
                    code = GsonUtils.getStr(s, "code");
                    msg = GsonUtils.getStr(s, "msg");
                    data = GsonUtils.getStr(s, "data");
                    if ("200".equals(code)) {
                        // Copied to a final local so the anonymous Runnable below can capture it.
                        final String finalData1 = data;
                        Runnable r;
                        // Teacher builds store the data with seavTeacherInfo and all others with
                        // seavStudentInfo; both then open MainActivity and finish this screen.
                        if(MyApplication.getInstance().PACKAGE_APP == MyApplication.APP_TEACHER) {
                            r = new Runnable() {
                                @Override
                                public void run() {
                                    SaveUtils.seavTeacherInfo(getBaseContext(), finalData1);
                                    IntentUtils.toMain(LoginActivity.this, MainActivity.class);
                                    finish();
                                }
                            };
                        }else{
                            r = new Runnable() {
                                @Override
                                public void run() {
                                    SaveUtils.seavStudentInfo(getBaseContext(), finalData1);
                                    IntentUtils.toMain(LoginActivity.this, MainActivity.class);
                                    finish();
                                }
                            };
                        }
                        // The chosen step runs through ThreadManager's short-task executor rather
                        // than inline in the callback.
                        ThreadManager.getInstance().executeShortTask(r);

                    } else {
                        // Any code other than "200" shows the server's msg and leaves the user on
                        // this screen.
                        ToastUtil.showToast(msg);
                    }

                } catch (JSONException e) {
                    // A reply whose fields cannot be read is only logged; the user sees no
                    // message.
                    e.printStackTrace();
                }

            }
        });
    }

    //判断一个字符串是否都为数字
    public static boolean isInteger(String str) {
        // Accepts an optional leading "-" or "+" followed by any number of digits, so "123" and
        // "+45" match while "12a" does not; the empty string matches too, but onClick rejects an
        // empty name first.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

}
