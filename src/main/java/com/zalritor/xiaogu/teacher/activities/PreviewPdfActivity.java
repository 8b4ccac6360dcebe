package com.zalritor.xiaogu.teacher.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.ViewInject;

/**
 * 预览测试题PDF
 */
public class PreviewPdfActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_previewpdf_back)
    private ImageView iv_previewpdf_back;
    @ViewInject(R.id.wv_previewpdf)
    private WebView wv_previewpdf;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_pdf;
    }

    @Override
    public void init() {
        iv_previewpdf_back.setOnClickListener(this);
        wv_previewpdf.loadUrl(getIntent().getStringExtra("pdfUrl"));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
