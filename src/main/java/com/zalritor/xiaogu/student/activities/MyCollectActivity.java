/*
 * Shows the signed-in user's collected articles in a swipe-menu list, with a text view shown when
 * the list is empty. init wires the adapter to collectList, then fetches the list from the server.
 * The collect-list reply replaces the list's contents in place, and a successful delete removes
 * one entry. Both end in showData, which toggles the empty text and refreshes the adapter. Tapping
 * an item opens its article URL in a web view when it has one, and otherwise opens the article
 * detail screen by id.
 */
package com.zalritor.xiaogu.student.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.ArticleDetailActivity;
import com.zalritor.xiaogu.common.activities.WebViewActivity;
import com.zalritor.xiaogu.common.adapter.ListAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ZixunListInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.statics.UrlConstants;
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

import org.json.JSONException;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.iv_mycollect_back)
    private ImageView iv_mycollect_back;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    @ViewInject(R.id.smlv_mycollect)
    private SwipeMenuListView smlv_mycollect;
    /**
     * The adapter holds this same list object. Its contents are changed in place, and never
     * replaced, so notifyDataSetChanged sees the changes.
     */
    private List<ZixunListInfo.BaseInfo> collectList = new ArrayList<ZixunListInfo.BaseInfo>();
    private ListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mycollect;
    }

    @Override
    public void init() {
        iv_mycollect_back.setOnClickListener(this);
        // The adapter and swipe menu are set up before the request, so the reply only has to fill
        // the list and notify the adapter.
        adapter = new ListAdapter(this, collectList);
        smlv_mycollect.setAdapter(adapter);
        initSwipeMenulistView();
        smlv_mycollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZixunListInfo.BaseInfo info = collectList.get(position);
                // An item with an article URL opens in the web view. An item without one opens the
                // detail screen by articleId.
                if (!TextUtils.isEmpty(info.getArticleUrl())) {
                    IntentUtils.toWebView2(MyCollectActivity.this, WebViewActivity.class, info);
                } else {
                    IntentUtils.toArticleDetail(MyCollectActivity.this, ArticleDetailActivity.class, info.getArticleId(), null, null, false);
                }
            }
        });
        getCollectList();
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    /**
     * 获取收藏列表
     */
    private void getCollectList() {
        String url = UrlConstants.IP1 + UrlConstants.ARTICLECOLLECT_LIST;
        HashMap<String, String> map = MapUtils.getInstance();
        // The request is keyed only by the user id stored in SPreference.
        map.put("userId", SPreference.getId(this));
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        // On code "200" the list is cleared and refilled. Any other code, or a
                        // parse failure, leaves the old entries in place.
                        collectList.clear();
                        collectList.addAll(GsonUtils.toList(GsonUtils.getStr(s, "data"), ZixunListInfo.BaseInfo.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is called whatever the code, so the empty text and the list match whatever
                // collectList now holds.
                showData();
            }
        });
    }

    /**
     * 滑动删除
     */
    private void initSwipeMenulistView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one menu item, which is why index 0 is the only case handled
                // below.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(240, 240, 240)));
                // The menu width is 70dp converted to pixels for the screen density.
                deleteItem.setWidth(Util.dip2px(getBaseContext(), 70));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        smlv_mycollect.setMenuCreator(creator);
        smlv_mycollect.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The entry is read at swipe time and passed on, so the delete reply
                        // removes that exact object even if the list has changed in the meantime.
                        deleteCollect(collectList.get(position));
                        break;
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void deleteCollect(final ZixunListInfo.BaseInfo info) {
        String url = UrlConstants.IP1 + UrlConstants.ARTICLECOLLECT_DEL;
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", SPreference.getId(this));
        // The server is told which article to remove from this user's collection.
        map.put("articleId", info.getArticleId());
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        // The list is only changed on code "200". remove(info) drops the entry
                        // that was swiped, and showData shows the empty text if it was the last
                        // one.
                        collectList.remove(info);
                        showData();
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
        if (collectList.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The back arrow is the only view given this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
