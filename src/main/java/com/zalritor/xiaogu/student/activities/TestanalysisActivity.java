/*
 * Shows a test's per-question analysis as swipeable pages. init reads the "classtestId" extra and
 * posts it to the analysis endpoint. When the response code is "200", the "data" JSON becomes a
 * list of TestAnalysisInfo that backs a TestAnalysisPagerAdapter on the ViewPager. The back icon
 * just finishes the activity, and setDataView hands ll_all to BaseActivity as the content view.
 */
package com.zalritor.xiaogu.student.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalritor.xiaogu.common.adapter.TestAnalysisPagerAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.TestAnalysisInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.student.R;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class TestanalysisActivity extends BaseActivity {

    @ViewInject(R.id.iv_analysis_back)
    private ImageView iv_analysis_back;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.vp_analysis_test)
    private ViewPager vp_analysis_test;

    @Override
    public int getLayoutId() {
        return R.layout.activity_testanalysis;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // A missing extra gives null here, and that null is still put into the request map
        // unchanged.
        String classtestId = intent.getStringExtra("classtestId");

        getTestAnalysis(classtestId);
        iv_analysis_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public View setDataView() {
        return ll_all;
    }
    private void getTestAnalysis(String classtestId) {
        String url = "https://api.courseapp.example/Test/testAnalysis";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("classtestId", classtestId);
        // The callback runs on success only for a completed request; failures are left to
        // StringCookieCallBack and mVaryViewHelper, both supplied by the base class.
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(TestanalysisActivity.this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Any code other than "200" leaves the pager with no adapter, so the pages
                    // stay empty. A parse failure is only logged.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        List<TestAnalysisInfo> list = GsonUtils.toList(data, TestAnalysisInfo.class);
                        // A new adapter is built per response rather than updating an old one, so
                        // a repeated call simply replaces the pages.
                        TestAnalysisPagerAdapter adapter = new TestAnalysisPagerAdapter(TestanalysisActivity.this, list);
                        vp_analysis_test.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

}
