/*
 * Binds system messages to list rows: each row shows an unread marker, title, content limited to
 * two lines and a relative time. The row's title section is set to GONE on every bind. The row
 * view and a holder cached in its tag are reused across positions.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.MyMessage;
import com.zalritor.xiaogu.common.utils.TimeUtils;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

    private List<MyMessage> mList;
    private Activity mActivity;

    public SystemMessageAdapter(List<MyMessage> list, Activity activity) {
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
            view = View.inflate(mActivity, R.layout.layout_systemmessage, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        holder.rl_title.setVisibility(View.GONE);//不显示title
        //是否已读
        if ("0".equals(mList.get(i).getIsread())) {
            holder.iv_issee.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift between read and unread messages.
            holder.iv_issee.setVisibility(View.INVISIBLE);
        }

        //标题
        holder.tv_systemitem_title.setText(mList.get(i).getTitle());
        //内容 最多显示两行
        holder.tv_systemitem_content.setMaxLines(2);
        // When the content runs longer, the ellipsis goes at the end of the second line.
        holder.tv_systemitem_content.setEllipsize(TextUtils.TruncateAt.END);
        holder.tv_systemitem_content.setText(mList.get(i).getContent());
        //时间
        holder.tv_systemitem_time.setText(TimeUtils.friendly_time(mList.get(i).getTime()));
        return view;
    }

    static class ViewHolder {
        RelativeLayout rl_title;
        TextView tv_systemitem_title, tv_systemitem_time, tv_systemitem_content;
        ImageView iv_issee;

        ViewHolder(View view) {
            rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
            tv_systemitem_title = (TextView) view.findViewById(R.id.tv_systemitem_title);
            tv_systemitem_time = (TextView) view.findViewById(R.id.tv_systemitem_time);
            tv_systemitem_content = (TextView) view.findViewById(R.id.tv_systemitem_content);
            iv_issee = (ImageView) view.findViewById(R.id.iv_issee);
        }

        public static ViewHolder getHolder(View view) {
            // Reuses the holder stored in the view's tag, creating and storing one on the view's
            // first bind.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
