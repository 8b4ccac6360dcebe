/*
 * Password reset screen: the user enters a phone number or email, requests a verification code,
 * then submits the code and a new password typed twice. Each click works out the account kind from
 * the entered text and stores it in type ("1" for phone, "2" otherwise), which the two request
 * methods use to choose between the phoneNo and email keys. Requesting a code disables the code
 * button and starts a 60-second countdown driven by handler and runable. Any failure of that
 * request (non-200 code, unparsable reply or onError) cancels the countdown and restores the
 * button at once. Submitting validates the fields locally before posting to forget_pwd, and a 200
 * reply closes the screen.
 */
package com.zalritor.xiaogu.common.activities;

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
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 修改密码(手机号或邮箱)
 * 校验验证码（authCode）
 * 输入新密码(confirm_pwd & confirm_pwd2)
 */

public class ConfirmPasswordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.bt_confirm)
    private Button bt_confirm;
    @ViewInject(R.id.et_confirm_phone)
    private EditText et_confirm_phone;
    @ViewInject(R.id.confirm_password_authCode)
    private EditText authCode;
    @ViewInject(R.id.confirm_password_authCode_button)
    private Button authCode_button;
    @ViewInject(R.id.et_confirm_pwd)
    private EditText confirm_pwd;
    @ViewInject(R.id.et_confirm_pwd2)
    private EditText confirm_pwd2;
    @ViewInject(R.id.login_actionbar_back)
    private LinearLayout actionbar_back;//返回按钮

    @ViewInject(R.id.ll_all)
    private RelativeLayout ll_all;
    /**
     * False while a countdown is running, so repeated taps neither restart the timer nor send a
     * second code request; set back to true when the countdown reaches zero or the send fails.
     */
    private boolean ButtonIsUse = true;//控制验证码发送过程
    /**
     * Seconds left in the countdown, shown as the button text; each tick of runable lowers it by
     * one, and every restore path resets it to 60 for the next request.
     */
    private int startTime = 60;
    private String type;// 注册的类型：1————手机；2————邮箱

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_password;
    }

    @Override
    public void init() {
        actionbar_back.setOnClickListener(this);
        authCode_button.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);//确定修改
    }

    @Override
    public View setDataView() {
            return ll_all;
        }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_actionbar_back:
                finish();
                break;
            case R.id.confirm_password_authCode_button:
                //授权码发送
                String registeNum = et_confirm_phone.getText().toString().trim();
                if (TextUtils.isEmpty(registeNum)) {
                    Toast.makeText(this, "请先输入手机号或邮箱", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (registeNum.length() == 11 && isInteger(registeNum)) {
                    type = "1";
                } else {
                    type = "2";
                }
                // The countdown is scheduled before the request is sent, so a failure callback can
                // cancel it with removeCallbacks; the button shows 60 now and 59 after the first
                // tick one second later.
                if (ButtonIsUse == true) {
                    ButtonIsUse = false;
                    authCode_button.setClickable(false);
                    authCode_button.setBackgroundResource(R.drawable.themecolor_corner);
                    authCode_button.setText(startTime + "");
                    handler.postDelayed(runable, 1000);//1秒后开始倒计时
                    getRegisterCode(type, registeNum);//发送验证码请求
                }
                break;
            case R.id.bt_confirm:
                //确定修改
                String register_num = et_confirm_phone.getText().toString().trim();
                if (TextUtils.isEmpty(register_num)) {
                    Toast.makeText(this, "请输入电话或邮箱", Toast.LENGTH_SHORT).show();
                    break;
                }

                // type is recomputed here instead of reusing the value from the code request, so
                // submitting does not depend on the user having tapped the code button in this
                // session.
                if (register_num.length() == 11 && isInteger(register_num)) {
                    type = "1";
                } else {
                    type = "2";
                }
                //校验验证码
                String authcode = authCode.getText().toString().trim();
                // Only the length is checked: the trimmed code must be exactly 4 characters, and
                // its content is left for the server to verify.
                if (authcode.length() != 4) {
                    Toast.makeText(this, "请输入合法验证码", Toast.LENGTH_SHORT).show();
                    break;
                }

                //输入新密码
                String pwd = confirm_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                String pwd2 = confirm_pwd2.getText().toString().trim();
                if (TextUtils.isEmpty(pwd2)) {
                    Toast.makeText(this, "请重新输入新密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Both entries are compared after trimming, so passwords that differ only in
                // surrounding spaces count as equal; both are still sent, as pwd and repwd.
                if (!pwd.equals(pwd2)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    break;
                }
                setNewPassword(type, register_num, pwd, pwd2, authcode);
                break;
        }
    }

    /**
     * 修改密码发送请求
     * @param type
     * @param register_num
     * @param pwd
     * @param repwd
     * @param authcode
     */
    private void setNewPassword(String type, String register_num, String pwd, String repwd, String authcode) {
        String url = "https://api.example/login/forget_pwd";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("type", type);
        map.put("vcode", authcode);//验证码
        map.put("pwd", pwd);//密码
        map.put("repwd", repwd);//在次输入密码
        // The account goes under a key that matches type, so the server receives either phoneNo or
        // email, never both.
        if (type.equals("1")) {
            map.put("phoneNo", register_num);//手机号
        } else {
            map.put("email", register_num);///邮箱
        }
        FastHttpUtils.postAddCookie(url, ConfirmPasswordActivity.this, mVaryViewHelper, map, new StringCookieCallBack(ConfirmPasswordActivity.this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    String msg = GsonUtils.getStr(s, "msg");
                    // On 200 the server's message is shown and the screen closes; on any other
                    // code the message is shown and the form stays open for another try. A parse
                    // error is only logged.
                    if (code.equals("200")) {
                        ToastUtil.showToast(msg);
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

    /**
     * 发送验证码请求
     * @param type
     * @param registeNum
     */
    private void getRegisterCode(String type, String registeNum) {
        String url = "https://api.example/login/send";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("type", type);
        if (type.equals("1")) {
            map.put("phoneNo", registeNum);//手机号
        } else {
            map.put("email", registeNum);///邮箱
        }
        FastHttpUtils.postAddCookie(url, ConfirmPasswordActivity.this, mVaryViewHelper, map, new StringCookieCallBack(ConfirmPasswordActivity.this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    String codeMsg = GsonUtils.getStr(s, "msg");
                    // A 200 reply leaves the countdown running, so the button stays disabled until
                    // the timer runs out.
                    if (code.equals("200")) {
                        Toast.makeText(ConfirmPasswordActivity.this, "信息发送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ConfirmPasswordActivity.this, codeMsg, Toast.LENGTH_SHORT).show();
                        // Restores the button at once: the pending tick is removed, the label and
                        // clickability come back, ButtonIsUse becomes true and startTime returns
                        // to 60, so the next request counts down from 60 again.
                        handler.removeCallbacks(runable);
                        authCode_button.setText("获取验证码");
                        authCode_button.setClickable(true);
                        authCode_button.setBackgroundResource(R.drawable.themecolor_corner);
                        ButtonIsUse = true;
                        startTime = 60;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply is treated like a rejected one and runs the same restore
                    // steps.
                    handler.removeCallbacks(runable);
                    authCode_button.setText("获取验证码");
                    authCode_button.setClickable(true);
                    authCode_button.setBackgroundResource(R.drawable.themecolor_corner);
                    ButtonIsUse = true;
                    startTime = 60;
                }

            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {

                // A network or HTTP failure also runs the restore steps, before the base
                // callback's own error handling.
                Toast.makeText(ConfirmPasswordActivity.this, "信息发送失败", Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(runable);
                authCode_button.setText("获取验证码");
                authCode_button.setClickable(true);
                authCode_button.setBackgroundResource(R.drawable.themecolor_corner);
                ButtonIsUse = true;
                startTime = 60;
                super.onError(call, response, e);
            }
        });

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it; field
     * initializers run while the activity is constructed on the main thread, so runable's button
     * updates run there.
     */
    private Handler handler = new Handler() {
    };
    /**
     * Each tick lowers startTime and shows it, then either reschedules itself one second later or,
     * at zero, restores the button. Starting from 60, the label reads 59 after one second and
     * returns to "获取验证码" after 60 seconds.
     */
    Runnable runable = new Runnable() {
        @Override
        public void run() {
            startTime--;
            authCode_button.setText(startTime + "");
            if (startTime <= 0) {
                authCode_button.setText("获取验证码");
                authCode_button.setClickable(true);
                authCode_button.setBackgroundResource(R.drawable.themecolor_corner);
                ButtonIsUse = true;
                startTime = 60;
            } else {
                handler.postDelayed(this, 1000);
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
        hide(confirm_pwd2);
    }

    /**
     * The pattern also accepts an empty string or a lone sign, because \d* may match nothing; the
     * callers here only reach it after checking for a length of 11.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
}
