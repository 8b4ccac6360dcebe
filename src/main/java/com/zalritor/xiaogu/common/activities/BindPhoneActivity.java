/*
 * Binds a phone number to the signed-in user, or replaces the bound number with a new one,
 * depending on the "bind" extra the screen is opened with. init reads the extras and picks the
 * title and visible fields. The commit button then calls either bindPhone or updatePhone. Both
 * code buttons send a number to the send endpoint through getCode and share one 60-second
 * countdown. startTime, stopTime and the posted Runnable all read and write the countdown fields.
 * A server-accepted bind or change saves the new number under the "telnum" preference and closes
 * the screen.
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
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.bt_addcard_back)
    private ImageView bt_addcard_back;
    @ViewInject(R.id.et_binding_number1)
    private EditText et_binding_number1;
    @ViewInject(R.id.et_binding_authCode1)
    private EditText et_binding_authCode1;
    @ViewInject(R.id.bt_binding_authCode_button1)
    private Button bt_binding_authCode_button1;
    @ViewInject(R.id.et_binding_number2)
    private EditText et_binding_number2;
    @ViewInject(R.id.et_binding_authCode2)
    private EditText et_binding_authCode2;
    @ViewInject(R.id.bt_binding_authCode_button2)
    private Button bt_binding_authCode_button2;
    @ViewInject(R.id.btn_binding_commit)
    private Button btn_binding_commit;
    @ViewInject(R.id.ll_alter_miss)
    private LinearLayout ll_alter_miss;

    @ViewInject(R.id.bind_title)
    private TextView bind_title;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;

    /**
     * Raw "bind" extra, compared as text: init tests it against "false" to choose the layout, and
     * the commit click tests it against "true" to choose the request.
     */
    private String bind;
    private String number;
    /**
     * True while no countdown is running. startTime clears it, and stopTime or the countdown
     * reaching zero sets it again. The code-button clicks branch on it.
     */
    private boolean ButtonIsUse = true;
    /**
     * Seconds left on the countdown. Each tick lowers it by one, and it goes back to 60 whenever
     * the countdown ends or is stopped.
     */
    private int startTime = 60;
    private Handler handler = new Handler();
    /**
     * Holds the Runnable most recently built by startTime, so stopTime and onDestroy can remove it
     * from handler.
     */
    private Runnable runable;

    /**
     * Locks the given button, shows the current seconds on it and schedules the first tick one
     * second later. Each tick re-posts itself until the count reaches zero. Starting from 60, the
     * first tick shows 59 and the sixtieth tick reaches 0, so the button stays locked for about a
     * minute.
     */
    public void startTime(final Button bt) {
        runable = new Runnable() {

            @Override
            public void run() {
                // Decrementing before setText means the first label after the initial "60" reads
                // 59.
                startTime--;
                bt.setText(startTime + "");
                if (startTime <= 0) {
                    bt.setText("获取验证码");
                    bt.setClickable(true);
                    bt.setBackgroundResource(R.color.themecolor);
                    ButtonIsUse = true;
                    startTime = 60;
                } else {
                    // Re-posting the same instance through this keeps removeCallbacks(runable)
                    // able to find and cancel the pending tick.
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The flag is cleared right away, so a further code-button click during the countdown
        // takes the else branch instead of starting a second countdown.
        ButtonIsUse = false;
        bt.setClickable(false);
        bt.setBackgroundResource(R.color.themecolor);
        bt.setText(startTime + "");
        handler.postDelayed(runable, 1000);
    }

    // 停止点击的时候
    public void stopTime(Button bt) {
        // The pending tick is removed before the fields are reset; otherwise a queued run would
        // decrement the freshly reset counter and keep the button locked.
        handler.removeCallbacks(runable);
        bt.setText("获取验证码");
        bt.setClickable(true);
        bt.setBackgroundResource(R.color.themecolor);
        ButtonIsUse = true;
        startTime = 60;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindupdate;
    }

    @Override
    public void init() {
        bt_addcard_back.setOnClickListener(this);
        bt_binding_authCode_button1.setOnClickListener(this);
        bt_binding_authCode_button2.setOnClickListener(this);
        btn_binding_commit.setOnClickListener(this);
        Intent it = getIntent();
        bind = it.getStringExtra("bind");
        number = it.getStringExtra("number");
        // Only the exact text "false" hides the old-number section. Any other value, including a
        // missing extra, shows it and pre-fills the first field with the number extra.
        if ("false".equals(bind)) {
            ll_alter_miss.setVisibility(View.GONE);
            bind_title.setText("绑定手机号");
        } else {
            ll_alter_miss.setVisibility(View.VISIBLE);
            bind_title.setText("更改绑定手机号");
            et_binding_number1.setText(number);
        }
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_addcard_back:
                finish();
                break;
            case R.id.bt_binding_authCode_button1:
                // Trimmed input; an empty number shows a toast and returns before any countdown
                // starts or request is sent.
                String number1 = et_binding_number1.getText().toString().trim();
                if (TextUtils.isEmpty(number1)) {
                    ToastUtil.showToast("输入信息不完整");
                    return;
                }
                // The countdown starts before the request goes out; getCode stops it again if the
                // server rejects the request or its reply cannot be parsed.
                if (ButtonIsUse) {
                    startTime(bt_binding_authCode_button1);
                    getCode(number1, bt_binding_authCode_button1);
                } else {
                    stopTime(bt_binding_authCode_button2);
                    getCode(number1, bt_binding_authCode_button1);
                }
                break;
            case R.id.bt_binding_authCode_button2:
                String number2 = et_binding_number2.getText().toString().trim();
                if (TextUtils.isEmpty(number2)) {
                    ToastUtil.showToast("输入信息不完整");
                    return;
                }
                if (ButtonIsUse) {
                    startTime(bt_binding_authCode_button2);
                    getCode(number2, bt_binding_authCode_button2);
                } else {
                    stopTime(bt_binding_authCode_button1);
                    getCode(number2, bt_binding_authCode_button2);
                }
                break;
            case R.id.btn_binding_commit:
                // Only the exact text "true" sends the change-number request; every other value,
                // including null, sends a first-time bind.
                if ("true".equals(bind)) {
                    updatePhone();
                } else {
                    bindPhone();
                }
                break;
            default:
                break;
        }
    }

    // 获取信息
    public void getCode(String number, final Button bt) {
        // Posts type "1" with the phone number. Success is judged by the "code" field of the JSON
        // reply being the string "200", not by the HTTP status.
        String url = "https://api.courses.example/login/send";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("type", "1");
        map.put("phoneNo", number);
        LogUtils.d("url", url);
        LogUtils.d("type", "1");
        LogUtils.d("phoneNo", number);

        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this,
                mVaryViewHelper) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    String codeMsg = GsonUtils.getStr(s, "msg");
                    if (code.equals("200")) {
                        Toast.makeText(BindPhoneActivity.this, "信息发送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // On a rejection the countdown on this button is cancelled so the user can
                        // request again at once, and the server's msg text is shown.
                        stopTime(bt);
                        Toast.makeText(BindPhoneActivity.this, codeMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed also unlocks the button, with no toast.
                    stopTime(bt);
                }

            }
        });

    }

    // 绑定手机号
    public void bindPhone() {
        // The bind path reads only the first number and code fields; the second pair is ignored
        // here.
        final String code1 = et_binding_authCode1.getText().toString().trim();
        final String telnum = et_binding_number1.getText().toString().trim();
        if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(telnum)) {
            ToastUtil.showToast("信息填写不完整");
        } else {
            String url = "https://api.courses.example/user/bind_tel_email";
            HashMap<String, String> map = MapUtils.getInstance();
            // The user id comes from stored preferences, not from the intent.
            map.put("userId", SPreference.getId(BindPhoneActivity.this));
            map.put("code", code1);
            map.put("type", "1");
            map.put("phoneNo", telnum);   
            FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(
                    this, mVaryViewHelper) {

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    super.onSuccess(s, call, response);
                    try {
                        String code = GsonUtils.getStr(s, "code");
                        String codeMsg = GsonUtils.getStr(s, "msg");
                        if (code.equals("200")) {
                            Toast.makeText(BindPhoneActivity.this, "绑定手机号成功", Toast.LENGTH_SHORT)
                                    .show();
                            // The number is saved only after a "200" reply, so the stored value is
                            // always one the server accepted.
                            SPreference
                                    .setPreference(BindPhoneActivity.this, "telnum", telnum);
                            finish();
                        } else {
                            Toast.makeText(BindPhoneActivity.this, codeMsg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    // 修改绑定手机号
    public void updatePhone() {

        // The first field pair holds the old number and its code, and the second pair holds the
        // new number and its code. All four must be non-empty before anything is sent.
        final String code1 = et_binding_authCode1.getText().toString().trim();
        final String telnum = et_binding_number1.getText().toString().trim();
        String code2 = et_binding_authCode2.getText().toString().trim();
        final String telnum2 = et_binding_number2.getText().toString().trim();
        if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(telnum) || TextUtils.isEmpty(code2)
                || TextUtils.isEmpty(telnum2)) {
            ToastUtil.showToast("信息填写不完整");
        } else {
            String url = "https://api.courses.example/user/update_tel_email";
            HashMap<String, String> map = MapUtils.getInstance();
            map.put("type", "1");
            map.put("userId", SPreference.getId(BindPhoneActivity.this));
            map.put("type", "1");
            map.put("old_code", code1);
            map.put("new_code", code2);
            map.put("old_phoneNo", telnum);
            map.put("new_phoneNo", telnum2);

            FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(
                    this, mVaryViewHelper) {

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    super.onSuccess(s, call, response);
                    try {
                        String code = GsonUtils.getStr(s, "code");
                        String codeMsg = GsonUtils.getStr(s, "msg");
                        if (code.equals("200")) {
                            Toast.makeText(BindPhoneActivity.this, "修改绑定手机号成功",
                                    Toast.LENGTH_SHORT).show();
                            // The new number, not the old one, replaces the stored "telnum" value.
                            SPreference.setPreference(BindPhoneActivity.this, "telnum",
                                    telnum2);
                            finish();
                        } else {
                            Toast.makeText(BindPhoneActivity.this, codeMsg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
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
