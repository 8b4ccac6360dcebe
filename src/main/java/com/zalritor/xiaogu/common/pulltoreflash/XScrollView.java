/*
 * ScrollView whose single child is a vertical layout with the pull header, 0 px tall at rest,
 * above a frame holding the content given to setView. onTouchEvent grows the header while the view
 * is scrolled to its top, and on release either holds it at refreshHeight and calls onRefresh or
 * collapses it. onScrollChanged calls onLoadMore when pull load and auto load are on and the
 * bottom of the content is reached. The refreshing and loading flags block repeat calls until the
 * caller calls stopRefresh or stopLoadMore.
 */
package com.zalritor.xiaogu.common.pulltoreflash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新的ScrollView. The content is given with setView; pulling down at the top shows the header,
 * and releasing it past its full height calls onRefresh.
 */
public class XScrollView extends ScrollView {

    /**
     * Finger travel is divided by this, e.g. a 90 px drag adds 50 px of header.
     */
    private static final float DRAG_RATE = 1.8f;

    private LinearLayout header;
    private TextView hintView;
    private TextView timeView;
    private FrameLayout contentLayout;
    private int headerHeight;
    private int refreshHeight;
    private float lastY;
    private boolean pullRefresh = true;
    private boolean pullLoad;
    private boolean autoLoad;
    private boolean refreshing;
    private boolean loading;
    private IXScrollViewListener listener;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels, e.g. 180 px at density 3; it is the release threshold and the height
        // held while refreshing.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        hintView = new TextView(context);
        hintView.setText("下拉刷新");
        timeView = new TextView(context);
        timeView.setTextSize(12);
        header.addView(hintView);
        header.addView(timeView);
        // Height 0 hides the header until a pull.
        root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

        contentLayout = new FrameLayout(context);
        root.addView(contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A ScrollView takes one child, so header and content share root; getChildAt(0) in
        // onScrollChanged is this root.
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setView(View content) {
        // Any earlier content is removed first, so the frame holds one view.
        contentLayout.removeAllViews();
        contentLayout.addView(content);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        timeView.setText(time);
    }

    public void stopRefresh() {
        // Until this runs a new pull cannot start another refresh.
        refreshing = false;
        hintView.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        // Lets the next scroll to the bottom call onLoadMore again.
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A child that takes the down event keeps it from onTouchEvent, so the start is
            // recorded here for the moves that arrive after interception.
            lastY = ev.getRawY();
        }
        // Whether to intercept is left to ScrollView's own drag detection.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved down since the previous event.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // scrollY 0 means the top; once the header is open, pushing up shrinks it before
                // any scrolling.
                if (pullRefresh && !refreshing && getScrollY() == 0 && (dy > 0 || headerHeight > 0)) {
                    // E.g. height 0 and dy 36 give 20; heights below 0 are clamped by
                    // setHeaderHeight.
                    setHeaderHeight(headerHeight + (int) (dy / DRAG_RATE));
                    hintView.setText(headerHeight >= refreshHeight ? "松开刷新" : "下拉刷新");
                    // Consuming the move keeps the ScrollView from scrolling while the header
                    // changes.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like a release, so an interrupted pull also settles the
                // header.
                if (!refreshing && headerHeight > 0) {
                    if (headerHeight >= refreshHeight) {
                        refreshing = true;
                        hintView.setText("正在刷新...");
                        // The header stays at refreshHeight until stopRefresh.
                        setHeaderHeight(refreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    // The release is not passed on to the ScrollView.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pullLoad && autoLoad && !loading && listener != null
                && t + getHeight() >= getChildAt(0).getHeight()) {
            // The flag is set before the call, so further scroll changes do not call onLoadMore
            // again while loading.
            loading = true;
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped to 0.
        headerHeight = Math.max(0, height);
        header.getLayoutParams().height = headerHeight;
        header.requestLayout();
    }

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
