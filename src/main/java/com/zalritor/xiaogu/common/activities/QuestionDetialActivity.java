/*
 * Shows one question with its answers and lets the user post a new answer. init reads the question
 * id from the launching intent, adds a header view as the first child of ll_question_show and
 * requests the detail; the success callback fills the header and appends a ListView built from
 * innerEntityList. The answer icon opens a bottom dialog whose send button posts the text and, on
 * code "200", reloads the detail. Both the back icon and the back key return result code 20 with
 * the launching intent before finishing.
 */
package com.zalritor.xiaogu.common.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.adapter.QuestionDetialAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.QusetionDetialInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 问题详情
 *
 */
public class QuestionDetialActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_detial_info)
    private LinearLayout ll_detial_info;
    @ViewInject(R.id.iv_question_back)
    private ImageView iv_question_back;
    /**
     * Clickable icon that opens the answer dialog; init picks its image by whether the user is a
     * teacher.
     */
    @ViewInject(R.id.et_detial_comment)
    private ImageView et_detial_comment;
    @ViewInject(R.id.ll_question_show)
    private LinearLayout ll_question_show;
    private String questionId;
    private TextView tv_questionitem_content;
    private TextView tv_questionitem_num;
    private TextView tv_questionitem_classname;
    private TextView tv_questionitem_time;
    private CircleImageView civ_questionitem_img;
    private Dialog commentDialog;
    /**
     * Answers bound to the list; kept across reloads and only replaced when a response carries a
     * non-empty answer list.
     */
    private List<QusetionDetialInfo.InnerEntity> innerEntityList;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    /**
     * Launching intent, handed back unchanged with result code 20 when leaving.
     */
    private Intent proIntent;
    private boolean isFirst = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_detial;
    }

    @Override
    public void init() {
        proIntent = getIntent();
        // May be null if the extra is missing; sending an answer is skipped in that case.
        questionId = proIntent.getStringExtra("questionId");
        iv_question_back.setOnClickListener(this);
        if (MyApplication.getInstance().isTeacher()) {
            et_detial_comment.setImageResource(R.mipmap.icon_answer_t);
        } else {
            et_detial_comment.setImageResource(R.mipmap.icon_answer);
        }
        et_detial_comment.setOnClickListener(this);
        innerEntityList = new ArrayList<>();
        //头部信息
        View headView = View.inflate(this, R.layout.item_myquestion, null);
        initHeadView(headView);
        // The header must stay child 0, because each reload removes only the children after index
        // 0.
        ll_question_show.addView(headView);
        getQuestionDetialData();
    }

    @Override
    public View setDataView() {
        return ll_detial_info;
    }

    private void initHeadView(View headView) {
        tv_questionitem_content = (TextView) headView.findViewById(R.id.tv_questionitem_content);
        tv_questionitem_num = (TextView) headView.findViewById(R.id.tv_questionitem_num);
        tv_questionitem_classname = (TextView) headView.findViewById(R.id.tv_questionitem_classname);
        tv_questionitem_time = (TextView) headView.findViewById(R.id.tv_questionitem_time);
        civ_questionitem_img = (CircleImageView) headView.findViewById(R.id.civ_questionitem_img);
        // The count field of the shared item layout is not used on this screen, so it is hidden.
        tv_questionitem_num.setVisibility(View.GONE);
    }

    /**
     * 获取问题详情数据
     */
    private void getQuestionDetialData() {
        String url = "https://api.lessons.example/question/detail";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("questionId", questionId);
        FastHttpUtils.postAddCookie(url, QuestionDetialActivity.this, mVaryViewHelper, map, new StringCookieCallBack(QuestionDetialActivity.this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        QusetionDetialInfo info = GsonUtils.toBean(data, QusetionDetialInfo.class);
                        tv_questionitem_content.setText(info.getTitle());
                        tv_questionitem_classname.setText(info.getTeacherName());
                        tv_questionitem_time.setText(TimeUtils.friendly_time(info.getTime()));
                        Picasso.with(getApplicationContext()).load(info.getTheadImgUrl()).error(R.mipmap.bg_load_error).into(civ_questionitem_img);
                        // An empty or missing answer list leaves the previously loaded answers in
                        // place.
                        if (info.getInner() != null && info.getInner().size() > 0) {
                            innerEntityList.clear();
                            innerEntityList.addAll(info.getInner());
                        }
                    }
                    if (innerEntityList.size() > 0) {
                        // Drops the ListView from the previous load, keeping the header. After a
                        // first load the children are [header, list], so removeViews(1, 1) removes
                        // the old list; on the first load the count is 1 and nothing is removed.
                        ll_question_show.removeViews(1, ll_question_show.getChildCount() - 1);
                        tv_empty.setVisibility(View.GONE);
                    } else {
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_empty.setVisibility(View.VISIBLE);
                } finally {
                    // Runs in every outcome, even after a JSON error, so a new list bound to
                    // innerEntityList is always appended.
                    ListView listView = new ListView(getBaseContext());
                    listView.setAdapter(new QuestionDetialAdapter(innerEntityList, QuestionDetialActivity.this));
                    ll_question_show.addView(listView);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_detial_comment:
                showAswerChoiceDialig();
                break;
            case R.id.iv_question_back:
                // Same result as the back key in onKeyDown.
                setResult(20, proIntent);
                finish();
                break;
        }
    }

    /**
     * 回答框
     */
    private void showAswerChoiceDialig() {
        // A new dialog is built on each open and replaces the previous commentDialog reference,
        // which the send callback later dismisses.
        commentDialog = new Dialog(this, R.style.dialog);
        View selectView = View.inflate(this, R.layout.layout_discuss, null);
        commentDialog.setContentView(selectView);
        initCommonView(selectView);
        // 获取Dialog窗口对象
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        Window dialogWindow = commentDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Bottom gravity, zero offsets and the full display width make the dialog a full-width bar
        // along the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        lp.width = d.getWidth(); // 宽度
        lp.y = 0;
        lp.x = 0;
        dialogWindow.setAttributes(lp);
        // Touching outside cancels the dialog, which runs the cancel listener below to undo the
        // dimming.
        commentDialog.setCanceledOnTouchOutside(true);
        // Dims the activity to half while the dialog is open; the cancel listener, the cancel
        // button and a successful send each restore it to 1.
        Utility.setWindowBackground(this, 0.5f);
        commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(QuestionDetialActivity.this, 1f);
            }
        });
        commentDialog.show();
    }

    private void initCommonView(View selectView) {
        TextView tv_disscuss_cancle = (TextView) selectView.findViewById(R.id.tv_disscuss_cancle);
        TextView tv_disscuss_send = (TextView) selectView.findViewById(R.id.tv_disscuss_send);
        final EditText ed_disscuss_centent = (EditText) selectView.findViewById(R.id.ed_disscuss_centent);
        RelativeLayout layout = (RelativeLayout) selectView.findViewById(R.id.ll_discuss);
        // Message 999 makes the handler toggle the soft keyboard 400 ms later, after the dialog
        // has been shown.
        handler.sendEmptyMessageDelayed(999, 400);
        ed_disscuss_centent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only while the field has text, and then tinted in the role's
                // theme color.
                if (s.length() > 0) {
                    if (MyApplication.getInstance().isTeacher()) {
                        tv_disscuss_send.setTextColor(ColorUtils.getTeacherThemeColor());
                    } else {
                        tv_disscuss_send.setTextColor(ColorUtils.getStudentThemeColor());
                    }
                    tv_disscuss_send.setEnabled(true);
                } else {
                    tv_disscuss_send.setEnabled(false);
                }
            }
        });
        tv_disscuss_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
                Utility.setWindowBackground(QuestionDetialActivity.this, 1f);
            }
        });
        tv_disscuss_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed first, so input of only spaces gets the empty-comment toast.
                String comtent = ed_disscuss_centent.getText().toString().trim();
                if (TextUtils.isEmpty(comtent)) {
                    ToastUtil.showToast("你还没有写任何评论");
                } else {
                    // Without a question id, nothing is sent.
                    if (!TextUtils.isEmpty(questionId)) {
                        sendAnswer(comtent);
                    }
                }
            }
        });
    }

    /**
     * 最底部回答
     */
    private void sendAnswer(String comtent) {
        String url = "https://api.lessons.example/question/answer_question";
        HashMap<String, String> map = MapUtils.getInstance();
        // The answering user's id is read from stored preferences.
        map.put("userId", SPreference.getId(this));
        map.put("questionId", questionId);
        map.put("content", comtent);
        FastHttpUtils.postAddCookie(url, QuestionDetialActivity.this, mVaryViewHelper, map, new StringCookieCallBack(QuestionDetialActivity.this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // On success the dialog closes, the detail is fetched again so the new answer
                    // appears, and the dimming is removed. On any other code the dialog stays open
                    // with its text.
                    if ("200".equals(code)) {
                        ToastUtil.showToast("回答成功");
                        commentDialog.dismiss();
                        getQuestionDetialData();
                        Utility.setWindowBackground(QuestionDetialActivity.this, 1f);
                    } else {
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
     * Handler created with no Looper argument, so it binds to the thread that builds the activity
     * and runs handleMessage there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999:
                    // 打开键盘通道
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state, showing it when it is hidden.
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
        }

        ;
    };

    /**
     * 拦截返回健响应
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is handled on ACTION_DOWN and consumed, so the caller gets result code 20 just as
        // with the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(20, proIntent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
