package com.zalritor.xiaogu.common.varyview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 在内容 View 旁边放一个加载中 View 和一个空数据 View，三者只显示其一。
 * 各方法可在任意线程调用（不在主线程时转到主线程执行）。
 */
public class VaryViewHelper {

    private View dataView;
    private View loadingView;
    private View emptyView;
    private Handler handler = new Handler(Looper.getMainLooper());

    public VaryViewHelper(View dataView) {
        // 滚动容器只能有一个子 View，这时把整个滚动容器当作内容 View
        while (dataView.getParent() instanceof ScrollView || dataView.getParent() instanceof HorizontalScrollView
                || dataView.getParent() instanceof NestedScrollView) {
            dataView = (View) dataView.getParent();
        }
        this.dataView = dataView;
        Context context = dataView.getContext();

        FrameLayout loading = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        loading.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = loading;

        TextView empty = new TextView(context);
        empty.setText("暂无数据");
        empty.setGravity(Gravity.CENTER);
        emptyView = empty;

        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) dataView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(dataView);
            ViewGroup.LayoutParams params = dataView.getLayoutParams();
            parent.addView(loadingView, index + 1, params);
            parent.addView(emptyView, index + 2, params);
        }
    }

    public void showLoadingView() {
        show(loadingView);
    }

    public void showDataView() {
        show(dataView);
    }

    public void showEmptyView() {
        show(emptyView);
    }

    private void show(final View view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(view);
                }
            });
            return;
        }
        dataView.setVisibility(view == dataView ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(view == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(view == emptyView ? View.VISIBLE : View.GONE);
    }
}
