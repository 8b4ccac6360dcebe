/*
 * Shows the score list for one test and lets the teacher have those scores exported to an email
 * address. init reads the test id, class name and concept title from the launching intent, starts
 * the score_list request and adds a header row with the two names. The list adapter is set only
 * when that request answers with code "200". The export dialog checks the typed address and posts
 * it with the same test id to excel_score. After a successful export the address is stored for the
 * next dialog, and the screen closes.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.adapter.ResultListAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.TestResultInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/** 考试成绩 */
public class ResultListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;

    @ViewInject(R.id.iv_result_back)
    private ImageView iv_result_back;
    @ViewInject(R.id.ll_result_show)
    private ListView ll_result_show;
    @ViewInject(R.id.tv_result_output)
    private TextView tv_result_output;

    /**
     * Replaced by a new Dialog on each tap of the export button; the confirm and cancel buttons
     * set it back to null after dismissing it.
     */
    private Dialog outputDialog;
    /**
     * Test id taken from the intent; it is sent as testId both when loading the scores and when
     * requesting the export.
     */
    private String id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_resultlist;
    }

    @Override
    public void init() {
        // Extras that are absent come back as null, so the header texts would then be empty.
        id = getIntent().getStringExtra("id");
        String className = getIntent().getStringExtra("className");
        String conceptTitle = getIntent().getStringExtra("conceptTitle");
        /** 获取列表数据 */
        getResultList(id);

        iv_result_back.setOnClickListener(this);
        tv_result_output.setOnClickListener(this);

        /** 往listview中加入头布局 */
        View header = View.inflate(this, R.layout.result_info_header, null);
        // The header is filled before it is attached. Keep addHeaderView ahead of any setAdapter
        // call, because older Android releases reject a header added after an adapter has been
        // set.
        initHeaderView(header, className, conceptTitle);
        ll_result_show.addHeaderView(header);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    private void initHeaderView(View view, String className, String conceptTitle) {
        TextView tv_header_className = (TextView) view.findViewById(R.id.tv_header_className);
        TextView tv_header_concepttitle = (TextView) view.findViewById(R.id.tv_header_concepttitle);
        tv_header_className.setText(className);
        tv_header_concepttitle.setText(conceptTitle);
    }

    private void getResultList(String id) {
        String url = "https://api.course-host.example/Test/score_list";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("testId", id);
        // The reply arrives in onSuccess after init has returned. mVaryViewHelper is passed both
        // to the request and to the callback, which calls super.onSuccess first.
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(
                this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Any other code, or a JSONException, leaves the list with only its header and
                    // shows no message here.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        List<TestResultInfo> resultInfo = GsonUtils.toList(data,
                                TestResultInfo.class);
                        // If parsing yields null, no adapter is set; an empty list still gets an
                        // adapter and shows only the header.
                        if (resultInfo != null) {
                            ResultListAdapter adapter = new ResultListAdapter(ResultListActivity.this,
                                    resultInfo);
                            ll_result_show.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_result_back:
                finish();
                break;
            case R.id.tv_result_output:
                showOutputDialog();
                break;

            default:
                break;
        }
    }

    private void showOutputDialog() {
        // Each call inflates a new dialog view, so the listeners from initDialogVeiw are bound to
        // that view alone.
        outputDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.pop_result_output, null);
        outputDialog.setContentView(view);
        initDialogVeiw(view);
        outputDialog.setCanceledOnTouchOutside(true);
        // The window background is set to 0.5f while the dialog is up. Each of the three exits
        // (touch outside or back through the cancel listener, a valid confirm, the cancel button)
        // sets it back to 1.0f, and any new exit path must do the same.
        Utility.setWindowBackground(this, 0.5f);
        outputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(ResultListActivity.this, 1.0f);
            }
        });
        outputDialog.show();
    }

    protected void initDialogVeiw(View view) {
        TextView tv_pop_sure = (TextView) view.findViewById(R.id.tv_pop_sure);
        TextView tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
        final EditText tv_desc = (EditText) view.findViewById(R.id.tv_desc);
        // The address saved after the last successful export is filled in, so a repeat export
        // needs only a tap.
        String email = SPreference.getPreference(this, "outputEmail");
        if (!TextUtils.isEmpty(email)) {
            tv_desc.setText(email);
        }
        tv_pop_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String email = tv_desc.getText().toString();
                // 校验邮箱格式
                Pattern pattern = Pattern
                        .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                Matcher matcher = pattern.matcher(email);
                boolean matches = matcher.matches();
                if (!matches) {
                    ToastUtil.showToast("请输入正确的邮箱");
                } else {
                    // The request is only started here and answers later, so the dialog closes at
                    // once whatever the server replies.
                    outputResult(email);
                    outputDialog.dismiss();
                    Utility.setWindowBackground(ResultListActivity.this, 1.0f);
                    outputDialog = null;
                }
            }
        });
        tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Nulling the field after dismiss means a later tap can only act on a dialog built
                // afresh by showOutputDialog.
                outputDialog.dismiss();
                Utility.setWindowBackground(ResultListActivity.this, 1.0f);
                outputDialog = null;
            }
        });
    }

    private void outputResult(final String email) {
        // Uses the same id field as the score list, so the export always covers the test this
        // screen was opened for.
        String url = "https://api.course-host.example/Test/excel_score";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("testId", id);
        map.put("email", email);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(
                this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        // The address is saved only on code "200", so a rejected address is never
                        // prefilled next time.
                        SPreference.setPreference(ResultListActivity.this, "outputEmail", email);
                        ToastUtil.showToast("发送成功，请及时到指定邮箱接受");
                        // On success the screen closes. On any other code the screen stays open,
                        // the dialog is already gone, and no message is shown.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
