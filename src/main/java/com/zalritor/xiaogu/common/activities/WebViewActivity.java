/*
 * Opens an article page in a WebView, with back navigation through page history, sharing, and a
 * collect toggle kept in step with the server. init reads a ZixunListInfo.BaseInfo from the
 * Intent, keeps its URL, title, image, subtitle and id in fields, loads the page, and asks the
 * server whether the user has collected the article. MyWebViewClient intercepts two kinds of
 * links. A URL holding a fixed marker opens a profile screen in a separately installed app, or a
 * download page when that app is absent. A tel: link opens the dialer. getLikeStatus sets the like
 * icon and is_like, and changeStatus flips them only after the server answers 200.
 */
package com.zalritor.xiaogu.common.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ZixunListInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ShareUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @ViewInject(R.id.bt_return)
    private ImageView bt_return;
    @ViewInject(R.id.bt_close)
    private Button bt_close;
    @ViewInject(R.id.findwebview)
    private WebView mWebView;
    private String url;
    private String title;
    private String picture;
    private String des;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.tv_web_title)
    private TextView tv_web_title;
    @ViewInject(R.id.ll_all)
    private RelativeLayout ll_all;
    @ViewInject(R.id.iv_like)
    private ImageView iv_like;
    @ViewInject(R.id.iv_triangle)
    private ImageView iv_triangle;
    @ViewInject(R.id.layout_title)
    private LinearLayout layout_title;
    /**
     * Copy of the page URL sent with collect requests; url itself is used for loading and sharing.
     */
    private String articleUrl;
    /**
     * True while the server reports the article as collected; decides which icon changeStatus
     * switches to.
     */
    private boolean is_like;
    private String shear;
    private String uid;
    private String article_id;
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself. Marked URLs always
            // return true, tel: links return true after the dialer opens, and all others get the
            // default handling.
            boolean isDial = false;
            if (url.contains("zixunshi")) {
                try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed, which sends control to the download branch below.
                    PackageInfo pi = getPackageManager().getPackageInfo("com.yiqidianbo.app", 1);

                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resolveIntent.setPackage(pi.packageName);
                    // Querying the package's launcher activities checks that it can be started;
                    // the first match is used.
                    List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);
                    ResolveInfo ri = apps.iterator().next();
                    if (ri != null) {
                        String zixunshi = "com.yiqidianbo.app";
                        // The text after the last slash is passed as uid, so a URL ending in
                        // "/teacher/42" sends "42".
                        int i = url.lastIndexOf("/");
                        String substring = url.substring(i + 1);
                        Intent intent = new Intent();
                        intent.setClassName(zixunshi, "com.yiqidianbo.app.activity.TeacherInfoActivity");
                        intent.putExtra("uid", substring);
                        startActivity(intent);
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.download-site.example/download/"));
                    // From Android M, storage is a runtime permission, so the download page opens
                    // only once that permission is granted.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        startWithStoragePermission(intent);
                    }else{
                        startActivity(intent);
                    }
                }
            } else {
                if (url.startsWith("tel:")) {
                    isDial = true;
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));

                }
                return isDial ? isDial : super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void init() {
        bt_return.setOnClickListener(this);
        ZixunListInfo.BaseInfo info = (ZixunListInfo.BaseInfo) getIntent().getSerializableExtra("info");
        iv_share.setVisibility(View.VISIBLE);
        iv_share.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        new MobclickAgentJSInterface(this, mWebView, new WebChromeClient());
        url = info.getArticleUrl();
        articleUrl = url;
        title = info.getTitle();
        picture = info.getArticleImgUrl();
        des = info.getSubtitle();
        article_id = info.getArticleId();
        // uid is read once here and reused by changeStatus.
        uid = SPreference.getId(this);
        if (!TextUtils.isEmpty(title)) {
            tv_web_title.setText(title);
        }
        iv_share.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.findwebview);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptEnabled(true);
        // A fully transparent background lets the layout behind show through until the page
        // paints.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(url);
        // The collect state is fetched separately, so the icon matches the server when the screen
        // opens.
        getLikeStatus(article_id);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    private void getLikeStatus(String articleId) {
        String url = "https://api.classroom-app.example/article/is_collect";
        String userId = SPreference.getId(this);
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", userId);
        map.put("articleId", articleId);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Code 200 means collected; any other code, a body that fails to parse, or a
                    // request error leaves is_like false with the plain icon.
                    if ("200".equals(code)) {
                        is_like = true;
                        iv_like.setImageResource(R.mipmap.icon_collected);
                    } else {
                        is_like = false;
                        iv_like.setImageResource(R.mipmap.icon_collect);
                    }
                } catch (JSONException e) {
                    is_like = false;
                    iv_like.setImageResource(R.mipmap.icon_collect);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                is_like = false;
                iv_like.setImageResource(R.mipmap.icon_collect);
                super.onError(call, response, e);

            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Finishes the activity; the View parameter gives it the shape of a click handler.
     */
    public void close(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return:
                // Back steps through the page history before leaving, and after the first step
                // back the close button is shown.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();

                    if (bt_close.getVisibility() == View.GONE) {
                        bt_close.setVisibility(View.VISIBLE);
                    }
                } else {
                    finish();
                }
                break;
            case R.id.iv_share:
                // Sharing needs all four of picture, url, title and des; if any is null, a toast
                // appears instead.
                if (picture == null || url == null || title == null || des == null) {
                    ToastUtil.showToast("抱歉,此文章暂不可分享...");
                } else {
                    ShareUtils.showShare(WebViewActivity.this, title, des, picture, url);
                }
                break;
            case R.id.iv_like:
                changeStatus();

                break;
        }
    }

    private void changeStatus() {
        // Sends the article id, user id and article URL. On code 200 the icon is chosen from the
        // old is_like and the flag is then flipped, so collected becomes uncollected and the
        // reverse. Other codes and parse failures leave both unchanged.
        String url = "https://api.classroom-app.example/article/collect";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("articleId", article_id);
        map.put("userId", uid);
        map.put("articleUrl", articleUrl);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        if (is_like) {
                            iv_like.setImageResource(R.mipmap.icon_collect);
                        } else {
                            iv_like.setImageResource(R.mipmap.icon_collected);
                        }
                        is_like = !is_like;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startWithStoragePermission(Intent intent) {
        int i = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When permission is not granted, a request is made and this intent is not started, so the
        // link must be tapped again after granting.
        if (i!= PackageManager.PERMISSION_GRANTED){
            requestPermission();
        }else{
            startActivity(intent);
        }
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10 ;

    public void requestPermission(){
        // When the system says a rationale should be shown, only a toast appears and no request is
        // made in that call.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //判断是否需要 向用户解释，为什么要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                Toast.makeText(this,"请给我对文件读写的权限",Toast.LENGTH_SHORT).show();
            else
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},EXTERNAL_STORAGE_REQ_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case EXTERNAL_STORAGE_REQ_CODE:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意授权
                }
                break;
        }
    }
}
