/*
 * Feeds grid cells that each show a student's avatar and name, taken from a sign-in entry. Cells
 * are recycled, and their two child views are cached in a static ViewHolder stored in the cell's
 * tag. The list passed in decides which students appear, and it is read by reference on each call.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.SignInfo;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 签到/未签到学生: grid cells with avatar and name, in the student list cell.
 */
public class SeekCheckinNumAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<SignInfo.BaseEntity> mList;

    /**
     * Takes the activity first and the list second, the reverse of most adapters in this package.
     */
    public SeekCheckinNumAdapter(Activity activity, List<SignInfo.BaseEntity> list) {
        mActivity = activity;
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
            view = View.inflate(mActivity, R.layout.item_studentlist_one, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        SignInfo.BaseEntity entity = mList.get(i);
        // The avatar is loaded asynchronously; a failed load falls back to bg_load_error.
        Picasso.with(mActivity).load(entity.getHeadImgUrl()).error(R.mipmap.bg_load_error).into(holder.civ_image);
        holder.tv_name.setText(entity.getName());
        return view;
    }

    static class ViewHolder {
        CircleImageView civ_image;
        TextView tv_name;

        ViewHolder(View view) {
            civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }

        /**
         * Returns the tagged holder, or builds and tags one the first time.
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
