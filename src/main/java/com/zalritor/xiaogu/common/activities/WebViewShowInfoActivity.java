/*
 * Shows a web page titled 小谷推荐 when a "url" extra is passed in. Without one, it shows an about
 * page chosen by whether the user is a teacher, titled 关于小谷. The back icon and the hardware back
 * key both close the screen. When a url was passed, both first call intentActivity, which uses
 * stored preferences to open the guide, login or main screen.
 */
package com.zalritor.xiaogu.common.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ViewInject;

/**
 * 使用WebView显示新闻资讯
 */
public class WebViewShowInfoActivity extends BaseActivity {

	@ViewInject(R.id.findwebview)
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private WebView mWebView;
	@ViewInject(R.id.tv_mycourseitem_title)
	private TextView tv_mycourseitem_title;
	@ViewInject(R.id.iv_mycourse_back)
	private ImageView iv_mycourse_back;
	private String url;
	@ViewInject(R.id.ll_all)
	private RelativeLayout ll_all;
	@Override
	public int getLayoutId() {
		return R.layout.activity_webview_showinfo;
	}

	@Override
	public void init() {
		iv_mycourse_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only a passed-in URL (the ad) routes on; the about page just goes back.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
					intentActivity();
				}
				finish();
			}
		});
		// An empty or missing extra selects the about-page branch below.
		url = getIntent().getStringExtra("url");
		// The default title is set first and overwritten for the about page.
		tv_mycourseitem_title.setText("小谷推荐");
		if (TextUtils.isEmpty(url)) {
			if (MyApplication.getInstance().isTeacher()){
				url = "http://www.app.example/aboutT.html";
			}else{
				url="http://www.app.example/aboutS.html";
			}
			tv_mycourseitem_title.setText("关于小谷");
		}
		// Reassigns mWebView by a direct lookup of the same id the annotation names.
		mWebView = (WebView) findViewById(R.id.findwebview);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		// JavaScript and script-opened windows are enabled above, and a plain WebChromeClient is
		// set before this load.
		mWebView.loadUrl(url);
	}

	@Override
	public View setDataView() {
		return ll_all;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back routes on when a url was passed in, finishes the screen, and the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
				intentActivity();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A missing "userOne" preference means this path is running for the first time, so the guide
	 * opens. Otherwise a missing "auth" preference opens login, and a stored one opens the main
	 * screen. The method then finishes this screen.
	 */
	public void intentActivity(){
		if (TextUtils.isEmpty(SPreference.getPreference(this, "userOne"))) { // 判断是否有用户首次进入App的信息，没有跳转到导引界面
			// The flag is stored before navigating, so the guide is shown only once however the
			// guide screen is left.
			SPreference.setPreference(this, "userOne", "true");
			IntentUtils.toGuidle(WebViewShowInfoActivity.this, GuidleActivity.class);
		} else {
			String auth = SPreference.getPreference(this, "auth");
			if (TextUtils.isEmpty(auth)) {
				IntentUtils.toLogin(WebViewShowInfoActivity.this, LoginActivity.class);
			} else {
				IntentUtils.toMain(WebViewShowInfoActivity.this, MainActivity.class);
			}
		}
		finish();
		// Called right after finish so the given enter and exit animations apply to this
		// transition.
		overridePendingTransition(R.anim.setup_enter_next,R.anim.setup_exit_next);
	}
	
}
