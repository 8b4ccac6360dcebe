/*
 * Shows one career section: a title, a "see more" button and a horizontal list of articles. The
 * index given to the constructor decides whether the classical label is shown, and only 0 shows
 * it. Tapping an article opens ArticleDetailActivity with that article's ids and book title.
 * Tapping "see more" opens ArticleListActivity for the section's title and book id. Both click
 * handlers read mEntity, which only setData assigns, so setData must run before any click.
 */
package com.zalritor.xiaogu.common.part;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.ArticleDetailActivity;
import com.zalritor.xiaogu.common.activities.ArticleListActivity;
import com.zalritor.xiaogu.common.bean.Fragment1Info;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.views.HorizontalListView;
import com.squareup.picasso.Picasso;

public class Part_fragment1_career extends BasePart<Fragment1Info.CareerEntity> implements View.OnClickListener {

    public HorizontalListView item_gallery;
    private Activity activity;
    private View view;
    private TextView tv_item_title;
    private ImageView tv_item_seemore;
    /**
     * Position of this section among its siblings; fixed at construction.
     */
    private int mIndex;
    /**
     * Set by setData and read by both click handlers.
     */
    private Fragment1Info.CareerEntity mEntity;
    private TextView tv_content_classical;

    public Part_fragment1_career(int index, Activity act) {
        activity = act;
        mIndex = index;
        view = View.inflate(activity, R.layout.item_fragment1_content, null);
        initView();
    }

    private void initView() {
        tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
        tv_content_classical = (TextView) view.findViewById(R.id.tv_content_classical);
        // Visibility is decided once here, since mIndex never changes after the constructor.
        if (mIndex == 0) {
            tv_content_classical.setVisibility(View.VISIBLE);
        } else {
            tv_content_classical.setVisibility(View.GONE);
        }
        tv_item_seemore = (ImageView) view.findViewById(R.id.tv_item_seemore);
        item_gallery = (HorizontalListView) view.findViewById(R.id.item_gallery);
        tv_item_seemore.setOnClickListener(this);
        item_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions map one-to-one onto entity.getData(), so the clicked position
                // indexes the same list the cell was drawn from.
                Fragment1Info.CareerEntity.DataEntity dataEntity = mEntity.getData().get(position);
                IntentUtils.toArticleDetail(activity, ArticleDetailActivity.class,
                        dataEntity.getArticleId(), dataEntity.getBookId(), dataEntity.getBookTitle(), false);

            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setData(final Fragment1Info.CareerEntity entity) {
        mEntity = entity;
        tv_item_title.setText(entity.getTitle());
        // A new adapter is made on each setData call; it reads the entity in every getCount and
        // getView.
        item_gallery.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return entity.getData().size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.part_content_hotclass, null);
                }
                View view = convertView.findViewById(R.id.view_content);
                // Only the last cell shows view_content; every other cell hides it, because a
                // recycled cell may carry it visible from an earlier position.
                if (position == entity.getData().size() - 1) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_inner_hotclasss);
                TextView tv_inner_bookname = (TextView) convertView.findViewById(R.id.tv_inner_classname);
                // The cell uses the article's small image URL, with bg_load_error shown if loading
                // fails.
                Picasso.with(activity).load(entity.getData().get(position).getMiniImgUrl()).error(R.mipmap.bg_load_error).into(imageView);
                tv_inner_bookname.setText(entity.getData().get(position).getTitle());
                return convertView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Opens the full article list for this section, keyed by its title and book id.
        IntentUtils.toArticleList(activity, ArticleListActivity.class, mEntity.getTitle(), mEntity.getBookId());
    }
}
