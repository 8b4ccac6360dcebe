/*
 * Drives a registration screen that takes a phone number or email, a password and a four-character
 * verification code, and sends them to three server endpoints. Tapping the code button requests a
 * code and starts a 60-second countdown on a main-thread Handler; the request's failure paths and
 * onDestroy stop that countdown. Tapping register posts the new account, and on success logs in
 * with the same fields and, three seconds later on a Timer thread, asks for the new user's info. A
 * successful login hands result code 10 back to the caller, saves the returned data on a
 * background task and closes the screen. The fields ButtonIsUse, startTime and runable hold the
 * countdown state shared by the click handler, the Runnable and the request callbacks.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.manager.ThreadManager;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.SaveUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class RegisteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by login from PACKAGE_APP and read in its success callback to choose between teacher and
     * student storage; onClick uses its own local genre instead.
     */
    private String genre;
    @ViewInject(R.id.register_password_authCode_button)
    private Button registerbutton;
    @ViewInject(R.id.ll_all)
    private RelativeLayout ll_all;
    @ViewInject(R.id.login_actionbar_back)
    private LinearLayout actionbar_back;
    @ViewInject(R.id.et_register_phone)
    private EditText register_phone;
    @ViewInject(R.id.et_register_pwd)
    private EditText register_pwd;
    @ViewInject(R.id.register_password_authCode)
    private EditText password_authCode;
    @ViewInject(R.id.bt_register)
    private Button bt_register;
    /**
     * False while a countdown runs, so further taps on the code button send no new request until
     * the countdown ends or a failure path sets it back.
     */
    private boolean ButtonIsUse = true;
    /**
     * Seconds left, shown on the code button; every path that ends the countdown puts it back to
     * 60 for the next request.
     */
    private int startTime = 60;
    /**
     * Created and scheduled by register's success callback, cancelled by its own task after it
     * fires and also by getData's callback on a 200 reply.
     */
    Timer timer;
    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void init() {
        actionbar_back.setOnClickListener(this);
        registerbutton.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        registerbutton.setOnClickListener(this);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_actionbar_back:
                finish();
                break;
            case R.id.register_password_authCode_button:
                String registeNum = register_phone.getText().toString().trim();
                if (TextUtils.isEmpty(registeNum)) {
                    Toast.makeText(this,"请先输入手机号或邮箱",Toast.LENGTH_SHORT).show();
                } else {
                    if (ButtonIsUse) {
                        ButtonIsUse = false;
                        registerbutton.setClickable(false);
                        registerbutton.setBackgroundResource(R.drawable.themecolor_corner);
                        registerbutton.setText(""+startTime);
                        String type = "2";
                        if (registeNum.length() == 11 && isInteger(registeNum)) {
                            type = "1";
                        }
                        //开始执行倒计时
                        handler.postDelayed(runable, 1000);
                        getRegisterCode(type, registeNum);
                    }
                }
                break;
            case R.id.bt_register:
                String register_num = register_phone.getText().toString().trim();
                if (TextUtils.isEmpty(register_num)) {
                    Toast.makeText(this,"请输入电话或邮箱",Toast.LENGTH_SHORT).show();
                } else {
                    String type_rs = "2";
                    if (register_num.length() == 11 && isInteger(register_num)) {
                        type_rs = "1";
                    }
                    String authcode = password_authCode.getText().toString().trim();
                    // Only the length is checked here, so any four characters pass; whether the
                    // code matches is left to the server.
                    if (authcode.length() == 4) {
                        String pwd = register_pwd.getText().toString().trim();
                        if (TextUtils.isEmpty(pwd)) {
                            Toast.makeText(this,"请输入注册用密码",Toast.LENGTH_SHORT).show();
                        } else {
                            // genre is "2" when PACKAGE_APP is 0 and "1" otherwise, the same rule
                            // login applies to its field.
                            String genre = "1";
                            if (MyApplication.getInstance().PACKAGE_APP == 0) {
                                genre = "2";
                            }
                            register(register_num, genre, authcode, pwd,type_rs);
                        }

                    } else {
                        Toast.makeText(this,"请输入合法验证码",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;


        }
    }

    private void register(String register_num, String genre, String authcode, String pwd,final String type) {
        String url = "https://api.school.example/login/user_reg";
        HashMap<String, String> map = MapUtils.getInstance();
        // type, vcode, genre and pwd are always sent; the account goes under phoneNo for type "1"
        // and under email otherwise.
        map.put("type", type);
        map.put("vcode", authcode);
        map.put("genre", genre);
        map.put("pwd", pwd);
        if (type.equals("1")) {
            map.put("phoneNo", register_num);
        } else {
            map.put("email", register_num);
        }
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    String data = GsonUtils.getStr(s, "data");
                    String msg = GsonUtils.getStr(s, "msg");
                    //注册成功
                    if (code.equals("200")) {
                        final String id = GsonUtils.getStr(data,"id");
                        // The info request runs once, 3000 ms after registration succeeds, on the
                        // Timer's own thread rather than the main thread.
                        timer=new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                               getData(id);
                               // Cancelling after the single task ends the Timer's thread; a later
                               // cancel from getData's callback has no further effect.
                               timer.cancel();
                            }
                        },3000);
                        // Login reads the phone and password fields again, trimmed, instead of
                        // reusing register's arguments; type is the value worked out when register
                        // was tapped.
                        login(type,register_phone.getText().toString().trim(),register_pwd.getText().toString().trim());//注册成功自动登录
                    } else {

                        ToastUtil.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData(String id) {
        String url = "https://api.school.example/home/get_info/";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", id);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // A 200 reply only cancels the shared timer; the returned info is not read or
                    // kept here.
                    if ("200".equals(code)){
                        timer.cancel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取注册验证码
     *
     * @param type       "1" 为电话, "2" 为邮箱
     * @param registeNum 电话或者邮箱
     */
    private void getRegisterCode(String type, String registeNum) {
        String url = "https://api.school.example/login/send";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("type", type);
        // Same split as register: the value goes under phoneNo for type "1" and under email
        // otherwise.
        if (type.equals("1"))
            map.put("phoneNo", registeNum);
        else
            map.put("email", registeNum);

        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    String codeMsg = GsonUtils.getStr(s,"msg");
                    // On success the countdown keeps running, so the button stays disabled until
                    // it reaches zero.
                    if (code.equals("200")) {
                        Toast.makeText(RegisteActivity.this, "信息发送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other code shows the server's msg and undoes the countdown: the
                        // pending tick is removed, the label and clickability come back, and
                        // ButtonIsUse and startTime are reset.
                        Toast.makeText(RegisteActivity.this,codeMsg,Toast.LENGTH_SHORT).show();
                        handler.removeCallbacks(runable);
                        registerbutton.setText("获取验证码");
                        registerbutton.setClickable(true);
                        registerbutton.setBackgroundResource(R.drawable.themecolor_corner);
                        ButtonIsUse = true;
                        startTime = 60;

                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is handled like a failure code, with the same
                    // reset of the countdown and button.
                    e.printStackTrace();
                    handler.removeCallbacks(runable);
                    registerbutton.setText("获取验证码");
                    registerbutton.setClickable(true);
                    registerbutton.setBackgroundResource(R.drawable.themecolor_corner);
                    ButtonIsUse = true;
                    startTime = 60;
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // A failed request resets the countdown the same way before the base callback
                // handles the error.
                Toast.makeText(RegisteActivity.this, "信息发送失败", Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(runable);
                registerbutton.setText("获取验证码");
                registerbutton.setClickable(true);
                registerbutton.setBackgroundResource(R.drawable.themecolor_corner);
                ButtonIsUse = true;
                startTime = 60;
                super.onError(call, response, e);
            }
        });
    }

    private void login(final String type,String userName,String pwd) {
        String url = "https://api.school.example/login/user_login";
        HashMap<String,String> map = MapUtils.getInstance();
        map.put("pwd",pwd);
        map.put("type",type);
        if (type.equals("1")){
            map.put("phoneNo",userName);
        }else {
            map.put("email",userName);
        }
        // Recomputes the field genre with the same rule as onClick, since the success callback
        // below reads the field.
        if (MyApplication.getInstance().PACKAGE_APP == 0) {
            genre = "2";
        } else {
            genre = "1";
        }
        map.put("genre",genre);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                String code = "";
                String msg = "";
                String data = "";
                try {
                    code = GsonUtils.getStr(s,"code");
                    msg = GsonUtils.getStr(s,"msg");
                    data = GsonUtils.getStr(s,"data");
                    // Only code "200" counts as logged in; any other code shows msg and leaves the
                    // screen open.
                    if ("200".equals(code)) {
                        Intent intent = getIntent();
                        intent.putExtra("login","登录成功");
                        // Hands the caller result code 10 with a "login" extra, using the intent
                        // this screen was started with.
                        setResult(10,intent);
                        final String finalData = data;
                        Runnable r=null;
                        // genre was just assigned the literal "2" or "1", so this branch picks
                        // teacher storage for "2" and student storage for "1".
                        if (genre == "2"){
                           r= new Runnable() {
                                @Override
                                public void run() {
                                    SaveUtils.seavTeacherInfo(getBaseContext(), finalData);
                                }
                            };
                        }else {
                            r= new Runnable() {
                                @Override
                                public void run() {
                                    SaveUtils.seavStudentInfo(getBaseContext(), finalData);
                                }
                            };
                        }
                        // The save runs on ThreadManager's short-task pool with the captured data,
                        // so finish does not wait for it.
                        ThreadManager.getInstance().executeShortTask(r);
                        finish();
                    } else {
                        ToastUtil.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //判断是否为整数
    public static boolean isInteger(String str) {
        // Accepts an optional leading + or - followed by any number of digits, including none, so
        // an empty string matches and "+1234567890", at 11 characters, also counts as a phone
        // number.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
    private Handler handler = new Handler();

    //利用Handler 每1s执行一次线程,延时操作
    Runnable runable = new Runnable() {
        @Override
        public void run() {
            startTime--;
            registerbutton.setText(""+startTime);
            // At zero the button is re-enabled and the state reset, and no further tick is posted,
            // which ends the loop.
            if (startTime <= 0) {
                registerbutton.setText("获取验证码");
                registerbutton.setClickable(true);
                registerbutton.setBackgroundResource(R.drawable.themecolor_corner);
                ButtonIsUse = true;
                startTime = 60;
            } else {
                handler.postDelayed(this, 1000);//每隔一秒执行一次
            }
        }
    };

    @Override
    protected void onDestroy() {
        // a code countdown still running ends with the screen
        handler.removeCallbacks(runable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the password field to the base class's hide each time the screen is paused.
        hide(register_pwd);
    }
}
