/*
 * Lists articles with title, subtitle, comment count and thumbnail. The ViewHolder is built only
 * when a new row is inflated, and its constructor stores itself in the row's tag. For a recycled
 * row, getView reads the holder straight back from the tag. This works only if every view passed
 * back was inflated by this adapter.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.ArticalListInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 预习详情的文章列表, in the article row of the other article lists.
 */
public class PerviewDetialAdapter extends BaseAdapter {

    private List<ArticalListInfo> mList;
    private Activity mActivity;

    public PerviewDetialAdapter(List<ArticalListInfo> list, Activity activity) {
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
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mActivity, R.layout.item_fragment3, null);
            holder = new ViewHolder(view);
        } else {
            // The cast relies on the recycled view having been inflated here, because only this
            // ViewHolder's constructor sets the tag.
            holder = (ViewHolder) view.getTag();
        }
        ArticalListInfo info = mList.get(i);
        holder.tv_findItem_title.setText(info.getTitle());
        holder.tv_findItem_content.setText(info.getSubtitle());
        holder.tv_item_discuss.setText(info.getCommentNum());
        // Thumbnail loaded asynchronously; bg_load_error is shown if it fails.
        Picasso.with(mActivity).load(info.getMiniImgUrl()).error(R.mipmap.bg_load_error).into(holder.iv_item_head);
        return view;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its enclosing adapter.
     */
    class ViewHolder {
        ImageView iv_item_head;
        TextView tv_findItem_title, tv_findItem_content, tv_item_discuss;

        ViewHolder(View v) {
            iv_item_head = (ImageView) v.findViewById(R.id.iv_item_head);
            tv_findItem_title = (TextView) v.findViewById(R.id.tv_findItem_title);
            tv_findItem_content = (TextView) v.findViewById(R.id.tv_findItem_content);
            tv_item_discuss = (TextView) v.findViewById(R.id.tv_item_discuss);
            // Tagging the row here is what lets getView's else branch find this holder later.
            v.setTag(this);
        }
    }
}
