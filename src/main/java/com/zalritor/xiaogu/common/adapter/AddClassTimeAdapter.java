/*
 * Adapts a list of String[] pairs into rows of day and time for a ListView. Rows are reused, with
 * their TextViews cached in a ViewHolder stored as the view's tag.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritor.xiaogu.R;

import java.util.List;

/**
 * 上课时间列表. Each entry is [0] day label ("周一") and [1] "HH:MM".
 */
public class AddClassTimeAdapter extends BaseAdapter {

    private List<String[]> mList;
    private Activity mActivity;

    public AddClassTimeAdapter(List<String[]> list, Activity activity) {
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
            view = View.inflate(mActivity, R.layout.item_addclasstime, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        // Each entry must have at least two elements, or the index throws.
        holder.tv_addtime_week.setText(mList.get(i)[0]);
        holder.tv_addtime_time.setText(mList.get(i)[1]);
        return view;
    }

    static class ViewHolder {
        TextView tv_addtime_week, tv_addtime_time;

        ViewHolder(View view) {
            tv_addtime_week = (TextView) view.findViewById(R.id.tv_addtime_week);
            tv_addtime_time = (TextView) view.findViewById(R.id.tv_addtime_time);
        }

        /**
         * The holder is created once per inflated view and then read back from the tag, so
         * recycled rows skip findViewById.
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
