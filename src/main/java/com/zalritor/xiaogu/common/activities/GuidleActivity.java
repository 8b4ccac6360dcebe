/*
 * Shows the first-run guide as a ViewPager with one page for each entry in titles. Each page is
 * inflated when the pager asks for it and removed when it is destroyed. Only the last page shows a
 * start button, which opens login and closes the guide.
 */
package com.zalritor.xiaogu.common.activities;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;

/**
 * 首次进入的导引页
 */
public class GuidleActivity extends BaseActivity {
    @ViewInject(R.id.vp_guide)
    private ViewPager vp_guide;
    private String[] titles = {"海量课程，随时学习", "班级课堂，签到测试", "问答资讯，一手掌握"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void init() {
        vp_guide.setAdapter(new GuideAdapter());
    }

    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself, so identity is enough to match a
            // page to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(GuidleActivity.this, R.layout.item_guide, null);
            TextView tv_guide_title = (TextView) view.findViewById(R.id.tv_guide_title);
            Button bt_guide_start = (Button) view.findViewById(R.id.bt_guide_start);
            tv_guide_title.setText(titles[position]);
            // With three titles only position 2 gets the visible start button; the other pages
            // keep the layout's default visibility.
            if (position == titles.length - 1) {
                bt_guide_start.setVisibility(View.VISIBLE);
                bt_guide_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.toLogin(GuidleActivity.this, LoginActivity.class);
                        finish();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
