/*
 * Shows an image or page full-screen in a WebView, with the address taken from the launching
 * Intent. init reads the "isLocal" and "imageUrl" extras, makes the back icon finish the screen,
 * and sets up the WebView for zoomable, fit-to-width display on a transparent background. It then
 * loads a file path, the given address, or a fixed about page. init uses the @ViewInject fields
 * directly, so they must already be filled when it runs.
 */
package com.zalritor.xiaogu.common.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.ViewInject;

public class WebViewShowImageActivity extends BaseActivity {

	@ViewInject(R.id.webview)
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private WebView mWebView;
	@ViewInject(R.id.iv_webview_back)
	private ImageView iv_webview_back;
	@ViewInject(R.id.ll_all)
	private RelativeLayout ll_all;
	private String url;

	@Override
	public int getLayoutId() {
		return R.layout.activity_webview_showimage;
	}

	@Override
	public void init() {
		// Defaults to false when the extra is absent, so only callers that set it take the file
		// branch.
		boolean isLocal = getIntent().getBooleanExtra("isLocal", false);
		url = getIntent().getStringExtra("imageUrl");
		iv_webview_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewShowImageActivity.this.finish();
			}
		});
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Alpha 0 makes the WebView background transparent, so the layout behind shows around the
		// content.
		mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		// Wide viewport plus overview mode loads the page zoomed out to the screen width.
		mWebView.getSettings().setUseWideViewPort(true);  
		mWebView.getSettings().setLoadWithOverviewMode(true);
		if(isLocal){
			 url = "file://"+url;
			 mWebView.loadUrl(url);
		}
		else if(!TextUtils.isEmpty(url)){
			mWebView.loadUrl(url);			
		}else{
			// Used when no imageUrl extra was given or it is empty.
			mWebView.loadUrl("http://www.app.example/about.html");
		}
	}

	@Override
	public View setDataView() {
		return ll_all;
	}

}
