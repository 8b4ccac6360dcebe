/*
 * Fills each preview list row from one preview summary: class number, a relative publish time, a
 * line naming the publishing teacher, the preview title and the teacher's avatar. Rows are
 * recycled through a holder cached in the view tag. Every field is rewritten on each bind, so no
 * stale data from an earlier position remains.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.PreviewSimpleBean;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PreviewListAdapter extends BaseAdapter {

    private List<PreviewSimpleBean> mList;
    private Activity mAcitivity;

    public PreviewListAdapter(List<PreviewSimpleBean> list, Activity activity) {
        mList = list;
        mAcitivity = activity;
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
        PreviewSimpleBean previewSimpleBean = mList.get(i);
        if (view == null) {
            view = View.inflate(mAcitivity, R.layout.item_preview_simple, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        holder.tv_detial_class.setText(previewSimpleBean.getClassNum());
        holder.tv_detial_time.setText(TimeUtils.friendly_time(previewSimpleBean.getPublishTime()));
        // Only the teacher name is wrapped in the font tag, so after Html.fromHtml the name
        // renders black while the fixed suffix keeps the TextView's own color.
        String source = "<font color='black'>" + previewSimpleBean.getTeacherName() + "</font>发布预习";
        holder.tv_detial_name.setText(Html.fromHtml(source));
        holder.tv_detial_title.setText(previewSimpleBean.getPreviewTitle());
        // Picasso binds the request to this image view, so loading into a recycled row replaces
        // its earlier request; a failed load shows bg_load_error instead.
        Picasso.with(mAcitivity).load(previewSimpleBean.getHeadUrl()).error(R.mipmap.bg_load_error).into(holder.civ_detial_img);
        return view;
    }


    static class ViewHolder {
        TextView tv_detial_class;//课程名字
        TextView tv_detial_time;//预习发布发布时间
        TextView tv_detial_name;//预习讲课老师
        TextView tv_detial_title;//预习领取任务
        CircleImageView civ_detial_img;//讲课图像

        ViewHolder(View view) {
            tv_detial_class = (TextView) view.findViewById(R.id.tv_detial_class);
            tv_detial_time = (TextView) view.findViewById(R.id.tv_detial_time);
            tv_detial_name = (TextView) view.findViewById(R.id.tv_detial_name);
            tv_detial_title = (TextView) view.findViewById(R.id.tv_detial_title);
            civ_detial_img = (CircleImageView) view.findViewById(R.id.civ_detial_img);
        }

        static ViewHolder getHolder(View view) {
            // Returns the holder cached in the view tag, creating and caching one on the view's
            // first bind so later binds skip the lookups.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
