/*
 * Shows article entries in a list, with each row taking subtitle, title, comment count and
 * thumbnail from the entry's article info. getItem returns the entry itself and getItemId returns
 * its position.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.RecentInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * function:用于文章列表加载
 */

public class RecentAdapter extends BaseAdapter {

    private List<RecentInfo> mList;
    private Activity mActivity;

    public RecentAdapter(List<RecentInfo> list, Activity activity) {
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

    //用于显示文章

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mActivity, R.layout.item_fragment3, null);
            holder = new ViewHolder(view);
        } else {
            // This cast works because the ViewHolder constructor tags the view with itself, so
            // every row inflated above already carries its holder.
            holder = (ViewHolder) view.getTag();
        }
        // Every row field is set on each call, so a recycled view does not show the previous
        // entry's text; a failed thumbnail load falls back to bg_load_error.
        RecentInfo recentInfo = mList.get(i);
        holder.tv_findItem_content.setText(recentInfo.getArticle_info().getSubtitle());
        holder.tv_findItem_title.setText(recentInfo.getArticle_info().getTitle());
        holder.tv_item_discuss.setText(recentInfo.getArticle_info().getCommentNum());
        Picasso.with(mActivity).load(recentInfo.getArticle_info().getMiniImgUrl()).error(R.mipmap.bg_load_error).
                into(holder.iv_item_head);
        return view;
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to the adapter; it tags the
     * view in its own constructor rather than leaving that to getView.
     */
    class ViewHolder {
        ImageView iv_item_head;
        TextView tv_findItem_title, tv_findItem_content, tv_item_discuss;

        ViewHolder(View v) {
            iv_item_head = (ImageView) v.findViewById(R.id.iv_item_head);
            tv_findItem_title = (TextView) v.findViewById(R.id.tv_findItem_title);
            tv_findItem_content = (TextView) v.findViewById(R.id.tv_findItem_content);
            tv_item_discuss = (TextView) v.findViewById(R.id.tv_item_discuss);
            v.setTag(this);
        }
    }
}
