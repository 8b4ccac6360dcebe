/*
 * Banner page holder that renders one image URL per page. createView must run before convert,
 * because convert loads into the ImageView that createView stores in the field.
 */
package com.zalritor.xiaogu.common.banner.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 轮播图的一页: an ImageView showing the image at the URL.
 */
public class BannerImageHolder implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // CENTER_CROP fills the page while keeping the aspect ratio, cropping whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void convert(Context context, int position, String data) {
        Picasso.with(context).load(data).into(imageView);
    }
}
