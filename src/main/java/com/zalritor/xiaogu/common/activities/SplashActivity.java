/*
 * Launch screen that waits 2000 ms and then routes to the guide, to login or to main, while an ad
 * image loads in parallel. The delayed Runnable is the single route to the next screen. Tapping
 * the ad cancels it and opens the ad link, but only when the server returned a link. onDestroy
 * removes the Runnable so that it cannot start another screen after this one is gone.
 */
package com.zalritor.xiaogu.common.activities;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.statics.UrlConstants;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 启动页：显示广告，稍后跳转
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_splash_ad)
    private ImageView iv_splash_ad;
    /**
     * Stays null until the ad request succeeds, and until then taps are ignored.
     */
    private String adUrl;
    private Handler handler = new Handler();
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            intentActivity();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void init() {
        iv_splash_ad.setOnClickListener(this);
        getAd();
        // Routing does not wait for the ad; if the request is slow, the screen moves on without
        // the image.
        handler.postDelayed(next, 2000);
    }

    /**
     * 获取广告
     */
    private void getAd() {
        String url = UrlConstants.IP1 + UrlConstants.WEBSITEWELCOMEAD;
        HashMap<String, String> map = MapUtils.getInstance();
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        String imgUrl = GsonUtils.getStr(data, "imgUrl");
                        adUrl = GsonUtils.getStr(data, "url");
                        // When imgUrl is empty, the layout's default image stays.
                        if (!TextUtils.isEmpty(imgUrl)) {
                            Picasso.with(SplashActivity.this).load(imgUrl).into(iv_splash_ad);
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
        if (!TextUtils.isEmpty(adUrl)) {
            handler.removeCallbacks(next);
            IntentUtils.toWebViewShowInfo(this, WebViewShowInfoActivity.class, adUrl);
            finish();
        }
    }

    /**
     * 首次进入到导引页，未登录到登录页，否则到主界面
     */
    private void intentActivity() {
        // An empty "userOne" marks the first launch; it is set here so that later launches skip
        // the guide. After that, an empty "auth" sends the user to login.
        if (TextUtils.isEmpty(SPreference.getPreference(this, "userOne"))) {
            SPreference.setPreference(this, "userOne", "true");
            IntentUtils.toGuidle(this, GuidleActivity.class);
        } else if (TextUtils.isEmpty(SPreference.getPreference(this, "auth"))) {
            IntentUtils.toLogin(this, LoginActivity.class);
        } else {
            IntentUtils.toMain(this, MainActivity.class);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
