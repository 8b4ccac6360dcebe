/*
 * Binds course groups to list rows: each row shows a group title and, under it, a freshly built
 * flow layout holding one tappable label per concept in that group. getView reuses the row view
 * and its cached holder, but on every call it replaces the children of the row's content container
 * with a new flow layout that loadData fills. Tapping a label looks up its concept by the index
 * stored in the label's tag. It then opens the chapter screen with that concept's id and title.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.ChapterActivity;
import com.zalritor.xiaogu.common.bean.MyCourseInfo;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.views.FlowLayout;

import java.util.List;

public class MyCourseAdapter extends BaseAdapter {

    /**
     * Backing list read by position; getCount calls size on it directly, so it must be non-null
     * before the list asks for a count.
     */
    private List<MyCourseInfo> mList;
    private Activity mActivity;

    public MyCourseAdapter(List<MyCourseInfo> list, Activity activity) {
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mActivity, R.layout.item_mycourse_content, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        holder.tv_mycourseitem_title.setText(mList.get(i).getTitle());
        FlowLayout fly = new FlowLayout(mActivity);
        loadData(fly, mList.get(i).getData());
        // Clearing first keeps a recycled row from stacking the previous flow layout next to the
        // new one.
        holder.ll_mycourseitem_content.removeAllViews();
        holder.ll_mycourseitem_content.addView(fly);
        return view;
    }

    private void loadData(final FlowLayout fly, final List<MyCourseInfo.DataEntity> alist) {
        fly.removeAllViews();
        // These padding values are raw pixels, while the label text size is set in sp, so label
        // spacing does not scale with the user's font setting.
        fly.setPadding(20, 20, 20, 20);
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        for (int i = 0; i < alist.size(); i++) {
            final TextView tv = (TextView) mInflater.inflate(R.layout.tv, fly, false);
            tv.setText(alist.get(i).getConceptTitle());
            tv.setTextColor(ColorUtils.get555Color());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setPadding(32, 16, 32, 16);
            tv.setGravity(Gravity.CENTER);
            // The tag holds the loop index, e.g. the third label gets 2, and the listener reads it
            // back because the loop counter itself is not effectively final and cannot be
            // captured.
            tv.setTag(i);
            tv.setBackgroundResource(R.drawable.bg_lab_mycourse);

            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int index = (int) tv.getTag();
                    IntentUtils.toChapter(mActivity, ChapterActivity.class, alist.get(index).getConceptId(), alist.get(index).getConceptTitle(), null, null);
                }
            });
            fly.addView(tv);
        }
    }

    static class ViewHolder {
        TextView tv_mycourseitem_title;
        LinearLayout ll_mycourseitem_content;

        ViewHolder(View view) {
            tv_mycourseitem_title = (TextView) view.findViewById(R.id.tv_mycourseitem_title);
            ll_mycourseitem_content = (LinearLayout) view.findViewById(R.id.ll_mycourseitem_content);
        }

        public static ViewHolder getHolder(View view) {
            // The holder is cached in the row view's tag on first use, so later binds of a
            // recycled row skip the findViewById lookups.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
