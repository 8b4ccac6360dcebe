/*
 * An auto-turning image carousel built from a ViewPager and a centred row of indicator dots along
 * the bottom. setPages installs the data and a holder factory. The pager adapter asks the factory
 * for a fresh Holder per page, has it create and fill the view, and reports taps to
 * OnItemClickListener with the page position. setPages and setPoint rebuild the dots, and every
 * page change restyles them. start posts a self-rescheduling Runnable on the main-thread Handler
 * that moves one page per interval and wraps around; stop clears the flag and removes the pending
 * post.
 */
package com.zalritor.xiaogu.common.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalritor.xiaogu.common.banner.holder.BannerHolderCreator;
import com.zalritor.xiaogu.common.banner.holder.Holder;
import com.zalritor.xiaogu.common.banner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: a ViewPager of pages made by the Holder, a row of indicator dots, and auto-turning.
 */
public class BannerView extends RelativeLayout {

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private BannerHolderCreator<? extends Holder> creator;
    /**
     * Starts empty, so getCount and buildPoints work before setPages is called.
     */
    private List<?> datas = new ArrayList<>();
    /**
     * Zero means no dot drawables have been set, and buildPoints then shows no dots.
     */
    private int selectedRes;
    private int normalRes;
    private OnItemClickListener onItemClickListener;
    /**
     * Bound to the main looper, so page turns from turnTask run on the UI thread whichever thread
     * called start.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int interval;
    /**
     * Cleared by stop(); turnTask returns without reposting itself while it is false.
     */
    private boolean turning;

    /**
     * Each run moves one page forward and reposts itself after interval ms. The loop continues
     * until turning is false or the callback is removed.
     */
    private Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            // With zero or one page there is nowhere to move, so the task only reposts itself.
            if (datas.size() > 1) {
                // The modulo wraps the last page back to the first: with 3 pages, current item 2
                // gives (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
            }
            handler.postDelayed(this, interval);
        }
    };

    public BannerView(Context context) {
        // Delegates so that banners created in code and banners inflated from XML share the same
        // setup.
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added first, so the dot row added after it draws on top of the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(pointLayout, lp);
        // Repaints the dots whenever the selected page changes, whether by swipe or by turnTask.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }
        });
    }

    /**
     * The type parameter T ties the holder to the list's element type, so convert gets matching
     * data. A new adapter replaces all pages, and the dots are rebuilt for the new count.
     */
    public <T> void setPages(BannerHolderCreator<? extends Holder<T>> creator, List<T> datas) {
        this.creator = creator;
        this.datas = datas;
        viewPager.setAdapter(new BannerAdapter());
        buildPoints();
    }

    /**
     * Can be called before or after setPages; the dots are rebuilt either way from the current
     * data size.
     */
    public void setPoint(int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        buildPoints();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Turns to the next page every ms milliseconds until stop().
     */
    public void start(int ms) {
        interval = ms;
        turning = true;
        // Removing any pending task first keeps a repeated start() from queuing a second loop,
        // which would turn pages twice as often.
        handler.removeCallbacks(turnTask);
        handler.postDelayed(turnTask, ms);
    }

    public void stop() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    /**
     * Adds one dot per data item with 3 dp side margins, then styles them. If selectedRes is 0,
     * the row is left empty.
     */
    private void buildPoints() {
        pointLayout.removeAllViews();
        if (selectedRes == 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            pointLayout.addView(point, lp);
        }
        updatePoints();
    }

    /**
     * Gives the selected drawable to the dot at the pager's current index and the normal drawable
     * to every other dot.
     */
    private void updatePoints() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            ((ImageView) pointLayout.getChildAt(i)).setImageResource(i == current ? selectedRes : normalRes);
        }
    }

    /**
     * Converts dp to pixels with rounding: at density 2.0, dp(8) = (int)(16 + 0.5) = 16; at 1.5,
     * dp(3) = (int)(4.5 + 0.5) = 5.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new Holder per page, because a holder keeps its own view in a field, as
            // BannerImageHolder does.
            Holder holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.convert(getContext(), position, datas.get(position));
            // position is captured as final, so each page's click reports its own index.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // The view itself is returned as the page key; isViewFromObject matches it by
            // identity, and destroyItem removes it from the container.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
