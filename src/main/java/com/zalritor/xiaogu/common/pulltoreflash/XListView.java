/*
 * ListView with a pull-down refresh header and an optional load-more trigger at its end.
 * onTouchEvent grows the header while the list is at its top, and on release either holds it at
 * refreshHeight and calls onRefresh or collapses it. onScrollChanged calls onLoadMore when pull
 * load and auto load are both on and the last row is visible. The refreshing and loading flags
 * block repeat calls until the caller calls stopRefresh or stopLoadMore.
 */
package com.zalritor.xiaogu.common.pulltoreflash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView. It adds one header of its own (the pull header) before any the caller adds.
 */
public class XListView extends ListView {

    /**
     * Finger travel is divided by this to get header growth, e.g. a 90 px drag adds 50 px.
     */
    private static final float DRAG_RATE = 1.8f;

    private LinearLayout header;
    private TextView hintView;
    private TextView timeView;
    private int headerHeight;
    private int refreshHeight;
    private float lastY;
    private boolean pullRefresh = true;
    private boolean pullLoad;
    private boolean autoLoad;
    private boolean refreshing;
    private boolean loading;
    private IXListViewListener listener;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels, e.g. 180 px at density 3; it is both the release threshold and the
        // height held while refreshing.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout headerWrap = new LinearLayout(context);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        hintView = new TextView(context);
        hintView.setText("下拉刷新");
        timeView = new TextView(context);
        timeView.setTextSize(12);
        header.addView(hintView);
        header.addView(timeView);
        // The header starts at height 0, so nothing shows until a pull; its LinearLayout params
        // are the ones setHeaderHeight resizes.
        headerWrap.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so it is never picked as an item; item-click positions count it, so with
        // no other header the first adapter item is position 1.
        addHeaderView(headerWrap, null, false);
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

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        timeView.setText(time);
    }

    /**
     * Resets the hint and collapses the header; until this runs a new pull cannot start another
     * refresh.
     */
    public void stopRefresh() {
        refreshing = false;
        hintView.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        // Lets the next scroll to the end call onLoadMore again.
        loading = false;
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
                // Pulls only while the first row is showing; once the header is open, pushing up
                // shrinks it instead of scrolling.
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (dy > 0 || headerHeight > 0)) {
                    if (headerHeight == 0) {
                        // the pull takes over this gesture: the list stops its own press and scroll
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The canceled copy is recycled right away because the list does not keep
                        // it.
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // E.g. height 0 and dy 36 give 20; heights below 0 are clamped by
                    // setHeaderHeight.
                    setHeaderHeight(headerHeight + (int) (dy / DRAG_RATE));
                    hintView.setText(headerHeight >= refreshHeight ? "松开刷新" : "下拉刷新");
                    // Consuming the move keeps the list from scrolling while the header changes.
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
                    // The release is not passed on to the list.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // getCount includes the pull header, so a list with no items still has count 1 and its
        // last position 0.
        if (pullLoad && autoLoad && !loading && listener != null && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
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

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
