/*
 * Lets the user bind an email address, or replace a bound one, using codes sent to the address.
 * init reads the "bind" and "number" extras: "false" hides ll_alter_miss and sets the binding
 * title, while any other value shows it and prefills the current address. Each code button checks
 * its field, calls getCode and drives a 60-second countdown through startTime and stopTime, with
 * the countdown state shared by both buttons. Commit posts to the bind or update endpoint
 * depending on "bind". On a "200" code it stores the new address under "email" in preferences and
 * closes the screen.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindupdate;
    }

    @ViewInject(R.id.bt_addcard_back)
    private ImageView bt_addcard_back;
    @ViewInject(R.id.bind_title)
    private TextView bind_title;
    @ViewInject(R.id.btn_binding_commit)
    private Button btn_binding_commit;
    @ViewInject(R.id.ll_alter_miss)
    private LinearLayout ll_alter_miss;

    @ViewInject(R.id.bt_binding_authCode_button1)
    private Button bt_binding_authCode_button1;
    @ViewInject(R.id.bt_binding_authCode_button2)
    private Button bt_binding_authCode_button2;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.et_binding_authCode1)
    private EditText et_binding_authCode1;
    @ViewInject(R.id.et_binding_authCode2)
    private EditText et_binding_authCode2;
    @ViewInject(R.id.et_binding_number1)
    private EditText et_binding_number1;
    @ViewInject(R.id.et_binding_number2)
    private EditText et_binding_number2;

    /**
     * "true" selects the update request on commit; any other value, null included, selects the
     * bind request.
     */
    private String bind;
    /**
     * The currently bound address. It is put in the first field only when bind is not "false".
     */
    private String number;


    @Override
    public void init() {
        bt_addcard_back.setOnClickListener(this);
        bt_binding_authCode_button1.setOnClickListener(this);
        bt_binding_authCode_button2.setOnClickListener(this);
        btn_binding_commit.setOnClickListener(this);


        Intent it = getIntent();
        bind = it.getStringExtra("bind");
        number = it.getStringExtra("number");

        if ("false".equals(bind)) {
            ll_alter_miss.setVisibility(View.GONE);
            bind_title.setText("绑定邮箱");
        } else {
            ll_alter_miss.setVisibility(View.VISIBLE);
            bind_title.setText("更改绑定邮箱");
            et_binding_number1.setText(number);
        }

    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.bt_addcard_back:
                finish();
                break;
            case R.id.bt_binding_authCode_button1:
                String number1 = et_binding_number1.getText().toString().trim();
                if (TextUtils.isEmpty(number1)) {
                    ToastUtil.showToast("输入信息不完整");
                } else {
                    // A counting button is made unclickable, so reaching the else branch means the
                    // other button is counting. That countdown is stopped and reset, and this
                    // request runs without a countdown of its own.
                    if (ButtonIsUse) {
                        startTime(bt_binding_authCode_button1);
                        getCode(number1, bt_binding_authCode_button1);
                    } else {
                        stopTime(bt_binding_authCode_button2);
                        getCode(number1, bt_binding_authCode_button1);
                    }
                }
                break;
            case R.id.bt_binding_authCode_button2:
                String number2 = et_binding_number2.getText().toString().trim();
                if (TextUtils.isEmpty(number2)) {
                    ToastUtil.showToast("输入信息不完整");
                } else {
                    // Mirrors the first button's branch with the two buttons swapped.
                    if (ButtonIsUse) {
                        startTime(bt_binding_authCode_button2);
                        getCode(number2, bt_binding_authCode_button2);
                    } else {
                        stopTime(bt_binding_authCode_button1);
                        getCode(number2, bt_binding_authCode_button2);
                    }
                }
                break;
            case R.id.btn_binding_commit:
                if ("true".equals(bind)) {
                    updateEmail();
                } else {
                    bindEmail();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shared by both buttons; true while no countdown is running.
     */
    private boolean ButtonIsUse = true;
    /**
     * Seconds left in the countdown. It is reset to 60 whenever a countdown ends or is stopped.
     */
    private int startTime = 60;
    private Handler handler = new Handler();
    /**
     * Holds only the latest countdown, which is the one stopTime and onDestroy can cancel.
     */
    private Runnable runable;

    /**
     * Disables the button and shows 60, then ticks once a second. Each run decrements first and
     * then shows the new value, so the text goes 60, 59, down to 1. The sixtieth tick, about 60
     * seconds after the tap, reaches 0; it restores the button and resets the shared state instead
     * of posting again.
     */
    public void startTime(final Button bt) {
        runable = new Runnable() {
            @Override
            public void run() {
                //每隔1s执行
                startTime--;
                bt.setText("" + startTime);
                if (startTime <= 0) {
                    bt.setText("获取验证码");
                    bt.setClickable(true);
                    bt.setBackgroundResource(R.drawable.themecolor_corner);
                    ButtonIsUse = true;
                    startTime = 60;
                    return;
                }
                //递归执行
                handler.postDelayed(this, 1000);
            }
        };
        ButtonIsUse = false;
        bt.setClickable(false);
        // The background resource is the same in both states, so only the text and clickability
        // mark a running countdown.
        bt.setBackgroundResource(R.drawable.themecolor_corner);
        bt.setText("" + startTime);
        //开始执行
        handler.postDelayed(runable, 1000);
    }

    /**
     * Cancels the pending tick and restores the given button and the shared state at once. It does
     * not check which button the countdown was running on.
     */
    public void stopTime(Button bt) {
        //停止执行
        handler.removeCallbacks(runable);
        bt.setText("获取验证码");
        bt.setClickable(true);
        bt.setBackgroundResource(R.drawable.themecolor_corner);
        ButtonIsUse = true;
        startTime = 60;
    }

    /**
     * 获取验证码
     *
     * @param number 邮箱
     * @param bt     倒计时按钮
     */
    public void getCode(String number, final Button bt) {

        String url = "https://api2.app-backend.example/login/send";
        HashMap<String, String> map = MapUtils.getInstance();
        // The same type value "2" is also sent by the bind and update requests below.
        map.put("type", "2");
        map.put("email", number);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                super.onSuccess(result, call, response);
                try {
                    String code = GsonUtils.getStr(result, "code");
                    String codeMsg = GsonUtils.getStr(result, "msg");
                    // On any code other than "200", or when parsing fails, the countdown on this
                    // button is stopped so a new code can be requested at once.
                    if (code.equals("200")) {
                        Toast.makeText(BindEmailActivity.this, "信息发送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        stopTime(bt);
                        Toast.makeText(BindEmailActivity.this, codeMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopTime(bt);
                }
            }
        });
    }

    /**
     * 绑定邮箱
     */
    public void bindEmail() {

        // Reads the first code and address; nothing is sent unless both are non-empty after
        // trimming.
        final String code1 = et_binding_authCode1.getText().toString().trim();
        final String email = et_binding_number1.getText().toString().trim();
        if (!TextUtils.isEmpty(code1) && !TextUtils.isEmpty(email)) {
            String url = "https://api2.app-backend.example/user/bind_tel_email";
            HashMap<String, String> map = MapUtils.getInstance();
            // The user id is read from stored preferences and sent with the bind request.
            map.put("userId", SPreference.getId(this));
            map.put("code", code1);
            map.put("type", "2");
            map.put("email", email);
            FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    super.onSuccess(result, call, response);
                    try {
                        String code = GsonUtils.getStr(result, "code");
                        String codeMsg = GsonUtils.getStr(result, "msg");
                        if (code.equals("200")) {
                            // The stored address is the one typed into the first field, not a
                            // value read from the response.
                            SPreference.setPreference(BindEmailActivity.this, "email", email);
                            Toast.makeText(BindEmailActivity.this, "绑定邮箱成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(BindEmailActivity.this, codeMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtil.showToast("信息填写不完整");
        }
    }

    /**
     * Needs all four fields: the first address and code identify the old binding, the second pair
     * the new one. On a "200" code the new address replaces the stored "email" preference and the
     * screen closes. Otherwise the server message is shown, and a parse failure only prints the
     * stack trace.
     */
    public void updateEmail() {
        final String code1 = et_binding_authCode1.getText().toString().trim();
        final String email = et_binding_number1.getText().toString().trim();
        final String code2 = et_binding_authCode2.getText().toString().trim();
        final String email2 = et_binding_number2.getText().toString().trim();
        if (!TextUtils.isEmpty(code1) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(code2) && !TextUtils.isEmpty(email2)) {
            String url = "https://api2.app-backend.example/user/update_tel_email";
            HashMap<String, String> map = MapUtils.getInstance();
            map.put("userId", SPreference.getId(this));
            map.put("type", "2");
            map.put("old_code", code1);
            map.put("new_code", code2);
            map.put("new_email", email2);
            map.put("old_email", email);
            FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    super.onSuccess(result, call, response);
                    try {
                        String code = GsonUtils.getStr(result, "code");
                        String codeMsg = GsonUtils.getStr(result, "msg");
                        if (code.equals("200")) {
                            SPreference.setPreference(BindEmailActivity.this, "email", email2);
                            Toast.makeText(BindEmailActivity.this, "修改绑定邮箱成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(BindEmailActivity.this, codeMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtil.showToast("信息填写不完整");
        }
    }

    @Override
    protected void onDestroy() {
        // a code countdown still running ends with the screen
        handler.removeCallbacks(runable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hide(et_binding_authCode2);
    }
}
