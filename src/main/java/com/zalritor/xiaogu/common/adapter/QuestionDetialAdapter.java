/*
 * Lists the answers to a question, filling item_discuss rows with the answerer's avatar, name,
 * answer text and relative publish time. It uses the same row layout and view ids as the comment
 * list. Its own static ViewHolder is cached in the row tag, so lookups happen once per inflated
 * row. The entity list is read by reference on every call.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.QusetionDetialInfo;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 问题详情的回答列表: avatar, name, answer and relative time (same row as the comments).
 */
public class QuestionDetialAdapter extends BaseAdapter {

    private List<QusetionDetialInfo.InnerEntity> mList;
    private Activity mActivity;

    public QuestionDetialAdapter(List<QusetionDetialInfo.InnerEntity> list, Activity activity) {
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
            // Because this inflates item_discuss, any change to that layout or its ids affects
            // this list and the comment list alike.
            view = View.inflate(mActivity, R.layout.item_discuss, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        QusetionDetialInfo.InnerEntity entity = mList.get(i);
        // The avatar is loaded asynchronously; if loading fails, the error drawable is shown.
        Picasso.with(mActivity).load(entity.getHeadImgUrl()).error(R.mipmap.bg_load_error).into(holder.civ_discuss_img);
        holder.tv_discuss_name.setText(entity.getName());
        holder.tv_discuss_content.setText(entity.getContent());
        // The raw publish time is converted to relative wording by friendly_time.
        holder.tv_discuss_time.setText(TimeUtils.friendly_time(entity.getPublishTime()));
        return view;
    }

    static class ViewHolder {
        CircleImageView civ_discuss_img;
        TextView tv_discuss_name, tv_discuss_content, tv_discuss_time;

        ViewHolder(View view) {
            civ_discuss_img = (CircleImageView) view.findViewById(R.id.civ_discuss_img);
            tv_discuss_name = (TextView) view.findViewById(R.id.tv_discuss_name);
            tv_discuss_content = (TextView) view.findViewById(R.id.tv_discuss_content);
            tv_discuss_time = (TextView) view.findViewById(R.id.tv_discuss_time);
        }

        /**
         * Uses the holder from the view's tag, or creates one and tags the view with it the first
         * time.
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
