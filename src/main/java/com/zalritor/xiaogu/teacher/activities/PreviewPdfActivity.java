/*
 * Shows a PDF whose address comes in the "pdfUrl" extra. init starts an asynchronous xUtils
 * download into the app cache, and the success callback hands the same File to showPages.
 * showPages renders every page into a screen-wide bitmap and appends one ImageView per page, in
 * page order, to the layout's container. A failed download is only printed, so the container then
 * stays empty.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.io.File;

/**
 * 预览测试题PDF: 下载到缓存，每页画成一张图
 */
public class PreviewPdfActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_previewpdf_back)
    private ImageView iv_previewpdf_back;
    @ViewInject(R.id.ll_previewpdf)
    private LinearLayout ll_previewpdf;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_pdf;
    }

    @Override
    public void init() {
        iv_previewpdf_back.setOnClickListener(this);
        // The name is fixed, so each preview overwrites the file left by the previous one in the
        // cache directory.
        final File file = new File(getCacheDir(), "preview.pdf");
        new HttpUtils().download(getIntent().getStringExtra("pdfUrl"), file.getPath(), false, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                showPages(file);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Runs from the download's success callback; it opens the file read-only and walks the pages
     * from index 0 to getPageCount() - 1.
     */
    private void showPages(File file) {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The height keeps the page's aspect ratio, with multiplication done before the
                // integer division: a 720 px screen and a 612×792 page give 720*792/612 = 931 px.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // The render call draws only the page content onto the bitmap, so it is filled
                // with white first; otherwise the areas without content would stay transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage call.
                page.close();
                ImageView iv = new ImageView(this);
                // This lets the view's height follow the bitmap's proportions instead of a fixed
                // box.
                iv.setAdjustViewBounds(true);
                iv.setImageBitmap(bitmap);
                ll_previewpdf.addView(iv);
            }
            renderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
