/*
 * Fetches the signed-in user's courses from the server and shows them in a list. init registers
 * the back arrow and sends the request. A reply with code "200" parses the data into MyCourseInfo
 * objects and sets a new MyCourseAdapter on the list.
 */
package com.zalritor.xiaogu.student.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.adapter.MyCourseAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.MyCourseInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.statics.UrlConstants;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 我的课程
 */
public class MyCourseActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.iv_mycourse_back)
    private ImageView iv_mycourse_back;
    @ViewInject(R.id.lv_mycourse)
    private ListView lv_mycourse;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mycourse;
    }

    @Override
    public void init() {
        iv_mycourse_back.setOnClickListener(this);
        getMyCourse();
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    /**
     * 获取我的课程
     */
    private void getMyCourse() {
        String url = UrlConstants.IP1 + UrlConstants.CLASSESMYCOURSE;
        HashMap<String, String> map = MapUtils.getInstance();
        // The user id stored in SPreference is the only parameter.
        map.put("userId", SPreference.getId(this));
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Only code "200" fills the list. Any other code, or a parse failure, leaves
                    // the list as it was and shows no message here.
                    if ("200".equals(code)) {
                        List<MyCourseInfo> list = GsonUtils.toList(GsonUtils.getStr(s, "data"), MyCourseInfo.class);
                        // A new adapter is built from each successful reply, so a repeated request
                        // replaces the whole list.
                        lv_mycourse.setAdapter(new MyCourseAdapter(list, MyCourseActivity.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the back arrow is given this listener, so a click here ends the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
