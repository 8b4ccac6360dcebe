/*
 * Shows a course's articles in two swipeable tabs, 最热 and 全部, linked to a PagerSlidingTabStrip.
 * Each page is an ArticleListFragment built from the bookId and title passed in the intent, with
 * the tab position telling the fragment which list to show.
 */
package com.zalritor.xiaogu.common.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.fragment.ArticleListFragment;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.SerizableViewPager;

/**
 * 某个课程的文章列表：最热、全部
 */
public class ArticleListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_artuclelist_back)
    private ImageView iv_artuclelist_back;
    @ViewInject(R.id.tv_artuclelist_title)
    private TextView tv_artuclelist_title;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.pagerSlidingTabStrip)
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    @ViewInject(R.id.viewPager)
    private SerizableViewPager viewPager;
    private String[] pageTitles = {"最热", "全部"};
    private String title;
    private String bookId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_list;
    }

    @Override
    public void init() {
        title = getIntent().getStringExtra("title");
        bookId = getIntent().getStringExtra("bookId");
        tv_artuclelist_title.setText(title);
        iv_artuclelist_back.setOnClickListener(this);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), pageTitles));
        pagerSlidingTabStrip.setViewPager(viewPager);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    @Override
    public void onClick(View v) {
        // Only the back image has this listener, so any click here closes the page.
        finish();
    }

    /**
     * The page count and tab labels come from the titles array, so adding a title adds a page.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public PagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        public Fragment getItem(int position) {
            // The position is handed to the fragment as the list selector: 0 for the first tab and
            // 1 for the second.
            return ArticleListFragment.getInstance(bookId, position, title);
        }

        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public int getCount() {
            return titles.length;
        }
    }
}
