/*
 * Binds book concept entries to rows that show only each concept's title. Rows are reused when the
 * list hands back a recycled view. The static ViewHolder is kept in the row's tag, so the title
 * view is looked up only once per inflated row. The list is held by reference and read on each
 * call.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.BookInfo;

import java.util.List;

/**
 * 教材章节列表 for choosing a chapter. Clicks are handled by ChoicePreviewActivity.
 */
public class ChoicePreviewAdapter extends BaseAdapter {

    private List<BookInfo.BookListEntity> mList;
    private Activity mActivity;

    public ChoicePreviewAdapter(List<BookInfo.BookListEntity> list, Activity activity) {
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
            view = View.inflate(mActivity, R.layout.item_choicepreview, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        // The title is the only thing bound, so the rest of item_choicepreview shows whatever the
        // layout itself defines.
        holder.tv_choicepreview_title.setText(mList.get(i).getConceptTitle());
        return view;
    }

    static class ViewHolder {
        TextView tv_choicepreview_title;

        ViewHolder(View view) {
            tv_choicepreview_title = (TextView) view.findViewById(R.id.tv_choicepreview_title);
        }

        /**
         * Returns the holder from the view's tag if one is there; otherwise it builds one from the
         * view and stores it in the tag for later reuse.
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
