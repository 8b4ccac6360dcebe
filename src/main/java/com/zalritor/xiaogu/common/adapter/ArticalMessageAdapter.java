/*
 * Adapts a list of ActiveInfo into rows with a title, a time formatted by TimeUtils.friendly_time,
 * the content and an image loaded by Picasso. Recycled rows keep their child views in a tag-stored
 * ViewHolder, and every field is set again on each bind so that no old data carries over.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.ActiveInfo;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 活动广播列表: title, relative time, image and content.
 */
public class ArticalMessageAdapter extends BaseAdapter {

    private List<ActiveInfo> mList;
    private Activity mActivity;

    public ArticalMessageAdapter(List<ActiveInfo> list, Activity activity) {
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mActivity, R.layout.item_articalmessage, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        ActiveInfo info = mList.get(i);
        holder.tv_articalmessage_title.setText(info.getTitle());
        holder.tv_articalmessage_time.setText(TimeUtils.friendly_time(info.getTime()));
        holder.tv_articalmessage_content.setText(info.getContent());
        // Loading into a reused ImageView lets Picasso replace any earlier request for that view;
        // a failed load shows bg_load_error.
        Picasso.with(mActivity).load(info.getArticleImgUrl()).error(R.mipmap.bg_load_error).into(holder.iv_articalmessage_img);
        return view;
    }

    static class ViewHolder {
        ImageView iv_articalmessage_img;
        TextView tv_articalmessage_title, tv_articalmessage_time, tv_articalmessage_content;

        ViewHolder(View view) {
            iv_articalmessage_img = (ImageView) view.findViewById(R.id.iv_articalmessage_img);
            tv_articalmessage_title = (TextView) view.findViewById(R.id.tv_articalmessage_title);
            tv_articalmessage_time = (TextView) view.findViewById(R.id.tv_articalmessage_time);
            tv_articalmessage_content = (TextView) view.findViewById(R.id.tv_articalmessage_content);
        }

        /**
         * The holder is built on the first bind of an inflated view and read back from its tag
         * after that.
         */
        static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
