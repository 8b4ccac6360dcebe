/*
 * Full-screen viewer for a tall image, using the "imageUrl" and "isLocal" intent extras. A
 * background thread opens the image either as a local file or by an HTTP request, and hands the
 * resulting stream to LargeImageView. For a remote image, setImage is posted to the UI thread only
 * after a 200 response. Tapping the image or the back icon closes the screen.
 */
package com.zalritor.xiaogu.common.activities;

import android.view.View;
import android.widget.ImageView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.longimageview.LargeImageView;
import com.nostra13.universalimageloader.utils.L;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DisplayLongPictureActivity extends BaseActivity implements View.OnClickListener {
    private LargeImageView ivPicture;
    private ImageView ivBack;
    private String imageUrl;
    private String TAG = this.getClass().getName();
    @Override
    public int getLayoutId() {
        return R.layout.activity_display_long_picture;
    }

    @Override
    public void init() {
        // The views are looked up first because the loading thread uses ivPicture.
        iniComponent();
        imageUrl = getIntent().getStringExtra("imageUrl");
        // Defaults to false, so a caller that does not set the extra is treated as giving a remote
        // URL; declared final so the anonymous thread can read it.
        final boolean isLocal = getIntent().getBooleanExtra("isLocal", false);
        L.d(TAG, "url:" + imageUrl);
        // A null or empty URL loads nothing, leaving only the back button usable.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // 在后台线程下载图片，再回到主线程显示
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (isLocal) {
                            ivPicture.setImage(new FileInputStream(imageUrl));
                            return;
                        }
                        URL url = new URL(imageUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Any status other than 200 leaves the picture empty without a message;
                        // exceptions (bad URL, I/O, missing file) are only printed.
                        if (conn.getResponseCode() == 200) {
                            InputStream is = conn.getInputStream();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPicture.setImage(is);
                                }
                            });
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public View setDataView() {
        return null;
    }

    private void iniComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivPicture = (LargeImageView) findViewById(R.id.ivPicture);
        ivBack.setOnClickListener(this);
        ivPicture.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPicture:
                finish();
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
