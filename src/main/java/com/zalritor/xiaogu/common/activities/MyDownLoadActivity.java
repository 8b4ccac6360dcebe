/*
 * Lists downloaded articles, lets the user open finished ones and swipe to delete them, and marks
 * rows as finished while downloads complete. Two managers work together. The application's
 * download manager supplies and deletes the ArticleFile records. The singleton manager from the
 * manager package reports state changes through a listener set in init and cleared in onDestroy.
 * showData copies the records into downList, which backs the adapter. Clicks look their row up
 * again in the download manager by article id, so they see the current offline_state.
 */
package com.zalritor.xiaogu.common.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.adapter.DownAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.DownLoadInfo;
import com.zalritor.xiaogu.common.download.ArticleFile;
import com.zalritor.xiaogu.common.download.DownloadManager;
import com.zalritor.xiaogu.common.manager.DownloadLoaclInfo;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenu;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuCreator;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuItem;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuListView;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Util;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyDownLoadActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_empty)
    private TextView          tv_empty;
    @ViewInject(R.id.iv_download_back)
    private ImageView         iv_download_back;
    @ViewInject(R.id.smlv_download_collect)
    private SwipeMenuListView smlv_download_collect;
    @ViewInject(R.id.ll_all)
    private LinearLayout      ll_all;
    /**
     * Rows shown by the adapter; showData refills this same list object rather than replacing it,
     * so the adapter built on it stays in step.
     */
    private List<DownLoadInfo> downList;
    private DownloadManager        downloadManager;
    private DownAdapter adapter;
    /**
     * A different class from the downloadManager field; only its state listener is used here.
     */
    private com.zalritor.xiaogu.common.manager.DownloadManager manager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void init() {
        downList = new ArrayList<>();
        downloadManager = MyApplication.getInstance().downloadManager;
        iv_download_back.setOnClickListener(this);
        // The click, swipe and state listeners below index into downList, which showData keeps
        // current.
        final List<ArticleFile> allFiles = downloadManager.getAllFiles();
        //下载监听
        manager = com.zalritor.xiaogu.common.manager.DownloadManager.getInstance();
        manager.setDownStateListener(new com.zalritor.xiaogu.common.manager.DownloadManager
                .OnDownStateListener() {
            @Override
            public void downStateChange(DownloadLoaclInfo downLoadInfo) {
                long id = downLoadInfo.getId();
                // Rows are matched by comparing the id as text, e.g. id 42 matches a row whose id
                // is "42"; every matching row is marked, and offline_state "1" is what the item
                // click treats as finished.
                for (int i = 0; i < downList.size(); i++) {
                    if(downList.get(i).id.equals(id+"")){
                        downList.get(i).offline_state = "1";
                        // Turns the list position into an index among the visible rows: row 7 with
                        // first visible position 5 reads child 2; rows off screen give null, since
                        // getChildAt returns null outside its child range.
                        View childAt = smlv_download_collect.getChildAt(i - smlv_download_collect.getFirstVisiblePosition());
                        // Hides the "not yet downloaded" marker on the row of the matching file,
                        // when it is on screen.
                        if (childAt != null) {
                            DownAdapter.ViewHolder holder = DownAdapter.ViewHolder.getHolder(childAt);
                            holder.view_unloaded.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // A null list and an empty one both mean nothing is downloaded, and in that case the swipe
        // menu is not set up during this visit.
        if (allFiles == null || allFiles.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            smlv_download_collect.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.GONE);
            smlv_download_collect.setVisibility(View.VISIBLE);
            //展示数据
            showData(allFiles);
            //侧滑删除
            initSwipeMenulistView(allFiles);
        }

        //点击事件
        smlv_download_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The state is read from the download manager rather than from downList, so a
                // download finished after the list was built still opens.
                String offline_state = downloadManager.get(downList.get(position).id).offline_state;
                if("1".equals(offline_state)){//完成下载的才让进入文章信息界面
                    // Passes the article id, two null arguments and true to ArticleDetailActivity.
                    IntentUtils.toArticleDetail(MyDownLoadActivity.this,ArticleDetailActivity.class,downList.get(position).id,null,null,true);
                }else{
                    ToastUtil.showToast("还未完成下载，请稍后再试");
                }
            }
        });

    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    private void showData(List<ArticleFile> allList) {
        downList.clear();
        for (ArticleFile detail : allList) {
            DownLoadInfo info = new DownLoadInfo(detail.article_id, detail.articleImgUrl, detail
                    .title, detail.subtitle, detail.commentNum, detail.offline_state);
            downList.add(info);
        }
        // Hides the list and shows the empty text, e.g. after the last record has been deleted.
        if (downList.size() == 0) {
            smlv_download_collect.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            smlv_download_collect.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
            // The adapter is created once, on the first non-empty call; later calls only notify
            // it, which works because downList is the same list it was given.
            if (adapter == null) {
                adapter = new DownAdapter(getBaseContext(), downList);
                smlv_download_collect.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initSwipeMenulistView(final List<ArticleFile> allList) {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Builds one menu per row; only deleteItem, light grey, 70dp wide and with a delete
            // icon, is added to the menu, so it sits at index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF0, 0xF0,
                        0xF0)));
                // set item width
                deleteItem.setWidth(Util.dip2px(getBaseContext(), 70.0F));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        smlv_download_collect.setMenuCreator(creator);

        // step 2. listener item click event
        smlv_download_collect
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // Index 0 is the delete item; the row's file is fetched fresh from the
                        // download manager by the id held in downList.
                        switch (index) {
                            case 0:
                                deleteCollect(downloadManager.get(downList.get(position).id));
                                break;
                        }
                    }
                });
    }

    private void deleteCollect(ArticleFile articleFile) {
        ArticleFile load = downloadManager.get(articleFile.article_id);
        // offline_state "0" means still downloading, and such an article is kept; any other state
        // lets the delete go ahead.
        if (load.offline_state.equals("0")){
            ToastUtil.showToast("正在下载，请下载完后再操作");
        }else{
            //删除该文章
            downloadManager.deleteArticle(Long.parseLong(articleFile.article_id));
            // The list is reloaded from the manager after the delete, so downList and the screen
            // match what remains.
            List<ArticleFile> allList = downloadManager.getAllFiles();
            //刷新页面
            showData(allList);
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is a singleton, so the listener is cleared before destroy to stop it from
        // updating this activity's list and views afterwards.
        manager.setDownStateListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download_back:
                finish();
                break;
            default:
                break;
        }
    }
}
