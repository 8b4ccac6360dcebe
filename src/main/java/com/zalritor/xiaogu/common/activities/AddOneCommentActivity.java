/*
 * Collects one piece of text and posts it either as a comment on an article or as an answer to a
 * question, depending on which id the intent carries. articleId takes precedence: if both ids are
 * present, the text goes only to the article. If neither is present, tapping send does nothing. On
 * a "200" reply the activity sets result code 20 and closes so the caller can react. A touch on
 * the root layout closes it without sending.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.BuildConfig;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class AddOneCommentActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_disscuss_cancle)
    private TextView tv_disscuss_cancle;
    @ViewInject(R.id.tv_disscuss_send)
    private TextView tv_disscuss_send;
    @ViewInject(R.id.ed_disscuss_centent)
    private EditText ed_disscuss_centent;

    private String articleId;
    private String questionId;
    private String userId;
    @ViewInject(R.id.ll_discuss)
    private RelativeLayout ll_discuss;

    @Override
    public int getLayoutId() {
        return R.layout.layout_discuss;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        articleId = intent.getStringExtra("articleId");
        userId = intent.getStringExtra("userId");
        questionId = intent.getStringExtra("questionId");
        tv_disscuss_cancle.setOnClickListener(this);
        tv_disscuss_send.setOnClickListener(this);
        // Any touch event, even the first press, finishes the activity. Returning true consumes
        // the event, so the layout itself does nothing else with it.
        ll_discuss.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }

    @Override
    public View setDataView() {
        return ll_discuss;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_disscuss_cancle:
                //取消评论
                finish();
                break;
            case R.id.tv_disscuss_send:
                //发送评论
                String comtent = ed_disscuss_centent.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input triggers the same warning as
                // empty input.
                if(TextUtils.isEmpty(comtent)){
                    ToastUtil.showToast("你还没有写任何评论");
                    return;
                }
                // The article check comes first, so an intent that carries both ids is treated as
                // a comment.
                if(!TextUtils.isEmpty(articleId)){
                    //发送评论
                    sendComment(comtent);
                }else if(!TextUtils.isEmpty(questionId)){
                    sendAnswer(comtent);
                }
                break;
        }
    }

    /**
     * Posts userId, questionId and the text under the key "content". Both a non-200 code and an
     * unparsable body show the busy toast and keep the screen open, so the user can retry with the
     * text still in place.
     */
    private void sendAnswer(final String comtent) {
        String url = BuildConfig.API + "question/answer_question";
        HashMap<String,String> map = MapUtils.getInstance();
        map.put("userId",userId);
        map.put("questionId",questionId);
        map.put("content",comtent);
        FastHttpUtils.postAddCookie(url,this,mVaryViewHelper,map,new StringCookieCallBack(this,mVaryViewHelper){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s,"code");
                    if("200".equals(code)){
                        ToastUtil.showToast("回答成功");
                        // The same result code 20 is used for answers and for comments, so the
                        // caller cannot tell which one was sent from the code alone.
                        setResult(20);
                        finish();
                    }else{
                        ToastUtil.showToast("服务器忙，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("服务器忙，请稍后再试");
                }
            }
        });
    }

    /**
     * Mirrors sendAnswer, but posts to the article endpoint and sends the text under
     * "commentContent" instead of "content".
     */
    private void sendComment(String comtent) {
        String url = BuildConfig.API + "article/comment";
        HashMap<String,String > map = MapUtils.getInstance();
        map.put("articleId",articleId);
        map.put("userId",userId);
        map.put("commentContent",comtent);
        FastHttpUtils.postAddCookie(url,this,mVaryViewHelper,map,new StringCookieCallBack(this,mVaryViewHelper){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s,"code");
                    if("200".equals(code)){
                        ToastUtil.showToast("评论成功");
                        setResult(20);
                        finish();
                    }else{
                        ToastUtil.showToast("服务器忙，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("服务器忙，请稍后再试");
                }
            }
        });
    }
}
