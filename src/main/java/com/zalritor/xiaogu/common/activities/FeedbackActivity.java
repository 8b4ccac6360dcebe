/*
 * Feedback form: the user types text and taps submit. The trimmed text, together with the stored
 * user id from SPreference, is posted to the feedback endpoint. A 200 reply shows a thank-you
 * toast and closes the screen; any other code shows the server's message. A TextWatcher on the
 * input shows the hint view once the text changes.
 */
package com.zalritor.xiaogu.common.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.iv_feedback_back)
     private ImageView mBackButton;//返回按钮
    @ViewInject(R.id.rl_feedback_subsim)
    private RelativeLayout rl_feedback_subsim;//提交按钮
    @ViewInject(R.id.tv_feedback_hint)
    private TextView tv_feedback_hint; //输入提示
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.et_feedback)
    private EditText et_feedback;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void init() {
        mBackButton.setOnClickListener(this);//返回按钮
        rl_feedback_subsim.setOnClickListener(this);
        et_feedback.addTextChangedListener(watcher);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_feedback_back://返回按钮
                finish();
                break;
            case R.id.rl_feedback_subsim://提交按钮
                submit();
                break;
            default:
                break;
        }
    }
    /**
     *
     * 提交反馈
     */
    private void submit(){
        //获取editText的文字并去掉前后的空格
        String feedback = et_feedback.getText().toString().trim();
        // Empty or whitespace-only input sends nothing and shows no message, so tapping submit
        // seems to do nothing.
        if(!TextUtils.isEmpty(feedback)){
            String url = "https://api.example/user/feedback";
            HashMap<String,String> map = MapUtils.getInstance();
            map.put("userId", SPreference.getId(this));
            map.put("content",feedback);
            FastHttpUtils.postAddCookie(url,this,mVaryViewHelper,map,new StringCookieCallBack(this,mVaryViewHelper){

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    super.onSuccess(s, call, response);
                    try {
                        String msg = GsonUtils.getStr(s, "msg");
                        String code = GsonUtils.getStr(s, "code");
                        // Only a 200 code closes the screen; on other codes the typed text stays
                        // so the user can try again. A parse error is only logged.
                        if("200".equals(code)){
                            ToastUtil.showToast("您的反馈已成功提交,感谢您的宝贵建议~");
                            finish();
                        }else{
                            ToastUtil.showToast(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     *监听editText
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Runs on every edit, including deletions; nothing in this class hides the hint again.
            tv_feedback_hint.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        hide(et_feedback);
    }
}
