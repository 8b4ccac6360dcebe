/*
 * Shows a list of comments, filling each row with the commenter's avatar, name, text and a publish
 * time turned into relative wording by TimeUtils.friendly_time. Rows are recycled, and a static
 * ViewHolder in the row tag avoids repeated view lookups. Every bound field is overwritten on each
 * getView, so nothing from an earlier row remains.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.CommentInfo;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 文章评论列表: avatar, name, content and relative time.
 */
public class DiscussAdapter extends BaseAdapter {

    private List<CommentInfo> mList;
    private Activity mActivity;

    public DiscussAdapter(List<CommentInfo> list, Activity activity) {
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
            view = View.inflate(mActivity, R.layout.item_discuss, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        CommentInfo info = mList.get(i);
        // Picasso loads the avatar asynchronously into the circle view and shows bg_load_error if
        // the load fails. A new request into the same target cancels the pending one, so a
        // recycled row does not end up with a stale avatar.
        Picasso.with(mActivity).load(info.getHeadImgUrl()).error(R.mipmap.bg_load_error).into(holder.civ_discuss_img);
        holder.tv_discuss_name.setText(info.getName());
        holder.tv_discuss_content.setText(info.getContent());
        // The raw publish time is handed over unchanged; friendly_time does all the formatting.
        holder.tv_discuss_time.setText(TimeUtils.friendly_time(info.getPublishTime()));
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
         * Reuses the holder stored in the view's tag, or creates one and tags the view with it on
         * first use.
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
