/*
 * Lists downloaded articles, each with title, subtitle, comment count and thumbnail, plus an
 * overlay whose visibility marks an article still downloading. Rows are recycled with a ViewHolder
 * kept in the row tag. This holder and its getHolder are public and expose the overlay view, so
 * code outside the adapter can reach a row's overlay directly. Values come from public fields of
 * DownLoadInfo rather than getters.
 */
package com.zalritor.xiaogu.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.DownLoadInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 离线下载的文章列表. "下载中" is shown while offline_state is "0".
 */
public class DownAdapter extends BaseAdapter {

    /**
     * Used only to inflate rows and as Picasso's context, so any Context will do.
     */
    private Context mContext;
    private List<DownLoadInfo> mList;

    public DownAdapter(Context context, List<DownLoadInfo> list) {
        mContext = context;
        mList = list;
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
            view = View.inflate(mContext, R.layout.item_download, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        DownLoadInfo info = mList.get(i);
        holder.tv_findItem_title.setText(info.title);
        holder.tv_findItem_content.setText(info.subtitle);
        holder.tv_item_discuss.setText(info.commentNum);
        // If the thumbnail fails to load, bg_load_error is shown instead; Picasso cancels an
        // earlier pending load into the same ImageView.
        Picasso.with(mContext).load(info.articleImgUrl).error(R.mipmap.bg_load_error).into(holder.iv_item_head);
        //正在下载
        if ("0".equals(info.offline_state)) {
            // Only an offline_state of exactly "0" reaches here. Null or any other value takes the
            // else branch, and both branches set visibility, so a recycled row never keeps the
            // previous row's state.
            holder.view_unloaded.setVisibility(View.VISIBLE);
        } else {
            holder.view_unloaded.setVisibility(View.GONE);
        }
        return view;
    }

    public static class ViewHolder {
        ImageView iv_item_head;
        TextView tv_findItem_title, tv_findItem_content, tv_item_discuss;
        /**
         * Public, so callers holding a row's holder can toggle the download overlay themselves.
         */
        public View view_unloaded;

        ViewHolder(View view) {
            iv_item_head = (ImageView) view.findViewById(R.id.iv_item_head);
            tv_findItem_title = (TextView) view.findViewById(R.id.tv_findItem_title);
            tv_findItem_content = (TextView) view.findViewById(R.id.tv_findItem_content);
            tv_item_discuss = (TextView) view.findViewById(R.id.tv_item_discuss);
            view_unloaded = view.findViewById(R.id.view_unloaded);
        }

        /**
         * Public counterpart of the tag lookup: returns the cached holder, or builds one and tags
         * the view on first use.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
