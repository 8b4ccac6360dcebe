/*
 * Binds a list of book concept entries to list rows, each showing the concept title and a lock
 * icon chosen from the entry's lock flag. getView reuses a recycled row when the list passes one
 * in. The static ViewHolder caches the row's child views in the row's tag, so findViewById runs
 * only once per inflated row.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.BookInfo;

import java.util.List;

/**
 * 课程的章节列表: title and a lock icon (isLock "0" open). Clicks are handled by BookInfoActivity.
 */
public class BookInfoAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount, getItem and getView read the caller's list on every
     * call.
     */
    private List<BookInfo.BookListEntity> mList;
    private Activity mActivity;

    public BookInfoAdapter(List<BookInfo.BookListEntity> list, Activity activity) {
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
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mActivity, R.layout.item_bookinfo, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        BookInfo.BookListEntity entity = mList.get(i);
        holder.tv_bookitem_title.setText(entity.getConceptTitle());
        // Calling equals on the literal keeps a null isLock from throwing; null or any value other
        // than "0" shows the locked icon. Both branches set an image, so a recycled row never
        // keeps the previous entry's icon.
        if ("0".equals(entity.getIsLock())) {
            holder.iv_bookitem_lock.setImageResource(R.mipmap.inner_unlock);
        } else {
            holder.iv_bookitem_lock.setImageResource(R.mipmap.inner_lock);
        }
        return view;
    }

    static class ViewHolder {
        TextView tv_bookitem_title;
        ImageView iv_bookitem_lock;

        ViewHolder(View view) {
            tv_bookitem_title = (TextView) view.findViewById(R.id.tv_bookitem_title);
            iv_bookitem_lock = (ImageView) view.findViewById(R.id.iv_bookitem_lock);
        }

        /**
         * On the first call for a freshly inflated row the tag is empty, so a holder is built and
         * stored in the tag. Later calls for the same recycled row get that holder back.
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
