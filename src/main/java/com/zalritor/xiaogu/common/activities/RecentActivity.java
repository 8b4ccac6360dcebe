/*
 * Lists the user's recently viewed articles and lets entries be deleted with a swipe menu. init
 * requests the records for the stored user id; setRecentData parses the returned array into
 * recentList, and showData binds a new adapter, toggles the empty text and installs the swipe
 * menu. Tapping a row opens that article's detail page. A swipe delete posts the record's watchId
 * and type, and on code "200" the whole list is fetched again instead of being edited locally.
 */
package com.zalritor.xiaogu.common.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.adapter.RecentAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.RecentInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenu;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuCreator;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuItem;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuListView;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.Util;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 最近学习
 *
 */
public class RecentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the adapter, the item click and the swipe menu; cleared and refilled on each
     * successful load.
     */
    private List<RecentInfo> recentList;
    @ViewInject(R.id.lv_recent)
    private SwipeMenuListView lv_recent;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    @ViewInject(R.id.ll_recnent_back)
    private LinearLayout ll_recnent_back;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent;
    }

    @Override
    public void init() {
        recentList = new ArrayList<RecentInfo>();
        getRecentWatch(SPreference.getId(this));
        //返回
        ll_recnent_back.setOnClickListener(this);
        lv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes recentList directly because the adapter is built on the same
                // list object.
                RecentInfo recentInfo = recentList.get(position);
                IntentUtils.toArticleDetail(RecentActivity.this, ArticleDetailActivity.class, recentInfo.getArticleId(), recentInfo.getBookId(), recentInfo.getBookTitle(), false);
            }
        });
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    /**
     * 获取最近浏览
     */
    private void getRecentWatch(String userId) {
        String url = "https://api.lessons.example/article/watch_record";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", userId);
        FastHttpUtils.postAddCookie(url, RecentActivity.this, mVaryViewHelper, map, new StringCookieCallBack(RecentActivity.this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Any other code leaves the list and the view as they were.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        setRecentData(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void setRecentData(String data) {
        JSONArray array = null;
        try {
            // If the array can't be parsed, the list is not cleared and showData redisplays the
            // old entries. If a later element fails, the entries parsed before it are kept.
            array = new JSONArray(data);
            recentList.clear();
            // 遍历
            for (int i = 0; i < array.length(); i++) {
                RecentInfo info = GsonUtils.jsonToBean(array.getString(i), RecentInfo.class);
                recentList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showData();
    }

    /**
     * 滑动删除
     */
    private void initSwipeMenulistView(final List<RecentInfo> allList) {
        // Each row gets one menu item, a 70 dp delete button on a light grey background.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(240, 240, 240)));
                // set item width
                deleteItem.setWidth(Util.dip2px(getBaseContext(), 70));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        lv_recent.setMenuCreator(creator);
        // listener item click event
        lv_recent.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete button, the only item added to the menu.
                switch (index) {
                    case 0:
                        // allList is recentList itself, so the position maps to the entry
                        // currently shown.
                        deleteRecent(allList.get(position));
                        break;
                }
            }
        });
    }

    /**
     * 删除最近浏览记录
     */
    private void deleteRecent(RecentInfo recentInfo) {
        String url = "https://api.lessons.example/article/newdelwatch";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("watchId", recentInfo.getWatchId());
        map.put("type", recentInfo.getType());
        FastHttpUtils.postAddCookie(url, RecentActivity.this, mVaryViewHelper, map, new StringCookieCallBack(RecentActivity.this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        // The list is reloaded from the server so the view matches what remains
                        // there.
                        getRecentWatch(SPreference.getId(RecentActivity.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据数据显示列表或空白界面
     */
    private void showData() {
        // A new adapter is bound on every load, even when the list is empty.
        lv_recent.setAdapter(new RecentAdapter(recentList, this));
        if (recentList == null || recentList.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
            // The menu creator and listener are installed again on every non-empty load.
            initSwipeMenulistView(recentList);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back layout registers this listener, so any click here finishes the screen.
        finish();
    }
}
