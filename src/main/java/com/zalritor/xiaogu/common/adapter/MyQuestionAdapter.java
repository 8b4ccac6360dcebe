/*
 * Shows the user's questions, each row carrying the avatar, class name, relative time, question
 * text and an answer count. Row views are recycled, and their children are cached in a static
 * ViewHolder held in the row's tag. Every field is rewritten on each getView, so recycled rows
 * carry nothing over from earlier positions.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.QuestionInfo;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 我的提问列表: avatar, class name, time, question and answer count. Uses the same row as the
 * header of QuestionDetialActivity.
 */
public class MyQuestionAdapter extends BaseAdapter {

    private List<QuestionInfo> mList;
    private Activity mActivity;

    public MyQuestionAdapter(List<QuestionInfo> list, Activity activity) {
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
            view = View.inflate(mActivity, R.layout.item_myquestion, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        QuestionInfo info = mList.get(i);
        // The avatar is loaded asynchronously; a failed load shows bg_load_error.
        Picasso.with(mActivity).load(info.getHeadImgUrl()).error(R.mipmap.bg_load_error).into(holder.civ_questionitem_img);
        holder.tv_questionitem_classname.setText(info.getClassname());
        // friendly_time turns the raw time into relative wording before display.
        holder.tv_questionitem_time.setText(TimeUtils.friendly_time(info.getTime()));
        holder.tv_questionitem_content.setText(info.getQuestion());
        // String concatenation turns the count into text before the suffix; for example, an answer
        // count of 3 is shown as "3个回答".
        holder.tv_questionitem_num.setText(info.getAnswerNum() + "个回答");
        return view;
    }

    static class ViewHolder {
        CircleImageView civ_questionitem_img;
        TextView tv_questionitem_classname, tv_questionitem_time, tv_questionitem_content, tv_questionitem_num;

        ViewHolder(View view) {
            civ_questionitem_img = (CircleImageView) view.findViewById(R.id.civ_questionitem_img);
            tv_questionitem_classname = (TextView) view.findViewById(R.id.tv_questionitem_classname);
            tv_questionitem_time = (TextView) view.findViewById(R.id.tv_questionitem_time);
            tv_questionitem_content = (TextView) view.findViewById(R.id.tv_questionitem_content);
            tv_questionitem_num = (TextView) view.findViewById(R.id.tv_questionitem_num);
        }

        /**
         * Returns the holder cached in the view's tag, creating and tagging one the first time a
         * row is seen.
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
