/*
 * Shows the user's questions and answers as two tab pages in a pager that only the tab strip can
 * switch. init clears the application's new-question flag, sets the title and back button, and
 * binds a PagerAdapter. That adapter's pages come from the teacher or the student list fragment,
 * depending on the current role. A result code of 20 from a started activity makes
 * onActivityResult bind a fresh adapter through the same setViewPager path.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.SerizableViewPager;
import com.zalritor.xiaogu.student.fragment.MyQuestionListFragment;
import com.zalritor.xiaogu.teacher.fragment.MyQuestionListTFragment;

public class MyQuestionActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.iv_artuclelist_back)
    private ImageView iv_artuclelist_back;
    @ViewInject(R.id.tv_artuclelist_title)
    private TextView tv_artuclelist_title;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    /**
     * Tab titles in page order; their count sets the number of pages through getCount.
     */
    private String[] pageTitles = {"\u63d0\u95ee", "\u56de\u7b54"};
    @ViewInject(R.id.pagerSlidingTabStrip)
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    @ViewInject(R.id.viewPager)
    private SerizableViewPager viewPager;
    /**
     * Replaced with a new instance when onActivityResult gets result code 20.
     */
    protected PagerAdapter adapter;
    @ViewInject(R.id.tv_nodownload)
    private TextView tv_nodownload;

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_list;
    }

    @Override
    public void init() {
        // Opening this screen marks pending new questions as seen on the shared application
        // object.
        MyApplication.getInstance().havenewquestion = false;
        tv_artuclelist_title.setText("\u6211\u7684\u95ee\u7b54");
        iv_artuclelist_back.setOnClickListener(this);
        tv_nodownload.setVisibility(View.GONE);
        tv_nodownload.setText("\u6682\u65f6\u6ca1\u6709\u95ee\u7b54");
        adapter = new PagerAdapter(getSupportFragmentManager(), pageTitles);
        setViewPager(adapter);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    private void setViewPager(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side alive, so with only two pages neither list is
        // destroyed when the other tab is shown.
        viewPager.setOffscreenPageLimit(2);
        // swiping between pages is disabled; tabs switch pages instead
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewPager.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Must come after setAdapter, since the tab strip reads the titles and page count from the
        // pager's adapter.
        pagerSlidingTabStrip.setViewPager(viewPager);
    }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Any other result code leaves the current adapter in place; the superclass is called
            // in both cases.
            if (resultCode == 20) {
                this.adapter = null;
                this.adapter = new PagerAdapter(getSupportFragmentManager(), this.pageTitles);
                setViewPager(this.adapter);
            }
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    class PagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public PagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        /**
         * The role is checked on each call, so a page is built as either a teacher or a student
         * list fragment; both get the page position and the pager.
         */
        public Fragment getItem(int position) {
            if (MyApplication.getInstance().isTeacher()) {
                return MyQuestionListTFragment.getInstance(position, viewPager);
            }
            return MyQuestionListFragment.getInstance(position, viewPager);
        }

        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }

        public int getCount() {
            return this.titles.length;
        }
    }

}
