/*
 * Fills a card with a fixed heading and a horizontal list of books taken from a Fragment1Info.
 * setData installs a new adapter on each call. The adapter reads info.getBook() in every getCount
 * and getView, so it follows the list's current size. Each cell shows the book's cover loaded with
 * Picasso, its title and a lock icon chosen from the book's isLock value.
 */
package com.zalritor.xiaogu.common.part;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.Fragment1Info;
import com.zalritor.xiaogu.common.views.HorizontalListView;
import com.squareup.picasso.Picasso;

public class Part_fragment1_book extends BasePart<Fragment1Info> {

    /**
     * Public so the owner can reach the list directly.
     */
    public HorizontalListView item_gallery;
    private Activity activity;
    private View view;
    private TextView tv_item_title;

    public Part_fragment1_book(Activity act) {
        activity = act;
        view = View.inflate(activity, R.layout.item_fragment1, null);
        initView();
    }

    private void initView() {
        tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
        item_gallery = (HorizontalListView) view.findViewById(R.id.item_gallery);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setData(final Fragment1Info info) {
        // The heading is fixed text and does not come from the data.
        tv_item_title.setText("小谷课堂");
        item_gallery.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return info.getBook().size();
            }

            @Override
            public Object getItem(int position) {
                // No item object or id is exposed; cells take their contents straight from the
                // book list by position.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, so every child view below is reset on each call, not
                // only when the cell is first inflated.
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.part_content_book, null);
                }
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_inner_book);
                ImageView iv_inner_islock = (ImageView) convertView.findViewById(R.id.iv_inner_islock);
                // Only an isLock of exactly "0" shows the unlocked icon; any other value,
                // including null, shows the lock.
                if ("0".equals(info.getBook().get(position).getIsLock())) {
                    iv_inner_islock.setImageResource(R.mipmap.inner_unlock);
                } else {
                    iv_inner_islock.setImageResource(R.mipmap.inner_lock);
                }
                View view = convertView.findViewById(R.id.view_content);
                // Only the last cell shows the view_content spacer; for example, with 3 books only
                // position 2 shows it. Other cells hide it explicitly, because a recycled cell may
                // still have it visible.
                if (position == info.getBook().size() - 1) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                TextView tv_inner_bookname = (TextView) convertView.findViewById(R.id.tv_inner_bookname);
                // Picasso shows bg_load_error in place of the cover if the image fails to load.
                Picasso.with(activity).load(info.getBook().get(position).getBookImg()).error(R.mipmap.bg_load_error).into(imageView);
                tv_inner_bookname.setText(info.getBook().get(position).getBookTitle());
                return convertView;
            }
        });
    }
}
