/*
 * Shows a score report after a class test and lets the user open its analysis. init picks one of
 * two requests. With no "testId" extra, it submits the user's answers to the results endpoint.
 * Otherwise it fetches an already stored score. Both callbacks parse "data" into ResultTestInfo
 * and pass it to setData, which picks an icon and message by score band. The analysis button then
 * opens TestanalysisActivity with whichever id loaded the report.
 */
package com.zalritor.xiaogu.student.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ResultTestInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.student.R;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class TestreportActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_report_icon)
    private ImageView iv_report_icon;
    @ViewInject(R.id.tv_reprot_desc)
    private TextView tv_reprot_desc;
    @ViewInject(R.id.tv_report_classname)
    private TextView tv_report_classname;
    @ViewInject(R.id.tv_report_chapter)
    private TextView tv_report_chapter;
    @ViewInject(R.id.tv_report_score)
    private TextView tv_report_score;
    @ViewInject(R.id.btn_test_assign)
    private Button btn_test_assign;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.iv_report_back)
    private ImageView iv_report_back;

    /**
     * resoures and dess are parallel arrays indexed by score band: 0 for 90 and up, 1 for 80 to
     * below 90, 2 for 60 to below 80, 3 below 60. Both must keep the same order and length.
     */
    private int[] resoures = {R.mipmap.qwee, R.mipmap.ads, R.mipmap.asddd, R.mipmap.dadsada};
    private String[] dess = {"测试结束啦！您的成绩真的非常优秀哦\n精益求精，做最好的自己 ：）", "测试结束啦！您的成绩非常稳定哦\n相信自己还可以更好 ：）", "测试结束啦！您的成绩刚刚及格哦\n下次奋力向前啦 ：）", "测试结束啦！您的成绩没有达标哦\n下次一定要再接再厉取的好成绩哦 ：）"};
    /**
     * testId and classtestId are fields rather than locals because onClick reads them again to
     * choose the id for the analysis screen.
     */
    private String testId;
    private String classtestId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_testreport;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        String conceptId = intent.getStringExtra("conceptId");
        classtestId = intent.getStringExtra("classtestId");
        testId = intent.getStringExtra("testId");
        String userAnswer = intent.getStringExtra("userAnswer");
        // TextUtils.isEmpty treats null as empty, so a launch without a "testId" extra takes the
        // answer-submitting path.
        if (TextUtils.isEmpty(testId)) {
            getTestResult(classtestId,conceptId,userAnswer);
        }else {
            getTestResult(testId);
        }

        iv_report_back.setOnClickListener(this);
        btn_test_assign.setOnClickListener(this);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }
    /**
     * The parameter shadows the field of the same name and is sent to the server under the key
     * "classtestId", not "testId".
     */
    private void getTestResult(String testId) {
        String url = "https://api.courseapp.example/Test/getUserScore";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("classtestId", testId);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(TestreportActivity.this,mVaryViewHelper){

            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);

                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        ResultTestInfo resultInfo = GsonUtils.toBean(data, ResultTestInfo.class);
                        setData(resultInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Sends the three values from the launching intent; the server computes the result from
     * userAnswer and returns it in the same shape as getUserScore.
     */
    private void getTestResult(String classtestId,String conceptId, String userAnswer) {
        String url = "https://api.courseapp.example/Test/getResults";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("conceptId", conceptId);
        map.put("classtestId", classtestId);
        map.put("userAnswer",userAnswer );

        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(TestreportActivity.this,mVaryViewHelper){

            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);

                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        ResultTestInfo resultInfo = GsonUtils.toBean(data, ResultTestInfo.class);
                        setData(resultInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Each band test re-parses the score string. For example, "85.5" becomes 85.5, which fails >=
     * 90 and passes >= 80, so index 1 supplies the icon and text. The score is then shown as
     * received, with the 分 suffix appended.
     */
    private void setData(ResultTestInfo resultInfo) {
        tv_report_classname.setText(resultInfo.getBookTitle());
        tv_report_chapter.setText(resultInfo.getConceptTitle());
        String score = resultInfo.getScore();
        if (Float.parseFloat(score) >= 90) {
            iv_report_icon.setImageResource(resoures[0]);
            tv_reprot_desc.setText(dess[0]);
        } else if (Float.parseFloat(score) >= 80) {
            iv_report_icon.setImageResource(resoures[1]);
            tv_reprot_desc.setText(dess[1]);
        } else if (Float.parseFloat(score) >= 60) {
            iv_report_icon.setImageResource(resoures[2]);
            tv_reprot_desc.setText(dess[2]);
        } else {
            iv_report_icon.setImageResource(resoures[3]);
            tv_reprot_desc.setText(dess[3]);
        }
        tv_report_score.setText(resultInfo.getScore() + "分");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_report_back:
                finish();
                break;
            case R.id.btn_test_assign:
                // Mirrors the choice in init, so the analysis is fetched with the same id that
                // produced this report.
                if (TextUtils.isEmpty(testId)) {
                    IntentUtils.toTestanalysis(this, TestanalysisActivity.class,classtestId);
                }else {
                    IntentUtils.toTestanalysis(this, TestanalysisActivity.class,testId);
                }
                break;
        }
    }
}
