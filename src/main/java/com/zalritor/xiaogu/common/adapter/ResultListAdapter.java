/*
 * Lists test results per person: avatar, name and score, with the score colored against a pass
 * mark of 60. Rows reuse a holder cached in the view tag.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.TestResultInfo;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ResultListAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<TestResultInfo> mList;

    public ResultListAdapter(Activity activity, List<TestResultInfo> list) {
        mActivity = activity;
        mList = list;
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
            view = View.inflate(mActivity, R.layout.result_info_item, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        Picasso.with(mActivity).load(mList.get(i).getHeadImgUrl()).error(R.mipmap.bg_load_error).into(holder.civ_result_img);
        holder.tv_result_name.setText(mList.get(i).getName());
        // The score arrives as a string and is parsed on each bind, so a value that is not a
        // number throws NumberFormatException here. Below 60 is red, e.g. "59.5" is red, while
        // "60" and above use the teacher theme color.
        if (Float.parseFloat(mList.get(i).getScore()) < 60) {
            holder.tv_result_point.setTextColor(Color.RED);
        } else {
            // Both branches set a color, which matters because a recycled row may still carry red
            // from an earlier failing score.
            holder.tv_result_point.setTextColor(ColorUtils.getTeacherThemeColor());
        }
        // The shown text is the raw score string with a 分 suffix, e.g. "85" becomes "85分".
        holder.tv_result_point.setText(mList.get(i).getScore() + "分");
        return view;
    }

    static class ViewHolder {
        CircleImageView civ_result_img;//头像
        TextView tv_result_name, tv_result_point;//姓名 分数

        ViewHolder(View view) {
            civ_result_img = (CircleImageView) view.findViewById(R.id.civ_result_img);
            tv_result_name = (TextView) view.findViewById(R.id.tv_result_name);
            tv_result_point = (TextView) view.findViewById(R.id.tv_result_point);
        }

        public static ViewHolder getHolder(View view) {
            // Caches the holder in the view's tag on first use; later binds of the same view reuse
            // it.
            ViewHolder hodler = (ViewHolder) view.getTag();
            if (hodler == null) {
                hodler = new ViewHolder(view);
                view.setTag(hodler);
            }
            return hodler;
        }
    }
}
