/*
 * Refines BaseCookieCallBack's error handling: a 401 also closes the current activity, and every
 * other status gets the server-busy toast. The remaining overrides only delegate to the base.
 */
package com.zalritor.xiaogu.common.callback;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.activities.LoginActivity;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SaveUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.varyview.VaryViewHelper;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 默认数据返回格式
 */

public abstract class StringCookieCallBack extends BaseCookieCallBack {

    public StringCookieCallBack(Activity activity, VaryViewHelper varyViewHelper) {
        super(activity, varyViewHelper);
    }

    public StringCookieCallBack(Activity activity) {
        super(activity);
    }

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    @Override
    public void onSuccess(String s, Call call, Response response) {
        super.onSuccess(s, call, response);
    }

    @Override
    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
        if (response != null) {
            // super.onError below is the base handler, so for a 401 its login redirect, profile
            // clearing and cookie removal run a second time after this block.
            if (response.code() == 401) {
                IntentUtils.toLogin(mActivity, LoginActivity.class);
                if (MyApplication.getInstance().isTeacher()) {
                    SaveUtils.clearTeacherInfo(mActivity);
                } else {
                    SaveUtils.clearStudentInfo(mActivity);
                }
                OkHttpUtils.getInstance().getCookieJar().getCookieStore().removeAllCookie();
                mActivity.finish();
            } else {
                ToastUtil.showToast("服务器忙，请稍后再试");
            }
        } else {
            // With no response, both this handler and the base handler show the toast.
            ToastUtil.showToast("服务器忙，请稍后再试");
        }
        super.onError(call, response, e);
    }
}
